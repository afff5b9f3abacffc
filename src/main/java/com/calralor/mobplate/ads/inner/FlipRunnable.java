/*
 * Second half of a page turn. It hides the current child and stops it and clears it as a web view,
 * advances currentIndex with wraparound, shows the new child, and rotates the flipper in from -90
 * to 0 degrees over 500 ms.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;

final class FlipRunnable implements Runnable{
    private AdFlipper mFlipper;
    
    FlipRunnable(AdFlipper aFlipper){
        mFlipper = aFlipper;
    }
    
    public final void run(){
        mFlipper.getChildAt(mFlipper.currentIndex).setVisibility(View.GONE);
        // The child is cast to WebView, so every child of the flipper must be a WebView.
        WebView loView = (WebView)mFlipper.getChildAt(mFlipper.currentIndex);
        loView.stopLoading();
        loView.clearView();
        loView.freeMemory();
        
        // Wrap example: with 3 children and index 2, the increment gives 3, which resets to 0.
        mFlipper.currentIndex ++;
        if(mFlipper.currentIndex >= mFlipper.getChildCount())
            mFlipper.currentIndex = 0;
        else if (mFlipper.currentIndex < 0)
            mFlipper.currentIndex = mFlipper.getChildCount()-1;
        mFlipper.getChildAt(mFlipper.currentIndex).setVisibility(View.VISIBLE);
        FlipRotateAnimation loAnim = new FlipRotateAnimation(-90.0f,0.0f,mFlipper.centerX,mFlipper.centerY);
        loAnim.setDuration(500);
        loAnim.setFillAfter(true);
        loAnim.setInterpolator(new DecelerateInterpolator());
        mFlipper.startAnimation(loAnim);
    }//end method run
    
}//end class FlipRunnable
