/*
 * Sets Android TextToSpeech to Locale.CHINA once initialization reports back, whatever the status
 * value.
 */
package com.melritix;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

final class TtsInitListener implements TextToSpeech.OnInitListener {
	TtsInitListener(TxtReaderActivity cls_)
	{
		cls=cls_;
	}
	private TxtReaderActivity cls;
	@Override
	public final void onInit(int status) {
		cls.tts.setLanguage(Locale.CHINA);
		
	}

}
