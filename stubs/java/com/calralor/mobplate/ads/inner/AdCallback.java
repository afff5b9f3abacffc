// Stand-in for the missing part of the mobplate ad SDK: told when an ad request is over
// (AdErrorRunnable).
package com.calralor.mobplate.ads.inner;

public interface AdCallback {
    void onFinish();
}
