/*
 * Click listener for the menu's back entry. It starts hiding the menu, then calls handleBackPress
 * with true.
 */
package com.ts.player;

import android.view.View;

final class ExitMenuClickListener implements View.OnClickListener {
	private mainActivity activity;

	ExitMenuClickListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The menu's back button always asks whether to exit.
		activity.hideMenuAnimated();
		activity.handleBackPress(true);
	}
}
