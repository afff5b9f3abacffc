/*
 * Ad callback for localAdView that reports each ad click through umengutility and ignores display
 * events.
 */
package com.ui;

import com.adview.AdViewInterface;
import com.base.umengutility;

final class LocalAdClickListener implements AdViewInterface {

	private localAdView localAdView;
	
	LocalAdClickListener(localAdView local) {
		this.localAdView = local;
	}
	
	@Override
	public void onClickAd() {
		umengutility.instance().OnAdClick();
	}

	@Override
	public void onDisplayAd() {
	}
}
