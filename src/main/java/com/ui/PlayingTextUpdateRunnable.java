/*
 * Reads mBlankText when it runs, not when it was posted, so the notify view shows the latest
 * spoken text before updatePlayingText is called.
 */
package com.ui;

final class PlayingTextUpdateRunnable implements Runnable {

	private ChapterTtsListener ttsListener;
	
	PlayingTextUpdateRunnable(ChapterTtsListener listener) {
		ttsListener = listener;
	}
	
	public final void run() {
		ttsListener.chapterView.mNotifyView.setText(ttsListener.chapterView.mBlankText);
		ttsListener.chapterView.updatePlayingText();
	}

}
