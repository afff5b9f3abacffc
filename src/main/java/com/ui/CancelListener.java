package com.ui;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	private TxtBookProgressTask owner;

	CancelListener(TxtBookProgressTask owner) {
		this.owner = owner;
	}

	/**
	 * Cancelling the dialog takes no action here, and the task is not stopped by it.
	 */
	public final void onCancel(DialogInterface dialog) {

	}
}
