/*
 * Supplies a fixed two-row list of download states, with row 0 labelled as downloading and row 1
 * as finished, each row inflated from download_status_item.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadStatusAdapter extends BaseAdapter {

	private downloadView owner;

	DownloadStatusAdapter(downloadView outer) {
		super();
		this.owner = outer;
	}

	public final int getCount() {
		return 2;
	}

	public final Object getItem(int arg0) {
		return null;
	}

	public final long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Ignores the recycled convertView and inflates a new row on every call, and always hides the
	 * progress bar.
	 */
	public final View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = owner.activity.getLayoutInflater().inflate(R.layout.download_status_item, null);
		
		TextView tv = (TextView) view.findViewById(R.id.download_detail_item_text);
		view.findViewById(R.id.download_detail_item_status);
		view.findViewById(R.id.download_detail_item_progress);
		view.findViewById(R.id.download_oprate);
		ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.download_status_progress);
		
		mProgressBar.setVisibility(View.GONE);
		tv.setText(arg0 == 0 ? "正在下载" : "下载完成");
		
		// Odd positions, here row 1, get a tinted background that stripes the list.
		if ( ( arg0 & 1 )!= 0 )
		{
			view.setBackgroundColor(0x20808080);
		}
		
		return view;
	}
}
