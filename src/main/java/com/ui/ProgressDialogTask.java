package com.ui;

import android.app.ProgressDialog;

final class ProgressDialogTask implements Runnable {
	private titleReaderView titleReader;
	private final String title;
	private final String message;
	
	ProgressDialogTask(titleReaderView view, String str1, String str2){
		titleReader = view;
		title = str1;
		message = str2;
	}
			
	/**
	 * Shows an indeterminate, cancelable dialog, kept in progressDialog. A cancel goes to
	 * LoadingCancelListener with this task.
	 */
	public final void run() {
        titleReader.progressDialog = ProgressDialog.show(titleReader.activity, title, message,
        true, true, new LoadingCancelListener(this));
	}
}
