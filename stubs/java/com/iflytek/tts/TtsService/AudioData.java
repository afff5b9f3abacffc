// Stand-in for the native speech engine's audio output (iFlytek TTS JNI library): it only keeps
// the time sound was last put out.
package com.iflytek.tts.TtsService;

public class AudioData {
	// ms; Tts.JniSpeak sets it while speaking
	public static volatile long snLastSoundOutTime = System.currentTimeMillis();
}
