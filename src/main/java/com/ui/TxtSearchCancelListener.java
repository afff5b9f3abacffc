/*
 * Cancel listener built for a TxtSearchProgressTask, which it keeps in task.
 */
package com.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog has no effect on the task.
 */
final class TxtSearchCancelListener implements DialogInterface.OnCancelListener {

	private TxtSearchProgressTask task;
	
	TxtSearchCancelListener(TxtSearchProgressTask task) {
		this.task = task;
	}
	
	public final void onCancel(DialogInterface dialogInterface) {

	}

}
