/*
 * Reacts to chapter seek bar moves by refreshing the page and holding back timers. The mOpened
 * flag pairs a touch start with its stop.
 */
package com.ui;

import android.widget.SeekBar;

import com.ts.player.utility;

final class ChapterSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private ChapterReadView chapterView;
	
	ChapterSeekBarListener(ChapterReadView view) {
		chapterView = view;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		chapterView.refreshPage(true);
		chapterView.resetControlTimer();
		// The progress tick stays cancelled while the bar changes, and onStopTrackingTouch re-arms
		// it.
		chapterView.mHandler.removeMessages(ChapterReadView.MSG_PROGRESS_TICK);
		if (chapterView.mRootHandler != null) {
			// Message 21 on the root handler is pushed back so it fires 10000 ms after the latest
			// change.
			chapterView.mRootHandler.removeMessages(21);
			chapterView.mRootHandler.sendEmptyMessageDelayed(21, 10000);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		utility.Log("", "SeekPage onStartTrackingTouch");
		chapterView.mOpened = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The tick is re-armed only after a matching onStartTrackingTouch has set mOpened.
		if (chapterView.mOpened) {
			utility.Log("", "SeekPage onStopTrackingTouch");

			chapterView.mOpened = false;
			chapterView.mHandler.removeMessages(ChapterReadView.MSG_PROGRESS_TICK);
			chapterView.mHandler.sendEmptyMessageDelayed(ChapterReadView.MSG_PROGRESS_TICK, 
					ChapterReadView.PROGRESS_DELAY_MS);
		}
	}
}
