/*
 * Dialog listener for a button whose only effect is the dialog closing itself.
 */
package com.ts.player;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	private mainActivity activity;

	NoOpClickListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//does nothing
	}
}
