/*
 * Starts downloading the clicked entry of downloadView.unfinishedItems through the shared
 * HttpDownloader instance. Row positions index that list directly, and DownloadTabClickListener or
 * OnDownLoadFinish fills it.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.base.HttpDownloader;
import com.ts.player.TitleInfo;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {

	private downloadView downloadView;
	
	DownloadItemClickListener(downloadView view) {
		this.downloadView = view;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		if(downloadView.unfinishedItems.size() >= position) {
			TitleInfo item = (TitleInfo)downloadView.unfinishedItems.get(position);
			HttpDownloader.Instance().StartDownLoad(item);
		}
	}

}
