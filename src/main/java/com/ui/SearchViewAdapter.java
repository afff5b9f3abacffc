/*
 * Feeds a fixed two-row list to the owning SearchView, labelling each row with the matching entry
 * of its searchTypes array. Each row is inflated from nav_list_item with its progress bar hidden.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.EsouParser;
import com.ts.dzwz.R;

final class SearchViewAdapter extends BaseAdapter { 
	private SearchView owner;

	SearchViewAdapter(SearchView owner) {
		super();
		this.owner = owner;
	}

	public final int getCount() {
		// Always two rows, so owner.searchTypes must hold at least two entries.
		return 2;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * The EsouParser call below throws an IndexOutOfBoundsException unless the head entry list has
	 * more than position entries. Both rows therefore need at least two parsed head entries.
	 */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		EsouParser.Instance()
				.getEsHeadinfos().get(position);
		View view = owner.activity.getLayoutInflater().inflate(
				R.layout.nav_list_item, null);
		TextView titleName = (TextView) view.findViewById(R.id.tv_p);
		view.findViewById(R.id.continer_progress);
		view.findViewById(R.id.iv_mark);
		view.findViewById(R.id.iv_downstate);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb);
		bar.setVisibility(View.GONE);
		titleName.setText(owner.searchTypes[position]);
		// Row 1 gets the translucent grey background, and row 0 keeps the layout's default.
		if ((position & 1) != 0)
			view.setBackgroundColor(0x20808080);

		return view;
	}

}
