/*
 * Supplies list rows for the owning TxtBookView from the head entries held by the EsouParser
 * singleton, one row per entry. Each row is inflated from nav_list_item, with its progress bar
 * hidden and the entry's title shown.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.EsouParser;
import com.base.EsouParser.EsHeadInfo;
import com.ts.dzwz.R;

final class EsHeadAdapter extends BaseAdapter {
	private TxtBookView owner;

	EsHeadAdapter(TxtBookView owner) {
		super();
		this.owner = owner;
	}

	/**
	 * The singleton's list is read on each call, so the row count is whatever that list holds when
	 * the list view asks.
	 */
	public final int getCount() {
		return EsouParser.Instance().getEsHeadinfos().size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is not reused, so a new row is inflated on every call.
	 */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		EsHeadInfo title = (EsHeadInfo) EsouParser.Instance()
				.getEsHeadinfos().get(position);
		View view = owner.activity.getLayoutInflater().inflate(
				R.layout.nav_list_item, null);
		TextView titleName = (TextView) view.findViewById(R.id.tv_p);
		view.findViewById(R.id.continer_progress);
		view.findViewById(R.id.iv_mark);
		view.findViewById(R.id.iv_downstate);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb);
		bar.setVisibility(View.GONE);
		titleName.setText(title.mStrTitle);
		// Odd positions (1, 3, 5 and so on) get a translucent grey background, which shades
		// alternate rows.
		if ((position & 1) != 0)
			view.setBackgroundColor(0x20808080);

		return view;
	}

}
