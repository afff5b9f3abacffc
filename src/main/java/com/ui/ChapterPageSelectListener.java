/*
 * Turns a zero-based list selection into a one-based seek progress, so item 0 gives 1. It is
 * skipped while mSuppressSelect is set, and ChapterTouchResetListener clears that flag on touch.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChapterPageSelectListener implements AdapterView.OnItemSelectedListener {

	private ChapterReadView chapterView;
	
	ChapterPageSelectListener(ChapterReadView view) {
		chapterView = view;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		if(chapterView.mSuppressSelect == false) {
			chapterView.setSeekProgress(position + 1);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}

}
