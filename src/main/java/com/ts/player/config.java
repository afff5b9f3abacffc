package com.ts.player;

import android.app.Activity;
import android.os.Environment;

/** Switches of the running app, storage paths and the versions of the catalogue xml files. */
public class config {
	private static config sInstance = null;
	private static boolean sbAutoStop = false;
	private static boolean sbLoopFav = false;

	/**
	 * The instance holds no state, and the static switches work without it.
	 */
	public static config Instance() {
		if (sInstance == null)
			sInstance = new config();
		return sInstance;
	}

	public static boolean IsAutoStop() {
		return sbAutoStop;
	}

	public static void setAutoStop(boolean autoStop) {
		sbAutoStop = autoStop;
	}

	public static boolean isLoopFav() {
		return sbLoopFav;
	}

	public static void setLoopFav(boolean loopFav) {
		sbLoopFav = loopFav;
	}

	/** The sdcard directory, without a trailing '/'. */
	public static String getSdcardDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** The sdcard directory with a trailing '/'. */
	public static String getSdcardPath() {
		return getSdcardDir() + "/";
	}

	/** Where downloads and the text cache are kept. */
	public static String getRecordPath() {
		// Example: with the sdcard at /mnt/sdcard, this gives /mnt/sdcard/有声读物.
		return getSdcardPath() + "有声读物";
	}

	/** The version of xml on the server, as the catalogue index gave it ("" if unknown). */
	public String GetFileVersion(Activity act, String xml) {
		return utility.Instance().getPreferencesValue(act, "serverversion:" + xml, "");
	}

	void SaveFileVersion(Activity act, String xml, String version) {
		utility.Instance().SaveStringPreference(act, "serverversion:" + xml, version);
	}

	/** The server version of xml at its last load by LoadCityThread ("" if never). */
	public String GetLoadFileVersion(Activity act, String xml) {
		return utility.Instance().getPreferencesValue(act, "loadversion:" + xml, "");
	}

	public void SaveLoadFileVersion(Activity act, String xml) {
		// Copies the server version, so calling it before any index has been read stores "".
		utility.Instance().SaveStringPreference(act, "loadversion:" + xml, GetFileVersion(act, xml));
	}

	public boolean IsShowQQ(Activity act) {
		return utility.Instance().getBoolPreferencesValue(act, "showqq", false);
	}
}
