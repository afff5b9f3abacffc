/*
 * Passes a back-button tap to the navigation bar's listener as onBack; with no listener set, the
 * tap does nothing.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
    private NavigationBar mNavigationBar;

    BackClickListener(NavigationBar aNavigationBar)
    {
        mNavigationBar = aNavigationBar;
    }

    public final void onClick(View aView)
    {
        if (mNavigationBar.mListener != null)
                mNavigationBar.mListener.onBack();
    }
}
