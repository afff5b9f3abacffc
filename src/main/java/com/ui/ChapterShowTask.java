/*
 * Hides both lists and shows the text view when the static mbUsingTxtReader is set and a text view
 * exists, or the web view otherwise. It then renders mCurText and dismisses the dialog.
 */
package com.ui;

import android.view.View;

final class ChapterShowTask implements Runnable {
	private ChapterReadView chapterView;
	
	ChapterShowTask(ChapterReadView view){
		chapterView = view;
	}
	
	public final void run() {
		chapterView.mChapterListView.setVisibility(View.GONE);
		chapterView.mTitleListView.setVisibility(View.GONE);
		if( ChapterReadView.mbUsingTxtReader && chapterView.mTextView != null)
			chapterView.mTextView.setVisibility(View.VISIBLE);
		else
			chapterView.mWebView.setVisibility(View.VISIBLE);
		
		chapterView.showText(chapterView.mCurText);
		chapterView.dismissDialog();
	}

}
