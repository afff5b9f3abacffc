/*
 * Stand-in for the analytics SDK's entry point (com.mobclick.android.MobclickAgent): sessions,
 * events, update check and online parameters. No analytics server can be reached, so events and
 * sessions are only logged; the online parameters are those kept in the "online_config"
 * SharedPreferences (empty until something stores them there).
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	static final String ONLINE_CONFIG = "online_config";

	private static boolean sUpdateOnlyWifi = true;

	// Session, location and report settings only shape what would be sent to the server.
	public static void setDebugMode(boolean debug) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void setAutoLocation(boolean auto) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	/** Would report uncaught errors; there is no server to report to. */
	public static void onError(Context context) {
		Log.i(TAG, "onError " + context);
	}

	/** Would check for a newer app at most every interval ms; there is no update server. */
	public static void update(Context context, long interval) {
		Log.i(TAG, "update " + interval + " onlyWifi=" + sUpdateOnlyWifi);
	}

	/** Would fetch the online parameters; there is no server, so the stored ones stay. */
	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	/** The online parameter key, or "" when it is not set. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}
}
