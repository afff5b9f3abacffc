/*
 * Passes a forward-button tap to the navigation bar's listener as onForward; with no listener set,
 * the tap does nothing.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener
{
    private NavigationBar mNavigationBar;

    ForwardClickListener(NavigationBar aNavigationBar)
    {
        mNavigationBar = aNavigationBar;
    }

    public final void onClick(View aView)
    {
        if (mNavigationBar.mListener != null)
                mNavigationBar.mListener.onForward();
    }
}
