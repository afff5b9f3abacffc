/*
 * Carries out the command chosen in the menu that titleReaderView.TogleMenu opens. Commands 0 and
 * 3 save the title to DownloadData, 11 wipes both data stores and the default preferences and then
 * closes the activity, and 5 opens the reader. It returns -1 when 0 or 3 come without a title, and
 * 0 in every other case, unknown commands included.
 */
package com.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ts.player.DownloadData;
import com.ts.player.RtspData;
import com.ts.player.TitleInfo;
import com.melritix.ChapterReaderActivity;

final class TitleMenuCallback implements MenuDialog.MenuListener {
	private titleReaderView titleView;

	TitleMenuCallback(titleReaderView view) {
		this.titleView = view;
	}

	@Override
	public final int OnMessage(int nCmd, TitleInfo titleInfo) {
		SharedPreferences.Editor editor;
		switch(nCmd) {
		case 0:
			if(titleInfo != null) {
				// The new level is 10 above the current highest one, e.g. a maximum of 30 gives
				// 40, so this title ranks above every stored level.
				titleInfo.mnFavLevel = DownloadData.Instance().getMaxFavLevel(this.titleView.activity) + 10;
				Toast.makeText(this.titleView.activity, titleInfo.mStrTitle + "添加到下载列表" + titleInfo.mnIsFinish, Toast.LENGTH_SHORT).show();
				DownloadData.Instance().UpdateOrInsert(this.titleView.activity, titleInfo, false);
				break;
			}
			return -1;
		case 3:
			if(titleInfo != null) {
				// Unlike command 0, this resets the finish flag and leaves the level unchanged.
				titleInfo.mnIsFinish = 0;
				Toast.makeText(this.titleView.activity, titleInfo.mStrTitle + "添加到下载列表", Toast.LENGTH_SHORT).show();
				DownloadData.Instance().UpdateOrInsert(this.titleView.activity, titleInfo, false);
				break;
			}
			return -1;
		case 11:
			RtspData.Instance().DeleteAll(this.titleView.activity);
			DownloadData.Instance().DeleteAll(this.titleView.activity);
			// commit() writes the cleared preferences synchronously, so they are empty before
			// finish() runs.
			editor = PreferenceManager.getDefaultSharedPreferences(this.titleView.activity).edit();
			editor.clear();
			editor.commit();
			this.titleView.activity.finish();
			break;
		case 5:
			// Unlike a list tap, this gives the reader a list reloaded from RtspData for the
			// title's province and city; titleInfo is dereferenced here, so it must not be null.
			ChapterReaderActivity.sTitleInfos = RtspData.Instance().getTitleInfoOfCity(this.titleView.activity, titleInfo.mStrProvince, titleInfo.mStrCity, null);
	         ChapterReaderActivity.sstrTitleName = null;
	         ChapterReaderActivity.sLocalTxtName = null;
	         ChapterReaderActivity.sCurTitle = null;
	         ChapterReaderActivity.sTitleInfo = titleInfo;
	         ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TITLE;
			Intent intent = new Intent();
			intent.setClass(this.titleView.activity, ChapterReaderActivity.class);
			this.titleView.activity.startActivity(intent);
			break;
		default:
			break;
		}

		return 0;
	}
}
