/*
 * Runnable that opens an indeterminate, cancelable ProgressDialog on a TxtBookView's activity and
 * stores it in the view's progressDialog field, where the timeout handler dismisses it. Cancelling
 * goes to a TxtBookCancelListener built from this task.
 */
package com.ui;

import android.app.ProgressDialog;

final class TxtBookProgressTask implements Runnable {
	private final String title;
	private final String message;
	private TxtBookView txtBookView;
	
	TxtBookProgressTask(TxtBookView txtBookView, String title, String message) {
		this.txtBookView = txtBookView;
		this.title = title;
		this.message = message;
	}
	
	@Override
	public void run() {
		txtBookView.progressDialog = ProgressDialog.show(
			txtBookView.activity, title, message, true, true, new TxtBookCancelListener(this));
	}
}
