/*
 * Listener for the menu's hide animation that acts only on the end event, when it removes
 * menuContainer from the layout.
 */
package com.ts.player;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class HideAnimationListener implements AnimationListener {
	private mainActivity activity;

	HideAnimationListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	/**
	 * GONE, unlike INVISIBLE, also frees the container's layout space; start and repeat need no
	 * action.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The menu layer is hidden only after the animation ends, so the animation plays on a
		// visible view.
		activity.menuContainer.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
