/*
 * Passes a refresh-button tap to the navigation bar's listener as onRefresh; with no listener set,
 * the tap does nothing.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
    private NavigationBar mNavigationBar;

    RefreshClickListener(NavigationBar aNavigationBar)
    {
        mNavigationBar = aNavigationBar;
    }

    public final void onClick(View aView)
    {
        if (mNavigationBar.mListener != null)
                mNavigationBar.mListener.onRefresh();
    }
}
