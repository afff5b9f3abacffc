/*
 * Builds a strip of AdViewLayout ads inside the inflated localad_root container and keeps their
 * heights and margins in step. setupAds adds the primary, air and vpon ads only when MyCoder
 * reports no valid key, attaches listeners, and posts MSG_TIMER and message 20 to
 * AdRefreshHandler. adjustHeight folds the child heights into adHeight, which applyMargins then
 * reads. SetKey rebuilds with new keys, and onDestroy cancels the posted messages.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.base.MyCoder;
import com.base.umengutility;
import com.ts.player.config;
import com.ts.player.mainActivity;

public class localAdView extends LinearLayout {

	/**
	 * Values for layoutPosition; only LAYOUT_BOOTOM changes behaviour here, turning on centerAds
	 * and skipping the container height update in adjustHeight.
	 */
	public static final int LAYOUT_MIN = 0;
	public static final int LAYOUT_TOP = 1;
	public static final int LAYOUT_BOOTOM = 2;

	public static final int MSG_TIMER = 16;

	Activity activity = null;
	private int layoutPosition = 0;

	Context appContext = null;
	private ViewGroup rootView = null;
	LinearLayout topAdLayout = null;
	LinearLayout airAdLayout = null;
	View primaryAdView = null;
	ViewGroup adContainer = null;
	AdViewLayout airAdView = null;
	AdViewLayout vponAdView = null;
	LinearLayout vponLayout = null;
	private LinearLayout qqLayout = null;
	private boolean showQQ = false;
	int refreshDelay = 1000;
	/**
	 * True by default, so the attribute constructor keeps it on; the style constructor sets it
	 * only for LAYOUT_BOOTOM.
	 */
	private boolean centerAds = true;
	
	int refreshMessage = 0;
	int closeMessage = 0;
	int unusedCounter = 0;
	boolean adLoaded = false;
	boolean adShown = false;
	boolean adClicked = false;
	boolean adEnabled = false;
	int adStyle = 1;
	private int adSlot = 0;
	boolean resumed = false;
	private int adHeight = 0;
	/**
	 * Counts adjustHeight calls without growth; once it passes 60, a lower height is accepted.
	 */
	private int stableFrames = 0;
	long lastUpdateTime = 0;
	private int adType = 0;
	Handler handler = new AdRefreshHandler(this);
	private int adMode = 0;

	private boolean showVponAd = true;
	private boolean showExtraAd = true;
	private boolean showAirAd = true;

	private String vponKey = "YOUR_ADVIEW_VPON_KEY";// Default
	private String airKey = "YOUR_ADVIEW_AIR_KEY";
	private String primaryKey = "YOUR_ADVIEW_PRIMARY_KEY";
	private int keyMode = -1;

	private int adBackgroundColor = -13408666;

	private long startTime = 0;

	boolean initialized = false;
	private AdViewInterface primaryListener = new LocalAdEventListener(this);
	private AdViewInterface secondaryListener = new LocalAdClickListener(this);

	/**
	 * Parses Build.VERSION.SDK as an int and compares it to API level 14; setupAds hides
	 * vponLayout when this is true.
	 */
	public static boolean IsHightLevel() {
		return Integer.parseInt(Build.VERSION.SDK) >= 14;
	}

	public localAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The cast requires the context to be a mainActivity, or a ClassCastException is thrown.
		this.activity = (mainActivity) context;
		this.appContext = context.getApplicationContext();

		initLayout();
	}

	public localAdView(Context context, int style, int layoutPos) {
		super(context);

		this.activity = (Activity) context;
		this.appContext = context.getApplicationContext();
		this.adMode = style;

		this.layoutPosition = layoutPos;
		// Only bottom layouts center the ads here, and their margins are then not halved, which
		// aligns them to the bottom of adHeight.
		this.centerAds = layoutPos == LAYOUT_BOOTOM;

		initLayout();
	}

	private void initLayout() {
		LayoutInflater.from(appContext).inflate(R.layout.layout_local_ad, this);

		rootView = (ViewGroup) this.findViewById(R.id.localad_root);

		adContainer = (ViewGroup) findViewById(R.id.localad_root);
		
		setupAds();
	}

	private void setupAds() {
		if (adContainer == null)
			return;

		if (adMode != 0) {
			adBackgroundColor = 0xE0999999;
		} else {
			adBackgroundColor = 0xFF663300;
		}

		// Clears earlier children so a second call from SetKey rebuilds instead of stacking views.
		adContainer.removeAllViews();
		resumed = true;

		airAdLayout = new LinearLayout(appContext);
		topAdLayout = new LinearLayout(appContext);
		vponLayout = new LinearLayout(appContext);
		qqLayout = new LinearLayout(appContext);

		// ads are only set up when no valid key is registered
		if (MyCoder.instance().isKeyValid(activity) == false) {
			primaryAdView = new AdViewLayout(activity, primaryKey);
			topAdLayout.addView(primaryAdView);
			primaryAdView.setBackgroundColor(adBackgroundColor);

			if (primaryAdView != null && primaryAdView instanceof AdViewLayout ) {
				((AdViewLayout) primaryAdView).setAdViewInterface(primaryListener);
			}

			adContainer.addView(topAdLayout);
			
			if (umengutility.instance().IsCloseAirAd() == false )
			{
				// Any exception while building the air ad is caught and ignored, so the other ads
				// still load.
				try{
					airAdView = new AdViewLayout(activity, airKey);
					airAdLayout.addView(airAdView);
					airAdView.setBackgroundColor(adBackgroundColor);
				}
				catch(Exception e)
				{}
			}
			
			if (umengutility.instance().IsCloseVpon() == false )
			{
				vponAdView = new AdViewLayout(activity, vponKey);
				vponLayout.addView(vponAdView);
				vponLayout.setBackgroundColor(adBackgroundColor);
			}

			if (airAdView != null)
				airAdView.setAdViewInterface(secondaryListener);
			if (vponAdView != null)
				vponAdView.setAdViewInterface(secondaryListener);
			
			showQQ = config.Instance().IsShowQQ(this.activity);
			
			adContainer.addView(qqLayout);

			topAdLayout.setBackgroundColor(adBackgroundColor);
			vponLayout.setBackgroundColor(adBackgroundColor);
			if (showVponAd) {
				adContainer.addView(vponLayout);
			}
			if (showAirAd) {
				adContainer.addView(airAdLayout);
			}

			// Layout params exist only after addView, so this widens airAdLayout only when
			// showAirAd added it to the container.
			if (airAdLayout != null) {
				ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) airAdLayout
						.getLayoutParams();
				if (params != null) {
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					airAdLayout.setLayoutParams(params);
				}
			}

			airAdLayout.setVisibility(View.VISIBLE);
			vponLayout.setVisibility(View.VISIBLE);

			// On API 14 and above, vponLayout is hidden even though it was added.
			if (IsHightLevel()) {
				vponLayout.setVisibility(View.GONE);
			}

			adContainer.invalidate();
			
			// Starts the refresh cycle, with MSG_TIMER after 1000 ms and message 20 after
			// refreshDelay; onDestroy removes both.
			handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
			handler.sendEmptyMessageDelayed(20, refreshDelay);
		}
	}

	public void OnPause() {
		resumed = false;
	}

	public void OnResume() {
		resumed = true;
	}

	/**
	 * The new vpon and air keys take effect because setupAds is rerun, which also posts a fresh
	 * pair of timer messages; primaryKey is unchanged.
	 */
	public void SetKey(String vponKey, String airKey, int key) {
		this.vponKey = vponKey;
		this.airKey = airKey;
		keyMode = key;

		setupAds();
	}

	final void adjustHeight() {
		if (primaryAdView != null) {
			int height = primaryAdView.getHeight();
			if (airAdView != null)
				height = Math.max(airAdView.getHeight(), height);
			if (vponAdView != null)
				height = Math.max(height, vponAdView.getHeight());

			// Caps at 82: a primary ad of 50 and a tallest ad of 100 give min(82, 55) = 55, which
			// is stored at once.
			if (height > 82) {
				height = Math.min(
						82,
						primaryAdView.getHeight() > 0 ? Math.min(
								primaryAdView.getHeight() + 5, 82) : 82);
				adHeight = height;
			}
			// grow at once, shrink only after the height stayed lower for a while
			if ( height > adHeight ) {
				adHeight = height;
				stableFrames = 0;
			} else {
				// stableFrames resets only on growth, so after 61 calls without growth any lower
				// height applies immediately until the next growth.
				stableFrames++;
				if (stableFrames > 60)
					adHeight = height;
			}

			// Bottom layouts leave the container's minimum height alone, and others clamp it to
			// mainActivity.getMaxAdHeight() plus 10.
			if (LAYOUT_BOOTOM != layoutPosition) {
				if (adHeight > 0) {
					adHeight = Math.min(mainActivity.getMaxAdHeight() + 10, adHeight);
					adContainer.setMinimumHeight(adHeight);
				} else {
					adContainer.setMinimumHeight(0);
				}
			}
		}
	}

	/**
	 * Each visible ad's holder gets adHeight as its minimum height. With centerAds on, the top
	 * margin is the spare height, halved unless at the bottom: adHeight 82 with an ad of 50 gives
	 * 32 at the bottom or 16 otherwise.
	 */
	final void applyMargins() {
		if (airAdView != null && airAdView.getHeight() > 0) {
			airAdLayout.setMinimumHeight(adHeight);
			airAdLayout.setBackgroundColor(adBackgroundColor);

			if (centerAds == true) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) airAdView
						.getLayoutParams();
				if (params != null) {
					params.topMargin = adHeight - airAdView.getHeight();
					if (layoutPosition != LAYOUT_BOOTOM)
						params.topMargin /= 2;
					airAdView.setLayoutParams(params);
				}
			}
		} else {
			airAdLayout.setMinimumHeight(0);
		}

		if (vponAdView != null && vponAdView.getHeight() > 0) {
			vponLayout.setMinimumHeight(adHeight);
			vponLayout.setBackgroundColor(adBackgroundColor);

			if (centerAds == true) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vponAdView
						.getLayoutParams();
				if (params != null) {
					params.topMargin = adHeight - vponAdView.getHeight();
					if (layoutPosition != LAYOUT_BOOTOM)
						params.topMargin /= 2;
					vponAdView.setLayoutParams(params);
				}
			}
		} else {
			vponLayout.setMinimumHeight(0);
		}

		if (primaryAdView != null && primaryAdView.getHeight() > 0) {
			// The primary ad is repositioned only in adMode 0.
			if (adMode == 0 && centerAds == true) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryAdView
						.getLayoutParams();
				if (params != null) {
					params.topMargin = adHeight - primaryAdView.getHeight();
					if (layoutPosition != LAYOUT_BOOTOM)
						params.topMargin /= 2;
					primaryAdView.setLayoutParams(params);
				}
			}
		} else {
			topAdLayout.setMinimumHeight(0);
		}
	}

	public void onDestroy() {
		// Cancels the two messages posted by setupAds so AdRefreshHandler gets no pending ones
		// after destroy.
		this.handler.removeMessages(MSG_TIMER);
		this.handler.removeMessages(20); 
	}
}
