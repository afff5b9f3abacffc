/*
 * Receives playback callbacks from the TTS engine. Playing-text callbacks are ignored. When the
 * engine reports that it is empty and auto reading is on, the listener throttles on a seconds
 * timestamp kept on the activity, then posts a page advance through the web view.
 */
package com.melritix;

import com.weldavo.TTSEngine.OnPlayEnpty;
import com.zalratec.TTsTextParser.PlayingText;

final class AutoAdvanceListener implements OnPlayEnpty {
	final TxtReaderActivity activity;
	
	AutoAdvanceListener(TxtReaderActivity cls_)
	{
		activity=cls_;
	}

	@Override
	public final int OnPlayingText(String s, PlayingText playingtext) {
		return 0;
	}

	@Override
	public final int OnEmpty() {
		// advance at most once every 10 seconds while auto reading is on
		if(activity.autoReadEnabled&& Math.abs((System.currentTimeMillis()/1000)-activity.lastTickSeconds)>10)
		{
			// The timestamp is updated before posting, so after a tick at second 1000 the next
			// advance needs a callback after second 1010.
			activity.lastTickSeconds=(int) (System.currentTimeMillis()/1000);
			if(activity.autoReadEnabled)
			activity.webView.post(new AdvanceChapterRunnable(this));
		}
		return 0;
	}
}
