/*
 * Dialog button handler that opens a fixed URL with a view intent, started from the activity held
 * by the YoumiAd it was built with.
 */
package com.talvizo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateLinkListener implements android.content.DialogInterface.OnClickListener {

    private YoumiAd mAd;
    
	UpdateLinkListener(YoumiAd ad,String url) {
        mAd = ad;
        mUrl = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int click){
    	// The activity is read at click time, not at construction, so a later setContext takes
    	// effect. With no activity bound, the click does nothing.
    	if (mAd.mActivity != null){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(mUrl));
            mAd.mActivity.startActivity(i);  
    	}
    }

    private final String mUrl;
}
