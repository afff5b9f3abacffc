/*
 * Adapter from HttpDownloader's finish callback to the main activity. It wraps the title in a
 * DownloadFinishRunnable for the UI thread and returns 0 at once.
 */
package com.ts.player;

import com.base.HttpDownloader;

final class DownloadFinishCallback implements HttpDownloader.OnDownLoadFinish {
	private mainActivity activity;

	DownloadFinishCallback(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int OnFinish(TitleInfo title) {
		// Called from the download thread; the list is refreshed on the UI thread.
		activity.runOnUiThread(new DownloadFinishRunnable(activity, title));
		return 0;
	}
}
