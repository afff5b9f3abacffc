/*
 * Holds a progress value fixed at construction and applies it to the chapter seek bar when run,
 * doing nothing if the bar is absent.
 */
package com.ui;

final class ChapterProgressRunnable implements Runnable {

	private ChapterReadView chapterView;
	private final int progress;
	
	ChapterProgressRunnable(ChapterReadView view, int value) {
		chapterView = view;
		progress = value;
	}

	@Override
	public final void run() {
		
		if(chapterView.mSeekBar != null) {
			chapterView.mSeekBar.setProgress(progress);
		}
	}
}
