/*
 * Cancel listener built for a TxtBookProgressTask, which it holds as owner.
 */
package com.ui;

import android.content.DialogInterface;

final class TxtBookCancelListener implements DialogInterface.OnCancelListener {
	private TxtBookProgressTask owner;

	TxtBookCancelListener(TxtBookProgressTask owner) {
		this.owner = owner;
	}

	/**
	 * Cancelling the dialog takes no action here, and the task is not stopped by it.
	 */
	public final void onCancel(DialogInterface dialog) {

	}
}
