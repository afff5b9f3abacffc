/*
 * Dialog button listener for declining to exit that ignores the which index.
 */
package com.ts.player;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	private mainActivity activity;

	ExitDialogClickListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// "以后再说": only the dialog closes.
		dialog.dismiss();
	}
}
