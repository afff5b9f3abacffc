/*
 * Same body as ProgressDismissFallbackListener: an OnFinishListener that closes the progress
 * dialog when an operation ends, ignores its videodata and returns 0.
 */
package com.ts.player;

import com.base.OnFinishListener;

final class ProgressDismissListener implements OnFinishListener {
	private mainActivity activity;

	ProgressDismissListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int OnFinish(videodata vd) {
		// Removing MSG_TIMEOUT stops the handler from toasting later for a dialog already closed here.
		if (activity.progressDialog != null) {
			activity.uiHandler.removeMessages(mainActivity.MSG_TIMEOUT);
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		return 0;
	}
}
