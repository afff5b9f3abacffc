/*
 * Resets the chapter view's playback display when run: it clears the notify text if that view
 * exists, and it turns a selected play button back to unselected with the play icon.
 */
package com.ui;

import com.ts.player.R;

final class ChapterClearTextRunnable implements Runnable {

	private ChapterReadView chapterView;
	
	ChapterClearTextRunnable(ChapterReadView view) {
		chapterView = view;
	}

	@Override
	public final void run() {
		if (chapterView.mNotifyView != null) {
			chapterView.mNotifyView.setText("");
		}						
		if (chapterView.mPlayButton.isSelected()) {
			chapterView.mPlayButton.setSelected(false);	
			chapterView.mPlayButton.setImageResource(R.drawable.icon_play_chapter);
		}
	}
}
