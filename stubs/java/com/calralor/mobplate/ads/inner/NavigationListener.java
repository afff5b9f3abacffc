// Stand-in for the missing part of the mobplate ad SDK: receives the NavigationBar's button
// clicks.
package com.calralor.mobplate.ads.inner;

public interface NavigationListener {
    void onBack();

    void onForward();

    void onRefresh();

    void onExit();
}
