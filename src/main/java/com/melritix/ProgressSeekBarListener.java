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
		// Every change, drag start and release refreshes this timestamp.
		activity.lastProgressUpdate = System.currentTimeMillis ();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) 
	{
		
		activity.lastProgressUpdate = System.currentTimeMillis ();
		// Restarts the 10 second message 21 timer while dragging.
		activity.handler.removeMessages(21);
		activity.handler.sendEmptyMessageDelayed(21, 10000L);
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) 
	{
		
		activity.handler.removeMessages(21);
		activity.handler.sendEmptyMessageDelayed(21, 10000L);
		
		activity.lastProgressUpdate = System.currentTimeMillis ();
		
		// Any pending message 19 is dropped, so only the last release acts, 500 ms later.
		activity.handler.removeMessages(19);
		activity.handler.sendEmptyMessageDelayed(19, 500L);

	}
	
}
