/*
 * Runs the engine's playback loop on a worker thread. It creates the native Tts engine once, then
 * keeps pulling text from TTSEngine.nextPlayText, reports it to the listener, speaks it and sleeps
 * between items until the engine's stopped flag is set.
 */
package com.weldavo;

import android.util.Log;

import com.iflytek.tts.TtsService.Tts;

final class TTSPlayThread extends Thread {

    private TTSEngine engine;

    TTSPlayThread(TTSEngine engine) {
        this.engine = engine;
    }

    /**
     * Play clears this flag and each loop pass sets it again, so IsPlay reports text handed over
     * that the loop has not yet passed.
     */
    private volatile boolean idle = true;
    public final boolean IsPlay() {
        return !idle;
    }

    public final void Play(String text) {
        idle = false;
        engine.contentText = text;
    }

    public int currentPosition = 0;

    private boolean needsCreate = true;

    /**
     * Creates the native engine on first use if run has not already done so, then speaks the text
     * straight away, outside the queue.
     */
    public final int PlayText(String text) {
        if (needsCreate) {
            Tts.JniCreate(engine.ttsPath);
            needsCreate = false;
        }
        return Tts.JniSpeak(text);
    }

    @Override
    public final void run() {
        if (needsCreate) {
            Tts.JniCreate(engine.ttsPath);
            needsCreate = false;
        }

        boolean inEmptyRun = false;
        while (!engine.stopped) {
            // 当电话有呼入的时候停止播放等待电话挂断再恢复运播
            if (engine.pausedByCall) {
                // Sleeps with awaysYes true so the 500 ms wait is not shortened to 10 ms while the
                // call lasts.
                engine.sleepFor(500, true);
                continue;
            }

            String text = engine.nextPlayText();

            if (text != null) {
                text = text.trim();
                // OnEmpty fires before the last item is spoken, so the listener can queue more
                // text without a gap.
                if (engine.lastSegment && engine.emptyListener != null) {
                    // 这是最后一个文字了
                    engine.emptyListener.OnEmpty();
                }

                if (text.length() == 0) {
                    // Within a run of empty items only the first one sleeps, so a stretch of blank
                    // lines costs 100 ms once.
                    if (!inEmptyRun) {
                        engine.sleepFor(100, false);
                        Log.v("", "Playtext  nDelay200");
                    }

                    inEmptyRun = true;

                    continue;
                }

                inEmptyRun = false;

                {
                    engine.applyVoiceSettings();

                    if (engine.emptyListener != null && text.length() > 0) {
                        engine.emptyListener.OnPlayingText(text, engine.curPlayText);
                    }

                    int nDelay = engine.speakSegments(text);

                    // After speaking, the pause is pendingPauseMs raised to at least 700 ms (600
                    // ms for ten characters or fewer) and capped at 1000. For example, 850 stays
                    // 850, while a minor pause of 10 becomes 700.
                    if ( text.length() > 10) {
                        nDelay = Math.min(1000,Math.max(engine.pendingPauseMs, 700));
                        engine.sleepFor(nDelay, false);
                        Log.v("", "Playtext  "+nDelay+"  " + text);
                    } else {
                        nDelay = Math.min(1000,Math.max(engine.pendingPauseMs, 600));
                        engine.sleepFor(nDelay, false);
                        Log.v("", "Playtext  "+nDelay+"  " + text);
                    }
                    engine.resetDelay();
                }
            } else {
                if (engine.emptyListener != null) {
                    engine.emptyListener.OnEmpty();
                }
                int nDelay = 600;
                engine.sleepFor(nDelay, true);
                // sleptMillis builds up over idle passes: the first leaves it at 600 and the
                // second at 1200, which is over 800 and resets it.
                if (engine.sleptMillis > nDelay + 200) {
                    engine.resetDelay();
                }
            }

            idle = true;
        } // While end
    }
}
