package com.ui;

/**
 * Posted to a handler so updateTitleText runs on that handler's thread with the force flag fixed
 * at creation.
 */
final class ChapterRefreshRunnable implements Runnable {

	private ChapterReadView chapterView;
	private final boolean force;
	
	ChapterRefreshRunnable(ChapterReadView view, boolean refresh) {
		chapterView = view;
		force = refresh;
	}
	
	public final void run() {
		chapterView.updateTitleText(force);
	}

}
