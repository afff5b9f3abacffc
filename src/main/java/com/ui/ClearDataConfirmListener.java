/*
 * Dialog click handler that wipes the app's stored data. It deletes every RtspData and
 * DownloadData record, clears the default shared preferences, then finishes the activity it
 * reaches through settingsDialog.owner. The button index is ignored, so any button this is
 * attached to runs the wipe.
 */
package com.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ts.player.DownloadData;
import com.ts.player.RtspData;

final class ClearDataConfirmListener implements DialogInterface.OnClickListener
{
	private MenuActionListener settingsDialog;

	ClearDataConfirmListener(MenuActionListener settingsDialog)
	{
		this.settingsDialog = settingsDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		RtspData.Instance().DeleteAll(settingsDialog.owner.activity);
		DownloadData.Instance().DeleteAll(settingsDialog.owner.activity);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(settingsDialog.owner.activity);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		// commit writes synchronously, so the cleared preferences are on disk before the activity
		// is finished.
		editor.commit();
		settingsDialog.owner.activity.finish();
	}
}
