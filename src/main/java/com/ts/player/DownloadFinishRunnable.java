/*
 * UI-thread task that hands one finished TitleInfo to playListView.OnDownLoadFinish.
 */
package com.ts.player;

final class DownloadFinishRunnable implements Runnable {
	private mainActivity activity;
	private final TitleInfo title;

	DownloadFinishRunnable(mainActivity activity, TitleInfo title) {
		this.activity = activity;
		this.title = title;
	}

	@Override
	public final void run() {
		activity.playListView.OnDownLoadFinish(title);
	}
}
