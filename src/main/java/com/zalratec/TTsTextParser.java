/*
 * Splits text into the pieces read aloud one at a time, each a PlayingText with its offset in the
 * text and the offset where it ends. A piece ends after a run of cut characters (line-break or
 * sentence-end punctuation) together with any closing marks that follow. A cut is also forced at
 * startFrom, so playback can start on a piece boundary there. One shared instance comes from
 * instance().
 */
package com.zalratec;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a block of text, in order, into the pieces that are read aloud one at a time.
 */
public class TTsTextParser {
	private static TTsTextParser sInstance = null;

	public static TTsTextParser instance() {
		// Made on the first call; every later call returns the same object.
		if (sInstance == null) {
			sInstance = new TTsTextParser();
		}
		return sInstance;
	}

	// the sets TTSEngine keeps as lineBreakChars and sentenceEndChars
	private String lineBreakChars = "!,;\r\n";
	private String sentenceEndChars = "．。，、；：？！";
	// closing marks stay with the punctuation before them
	private String closingChars = "”’」』）》";

	public static class PlayingText {
		public int mnOffset;
		public String mStrText;
		public String mStrPlayText;
		public int mnNextLinePos;
	}

	private boolean isCut(char c) {
		return lineBreakChars.indexOf(c) >= 0 || sentenceEndChars.indexOf(c) >= 0;
	}

	/**
	 * Returns a new list of PlayingText: a piece ends after a run of punctuation, and one always
	 * starts at startFrom. The pieces put together give the text back.
	 */
	public List ParserString(String text, int startFrom, int page) {
		List list = new ArrayList();
		if (text == null) {
			return list;
		}
		int len = text.length();
		int begin = 0;
		int i = 0;
		while (i < len) {
			// e.g. "ab,cd" with startFrom 4 gives "ab,", "c" and "d".
			if (i == startFrom && i > begin) {
				addPiece(list, text, begin, i);
				begin = i;
			}
			char c = text.charAt(i++);
			if (isCut(c)) {
				// e.g. "好。」啊" gives "好。」" and "啊": the closing mark stays with the full stop.
				while (i < len && i != startFrom
						&& (isCut(text.charAt(i)) || closingChars.indexOf(text.charAt(i)) >= 0)) {
					i++;
				}
				addPiece(list, text, begin, i);
				begin = i;
			}
		}
		if (begin < len) {
			addPiece(list, text, begin, len);
		}
		return list;
	}

	private void addPiece(List list, String text, int begin, int end) {
		PlayingText pt = new PlayingText();
		pt.mnOffset = begin;
		pt.mStrText = text.substring(begin, end);
		// End offset, exclusive, which is where the next piece begins.
		pt.mnNextLinePos = end;
		list.add(pt);
	}
}
