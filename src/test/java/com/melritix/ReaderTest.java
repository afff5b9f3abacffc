/*
 * Drives the reader screens end to end under Robolectric. Before each test the main activity is
 * built with a mounted card. A test then sets the static fields of ChapterReaderActivity that
 * choose what to open (open mode, local file, title list or online book), builds the reader and
 * works it through clicks, key events, seek-bar drags and touches. What the text view shows is
 * read back from the text and rectangles that its draw records on a ShadowCanvas. Helpers either
 * advance the main looper by fixed times or poll with real sleeps where work runs on other
 * threads. Network fetches go to a server started once for the class, and the tests check its
 * request log.
 */
package com.melritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.EsouParser;
import com.base.EsuoTitle;
import com.iflytek.tts.TtsService.Tts;
import com.ts.player.DownloadData;
import com.ts.player.RtspData;
import com.ts.player.TitleInfo;
import com.ts.player.config;
import com.ts.player.mainActivity;
import com.ts.player.utility;
import com.ui.ChapterReadView;
import com.ui.MenuDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/**
	 * Every test in the class shares this server, so its requests log also holds the lines of
	 * earlier tests; checks therefore use contains rather than counts.
	 */
	static standin.StandInServer server;
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Rebuilt before each test; it is the Context for the data singletons and the source of the
	 * reader's intents.
	 */
	mainActivity main;

	@BeforeClass public static void startServer() throws Exception { server = standin.StandInServer.startDefault(); }
	@AfterClass public static void stopServer() { server.stop(); }

	@Before public void startApp() {
		// The storage state is set before the main activity is built, so the app sees a mounted
		// card from its first start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(mainActivity.class).setup().get();
	}

	/**
	 * Moves the main looper's clock forward by ms and runs every task that falls due, delayed
	 * posts included; it does not wait for anything on other threads.
	 */
	static void idle(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	/**
	 * Up to 200 rounds, each a 50 ms real sleep for background threads plus 50 ms of looper time
	 * for what they post back, about 10 s in all. The final assert makes a timeout fail the test
	 * instead of letting it go on.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	static ShadowCanvas draw(View v) {
		// Bitmap.createBitmap rejects zero sizes, so a view not yet laid out is drawn into a 1×1
		// bitmap. The shadow canvas then records each drawText and drawRect call.
		Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
		v.draw(c);
		return shadowOf(c);
	}

	/** the lines of text drawn, each followed by '|' */
	static String shown(View v) {
		// Each drawText call is one history event, so a prefix such as "第1行，…|第2行，" shows which
		// lines open the page, in their order.
		ShadowCanvas c = draw(v);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < c.getTextHistoryCount(); i++)
			sb.append(c.getDrawnTextEvent(i).text).append('|');
		return sb.toString();
	}

	/**
	 * Used for the title, the notify line and the page counter. The counter reads
	 * page(screen)/pages, e.g. "3(1)/4" for the first screen of page 3 of 4.
	 */
	static String label(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static String row(ListView list, int i, int id) {
		// The row is built from the adapter with no view to reuse, so rows can be read whether or
		// not the list has laid them out.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** the frames of the function menu's show/hide animation, which Robolectric doesn't draw */
	static void animate(View v) {
		// A time one millisecond past start plus duration lies beyond the end, so a started
		// animation is taken to its final state before the menu's visibility is checked.
		Animation an = v.getAnimation();
		if (an != null)
			an.getTransformation(an.getStartTime() + an.computeDurationHint() + 1, new Transformation());
	}

	/** MENU key, then a button of the function menu */
	static void menu(ChapterReaderActivity a, int id) {
		// Both the down and the up event go to the decor view, so the key passes through the
		// activity's normal dispatch. The asserts after the animation make a menu that failed to
		// open fail here, not later at the button click.
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		animate(a.mainMenu);
		assertEquals(View.VISIBLE, a.findViewById(R.id.context_menu).getVisibility());
		assertEquals(View.VISIBLE, a.mainMenu.getVisibility());
		click(a, id);
		animate(a.mainMenu);
	}

	/** drags a seek bar to p and lets go */
	static void drag(SeekBar bar, int p) {
		// The listener's start and stop calls wrap setProgress the way a finger drag would. The
		// 2500 ms after release lets the work posted on release run before the test reads the
		// screen.
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(p);
		l.onStopTrackingTouch(bar);
		idle(2500);
	}

	static void click(Activity a, int id) {
		// performClick runs the listener at once; the 200 ms idle lets whatever it posts to the
		// main looper run.
		a.findViewById(id).performClick();
		idle(200);
	}

	static void button(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle(100);
	}

	File txt(String name, String charset, int lines) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= lines; i++)
			sb.append("第").append(i).append("行，山居笔记里的一句话。\r\n");
		return write(name, sb.toString(), charset);
	}

	/** pages of the txt loader: each a first sentence, a long line and blank lines (2000 bytes, 10 lines) */
	File pages(String... firsts) throws Exception {
		// The long line is 165 copies of a four-character word: 660 characters, or 1980 bytes in
		// UTF-8. Nine newlines follow it, so each argument makes exactly one page.
		StringBuilder sb = new StringBuilder();
		for (String first : firsts) {
			sb.append(first).append("\n");
			for (int i = 0; i < 165; i++)
				sb.append("山居笔记");
			sb.append("\n\n\n\n\n\n\n\n\n");
		}
		return write("pages.txt", sb.toString(), "UTF-8");
	}

	File write(String name, String text, String charset) throws Exception {
		// TemporaryFolder.newFile fails on a name already used in the folder, so files written
		// within one test need different names. The folder is removed after each test.
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes(charset));
		return f;
	}

	ActivityController<ChapterReaderActivity> openReader() {
		// setup runs create, start and resume and makes the window visible. The 500 ms idle then
		// lets the loading the reader posts run before the test looks at it.
		ActivityController<ChapterReaderActivity> c = Robolectric.buildActivity(ChapterReaderActivity.class,
				new Intent(main, ChapterReaderActivity.class)).setup();
		idle(500);
		return c;
	}

	/** as PlayListView opens a local txt file */
	ActivityController<ChapterReaderActivity> openTxt(File f) {
		// These are set before the activity is built, because the reader takes what to open from
		// these static fields.
		ChapterReaderActivity.sLocalTxtName = f.getPath();
		ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TXT;
		return openReader();
	}

	@Test
	public void txtFileOpensPagesAndResumesWhereItWasLeft() throws Exception {
		// 200 GBK lines make four pages of 50 lines.
		File f = txt("gbk.txt", "GBK", 200);
		ActivityController<ChapterReaderActivity> c = openTxt(f);
		ChapterReaderActivity a = c.get();
		View text = a.findViewById(R.id.TextViewShow);
		Gallery strip = a.findViewById(R.id.ChapterReaderChapterGallery);
		assertEquals("语音读者    gbk.txt", label(a, R.id.textViewtitle));
		assertEquals("1(1)/4", label(a, R.id.textViewpage));
		assertEquals(0, strip.getSelectedItemPosition());
		assertTrue(shown(text).startsWith("第1行，山居笔记里的一句话。|第2行，"));
		SeekBar bar = a.findViewById(R.id.SeekBar01);
		// Dragging to 3 opens page 3, whose first line is 101. The chapter strip is zero-based, so
		// it selects position 2.
		drag(bar, 3);
		assertEquals("3(1)/4", label(a, R.id.textViewpage));
		assertEquals(2, strip.getSelectedItemPosition());
		assertTrue(shown(text).startsWith("第101行，"));
		drag(bar, 1);
		assertTrue(shown(text).startsWith("第1行，"));
		// Page 1 takes more than one screen, so fastforward first moves to its second screen,
		// 1(2), and rewind comes back to 1(1).
		click(a, R.id.fastforward);
		assertEquals("1(2)/4", label(a, R.id.textViewpage));
		assertFalse(shown(text).contains("第1行，"));
		click(a, R.id.rewind);
		assertEquals("1(1)/4", label(a, R.id.textViewpage));
		long t = SystemClock.uptimeMillis();
		// A press at x 250 released at x 50 is a 200 px swipe to the left, and it turns forward
		// just as fastforward does.
		text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 100, 0));
		idle(200);
		assertEquals("1(2)/4", label(a, R.id.textViewpage));
		drag(bar, 2);
		assertTrue(shown(text).startsWith("第51行，"));
		c.pause().stop().destroy();
		assertEquals("2,0,0,isnew", DownloadData.Instance().getTitleInfo(null, "txt", "local", f.getPath()).mStrUrl);

		a = openTxt(f).get();
		assertEquals("2(1)/4", label(a, R.id.textViewpage));
		assertEquals(1, ((Gallery) a.findViewById(R.id.ChapterReaderChapterGallery)).getSelectedItemPosition());
		assertTrue(shown(a.findViewById(R.id.TextViewShow)).startsWith("第51行，"));
		// A UTF-8 file has to decode as cleanly as the GBK one.
		a = openTxt(txt("utf8.txt", "UTF-8", 150)).get();
		assertTrue(shown(a.findViewById(R.id.TextViewShow)).startsWith("第1行，山居笔记里的一句话。|第2行，"));
	}

	@Test
	public void onlineBookListsItsChaptersShowsOneAndGoesToTheNext() throws Exception {
		// Takes the first book of page 1 of the first category; the server's data makes it nid
		// 7101.
		EsouParser p = EsouParser.Instance();
		EsuoTitle book = (EsuoTitle) p.InitEsouTitle(main, p.getTitleUrl((EsouParser.EsHeadInfo) p.getEsHeadinfos().get(0), 1)).get(0);
		assertEquals(7101, book.nid);
		// as TxtBookChapterClickListener opens it
		ChapterReaderActivity.sstrTitleName = null;
		// These fields are static and outlive a test, which is why the title name above is cleared
		// before the book is set.
		ChapterReaderActivity.sCurTitle = book;
		ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_WEB;
		ChapterReaderActivity a = openReader().get();
		// blocks lists ranges of chapters and chapters lists the chapters of one range. As the
		// asserts below show, only one of the two lists or the text view is visible at a time.
		ListView blocks = a.findViewById(R.id.ChapterReaderListViewTitles);
		ListView chapters = a.findViewById(R.id.ChapterReaderListViewChapter);
		View text = a.findViewById(R.id.TextViewShow);
		assertEquals(View.VISIBLE, blocks.getVisibility());
		assertEquals(2, blocks.getCount());
		assertEquals("0 到 29章", row(blocks, 1, R.id.tv_p));
		// Row 1 covers chapters 0 to 29. The chapter list loads off the main thread, hence the
		// waitFor.
		blocks.performItemClick(null, 1, 0);
		waitFor(() -> chapters.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, blocks.getVisibility());
		assertEquals(4, chapters.getCount());
		assertEquals("第二章 第一堂课", row(chapters, 1, R.id.tv_p));
		chapters.performItemClick(null, 0, 0);
		waitFor(() -> text.getVisibility() == View.VISIBLE);
		idle(100);
		assertEquals("语音读者    山居笔记_第一章 初到山村", label(a, R.id.textViewtitle));
		assertTrue(shown(text).startsWith("清晨的雾还没有散开，汽车就停在了村口的老槐树下。|苏晓背着行李走下车"));
		// fastforward on the chapter's last screen fetches the next chapter by its sort number,
		// which the request checked below shows as sort=2. The counter then reads 2(1)/4, chapter
		// 2 of 4.
		click(a, R.id.fastforward);
		waitFor(() -> label(a, R.id.textViewtitle).endsWith("第二章 第一堂课"));
		idle(100);
		assertEquals("2(1)/4", label(a, R.id.textViewpage));
		assertTrue(shown(text).startsWith("教室里只有十二张课桌"));
		assertTrue(server.requests.contains("GET /api/android/chapter.m?cid=eef_&nid=7101&sort=2&esid=ESID_PLACEHOLDER"));

		// Back steps out one level at a time: first from the text to the chapter list, then from
		// the chapter list to the range list.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, text.getVisibility());
		assertEquals(View.VISIBLE, chapters.getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, chapters.getVisibility());
		assertEquals(View.VISIBLE, blocks.getVisibility());
	}

	@Test
	public void catalogueTitleShowsItsTextAndTheNextTitle() throws Exception {
		// The catalogue database is filled on a background thread after the main screen starts.
		// Titles can be read only once the init flag is stored and loading is over.
		waitFor(() -> utility.Instance().getBoolPreferencesValue(main, "IsVideoDBInit", false) && !utility.loading);
		List titles = RtspData.Instance().getTitleInfoOfCity(main, "2010", "四季", null);
		// as PlayListView.openTitle / TitleItemClickListener open a title
		ChapterReaderActivity.sTitleInfos = titles;
		// All the static fields are set here, so nothing left by an earlier test picks the title.
		ChapterReaderActivity.sstrTitleName = null;
		ChapterReaderActivity.sLocalTxtName = null;
		ChapterReaderActivity.sCurTitle = null;
		ChapterReaderActivity.sTitleInfo = (TitleInfo) titles.get(0);
		ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TITLE;
		ChapterReaderActivity a = openReader().get();
		View text = a.findViewById(R.id.TextViewShow);
		// The text is fetched by path from the server, so the wait covers both the fetch and the
		// first draw.
		waitFor(() -> text.getVisibility() == View.VISIBLE && shown(text).length() > 0);
		assertEquals("语音读者    01 春雨", label(a, R.id.textViewtitle));
		assertTrue(shown(text).startsWith("01 春雨|春天的雨总是悄悄地来。"));
		assertTrue(server.requests.contains("GET /svn/trunk/xml/sanwen/siji/1.txt"));
		// fastforward moves to the next entry of sTitleInfos; the test then waits for that entry's
		// title and its first drawn line.
		click(a, R.id.fastforward);
		waitFor(() -> label(a, R.id.textViewtitle).endsWith("02 秋叶"));
		waitFor(() -> shown(text).startsWith("02 秋叶|"));
	}

	@Test
	public void playReadsThePageAloudHighlightsItGoesOnAndStops() throws Exception {
		// Three pages; the first line of page 3 holds three sentences.
		ChapterReaderActivity a = openTxt(pages("第一页。", "第二页的第一句。", "第三页的第一句。第三页的第二句。第三页的第三句。")).get();
		View text = a.findViewById(R.id.TextViewShow);
		// Each page from pages() fits one screen, so one fastforward gives 2(1)/3. No rectangle is
		// drawn while nothing is being read.
		click(a, R.id.fastforward);
		assertEquals("2(1)/3", label(a, R.id.textViewpage));
		assertEquals(0, draw(text).getRectPaintHistoryCount());
		// Tts.spoken collects entries across tests, so only the entries after before count.
		List<String> spoken = Tts.spoken;
		int before = spoken.size();
		// keepscreenon starts and stops reading aloud. The notify line shows the piece being
		// spoken, cut at the full stop and without it.
		click(a, R.id.keepscreenon);
		waitFor(() -> label(a, R.id.textViewNotify).equals("第二页的第一句"));
		assertTrue(spoken.subList(before, spoken.size()).contains("第二页的第一句"));
		// the piece being read is marked
		assertEquals(1, draw(text).getRectPaintHistoryCount());
		// autoplaynext is on by default: the next page follows
		waitFor(() -> spoken.subList(before, spoken.size()).contains("第三页的第一句"));
		assertEquals("3(1)/3", label(a, R.id.textViewpage));
		// A second click stops reading. Over 1.5 s of real and looper time nothing more may be
		// spoken, the notify line must be empty and the button must no longer be selected.
		click(a, R.id.keepscreenon);
		int stopped = spoken.size();
		Thread.sleep(1500);
		idle(1500);
		assertEquals(stopped, spoken.size());
		assertEquals("", label(a, R.id.textViewNotify));
		assertFalse(a.findViewById(R.id.keepscreenon).isSelected());
	}

	@Test
	public void functionMenuSetsVoiceSpeedStopTimeBookmarkTogglesAndExits() throws Exception {
		File f = pages("第一页。", "第二页。");
		ChapterReaderActivity a = openTxt(f).get();
		// pageturnbtn opens the voice list. Picking row 2 closes the dialog and stores 3 under
		// "soundman", and the engine parameter must hold the same value.
		menu(a, R.id.pageturnbtn);
		assertEquals(View.GONE, a.findViewById(R.id.context_menu).getVisibility());
		Dialog d = ShadowDialog.getLatestDialog();
		ListView roles = d.findViewById(R.id.Dialog_ListView);
		assertEquals("晓燕(女声)", row(roles, 2, R.id.title));
		roles.performItemClick(null, 2, 0);
		assertFalse(d.isShowing());
		assertEquals(3, Tts.JniGetParam(1280));
		assertEquals(3, utility.Instance().getIntPreferencesValue(a, "soundman", 0));

		// The speed bar at 75 must end up as one and the same value in the engine and in
		// "soundspeed".
		menu(a, R.id.voicebtn);
		d = ShadowDialog.getLatestDialog();
		assertEquals("设置语音速度", ((TextView) d.findViewById(R.id.Dialog_Title)).getText().toString());
		drag((SeekBar) d.findViewById(R.id.seek_sound), 75);
		assertEquals(16384, Tts.JniGetParam(1282));
		assertEquals(16384, utility.Instance().getIntPreferencesValue(a, "soundspeed", 0));
		d.dismiss();

		// nextfetch bookmarks the current place as a record titled with the path plus ": 第1页 0",
		// with mnIsFinish set to 4.
		menu(a, R.id.nextfetch);
		assertEquals(f.getPath() + ": 第1页 0添加书签", ShadowToast.getTextOfLatestToast());
		assertEquals(4, DownloadData.Instance().getTitleInfo(null, "txt", "local", f.getPath() + ": 第1页 0").mnIsFinish);

		menu(a, R.id.keepscreen);
		// The value is read with a default of true, so the assert holds only if false was actually
		// stored.
		assertFalse(utility.Instance().getBoolPreferencesValue(a, "keepon", true));
		menu(a, R.id.autoplayNextbtn);
		assertFalse(utility.Instance().getBoolPreferencesValue(a, "autoplaynext", true));

		// stop time: reading stops once the set minutes have passed
		click(a, R.id.keepscreenon);
		// Reading was started just above, so the timer has something to stop. Opening this dialog
		// already turns auto stop on.
		menu(a, R.id.autostopbtn);
		assertTrue(config.IsAutoStop());
		d = ShadowDialog.getLatestDialog();
		assertEquals("设置定时关闭时间", ((TextView) d.findViewById(R.id.Dialog_Title)).getText().toString());
		drag((SeekBar) d.findViewById(R.id.seek_sound), 1);
		assertEquals(1, utility.Instance().getIntPreferencesValue(a, "stopmin", 0));
		d.dismiss();
		idle(2000);
		assertTrue(a.findViewById(R.id.keepscreenon).isSelected());
		// lastStopTime is a private static long of MenuDialog. Moving it 61 s back makes the
		// timer's next check see more than the one minute set, without a real wait.
		java.lang.reflect.Field started = MenuDialog.class.getDeclaredField("lastStopTime");
		started.setAccessible(true);
		started.setLong(null, started.getLong(null) - 61 * 1000); // a minute passes
		// After that check, reading has stopped and auto stop is off again.
		idle(1000);
		assertFalse(a.findViewById(R.id.keepscreenon).isSelected());
		assertEquals("", label(a, R.id.textViewNotify));
		assertFalse(config.IsAutoStop());

		// prefetch asks the same return question as the back key, and its positive button finishes
		// the reader.
		menu(a, R.id.prefetch);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要返回主页？", shadowOf(exit).getMessage().toString());
		button(exit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void textSizeAndBackgroundScreensChangeTheReader() throws Exception {
		// 150 lines make three pages.
		ActivityController<ChapterReaderActivity> c = openTxt(txt("a.txt", "GBK", 150));
		ChapterReaderActivity a = c.get();
		View text = a.findViewById(R.id.TextViewShow);
		// textsize starts TextSizeActivity through startActivity. Robolectric does not run that
		// activity, so the test builds it from the recorded intent while the reader is paused, as
		// it would be when covered.
		menu(a, R.id.textsize);
		c.pause();
		TextSizeActivity size = Robolectric.buildActivity(TextSizeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		drag((SeekBar) size.findViewById(R.id.seekBar), 40);
		click(size, R.id.btnClose);
		assertTrue(size.isFinishing());
		// On resume the reader must draw with the chosen size, 40.
		c.resume();
		idle(200);
		assertEquals(40f, draw(text).getDrawnTextEvent(0).paint.getTextSize(), 0);

		// the menu is still open
		click(a, R.id.listbtn);
		c.pause();
		// BackgroundActivity is handled the same way. Row 3 picks background_4, and
		// textTransSeekBar at 100 must leave the window brightness at 100/255, read back after
		// resume.
		BackgroundActivity back = Robolectric.buildActivity(BackgroundActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView themes = back.findViewById(R.id.backgroundList);
		assertEquals("选择主题4", row(themes, 3, R.id.title));
		themes.performItemClick(null, 3, 0);
		drag((SeekBar) back.findViewById(R.id.textTransSeekBar), 100);
		click(back, R.id.close);
		c.resume();
		assertEquals(R.drawable.background_4, shadowOf(a.findViewById(R.id.chapterview).getBackground()).getCreatedFromResId());
		assertEquals(100 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001);
	}

	@Test
	public void downloadChapterQueuesARangeOfTheBook() throws Exception {
		EsuoTitle book = (EsuoTitle) EsouParser.Instance().InitEsouTitle(main,
				EsouParser.Instance().getTitleUrl((EsouParser.EsHeadInfo) EsouParser.Instance().getEsHeadinfos().get(0), 1)).get(0);
		// the title the online book lists carry (TxtBookPageAdapter), set by their download menu
		TitleInfo info = new TitleInfo();
		// DownloadChapter reads what it needs from sInfo: "txt" and "web" as province and city,
		// and the book packed by EsInfo2Str into mStrLocalUrl.
		info.mStrProvince = "txt";
		info.mStrCity = "web";
		info.mStrTitle = book.name;
		info.mStrLocalUrl = ChapterReadView.EsInfo2Str(book);
		DownloadChapter.sInfo = info;
		// The book has 4 chapters, which DownloadChapter offers as a single range, 1 to 4.
		DownloadChapter screen = Robolectric.buildActivity(DownloadChapter.class, new Intent(main, DownloadChapter.class)).setup().get();
		ListView ranges = screen.findViewById(R.id.chapterlist);
		assertEquals(1, ranges.getCount());
		assertEquals("下载1 至  4章节", row(ranges, 0, R.id.title));
		// Clicking the range queues a "txtload"/"load" task titled name(range). Its URL carries
		// from, to, the nid as id, and the gid.
		ranges.performItemClick(null, 0, 0);
		assertEquals("下载任务 山居笔记(1_4)添加到 本地>正在下载 列表", ShadowToast.getTextOfLatestToast());
		TitleInfo task = DownloadData.Instance().getTitleInfo(null, "txtload", "load", "山居笔记(1_4)");
		assertTrue(task.mStrUrl, task.mStrUrl.contains("td.do?from=1&to=4&f=5&a=&id=7101&gid=3101"));
	}

	@Test
	public void backDialogCancelsHidesOrReturnsToTheMainScreen() throws Exception {
		ChapterReaderActivity a = openTxt(txt("a.txt", "GBK", 20)).get();
		// Back on the reader asks before leaving, and the negative button only closes the dialog.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要返回主页？", shadowOf(d).getMessage().toString());
		button(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The neutral button sends the app to the home screen and posts one notification, while
		// the reader stays alive.
		button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertFalse(a.isFinishing());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button finishes the reader and starts mainActivity.
		button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(mainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp")
	public void everyLineStaysAboveTheBottomBarWithAdsShownAndHidden() throws Exception {
		// A small 320×533 dp screen. 150 lines are more than the view holds, so the last drawn
		// line is the lowest one.
		ChapterReaderActivity a = openTxt(txt("a.txt", "GBK", 150)).get();
		View text = a.findViewById(R.id.TextViewShow);
		int[] bar = new int[2];
		a.findViewById(R.id.mTs).getLocationInWindow(bar);
		int[] at = new int[2];
		text.getLocationInWindow(at);
		ShadowCanvas c = draw(text);
		// The y of a drawText event is the baseline within the view. Added to the view's top in
		// the window, it must not pass the top of the bar.
		float last = c.getDrawnTextEvent(c.getTextHistoryCount() - 1).y;
		assertTrue(at[1] + last + "<=" + bar[1], at[1] + last <= bar[1]);
		// the online setting that hides the ads
		a.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("hidead", "1").commit();
		// The 2500 ms lets the reader apply the changed setting. After that, the whole text view,
		// not just its last line, must end above the bar.
		idle(2500);
		text.getLocationInWindow(at);
		assertTrue(at[1] + text.getHeight() <= bar[1]);
	}

	@Test
	public void plainTxtReaderStartsFromItsLauncherEntryLoadsPagesAndSpeaks() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 150; i++)
			sb.append("第").append(i).append("行。\r\n");
		// The file goes straight to the card path taken from config, where btnLoadFile is expected
		// to find it.
		Files.write(new File(config.getSdcardPath() + "dl.txt").toPath(), sb.toString().getBytes("GBK"));
		// setPackage limits the query to this app's own activities.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(main.getPackageName());
		// the launcher's entries: the main screen and the plain reader
		List<ResolveInfo> entries = main.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(2, entries.size());
		assertTrue(entries.stream().anyMatch(e -> e.activityInfo.name.equals(mainActivity.class.getName())));
		assertTrue(entries.stream().anyMatch(e -> e.activityInfo.name.equals(TxtReaderActivity.class.getName())));
		launch.setClassName(main, TxtReaderActivity.class.getName());
		TxtReaderActivity a = Robolectric.buildActivity(TxtReaderActivity.class, launch).setup().get();
		// Loads the file written above; nothing is shown until the first btnNext.
		click(a, R.id.btnLoadFile);
		int start = Tts.spoken.size();
		click(a, R.id.btnNext);
		assertTrue(shadowOf(a.webView).getLastLoadDataWithBaseURL().data.contains("<body>第1行。\r\n第2行。"));
		waitFor(() -> Tts.spoken.subList(start, Tts.spoken.size()).contains("第1行"));
		// 朗读 hands the page shown to the speech engines
		click(a, R.id.btnSpeak);
		assertTrue(shadowOf(a.tts).getLastSpokenText().startsWith("第1行。\r\n第2行。"));
		assertTrue(shadowOf(a.tts).getLastSpokenText().endsWith("第50行。\r\n"));
		click(a, R.id.btnNext);
		assertTrue(shadowOf(a.webView).getLastLoadDataWithBaseURL().data.contains("<body>第51行。\r\n第52行。"));
		click(a, R.id.btnPre);
		assertTrue(shadowOf(a.webView).getLastLoadDataWithBaseURL().data.contains("<body>第1行。\r\n第2行。"));
		// A second btnPre on the first page keeps pageIndex at 1.
		click(a, R.id.btnPre);
		assertEquals(1, a.pageIndex);
	}

	@Test
	public void aChapterFetchedWhilePausedLeavesNoWakeLockAfterResume() throws Exception {
		ActivityController<ChapterReaderActivity> c = openTxt(pages("第一页。"));
		ChapterReaderActivity a = c.get();
		click(a, R.id.keepscreenon); // reading: onPause takes the lock
		c.pause();
		ChapterReaderActivity.PowerUp(); // as httputility.getHttpRes does for each fetch
		c.resume();
		// Resuming after a fetch made while paused must leave no wake lock held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Stops reading so that it does not carry on past the test.
		click(a, R.id.keepscreenon);
	}

	@Test
	public void seekBarAtItsEndShowsTheLastPage() throws Exception {
		ChapterReaderActivity a = openTxt(txt("a.txt", "GBK", 200)).get();
		drag((SeekBar) a.findViewById(R.id.SeekBar01), 4);
		assertEquals("4(1)/4", label(a, R.id.textViewpage));
		assertTrue(shown(a.findViewById(R.id.TextViewShow)).startsWith("第151行，"));
	}

	@Test
	public void titleWhoseCityTheCatalogueLacksIsReadToItsEnd() throws Exception {
		waitFor(() -> utility.Instance().getBoolPreferencesValue(main, "IsVideoDBInit", false) && !utility.loading);
		// as PlayListView.openTitle opens a downloaded title whose city has no catalogue rows
		ChapterReaderActivity.sTitleInfos = new java.util.ArrayList();
		// With the empty list above, the opened title has no match among its city's titles.
		ChapterReaderActivity.sstrTitleName = null;
		ChapterReaderActivity.sLocalTxtName = null;
		ChapterReaderActivity.sCurTitle = null;
		ChapterReaderActivity.sTitleInfo = (TitleInfo) RtspData.Instance().getTitleInfoOfCity(main, "2010", "四季", null).get(0);
		ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TITLE;
		ChapterReaderActivity a = openReader().get();
		View text = a.findViewById(R.id.TextViewShow);
		waitFor(() -> text.getVisibility() == View.VISIBLE && shown(text).length() > 0);
		List<String> spoken = Tts.spoken;
		int before = spoken.size();
		click(a, R.id.keepscreenon);
		// The wait is for a sentence further on in the title's text, so it passes only if reading
		// goes on past the first piece.
		waitFor(() -> spoken.subList(before, spoken.size()).contains("墙角冒出了几片嫩绿的新芽"));
	}
}
