package com.calralor.mobplate.ads.inner;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AdWebChromeClient extends WebChromeClient
{
    private AdWebView mWebView;

    AdWebChromeClient(AdWebView aWebView)
    {
        mWebView = aWebView;
    }

    /**
     * Negative progress is ignored. At 100 or more the progress bar and the spinner are hidden;
     * below that the spinner shows with the current value. mLoading is true for any value other
     * than 100.
     */
    public final void onProgressChanged(WebView aView, int aProgress)
    {
        super.onProgressChanged(aView, aProgress);
        if (aProgress >= 0)
        {
            if (mWebView.mActivity != null)
            {
                if (aProgress >= 100)
                {
                    mWebView.mActivity.setProgressBarVisibility(false);
                    mWebView.mActivity.setProgressBarIndeterminateVisibility(false);
                }
                else
                {
                    mWebView.mActivity.setProgressBarIndeterminateVisibility(true);
                    mWebView.mActivity.setProgress(aProgress);
                }
            }
            if (aProgress != 100)
            {
                if (!mWebView.mLoading)
                    mWebView.mLoading = true;
            }
            else if (mWebView.mLoading)
            {
                mWebView.mLoading = false;
            }
        }
    }

    /**
     * Copies the page title into the activity title.
     */
    public final void onReceivedTitle(WebView aView, String aStrTitle)
    {
        super.onReceivedTitle(aView, aStrTitle);
        if (mWebView.mActivity != null)
            mWebView.mActivity.setTitle(aStrTitle);
    }
}
