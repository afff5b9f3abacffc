/*
 * Opens the chapter reader for a tapped result row of a TxtSearchView. The chosen EsuoTitle, a
 * null title name and the web open mode are passed through ChapterReaderActivity's static fields
 * before the activity starts.
 */
package com.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.base.EsuoTitle;
import com.melritix.ChapterReaderActivity;

final class TxtSearchChapterClickListener implements AdapterView.OnItemClickListener {

	private TxtSearchView txtSearchView;
	
	TxtSearchChapterClickListener(TxtSearchView txtSearchView) {
		this.txtSearchView = txtSearchView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// A single-pass loop, so that break can skip the launch for out-of-range rows.
		for (int i = 0; i < 1; i++) {
			// the first row is not a chapter
			if ((arg2-1) < 0 || (arg2-1) >= txtSearchView.esuoTitles.size()) {
				break;
			}

			// Results are offset by one row: position 1 opens esuoTitles index 0.
			EsuoTitle sEsuoTitle = (EsuoTitle)txtSearchView.esuoTitles.get(arg2-1);
			ChapterReaderActivity.sstrTitleName = null;
			ChapterReaderActivity.sCurTitle     = sEsuoTitle;
			ChapterReaderActivity.sOpenMode   = ChapterReaderActivity.OPENMODE_WEB;
			
			Intent intent = new Intent();
			intent.setClass(txtSearchView.activity, ChapterReaderActivity.class);
			txtSearchView.activity.startActivity(intent);
									
		}
	}

}
