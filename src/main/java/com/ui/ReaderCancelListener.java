package com.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog has no effect on the task.
 */
final class ReaderCancelListener implements DialogInterface.OnCancelListener {

	private TxtSearchProgressTask dialog;
	
	ReaderCancelListener(TxtSearchProgressTask task) {
		dialog = task;
	}
	
	public final void onCancel(DialogInterface dialogInterface) {

	}

}
