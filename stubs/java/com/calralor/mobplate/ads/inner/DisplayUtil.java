// Stand-in for the missing part of the mobplate ad SDK: the navigation button size, 40dp in pixels
// of the screen's density.
package com.calralor.mobplate.ads.inner;

import android.content.res.Resources;

final class DisplayUtil {
    private static final int BUTTON_SIZE_DP = 40;

    static int getButtonSize() {
        return (int) (BUTTON_SIZE_DP * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
