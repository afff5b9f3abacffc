/*
 * Click listener that only closes the main menu with its hide animation.
 */
package com.ts.player;

import android.view.View;

final class CloseViewClick implements View.OnClickListener {
	private mainActivity activity;

	CloseViewClick(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.hideMenuAnimated();
	}
}
