/*
 * Shows an indeterminate, cancelable progress dialog with the given title and message on the
 * owner's activity. Creating a dialog needs the UI thread, which is why this is a Runnable to post
 * there.
 */
package com.ui;

import android.app.ProgressDialog;

final class ChapterReadProgressTask implements Runnable {
	final ChapterReadView view;
	private final String title;
	private final String message;

	ChapterReadProgressTask(ChapterReadView aView, String aTitle, String aMsg) {
		this.view = aView;
		this.title = aTitle;
		this.message = aMsg;
	}

	public final void run() {
		// Indeterminate and cancelable; the dialog is kept in mProgressDialog so the timeout
		// handler can dismiss it.
		this.view.mProgressDialog = ProgressDialog.show(this.view.mActivity,
				this.title, this.message, true, true, new ProgressCancelListener(
						this));
	}
}
