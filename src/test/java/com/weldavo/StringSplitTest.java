/*
 * Checks that StringSplit.ParserString cuts Chinese text at its punctuation into pieces, which are
 * then walked with getCurString, getCurDelay and Next. It also checks that empty or null text
 * gives an empty list or null, and that TTSEngine.PlayText hands its text to the speech engine, as
 * seen through the record Tts.spoken keeps.
 */
package com.weldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.tts.TtsService.Tts;

import java.util.List;

import org.junit.Test;

public class StringSplitTest {

	@Test
	public void cutsChineseTextAtItsPunctuationAndWeighsThePauses() {
		StringSplit split = new StringSplit();
		// Four pieces come out. Each piece's delay comes from the separator before it: the first
		// has 0, a comma gives 600, and a colon or a full stop gives 850.
		List parts = split.ParserString("第一章，他说：“走吧。”3.5元！", 20);
		assertEquals(4, parts.size());
		assertEquals("第一章", split.getCurString());
		assertEquals(0, split.getCurDelay());
		// Next moves to the following piece and answers true while there is one, so it answers
		// false after the fourth.
		assertTrue(split.Next());
		assertEquals("他说", split.getCurString());
		assertEquals(600, split.getCurDelay());
		assertTrue(split.Next());
		// the opening quote is no separator: it stays in the text
		assertEquals("“走吧", split.getCurString());
		assertEquals(850, split.getCurDelay());
		assertTrue(split.Next());
		// a full stop between digits stays in the number
		assertEquals("”3.5元", split.getCurString());
		assertEquals(850, split.getCurDelay());
		assertFalse(split.Next());
	}

	@Test
	public void emptyAndNullText() {
		StringSplit split = new StringSplit();
		// Text made only of separators leaves no piece, and no current string either.
		assertTrue(split.ParserString("，。", 20).isEmpty());
		assertNull(split.getCurString());
		// Null text gives null here, not the empty list that TTsTextParser gives.
		assertNull(split.ParserString(null, 20));
	}

	@Test
	public void playTextSpeaksTheTextItIsGiven() {
		// Tts.spoken is static and shared by every test, so the size taken before the call marks
		// where this text will land.
		int before = Tts.spoken.size();
		assertEquals(0, TTSEngine.getInstance().PlayText("第一章"));
		assertEquals("第一章", Tts.spoken.get(before));
	}
}
