/*
 * Stops the reading view reached through the owning ChapterReadProgressTask when its progress
 * dialog is cancelled.
 */
package com.ui;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private ChapterReadProgressTask owner;

	ProgressCancelListener(ChapterReadProgressTask outer) {
		this.owner = outer;
	}

	public final void onCancel(DialogInterface dialog) {
		this.owner.view.OnStop();
	}
}
