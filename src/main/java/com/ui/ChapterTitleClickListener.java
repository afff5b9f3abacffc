/*
 * In title open mode, a clicked row makes the matching entry of mTitleInfos the current title and
 * loads its chapter. In any other mode clicks do nothing.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ts.player.TitleInfo;
import com.melritix.ChapterReaderActivity;

final class ChapterTitleClickListener implements AdapterView.OnItemClickListener {

	private ChapterReadView chapterView;
	
	ChapterTitleClickListener(ChapterReadView view) {
		chapterView = view;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		if(chapterView.mOpenMode == ChapterReaderActivity.OPENMODE_TITLE) {
			// Positions at or beyond the list size are ignored, and so is a null list.
			if((chapterView.mTitleInfos != null) && 
					(chapterView.mTitleInfos.size() > position)) {
				chapterView.mCurTitle = (TitleInfo) chapterView.mTitleInfos.get(position);	
				chapterView.loadChapterFromUrl(null);
			}
	    }
	}

}
