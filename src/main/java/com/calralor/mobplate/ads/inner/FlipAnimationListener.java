/*
 * When a flip animation ends, posts a FlipRunnable to the flipper's message queue, so the next
 * child is swapped in after the callback returns rather than inside it.
 */
package com.calralor.mobplate.ads.inner;

import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {
    private AdFlipper mFlipper;
    
    FlipAnimationListener(AdFlipper aFlipper){
        mFlipper = aFlipper;
    }
	public void onAnimationEnd(Animation aAnimation) {
		mFlipper.post(new FlipRunnable(mFlipper));
	}

	public void onAnimationRepeat(Animation aAnimation) {
	}

	public void onAnimationStart(Animation aAnimation) {
	}
    
}
