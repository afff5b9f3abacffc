/*
 * Finish callback that titleReaderView passes to each LoadCityThread. It closes an open progress
 * dialog or, when none is showing, queues message 30 after 2000 ms, then cancels the load timeout
 * and posts a RefreshRunnable.
 */
package com.ui;

import com.base.OnFinishListener;
import com.ts.player.videodata;

final class TitleFinishListener implements OnFinishListener {
	final titleReaderView titleView;

	TitleFinishListener(titleReaderView view) {
		this.titleView = view;
	}

	@Override
	public final int OnFinish(videodata data) {
		if(this.titleView.progressDialog != null) {
			this.titleView.progressDialog.dismiss();
			this.titleView.progressDialog = null;
		} else if(this.titleView.handler != null) {
			this.titleView.handler.sendEmptyMessageDelayed(30, 2000L);
		}

		if(this.titleView.handler != null) {
			// MSG_TITLE is the timeout message that showLoading queued, so it is removed once the
			// load has finished.
			this.titleView.handler.removeMessages(titleReaderView.MSG_TITLE);
			if(this.titleView.titleAdapter != null) {
				this.titleView.handler.post(new RefreshRunnable(this));
			}
		}

		return 0;
	}
}
