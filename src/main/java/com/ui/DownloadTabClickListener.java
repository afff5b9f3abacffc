/*
 * Switches downloadView from its tab list to one of its two item lists. It reloads that list's
 * data before notifying the list's adapter.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ts.player.DownloadData;

final class DownloadTabClickListener implements AdapterView.OnItemClickListener {

	private downloadView downloadView;
	
	DownloadTabClickListener(downloadView view) {
		this.downloadView = view;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		
		// Row 0 opens the unfinished items, and every other row opens the finished items.
		if(position == 0) {
			// The data is reloaded on each open, so the list shows DownloadData as it is at that
			// moment.
			downloadView.unfinishedItems = DownloadData.Instance().getUnfinish(downloadView.activity, true);
			downloadView.unfinishedList.setVisibility(View.VISIBLE);
			downloadView.finishedList.setVisibility(View.GONE);
			downloadView.mainList.setVisibility(View.GONE);
			
			downloadView.unfinishedAdapter.notifyDataSetChanged();
		}
		else {
			downloadView.finishedList.setVisibility(View.VISIBLE);
			downloadView.finishedItems = DownloadData.Instance().getfinish(downloadView.activity);
			downloadView.mainList.setVisibility(View.GONE);
			downloadView.unfinishedList.setVisibility(View.GONE);
			
			downloadView.finishedAdapter.notifyDataSetChanged();
		}
		
	}

}
