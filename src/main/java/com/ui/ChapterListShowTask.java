/*
 * Switches ChapterReadView to its chapter list: the list is shown, the title list, web view and
 * text view are hidden, the list adapter is refreshed and the dialog is dismissed.
 */
package com.ui;

import android.view.View;

import com.ts.player.utility;

final class ChapterListShowTask implements Runnable {
	private ChapterReadView chapterView;
	
	ChapterListShowTask(ChapterReadView view){
		chapterView = view;
	}
	
	public final void run() {
		chapterView.mChapterListView.setVisibility(View.VISIBLE);
		chapterView.mTitleListView.setVisibility(View.GONE);
		chapterView.mWebView.setVisibility(View.GONE);
		// mTextView may be null, so it is hidden only when it exists.
		if(chapterView.mTextView != null)
			chapterView.mTextView.setVisibility(View.GONE);
        chapterView.mChapterListAdapter.notifyDataSetChanged();
        utility.Log("", "_LoadChapter show");
        
        chapterView.dismissDialog();
	}
}
