// Stand-in for the missing part of the mobplate ad SDK: told by AdWebView, after each page, whether
// back and forward are possible.
package com.calralor.mobplate.ads.inner;

public interface NavigationStateListener {
    void setForwardEnabled(boolean enabled);

    void setBackEnabled(boolean enabled);
}
