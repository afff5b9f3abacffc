/*
 * Clears mSuppressSelect on any touch so ChapterPageSelectListener acts on the next selection, and
 * returns false so the touch passes on.
 */
package com.ui;

import android.view.MotionEvent;
import android.view.View;

final class ChapterTouchResetListener implements View.OnTouchListener {

	private ChapterReadView chapterView;
	
	ChapterTouchResetListener(ChapterReadView view) {
		chapterView = view;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		chapterView.mSuppressSelect = false;
		return false;
	}

}
