/*
 * Makes the same view switch as for a shown chapter, but renders the content of mCurChapterItem,
 * logs the current page and dismisses the dialog. mCurChapterItem must be non-null when this runs.
 */
package com.ui;

import android.view.View;

import com.ts.player.utility;

final class ChapterTxtLoadedTask implements Runnable {
	private ChapterReadView chapterView;
	
	ChapterTxtLoadedTask(ChapterReadView view){
		chapterView = view;
	}
	
	public final void run() {
		chapterView.mChapterListView.setVisibility(View.GONE);
		chapterView.mTitleListView.setVisibility(View.GONE);
		if( ChapterReadView.mbUsingTxtReader && chapterView.mTextView != null)
			chapterView.mTextView.setVisibility(View.VISIBLE);
		else
			chapterView.mWebView.setVisibility(View.VISIBLE);
		
		chapterView.showText(chapterView.mCurChapterItem.content);
		utility.Log("", "Seek _LoadChapterData ok "+ chapterView.mCurPage);
		chapterView.dismissDialog();
	}

}
