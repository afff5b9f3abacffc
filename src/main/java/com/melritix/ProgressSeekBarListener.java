/*
 * Watches the progress seek bar: each change or touch stamps lastProgressUpdate, each touch and
 * release re-arms the control panel's auto-hide timer, and a release schedules a seek through the
 * handler.
 */
package com.melritix;

import android.widget.SeekBar;

final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	private ChapterReaderActivity activity;
    ProgressSeekBarListener(ChapterReaderActivity activity) 
    {
		this.activity =activity;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		// Stamped on every change, including programmatic ones where fromUser is false.
		activity.lastProgressUpdate = System.currentTimeMillis ();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) 
	{
		
		activity.lastProgressUpdate = System.currentTimeMillis ();
		// Restarts the 10 second auto-hide timer while dragging.
		activity.handler.removeMessages(ChapterReaderActivity.CONST_MSG_OPENTIMER);
		activity.handler.sendEmptyMessageDelayed(ChapterReaderActivity.CONST_MSG_OPENTIMER, 10000L);
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) 
	{
		
		// Re-arming on release gives a full 10 seconds after the last touch, e.g. a drag ending at
		// t=25 s hides the panel at t=35 s.
		activity.handler.removeMessages(ChapterReaderActivity.CONST_MSG_OPENTIMER);
		activity.handler.sendEmptyMessageDelayed(ChapterReaderActivity.CONST_MSG_OPENTIMER, 10000L);
		
		activity.lastProgressUpdate = System.currentTimeMillis ();
		
		// Any pending MSG_SEEK is dropped, so only the last release acts, 500 ms later.
		activity.handler.removeMessages(ChapterReaderActivity.MSG_SEEK);
		activity.handler.sendEmptyMessageDelayed(ChapterReaderActivity.MSG_SEEK, 500L);

	}
	
}
