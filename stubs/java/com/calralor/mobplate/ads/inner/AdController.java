// Stand-in for the missing part of the mobplate ad SDK: the controller an ad request reports to
// (AdErrorRunnable, ReloadRunnable).
package com.calralor.mobplate.ads.inner;

import com.calralor.mobplate.ads.AdRequestError;

public interface AdController {
    AdContentWebView getContentWebView();

    void onRequestFailed(AdRequestError error);

    void reload();
}
