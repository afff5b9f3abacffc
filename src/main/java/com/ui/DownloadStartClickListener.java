/*
 * Asks the shared downloader to start with a null title rather than a chosen item; downloadView
 * hides this button.
 */
package com.ui;

import android.view.View;

import com.base.HttpDownloader;

final class DownloadStartClickListener implements View.OnClickListener {

	private downloadView downloadView;
	
	DownloadStartClickListener(downloadView view) {
		this.downloadView = view;
	}
	
	public final void onClick(View v) {
		HttpDownloader.Instance().StartDownLoad(null);

	}

}
