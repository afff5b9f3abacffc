/*
 * Dialog listener bound to the main activity that runs the full wipe for whichever button it is
 * attached to.
 */
package com.ts.player;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class ClearDataClickListener implements DialogInterface.OnClickListener {
	private mainActivity activity;

	ClearDataClickListener(mainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wipes both stores and all default shared preferences, then finishes the activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RtspData.Instance().DeleteAll(activity);
		DownloadData.Instance().DeleteAll(activity);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		// commit writes synchronously, so the preferences are empty before finish runs.
		editor.commit();
		activity.finish();
	}
}
