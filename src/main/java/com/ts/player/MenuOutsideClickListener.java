/*
 * Click listener for the area around the main menu that holds no state besides the activity whose
 * menu it closes.
 */
package com.ts.player;

import android.view.View;

final class MenuOutsideClickListener implements View.OnClickListener {
	private mainActivity activity;

	MenuOutsideClickListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A click outside the menu closes it.
		activity.hideMenuAnimated();
	}
}
