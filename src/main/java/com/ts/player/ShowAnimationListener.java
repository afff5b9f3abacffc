/*
 * Counterpart of HideAnimationListener for showing the menu: start and repeat do nothing, and the
 * end handler makes mainMenu visible.
 */
package com.ts.player;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class ShowAnimationListener implements AnimationListener {
	private mainActivity activity;

	ShowAnimationListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The main menu becomes visible only when the animation ends.
		activity.mainMenu.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
