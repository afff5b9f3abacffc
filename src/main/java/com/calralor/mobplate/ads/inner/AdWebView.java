/*
 * A web view that shows ad pages inside an activity. The constructor turns on the activity's
 * indeterminate progress spinner, configures scripting, zoom and caching, and attaches a chrome
 * client, a page client and a download handler. Those helpers read mActivity, mListener and
 * mLoading directly.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class AdWebView extends WebView
{
    final Activity mActivity;
    NavigationStateListener mListener;
    /**
     * Set true by the page client when a page starts, and kept true by the chrome client for any
     * progress other than 100.
     */
    boolean mLoading;

    public AdWebView(Activity activity, NavigationStateListener listener)
    {
        super(activity);
        mActivity = activity;
        // Android only accepts window features before the activity's content is set, so this view
        // must be constructed before then or this call throws.
        activity.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        activity.setProgressBarIndeterminateVisibility(true);
        mListener = listener;
        
        final WebSettings loSettings = this.getSettings();
        loSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        loSettings.setAllowFileAccess(false);
        loSettings.setJavaScriptEnabled(true);
        loSettings.setSupportZoom(true);
        loSettings.setBuiltInZoomControls(true);
        loSettings.setUseWideViewPort(true);
        loSettings.setLightTouchEnabled(true);
        loSettings.setSavePassword(false);
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Medium density gives MEDIUM, high gives FAR and low gives CLOSE; any other density, such
        // as extra-high, falls back to MEDIUM.
        switch (this.getResources().getDisplayMetrics().densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            zoomDensity = WebSettings.ZoomDensity.FAR;
            break;
        case DisplayMetrics.DENSITY_LOW:
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
            break;
        default:
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        }
        loSettings.setDefaultZoom(zoomDensity);
        this.setWebViewClient(new AdWebViewClient(this));
        this.setWebChromeClient(new AdWebChromeClient(this));
        this.setDownloadListener(new DownloadHandler(this));
    }
}
