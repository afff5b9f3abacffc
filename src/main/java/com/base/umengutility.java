/*
 * Every switch is read from the analytics SDK on each call. A null value or a missing activity
 * reads as "", so every switch stays off and events are dropped until init supplies an activity.
 * mNormalNotifyTime takes the online value only when init runs.
 */
package com.base;

import android.app.Activity;

import com.mobclick.android.MobclickAgent;

/**
 * The app's wrapper over the analytics SDK: its online parameters (ad switches, notify message,
 * update url, notify interval) and the ad / running-time events. Nothing is closed unless an
 * online parameter says "1".
 */
public class umengutility {
	private static umengutility sInstance = null;
	private Activity mActivity = null;
	/** Seconds between two update prompts (online parameter "notifytime"). */
	public int mNormalNotifyTime = 24 * 3600;

	public static umengutility instance() {
		if (sInstance == null)
			sInstance = new umengutility();
		return sInstance;
	}

	public void init(Activity act) {
		mActivity = act;
		// A missing or non-numeric "notifytime" keeps the current value.
		mNormalNotifyTime = baseutil.getStr2Int(getParam("notifytime"), mNormalNotifyTime);
	}

	private String getParam(String key) {
		if (mActivity == null)
			return "";
		String value = MobclickAgent.getConfigParams(mActivity, key);
		return value != null ? value : "";
	}

	private void onEvent(String event) {
		if (mActivity != null)
			MobclickAgent.onEvent(mActivity, event);
	}

	public boolean IsCloseAd() {
		// Only the exact string "1" counts, so "true" or " 1" leave ads on; the same holds for
		// each switch below.
		return getParam("closead").equals("1");
	}

	public boolean IsCloseAirAd() {
		return getParam("closeairad").equals("1");
	}

	public boolean IsCloseVpon() {
		return getParam("closevpon").equals("1");
	}

	public boolean IsShowCloseAdBt() {
		return getParam("showcloseadbt").equals("1");
	}

	public boolean IshideAd() {
		return getParam("hidead").equals("1");
	}

	public void OnAdClick() {
		onEvent("adclick");
	}

	public void OnAdShow() {
		onEvent("adshow");
	}

	public void onVponAdShow() {
		onEvent("vponadshow");
	}

	public void OnRunningToolong() {
		onEvent("runningtoolong");
	}

	public String getNotifyMessage() {
		return getParam("notifymessage");
	}

	/** The update url, or null when none is set. */
	public String getUpdateUrl() {
		String url = getParam("updateurl");
		// The empty string stands for unset, so callers get null both when the parameter is absent
		// and when it is blank.
		return url.length() > 0 ? url : null;
	}
}
