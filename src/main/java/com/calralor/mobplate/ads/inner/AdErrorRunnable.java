/*
 * Reports a failed ad request when run. The callback's onFinish comes first, then the content web
 * view is stopped and hidden if progress was shown, then the controller receives the error.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

import com.calralor.mobplate.ads.AdRequestError;

final class AdErrorRunnable implements Runnable {
    private final AdController mAdView;
    private final AdCallback mCallback;
    private final AdRequestError mError;
    private final boolean mShowProgress;
    
    public AdErrorRunnable(AdController aAdView, AdCallback aCallback, AdRequestError anAdRequestErr, boolean aShowProgress) {
        mAdView = aAdView;
        mCallback = aCallback;
        mError = anAdRequestErr;
        mShowProgress = aShowProgress;
    }//end method

    public final void run() {
        if (mCallback != null) {
            mCallback.onFinish();
        }
        // The content view is touched only when progress display was requested, and
        // getContentWebView may return null, in which case this step is skipped.
        if (mShowProgress) {
            AdContentWebView loProg = mAdView.getContentWebView();
            if (loProg != null)
            {
                loProg.stopLoading();
                loProg.setVisibility(View.GONE);
            }
        }
        mAdView.onRequestFailed(mError);
    }//end method run
}
