/*
 * Receives speech engine callbacks for the chapter view. An empty queue may advance to the next
 * page, and each spoken text is stored on the view and posted for display.
 */
package com.ui;

import com.weldavo.TTSEngine;
import com.zalratec.TTsTextParser;
import com.ts.player.mainActivity;
import com.ts.player.utility;

final class ChapterTtsListener implements TTSEngine.OnPlayEnpty {

	final ChapterReadView chapterView;
	
	ChapterTtsListener(ChapterReadView view) {
		chapterView = view;
	}
	
	@Override
	public final int OnEmpty() {
		if ((mainActivity.IsAutoPlayNext())
				&& (chapterView.canPlayNext() == true)
				&& (chapterView.mTtsPlaying == true)) {
			// ignore repeated requests within 20 seconds
			if (Math.abs(System.currentTimeMillis() - chapterView.mTimestamp) < 20000) {
				utility.Log("", "CanPlayNext too many");
			} else {
				// The time is stamped before NextPage, so after an advance at 0 s a second OnEmpty
				// at 5 s is dropped while one at 25 s advances. Math.abs also covers a clock that
				// was set back.
				chapterView.mTimestamp = System.currentTimeMillis();
				chapterView.NextPage(true);
			}

		}
		return 0;
	}

	@Override
	public final int OnPlayingText(String curText, TTsTextParser.PlayingText playingText) {
		chapterView.mBlankText = curText;
		chapterView.mCurPlayText = playingText;
		
		// Progress is saved only for non-empty text.
		if((curText != null) && (curText.length() > 0)) {
			chapterView.saveProgressPeriodically();
		}
		if (chapterView.mHandler != null) {	
			// The display update goes through the handler so that it runs on the handler's thread.
			chapterView.mHandler.post(new PlayingTextUpdateRunnable(this));
		}
				
		return 0;
	}

}
