/*
 * Dialog button listener that sends the app to the background through moveToHome instead of
 * finishing it.
 */
package com.ts.player;

import android.content.DialogInterface;

final class HideAppClick implements DialogInterface.OnClickListener {
	private mainActivity activity;

	HideAppClick(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 隐藏到后台
		activity.moveToHome();
	}
}
