// Stand-in for the missing part of the mobplate ad SDK: the view group whose WebView children
// FlipRunnable flips through, about its centre.
package com.calralor.mobplate.ads.inner;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFlipper extends FrameLayout {
    int currentIndex = 0;
    float centerX;
    float centerY;

    public AdFlipper(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2.0f;
        centerY = h / 2.0f;
    }
}
