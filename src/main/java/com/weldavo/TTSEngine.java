/*
 * Holds one shared text-to-speech engine that turns parsed book text into spoken segments on a
 * background TTSPlayThread. PlayBlockText fills a synchronized queue of parsed items, and the
 * thread pulls them one at a time through nextPlayText. Each item is cleaned and its pauses are
 * read out of the punctuation before speakSegments hands the pieces to the native Tts calls. The
 * flags stopped, pausedByCall, lastSegment, pendingPauseMs and sleptMillis are shared with the
 * thread and steer its loop. Start must run once before anything plays, because it launches the
 * thread.
 */
package com.weldavo;

import android.app.Activity;
import android.util.Log;

import com.iflytek.tts.TtsService.AudioData;
import com.iflytek.tts.TtsService.Tts;
import com.zalratec.TTsTextParser;
import com.ts.player.DownloadData;
import com.ts.player.mainActivity;
import com.ts.player.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TTSEngine {
	/**
	 * Created lazily by getInstance, so every caller shares one engine and one play thread.
	 */
	private static TTSEngine sInstance = null;

	/**
	 * Native parameter ids passed to Tts.JniGetParam and Tts.JniSetParam for the voice role and
	 * the speed.
	 */
	private int roleParamId = 1280;
	private int speedParamId = 1282;

    private boolean threadNotStarted = true;
    /**
     * Only Start sets this to 1 and only Stop sets it back to 0, so OnCalling and Stop act only
     * while it is 1.
     */
    private int playState = 0; // 0=stopped; 1=started;

	private TTSEngine() {
        playThread = new TTSPlayThread(this);
	}

    final TTSPlayThread playThread;

	public static TTSEngine getInstance() {
		if (sInstance == null) {
			sInstance = new TTSEngine();
			// The path is set before Start so that the thread's first JniCreate loads the library
			// from the sdcard. copyIrf2Sdcard calls getInstance again, but sInstance is already
			// assigned by then, so it does not recurse.
			sInstance.SetTTSPath("/sdcard/vBook/Resource.irf");
			if (mainActivity.s_MainActivity != null)
				copyIrf2Sdcard(mainActivity.s_MainActivity);

			sInstance.Start(false);
		}
		return sInstance;
	}

    /**
     * Setting stopped ends both the run loop and the speakSegments loop. The 100 ms sleep gives
     * the thread a chance to leave on its own before it is interrupted.
     */
    public void Destroy() {
        stopped = true;
        Stop();
        sleepFor(100, true);
        if (playThread.isAlive())
            playThread.interrupt();
    }

	public int GetRole() {
		return Tts.JniGetParam(roleParamId);
	}

	public int GetSpeed() {
		return Tts.JniGetParam(speedParamId);
	}

    /**
     * While true, the play thread idles in 500 ms steps instead of taking new text.
     */
    boolean pausedByCall = false;

    public boolean IsPauseCalling() {
        return pausedByCall;
    }

    /**
     * Resumes only if OnCalling was the one that stopped playback, then clears the flag either
     * way.
     */
    public void OnCallDown() {
		if (pausedByCall) {
			Start(false);
		}
		pausedByCall = false;
	}

	/**
	 * A call that arrives while nothing is playing leaves pausedByCall false, so OnCallDown later
	 * does not restart playback.
	 */
	public void OnCalling() {
        utility.Log("", "tts OnCalling");
        if (playState == 1) {
			pausedByCall = true;
            utility.Log("", "tts OnCalling Stop");
			Stop();
		}
	}

    /**
     * Queue of parsed items shared with the play thread; it is touched only inside the
     * synchronized methods PlayBlockText and nextPlayText.
     */
    private List parsedTexts = null;
    TTsTextParser.PlayingText curPlayText = null;

    // Parses the text and drops the leading items that lie before the start offset
    public synchronized String PlayBlockText(String strText, int nStartFrom, int nMax) {
        // A null text returns early and leaves the previous queue in place.
        if (strText != null) {
            utility.Log("", "mnLastPlayOffset4 PlayBlockText length:" + strText.length() + " " + nStartFrom);
        } else {
            return null;
        }

        // Replacing the list makes the play thread switch to the new text at its next nextPlayText
        // call.
        parsedTexts = TTsTextParser.instance().ParserString(strText, nStartFrom, nMax);

        // With a start offset of 0 the whole parsed list is kept.
        if (nStartFrom == 0 || parsedTexts ==null || parsedTexts.size() <= 0)
            return null;

        // Drops items from the head until the first one whose offset is at or past nStartFrom. For
        // example, with offsets 0, 40 and 90 and a start of 50, the first two are removed and 90
        // is played first. A null item is always removed. The method returns null on every path,
        // so its effect is the trimmed queue.
        do {
            TTsTextParser.PlayingText curText = (TTsTextParser.PlayingText) (parsedTexts.get(0));

            if (curText!=null) {
                if(curText.mnOffset >= nStartFrom) {
                    return null;
                }
            }
            parsedTexts.remove(0);
        } while (parsedTexts.size() > 0);

        return null;
    }

    public int PlayText(String text) {
		return playThread.PlayText(text);
	}

	public void SetContent(String content) {
		contentText = content;
        if (playThread != null)
            playThread.Play(contentText);
	}

	public void SetRole(int role) {
        Tts.JniSetParam(roleParamId, role);
        utility.Instance().SaveIntPreference(null, "soundman", role);
	}

	public void SetSpeed(int speed) {
        Tts.JniSetParam(speedParamId, speed);
        utility.Instance().SaveIntPreference(null, "soundspeed", speed);
	}

	// tts 资源文件
    String ttsPath = null;
    volatile boolean stopped = false;

    public void SetTTSPath(String path) {
		ttsPath = path;
	}

	/**
	 * Passing true also drops any call pause, so playback no longer waits for OnCallDown.
	 */
	public void Start(boolean clearPause) {
        if (clearPause)
            pausedByCall = false;
        // The flag guards the single start, because Thread.start on an already started thread
        // throws IllegalThreadStateException.
        if (threadNotStarted) {
            playThread.start();
            threadNotStarted = false;
        }

		playState = 1;
	}

	/**
	 * Tts.JniStop is called only when the state says playback was started.
	 */
	public void Stop() {
		utility.Log("","tts OnCalling Stoping");
        if (playState == 1) {
			utility.Log("","tts OnCalling Stop 1");
            Tts.JniStop();
			playState = 0;
		}
	}

    String contentText = "test test test!";

	/**
	 * Makes sure the sdcard voice library exists with the expected size and builds it from five
	 * raw resources if not. An IOException is only printed, which can leave a partial file behind.
	 */
	static public void copyIrf2Sdcard(Activity activity) {
		try {
			int i = 0;
			TTSEngine ttsEngine = TTSEngine.getInstance();
			ttsEngine.SetTTSPath("/sdcard/vBook/Resource.irf");

			File ttsFile = new File("/sdcard/vBook/Resource.irf");
			if (!DownloadData.canRecord(true)){
				mainActivity.ShowMessage("sdcard 空间不够，无法析放语音库.");
			}
			utility.Log("", "_CopyFileToSDCard " + ttsFile.length());
			// A file that is present but has any other length is rebuilt from the beginning.
			if (!ttsFile.exists() || ttsFile.length() != 4828352){
				// copy the voice library, split over five raw resources, into one file
				utility.Log("", "_CopyFileToSDCard need copy" + ttsFile.length());
				File file = new File("/sdcard/vBook");
				InputStream read = null;
				int j = 0;
				byte[] buffer = new byte[1024];

				if(!file.exists()) {
					file.mkdir();
				}
				ttsFile.createNewFile();
				read = activity.getResources().openRawResource(R.raw.resource01);
				FileOutputStream fout = new FileOutputStream(ttsFile);

				// Copies the current resource until read returns -1, then closes it and opens the
				// next one. The fifth end of stream makes i 5 and hits the break.
				while (i < 5) {
					j = read.read(buffer);
					if(j >= 0) {
						fout.write(buffer, 0, j);
						continue;
					}
					i++;
					read.close();
					if(i==1){
						read = activity.getResources().openRawResource(R.raw.resource02);
					} else if(i==2) {
						read = activity.getResources().openRawResource(R.raw.resource03);
					} else if(i==3) {
						read = activity.getResources().openRawResource(R.raw.resource04);
					} else if(i==4) {
						read = activity.getResources().openRawResource(R.raw.resource05);
					} else {
						break;
					}
				}
				fout.close();

				ttsEngine.SetTTSPath("/sdcard/vBook/Resource.irf");
			} else {
				utility.Log("", "_CopyFileToSDCard no need copy " + ttsFile.length());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    // Removes the pause characters from the text and remembers the longest pause they ask for
    private String extractPauses(TTsTextParser.PlayingText item) {

        // Resets the shared pause state, so the pause left behind is always the one from the
        // latest item.
        lastSegment = false;
        pendingPauseMs = 0;
        item.mStrPlayText = "";

        for (int i = 0; i < item.mStrText.length(); i++) {
            char c = item.mStrText.charAt(i);
            // Strong pause characters are checked first, so a character found in more than one set
            // gets the larger value. For example, '；' gives 850. The text "你好，世界。" becomes "你好世界"
            // with pendingPauseMs 850.
            int pos = strongPauseChars.contains(""+c)? 850 : weakPauseChars.contains("" + c) ? 600 : minorPauseChars.contains(""+c)?10: 0;
            if ( pos > 0) {
                pendingPauseMs = Math.max(pos, pendingPauseMs);
            } else {
                item.mStrPlayText += item.mStrText.charAt(i);
            }
        }

    return item.mStrPlayText;
	}

    private String lineBreakChars = "!,;\r\n";
    private String sentenceEndChars = "．。，、；：？！";
    private String strongPauseChars = "．。；：？！!;";
    private String weakPauseChars = "，；,";
    private String minorPauseChars = "："+ "()*”\"＂＇‘’“”〝〞＂＇｀";
    /**
     * Longest pause in milliseconds asked for by the last extracted item; the play thread uses it
     * after speaking.
     */
    int pendingPauseMs = 0;

    boolean lastSegment = false;
    /**
     * Milliseconds slept since the last resetDelay; above 1000 it makes sleepFor shorten its
     * sleeps.
     */
    int sleptMillis = 0;

    private String symbolChars = "·⊙①⊕◎Θ⊙●○¤㊣㈱＠の■□★☆◆◇◣◢ ◤◥▲△▼▽⊿◢▂ ▃ ▄ ▅ ▆ ▇ █ ▉ ▊▋▌▍▎▏■ ▓  □ 〓≡↑↓→←↘↙♀♂┇┅‖$ @ * & # ※ 卍 卐 ∞Ψ §∮ № ⌒ ＊░ ▒ ▣ ▤ ▥ ▦ ▧ ▨ ▩ ▪ ▫ ▬ ◆ ◇ ◈ ◎ ● ◐ ◑ ☉ ☎ ☏ ☜ ☞ ☺ ☻ ☼ ♠ ♡ ♢ ♣ ♤ ♥ ♦ ♧ ♨ ♩ ♪ ♫ ♬ ♭♯ ";
    private String ignoredChars =  "·．。，、；：？！ˉˇ¨`~ 々～‖∶＂＇｀｜·… — ～ - 〃‘’“”〝〞〔〕〈〉《》「」『』〖〗【】（）［］｛｝︻︼﹄﹃ \"";

private String digitChars = "0123456789";

private StringSplit stringSplitter = new StringSplit();

/**
 * Speaks the text piece by piece as StringSplit divides it, sleeping each piece's delay, clamped
 * to 0 to 1000 ms, before speaking it. It stops early once stopped is set and always returns 0.
 */
final int speakSegments(String text) {
	stringSplitter.ParserString(text, 0);

	do {
		String subString = stringSplitter.getCurString();

	    int playPause = Math.max(stringSplitter.getCurDelay(), 0);
		playPause = Math.min(1000, playPause);

		if (playPause > 0) {
			sleepFor(playPause, false);
		}

		utility.Log("", "PlaySubString " + playPause + " " + subString);

		if (subString != null && subString.length() > 0) {
			Tts.JniSpeak(subString);
		}

        // Clearing the counter after each piece keeps one piece's pauses from shortening the next
        // one's.
        resetDelay();
	} while (stringSplitter.Next() && !stopped);

return 0;
}

final void resetDelay(){
    int delay = (int) Math.abs(System.currentTimeMillis() - AudioData.snLastSoundOutTime);
    sleptMillis = 0;
}

/**
 * Sleeps about 5 percent longer than asked, so 600 becomes 630 ms, and adds the requested value to
 * sleptMillis.
 */
final void sleepFor(int millis, boolean awaysYes) {
    int delay = (int) Math.abs(System.currentTimeMillis() - AudioData.snLastSoundOutTime);

    // After more than 1000 ms of sleeps, or when no audio has been output for over a second and
    // awaysYes is false, the sleep drops to 10 ms.
    if(sleptMillis > 1000 || (delay > 1000 &&  ! awaysYes)) {
        millis = 10;
    }

    try {
        int tobeSlept=(int)(millis*1.05);
        Thread.currentThread().sleep(tobeSlept);
        sleptMillis += (millis);
    } catch (InterruptedException e) {
        e.printStackTrace();
    }

}

	private String[] sampleTexts = { "清代",
			"一位名叫戴启明的军人",
			"因在与洪秀全的太平军作战中屡建奇功",
			"被清廷诏封为武德左射骑",
			"显赫一时",
	};

	OnPlayEnpty emptyListener = null;

	public void setOnEmptyListener(OnPlayEnpty listener) {
		emptyListener = listener;
	}

	private boolean voiceApplied = false;

    final void applyVoiceSettings(){
        // apply voice settings && parameters
        if (!voiceApplied) {
            // Runs only once per engine, loading the saved role (default 4) and speed (default
            // 2500), which SetRole and SetSpeed then store again.
            voiceApplied = true;
            utility.Log("", "soundman "
                    + utility.Instance().getIntPreferencesValue(null,
                    "soundman", 0));
            int i = utility.Instance().getIntPreferencesValue(null, "soundman",
                    4);
            sInstance.SetRole(i);
            int soundspeed = utility.Instance().getIntPreferencesValue(null,
                    "soundspeed", 2500);
            sInstance.SetSpeed(soundspeed);
        }
    }

	/**
	 * Takes the next non-null item off the queue and works out where the following line starts. It
	 * waits briefly on line breaks and returns the item's text with pauses, markup, entities and
	 * spaces removed. It returns null, and clears curPlayText, once the queue is empty or was
	 * never set.
	 */
	final synchronized String nextPlayText() {
            if(parsedTexts != null) {
                do {
                    if(parsedTexts.size()> 0) {
                        // A null entry hits continue, and in this do-while that goes back to the
                        // size check rather than leaving the loop.
                        curPlayText = (TTsTextParser.PlayingText) parsedTexts.remove(0);
                        if(curPlayText == null)
                            continue;
                        if (curPlayText.mStrText!=null) {
                            // The next line position defaults to the end of this item's text; when
                            // another item follows, that item's offset replaces it.
                            curPlayText.mnNextLinePos = curPlayText.mnOffset + curPlayText.mStrText.length();
                        }
                        TTsTextParser.PlayingText pl = null;
                        if (parsedTexts.size() > 0) {
                            pl = (TTsTextParser.PlayingText) parsedTexts.get(0);
                            if(pl!=null) {
                                curPlayText.mnNextLinePos = pl.mnOffset;
                            }
                        }

                        if (curPlayText.mStrText.contains("<br/>")) {
			                Log.v("", "Playtext  <br/> delay " + Math.min(1000, Math.abs(1000 - pendingPauseMs) ));
                            sleepFor(100, false);
                        } else if (curPlayText.mStrText.contains("\n")) {
			                 Log.v("", "Playtext  n delay " + Math.min(1000, Math.abs(1000 - pendingPauseMs) ));
                             sleepFor(100, false);
                         }

                        // extractPauses runs first, so pendingPauseMs comes from the raw text
                        // before any replacements.
                        String tempText = extractPauses(curPlayText)
                                .replace("\r\n", "")
                                .replace("\n", "")
                                .replace("自已", "自己")
                                .replace("\"90后\"", "九零后")
                                .replace("<br/>", "")
                                .replace("&ldquo","“")
                                .replace("&rdquo","”")
                                .replace("&helpip","")
                                .replace("br/>", "")
                                .replace("&quot","\"")
                                .replace("&#8217", "’")
                                .replace("&#8230", "…")
                                .replace("&#8212", "—")
                                .replace("&#8211", "–")
                                .replace("&lt", "《")
                                .replace("&gt", ">")
                                .replace("&amp", "&")
                                .replace("&nbsp", " ")
                                .replace("&#183", ".")
                                .replace("[/hidepost]", "")
                                .replace("[hidepost]", "")
                                .replace(" ", "")
                                .replace("\u3000","")
                                .trim();
                        // lastSegment tells the play thread that this item emptied the queue.
                        if(parsedTexts.size() <= 0) {
                            lastSegment = true;
                        } else {
                            lastSegment = false;
                        }
                        return tempText;
                    }

                    break;
                } while (true);// Loop end
                curPlayText = null;
            }

        return null;
    }

    /**
     * Synchronized with nextPlayText, so callers never see curPlayText halfway through an update.
     */
    public synchronized TTsTextParser.PlayingText getCurPlayText() {
        return curPlayText;
    }

	/**
	 * Callbacks to the listener, run on the play thread: OnEmpty when the queue runs dry, and
	 * OnPlayingText just before each non-empty text is spoken.
	 */
	public interface OnPlayEnpty {
		public int OnEmpty();
		public int OnPlayingText(String text, TTsTextParser.PlayingText curPlayText);
	}
}
