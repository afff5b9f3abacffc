/*
 * Speaks the current page. contentText is passed to the TTS engine and also queued on Android's
 * TextToSpeech with QUEUE_ADD, so repeated clicks append speech instead of interrupting it.
 */
package com.melritix;

import android.speech.tts.TextToSpeech;
import android.view.View;

//播放音频
final class SpeakListener implements View.OnClickListener{
	SpeakListener(TxtReaderActivity activity_)
	{
		activity=activity_;
	}
	private TxtReaderActivity activity;
	@Override
	public final void onClick(View v) {
		activity.ttsEngine.SetContent(activity.contentText);
       activity.tts.speak(activity.contentText, TextToSpeech.QUEUE_ADD, null);		
	}
}
