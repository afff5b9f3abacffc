/*
 * Runnable that shows an indeterminate, cancelable ProgressDialog on the search view's activity.
 * It stores the dialog in progressDialog, where the dismiss task and the timeout handler find it.
 * Cancelling goes to a TxtSearchCancelListener built from this task.
 */
package com.ui;

import android.app.ProgressDialog;

final class TxtSearchProgressTask implements Runnable {
	private final String title;
	private final String message;
	private TxtSearchView txtSearchView;
	
	TxtSearchProgressTask(TxtSearchView txtSearchView, String title, String message) {
		this.txtSearchView = txtSearchView;
		this.title = title;
		this.message = message;
	}
	
	@Override
	public void run() {
		
		txtSearchView.progressDialog = ProgressDialog.show(
				txtSearchView.activity, title, message, 
				true, true, new TxtSearchCancelListener(this));
	}
}
