/*
 * Ad callback for localAdView. It reports each click both as a MobclickAgent event against the
 * view's appContext and through umengutility, and reports each ad display through umengutility.
 */
package com.ui;

import com.adview.AdViewInterface;
import com.base.umengutility;
import com.mobclick.android.MobclickAgent;

final class LocalAdEventListener implements AdViewInterface {

	private localAdView localAdView;
	
	LocalAdEventListener(localAdView local) {
		this.localAdView = local;
	}
	
	@Override
	public void onClickAd() {
		MobclickAgent.onEvent(localAdView.appContext, "qqclick");
		umengutility.instance().OnAdClick();
	}

	@Override
	public void onDisplayAd() {
		umengutility.instance().OnAdShow();
	}
}
