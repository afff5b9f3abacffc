/*
 * Removes the activity's context menu layer from layout once a hide animation ends; the start and
 * repeat callbacks do nothing.
 */
package com.melritix;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class HideAnimationListener implements AnimationListener {
	
	private ChapterReaderActivity activity;
    HideAnimationListener(ChapterReaderActivity activity) 
    {
		this.activity =activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

		// GONE rather than INVISIBLE, so the layer no longer takes up space after the animation.
		activity.contextMenuLayer.setVisibility(View.GONE);	
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {	
	}	
	
}
