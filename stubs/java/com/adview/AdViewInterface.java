// Stand-in for the AdView ad SDK's AdViewInterface: the callbacks an AdViewLayout reports to.
package com.adview;

public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
