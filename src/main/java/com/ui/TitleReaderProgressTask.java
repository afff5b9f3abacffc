/*
 * When run, opens a dialog through ProgressDialog.show on the given titleReaderView's activity and
 * stores it in that view's progressDialog field.
 */
package com.ui;

import android.app.ProgressDialog;

final class TitleReaderProgressTask implements Runnable {
	private titleReaderView titleReader;
	private final String title;
	private final String message;
	
	TitleReaderProgressTask(titleReaderView view, String title, String message){
		titleReader = view;
		this.title = title;
		this.message = message;
	}
			
	/**
	 * Shows an indeterminate, cancelable dialog, kept in progressDialog. A cancel goes to
	 * LoadingCancelListener with this task.
	 */
	public final void run() {
        // ProgressDialog.show builds a Dialog, so run must execute on a thread with a Looper, such
        // as the UI thread.
        titleReader.progressDialog = ProgressDialog.show(titleReader.activity, title, message,
        true, true, new LoadingCancelListener(this));
	}
}
