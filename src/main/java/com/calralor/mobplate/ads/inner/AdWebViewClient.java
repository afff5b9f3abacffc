/*
 * Page hooks for AdWebView. A page start marks the view as loading, and a page finish pushes the
 * view's current back and forward availability to its navigation listener.
 */
package com.calralor.mobplate.ads.inner;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient
{
    private AdWebView mWebView;

    AdWebViewClient(AdWebView aWebView)
    {
        mWebView = aWebView;
    }

    public final void onPageFinished(WebView aWebView, String aStrURL)
    {
        super.onPageFinished(aWebView, aStrURL);
        // mListener is used without a null check here, so the AdWebView needs a non-null listener.
        mWebView.mListener.setForwardEnabled(aWebView.canGoForward());
        mWebView.mListener.setBackEnabled(aWebView.canGoBack());
    }

    public final void onPageStarted(WebView aWebView, String aStrURL,
            Bitmap aBitmap)
    {
        super.onPageStarted(aWebView, aStrURL, aBitmap);
        mWebView.mLoading = true;
    }

    public final boolean shouldOverrideUrlLoading(WebView aWebView,
            String aStrUrl)
    {
        return super.shouldOverrideUrlLoading(aWebView, aStrUrl);
    }
}
