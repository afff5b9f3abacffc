/*
 * Handles taps on the title list. An entry whose title starts with '#' is loaded in the background
 * by a LoadCityThread behind a progress dialog. Any other entry opens ChapterReaderActivity, which
 * gets the whole list and the chosen entry through its static fields.
 */
package com.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.base.LoadCityThread;
import com.ts.player.TitleInfo;
import com.melritix.ChapterReaderActivity;

final class TitleItemClickListener implements AdapterView.OnItemClickListener {
	private titleReaderView titleView;

	TitleItemClickListener(titleReaderView view) {
		this.titleView = view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (this.titleView.titles.size() >= position) {
			TitleInfo info = (TitleInfo) this.titleView.titles.get(position);
			if (info != null) {
				String strTitle = info.mStrTitle;
				if (strTitle.indexOf("#") == 0) {
					// A '#' entry loads only when its URL has at least six characters; otherwise
					// the tap does nothing.
					if (info.mStrUrl != null && info.mStrUrl.length() >= 6 && strTitle.indexOf('#') == 0) {
						// The third and fourth arguments queue MSG_TITLE to fire after
						// LOAD_TIMEOUT_MS (20000 ms), and TitleFinishListener removes that message
						// when the thread finishes.
						this.titleView.showLoading("正在加载", "正在加目录",
								titleReaderView.MSG_TITLE,
								titleReaderView.LOAD_TIMEOUT_MS);
						(new LoadCityThread(this.titleView.province,
								this.titleView.city,
								strTitle,
								info.mStrUrl,
								this.titleView.finishListener)).start();
					}
				} else {
					 // The reader reads its input from these static fields, so all of them are
					 // set, and the stale ones are cleared to null, before startActivity.
					 ChapterReaderActivity.sTitleInfos = this.titleView.titles;
					 ChapterReaderActivity.sstrTitleName = null;
					 ChapterReaderActivity.sLocalTxtName = null;
					 ChapterReaderActivity.sCurTitle = null;
					 ChapterReaderActivity.sTitleInfo = info;
					 ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TITLE;
					Intent intent = new Intent();
					intent.setClass(this.titleView.activity, ChapterReaderActivity.class);
					this.titleView.activity.startActivity(intent);
				}
			}

		}
	}
}
