/*
 * OnFinishListener that closes the main activity's progress dialog when an operation ends. It also
 * cancels the pending MSG_TIMEOUT so the handler does not dismiss or toast for it again.
 */
package com.ts.player;

import com.base.OnFinishListener;

//关闭进度弹窗
final class ProgressDismissFallbackListener implements OnFinishListener {
	private mainActivity base;

	ProgressDismissFallbackListener(mainActivity base_) {
		base = base_;
	}

	@Override
	public final int OnFinish(videodata videodata) {
		// Runs only while a progress dialog is shown; the field is cleared so a second call does nothing.
		if (base.progressDialog != null) {
			base.uiHandler.removeMessages(mainActivity.MSG_TIMEOUT);
			base.progressDialog.dismiss();
			base.progressDialog = null;
		}
		return 0;
	}
}
