// Stand-in for the missing part of the mobplate ad SDK: the web view an AdController shows its ad
// content in (AdErrorRunnable stops and hides it).
package com.calralor.mobplate.ads.inner;

import android.content.Context;
import android.webkit.WebView;

public class AdContentWebView extends WebView {
    public AdContentWebView(Context context) {
        super(context);
    }
}
