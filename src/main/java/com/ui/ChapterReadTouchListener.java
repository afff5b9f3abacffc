/*
 * Treats any touch on the chapter view as activity. It restarts the hide-control and progress-tick
 * timers and, when the view is hosted by the chapter reader, also delays that activity's own
 * control hiding.
 */
package com.ui;

import android.view.MotionEvent;
import android.view.View;

import com.melritix.ChapterReaderActivity;

final class ChapterReadTouchListener implements View.OnTouchListener {

	private ChapterReadView chapterView;
	
	ChapterReadTouchListener(ChapterReadView view) {
		chapterView = view;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		// Removing each message before resending it leaves one pending message of each kind, so
		// every touch pushes the deadline back instead of queuing extra messages.
		chapterView.mHandler.removeMessages(ChapterReadView.MSG_PROGRESS_TICK);
		chapterView.mHandler.removeMessages(chapterView.MSG_HIDE_CONTROL);
		chapterView.mHandler.sendEmptyMessageDelayed(chapterView.MSG_HIDE_CONTROL, 
				chapterView.mControlHideDelay);
		chapterView.mHandler.sendEmptyMessageDelayed(ChapterReadView.MSG_PROGRESS_TICK, 
				ChapterReadView.PROGRESS_DELAY_MS);
		if ((chapterView.mActivity != null) && 
				(chapterView.mActivity instanceof ChapterReaderActivity)) {
			ChapterReaderActivity reader = (ChapterReaderActivity)chapterView.mActivity;
			reader.DelayHideControl();
		}
		// Returning false leaves the touch unconsumed, so the view's normal touch handling still
		// runs.
		return false;
	}
}
