/*
 * Passes an exit-button tap to the navigation bar's listener as onExit; with no listener set, the
 * tap does nothing.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

final class ExitClickListener implements View.OnClickListener
{
    private NavigationBar mNavigationBar;

    ExitClickListener(NavigationBar aNavigationBar)
    {
        mNavigationBar = aNavigationBar;
    }

    public final void onClick(View aView)
    {
        if (mNavigationBar.mListener != null)
                mNavigationBar.mListener.onExit();
    }
}
