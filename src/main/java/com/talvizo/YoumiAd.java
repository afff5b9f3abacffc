/*
 * Keeps one shared instance that gates ad behaviour on a stored license key and on
 * second-resolution timestamps kept as integer preferences. InitAd binds an activity and then runs
 * the trial check and the update prompt. OnAdClick records the click time that the trial check
 * reads, and NotifyPoint records when it last prompted so it can throttle itself. The methods that
 * use preferences or the UI through the bound activity do nothing while none is bound, while
 * startPush uses the context it is passed.
 */
package com.talvizo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.MyCoder;
import com.base.umengutility;
import com.ts.player.utility;

public class YoumiAd {

	private static YoumiAd sInstance = null;
	private int mPollInterval = 50;
	/**
	 * Package-private so UpdateLinkListener can start its intent from this activity.
	 */
	Activity mActivity = null;

	private Handler mHandler = null;
	/**
	 * Only ever set to true, in InitAdKuguo, so once expired it stays expired for this instance.
	 */
	private boolean mTrialExpired = false;

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static YoumiAd instance() {
		if (sInstance == null)
			sInstance = new YoumiAd();
		return sInstance;
	}

	public void CleanAd() {
	}

	public LinearLayout CreateLayout(Context ctx) {
		return null;
	}

	public void FreeCitys() {
	}

	public void InitAd(Activity act, Handler hd) {
		// Only the first activity and handler are kept; a later InitAd still reruns both checks
		// against the original activity. setContext is the way to replace them.
		if (mActivity == null) {
			mActivity = act;
			mHandler = hd;
		}
		InitAdKuguo();
		NotifyPoint();
	}

	public void InitAdKuguo() {

		if (mActivity != null) {
			utility.Instance().getIntPreferencesValue(
					mActivity, "lastpush", 0);
			int lastClick = utility.Instance().getIntPreferencesValue(
					mActivity, "lastclick", 0);
			int currentTime = (int) (System.currentTimeMillis() / 1000);
			// trial ends two days after the last ad click
			if (!MyCoder.instance().isKeyValid(mActivity) && Math.abs(currentTime - lastClick) > 24*60*60*2) {
				mTrialExpired = true;
				if (utility.DEBUG_MODE < 2)
					Toast.makeText(mActivity, "你好", Toast.LENGTH_LONG).show();
			}else{
				// The not-expired path resets the stored push value to 0.
				utility.Instance().SaveIntPreference(mActivity, "lastpush", 0);
				if (utility.DEBUG_MODE < 2)
					Toast.makeText(mActivity, "欢迎使用", Toast.LENGTH_LONG).show();
			}
		}
	}

	public boolean IsNeedDestroy() {
		
		return true;
	}

	public boolean NotifyPoint() {
		boolean ret = false;
		if (mActivity == null)
			return ret;
		int currentTime = (int) (System.currentTimeMillis() / 1000);
		int lastshow = utility.Instance().getIntPreferencesValue(
				mActivity, "lastshownotify", 0);
		// On the very first run the current time is stored as the last prompt, so the interval
		// check below returns early and no prompt appears until a full interval has passed.
		if(lastshow==0){
			lastshow = currentTime;
			utility.Instance().SaveIntPreference(mActivity, "lastshownotify", lastshow);
		}
		if (utility.DEBUG_MODE < 2)
			Toast.makeText(mActivity,
					"lastshownotify="+ umengutility.instance().mNormalNotifyTime, Toast.LENGTH_LONG)
					.show();
		// Throttle. With an interval of 86400, lastshow 1000 and now 50000, the gap of 49000 is
		// under 86400, so it returns false without prompting.
		if (Math.abs(currentTime - lastshow) < umengutility.instance().mNormalNotifyTime)
			return ret;
		if (!MyCoder.instance().isKeyValid(mActivity)) {
			String url = umengutility.instance().getUpdateUrl();
			if (url != null) {
				if (url.contains("http://")) {
					AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage("最新版本可以积分免广告，是否马上下载升级？")
							.setNegativeButton("确定",
									new UpdateLinkListener(this, url))
							.setPositiveButton("以后再说", null).create();
					alertDialog.show();
					// The prompt time is saved only when the dialog is actually shown, which
					// restarts the throttle interval.
					utility.Instance().SaveIntPreference(mActivity, "lastshownotify", currentTime);
					ret = true;
				}
			}
		}
		return ret;
	}

	public void OnAdClick() {
		if (mActivity != null) {
			// This stored time is what InitAdKuguo measures the two-day trial against.
			int currentTime = (int) (System.currentTimeMillis() / 1000);
			utility.Instance().SaveIntPreference(mActivity, "lastclick",
					currentTime);
		}
	}

	public int OneMonthFree() {
		int ret = 0;
		return ret;
	}

	public void OneMonthFree2() {
		OneMonthFree();
	}

	public void getPoint() {
	}

	public void savePoint() {
	}

	public void setContext(Activity act, Handler hd) {
		// Unlike InitAd, this always overwrites the bound activity and handler.
		mActivity = act;
		mHandler = hd;
	}

	public void startPush(Context context) {
		utility.Instance().getIntPreferencesValue(
				context, "lastpush", 0);
		utility.Instance().getIntPreferencesValue(
				context, "lastclick", 0);
		System.currentTimeMillis();
		// The toast shows only when the key is invalid and debug mode is below 2.
		if (!MyCoder.instance().isKeyValid(context))
			if (utility.DEBUG_MODE < 2)
				Toast.makeText(context, "你好呀！", Toast.LENGTH_LONG)
						.show();
	}

}
