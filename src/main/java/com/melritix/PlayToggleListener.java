/*
 * Toggles reading playback from the play button, using the button's selected state as the playing
 * flag and swapping its icon to match.
 */
package com.melritix;

import android.view.View;

import com.ts.dzwz.R;

final class PlayToggleListener implements View.OnClickListener {

    private ChapterReaderActivity activity;
    PlayToggleListener(ChapterReaderActivity activity) {
        this.activity = activity;
    }
	
    @Override
    public final void onClick(View view) {
        // Without a chapter view there is nothing to start or stop, so the click is ignored.
        if (activity.chapterReadView !=null) 
        {
        	
        	if (activity.playButton.isSelected()) {
        		
        		activity.playButton.setSelected (false);
        		activity.playButton.setImageResource (R.drawable.bottom_btn_play_selector);	
	        	activity.chapterReadView.OnStop();
	        	// The wake lock is released only on stop; the play branch does not acquire it
	        	// here.
	        	activity.releaseWakeLock();
            }
        	else
        	{
        		activity.playButton.setSelected (true);
        		activity.playButton.setImageResource (R.drawable.bottom_btn_pause_selector);	
        		activity.chapterReadView.OnPlay();
        	}
        	
        }
        
    }
}
