/*
 * Builds the navigation list of the owning PlayListView: one nav_list_item row for each entry of
 * tabNames, with the unused parts of the layout hidden.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.dzwz.R;

/**
 * Each row shows one entry of owner.tabNames with the progress bar hidden. A new row is inflated
 * on every call.
 */
final class PlayListTabAdapter extends BaseAdapter {
private PlayListView owner;
	
	PlayListTabAdapter(PlayListView owner) {
		super();
		this.owner = owner;
	}

	public final int getCount() {
		// A null tabNames gives an empty list.
		return owner.tabNames == null ? 0 : owner.tabNames.length;
	}

	public final Object getItem(int position) {
		// getItem and getItemId carry no data, so a caller must map the clicked position back to
		// tabNames itself.
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflating with a null parent means the layout's root size settings are not applied to
		// the row.
		View view = owner.activity.getLayoutInflater().inflate(
				R.layout.nav_list_item, null);
		TextView titleName = (TextView) view.findViewById(R.id.tv_p);
		view.findViewById(R.id.continer_progress);
		view.findViewById(R.id.iv_mark);
		view.findViewById(R.id.iv_downstate);
		((ProgressBar) view.findViewById(R.id.pb)).setVisibility(View.GONE);
		// position indexes tabNames directly.
		titleName.setText(owner.tabNames[position]);
		// Odd rows are striped grey.
		if ((position & 1) != 0)
			view.setBackgroundColor(0x20808080);

		return view;
	}

}
