/*
 * Exercises the reader's text path under Robolectric. TTsTextParser cuts text into PlayingText
 * pieces that carry their own offsets, and MyTextView pages, seeks, follows the playing piece and
 * turns pages on taps. TextFileLoader tells a file's encoding and reads a page back, and
 * HtmlTransfer decodes character references. The view test idles the main looper before it reads
 * page counts and callbacks, so that work posted to it has run.
 */
package com.zalratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * 300 numbered lines of dialogue, enough for the view to need at least three pages.
	 */
	private static String longText() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 300; i++)
			sb.append("第").append(i).append("段：他说，“今天天气很好。”我们出去走走吧！\n");
		return sb.toString();
	}

	@Test
	public void parserCutsTheTextIntoPiecesThatIndexIt() {
		String text = "他说：“走吧。”我们出去走走，好不好？好!\n第二行";
		// Starting mid-sentence, the parser has to begin a piece exactly at this offset, which
		// cutAtStart records.
		int startFrom = text.indexOf("出去");
		List pieces = TTsTextParser.instance().ParserString(text, startFrom, 1);
		StringBuilder joined = new StringBuilder();
		boolean cutAtStart = false;
		for (Object o : pieces) {
			TTsTextParser.PlayingText p = (TTsTextParser.PlayingText) o;
			// Pieces are contiguous: each starts where the text joined so far ends, and
			// mnNextLinePos is the offset just past it.
			assertEquals(joined.length(), p.mnOffset);
			assertEquals(text.substring(p.mnOffset, p.mnNextLinePos), p.mStrText);
			cutAtStart |= p.mnOffset == startFrom;
			joined.append(p.mStrText);
		}
		// Joined back, the pieces give the text exactly, so no character is dropped or repeated.
		assertEquals(text, joined.toString());
		assertTrue(cutAtStart);
		// a closing quote stays with the stop before it
		assertEquals("“走吧。”", ((TTsTextParser.PlayingText) pieces.get(1)).mStrText);
		// More than five pieces shows that cuts are also made after commas, question and
		// exclamation marks and line ends, not only at the quote and the start offset.
		assertTrue(pieces.size() > 5);

		assertTrue(TTsTextParser.instance().ParserString("", 0, 1).isEmpty());
		// Unlike StringSplit.ParserString, null gives an empty list rather than null.
		List none = TTsTextParser.instance().ParserString(null, 0, 1);
		assertTrue(none.isEmpty());
		none.add(null); // TTSEngine removes from / edits the list it gets
	}

	@Test
	public void textViewPagesSeeksAndFollowsThePlayingPiece() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(com.ts.dzwz.R.layout.viewtab3);
		MyTextView view = (MyTextView) activity.findViewById(com.ts.dzwz.R.id.TextViewShow);
		// One-element arrays let the anonymous listener hand results back. scrolled stays null
		// until OnScallTo runs, so the last check also proves it was called.
		final int[] notified = new int[1];
		final Boolean[] scrolled = new Boolean[1];
		view.SetScallListener(new MyTextView.OnScallto() {
			public void OnScallTo(boolean next) { scrolled[0] = next; }
			public void ScallNotify() { notified[0]++; }
		});
		// as ChapterReadView does: text and saved offset are set while the view is still GONE
		String text = longText();
		// Halfway into the text, so the right page is neither the first nor the last.
		int offset = text.length() / 2;
		view.setVisibility(View.GONE);
		view.setMyText(text, false, 3);
		view.Seek(offset);
		view.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		int pages = view.getPageCounts();
		assertTrue(pages >= 3);
		int begin = view.getCurShowpos();
		// After the Seek made while hidden, the shown page begins after 0 and at or before the
		// offset: it is the page that holds the offset.
		assertTrue(begin > 0 && begin <= offset);
		assertTrue(view.nextPage());
		assertTrue(view.getCurShowpos() > offset);

		// Seeking to 0 goes back to page 1, since subpages count from 1, and prePage is refused
		// there.
		view.Seek(0);
		assertEquals(1, view.getCurSubPage());
		assertFalse(view.prePage());
		int last = 0;
		// Walking forward to the last page, each page start grows strictly and stays inside the
		// text. nextPage is then refused past the last page.
		for (int i = 2; i <= pages; i++) {
			assertTrue(view.nextPage());
			assertEquals(i, view.getCurSubPage());
			assertTrue(view.getCurShowpos() > last && view.getCurShowpos() < text.length());
			last = view.getCurShowpos();
		}
		assertFalse(view.nextPage());
		// The counter is reset so that the idle below proves the paging posted at least one
		// ScallNotify.
		notified[0] = 0;
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notified[0] > 0);

		// the playing piece turns to its page; another chapter page's piece is ignored
		TTsTextParser.PlayingText playing = new TTsTextParser.PlayingText();
		playing.mnOffset = offset;
		playing.mnNextLinePos = offset + 5;
		view.OnPlayChange(playing, 2);
		// The view stays on the last page, whose start is past the offset, because 2 is not the 3
		// given to setMyText.
		assertTrue(view.getCurShowpos() > offset);
		view.OnPlayChange(playing, 3);
		// With the matching 3, the view turns to the page holding the offset, the same page the
		// first Seek showed.
		assertEquals(begin, view.getCurShowpos());

		// a tap on the right half asks for the next page
		long t = SystemClock.uptimeMillis();
		// Three quarters of the width lies in the right half, with the height halved to tap
		// mid-page.
		float x = view.getWidth() * 3 / 4f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at one point, 50 ms apart, make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(Boolean.TRUE, scrolled[0]);
	}

	@Test
	public void loaderTellsGbkFromUtf8AndReadsTheTextBack() throws Exception {
		String text = "第一章 风起\n天色渐暗，城里的灯一盏一盏亮了起来。他推开门，看见院子里站着一个陌生人。\n"
				+ "“你是谁？”他问。那人笑了笑，没有回答，只是把一封信递给他。\n";
		// file bytes, the coding getCoding gives (gb18030/gb2312 read as GB2312)
		String[][] cases = { { "GBK", "GB2312" }, { "UTF-8", "UTF-8" } };
		for (String[] c : cases) {
			File f = tmp.newFile(c[0] + ".txt");
			FileOutputStream out = new FileOutputStream(f);
			out.write(text.getBytes(c[0]));
			out.close();
			// The same instance serves both files, so the second case also checks that loading a
			// new file replaces the first file's state.
			TextFileLoader loader = TextFileLoader.instance();
			loader.loadFile(f.getPath());
			String coding = loader.getCoding();
			assertEquals(c[1], coding);
			StringBuffer raw = new StringBuffer();
			// Page 1, numbered from 1, is decoded with the detected coding. The text is short
			// enough to fill the only page.
			loader.getPage(1, coding, raw);
			assertEquals(1, loader.getTotalPage());
			assertEquals(text, raw.toString());
		}
	}

	@Test
	public void htmlTransferDecodesReferencesAndKeepsProse() {
		// Null passes through as null.
		assertNull(HtmlTransfer.HtmlTransfer(null));
		assertEquals("voil\u00e0", HtmlTransfer.HtmlTransfer("voil&#224;"));
		// Named references decode, while a bare ampersand, a semicolon and parentheses in the
		// prose are left as they are.
		assertEquals("猫和老鼠 (Tom & Jerry; 1940) <续>", HtmlTransfer.HtmlTransfer("猫和老鼠 (Tom & Jerry; 1940) &lt;续&gt;"));
	}
}
