// Stand-in for the AdView ad SDK's AdViewLayout: shows a plain placeholder ad, never a real one.
package com.adview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Ignores key, which the real AdView SDK uses to fetch the app's ad settings; onDisplayAd fires on
 * attaching.
 */
public class AdViewLayout extends FrameLayout implements View.OnClickListener {
	private AdViewInterface adViewInterface = null;

	public AdViewLayout(Activity activity, String key) {
		super(activity);
		TextView placeholder = new TextView(activity);
		placeholder.setText("广告位");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setMinHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
		addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adViewInterface != null) {
			adViewInterface.onDisplayAd();
		}
	}

	@Override
	public void onClick(View view) {
		if (adViewInterface != null) {
			adViewInterface.onClickAd();
		}
	}
}
