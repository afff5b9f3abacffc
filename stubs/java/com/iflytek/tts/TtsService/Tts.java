// Stand-in for the native speech engine (iFlytek TTS JNI library): it makes no sound; it records
// what it was given and "speaks" for a time proportional to the text's length.
package com.iflytek.tts.TtsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tts {
	public static final int MS_PER_CHAR = 3;

	// every text given to JniSpeak, in order
	public static final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());
	public static volatile String resourcePath = null;

	private static final Map<Integer, Integer> params = new HashMap<Integer, Integer>();
	private static final Object lock = new Object();
	private static int stopCount = 0;

	public static int JniCreate(String resFile) {
		resourcePath = resFile;
		return 0;
	}

	// blocks while "speaking"; JniStop ends it early
	public static int JniSpeak(String text) {
		if (text == null)
			return -1;
		spoken.add(text);
		long end = System.currentTimeMillis() + (long) text.length() * MS_PER_CHAR;
		synchronized (lock) {
			int stops = stopCount;
			long now = System.currentTimeMillis();
			while (now < end && stops == stopCount) {
				AudioData.snLastSoundOutTime = now;
				try {
					lock.wait(Math.min(end - now, 20));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
				now = System.currentTimeMillis();
			}
			AudioData.snLastSoundOutTime = System.currentTimeMillis();
		}
		return 0;
	}

	public static int JniStop() {
		synchronized (lock) {
			stopCount++;
			lock.notifyAll();
		}
		return 0;
	}

	public static int JniSetParam(int paramId, int value) {
		synchronized (params) {
			params.put(paramId, value);
		}
		return 0;
	}

	public static int JniGetParam(int paramId) {
		synchronized (params) {
			Integer v = params.get(paramId);
			return (v == null) ? 0 : v;
		}
	}
}
