/*
 * Maps the volume seek bar onto the music stream volume when a drag ends, and restarts the control
 * panel's auto-hide timer on both touch and release.
 */
package com.melritix;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	private ChapterReaderActivity activity;
    VolumeSeekBarListener(ChapterReaderActivity activity) 
    {
		this.activity =activity;
	}
	/**
	 * The volume is not changed while dragging; only the release applies it.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) 
	{
		// Restarts the 10 second auto-hide timer, so the panel is not hidden while the user
		// drags.
		activity.handler.removeMessages(ChapterReaderActivity.CONST_MSG_OPENTIMER);
		activity.handler.sendEmptyMessageDelayed(ChapterReaderActivity.CONST_MSG_OPENTIMER, 10000L);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) 
	{
		activity.handler.removeMessages(ChapterReaderActivity.CONST_MSG_OPENTIMER);
		activity.handler.sendEmptyMessageDelayed(ChapterReaderActivity.CONST_MSG_OPENTIMER, 10000L);
		
		int max = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Progress is taken as a percentage of the stream maximum and truncated, e.g. max 15 and
		// progress 50 gives 750/100 = 7.
		int cur = (max * activity.volumeSeekBar.getProgress())/100;
		// FLAG_PLAY_SOUND asks the system to play a short tone at the new level.
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur, AudioManager.FLAG_PLAY_SOUND);
	}	
	
}
