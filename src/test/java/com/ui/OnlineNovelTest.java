/*
 * Drives the online novel pages inside mainActivity. In titleReaderView, a category gallery
 * switches between a search page (TxtSearchView) and a category page (TxtBookView). Each test
 * opens a fresh activity and waits for its start-up loads to go quiet. It then clicks through
 * search, paging, category heads, row menus and back, and checks two things: the novel API
 * requests the shared server logged, and the rows the lists render. load binds a click to an exact
 * count of new API requests and to the closing of a new progress dialog, and list gives a ListView
 * a fixed layout so that its row views exist to read and click.
 */
package com.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.base.HttpDownloader;
import com.melritix.ChapterReaderActivity;
import com.melritix.DownloadChapter;
import com.ts.player.DownloadData;
import com.ts.player.R;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineNovelTest {
	/**
	 * Shared by all tests. emptyWordAndTimeout stops it and assigns a new one, so later tests read
	 * whichever instance is current.
	 */
	static standin.StandInServer server;
	mainActivity a;
	titleReaderView tv;
	TxtSearchView sv;
	TxtBookView bv;

	@BeforeClass public static void startServer() throws Exception { server = standin.StandInServer.startDefault(); }
	@AfterClass public static void stopServer() { server.stop(); }

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * Returns the first view of class c in a depth-first walk, or null.
	 */
	static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { T r = find(((ViewGroup) v).getChildAt(i), c); if (r != null) return r; }
		return null;
	}

	@Before public void open() throws Exception {
		a = Robolectric.buildActivity(mainActivity.class).setup().get();
		tv = find(a.getWindow().getDecorView(), titleReaderView.class);
		// The left and right views of titleReaderView are cast directly to the search and book
		// pages.
		sv = (TxtSearchView) tv.leftView;
		bv = (TxtBookView) tv.rightView;
		// as the user does, wait for the start's loads and their dialogs to end
		for (int i = 0, quiet = 0; i < 200 && quiet < 10; i++) {
			Thread.sleep(50);
			idle();
			boolean busy = com.ts.player.utility.loading;
			for (Dialog d : ShadowDialog.getShownDialogs()) busy |= d.isShowing();
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** The novel API requests the server saw. */
	static int apiRequests() {
		int n = 0;
		// The server's threads append to requests while the test reads it, so the count is taken
		// under its lock.
		synchronized (server.requests) {
			for (String r : server.requests) if (r.contains("/api/android/")) n++;
		}
		return n;
	}

	/** Picks a category in titleReaderView's gallery (position 0 is its fixed first entry). */
	void pick(String category) {
		((Gallery) a.findViewById(R.id.category_list)).setSelection(tv.provinces.indexOf(category) + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Clicks, then waits until the load it starts has sent n requests and closed its progress dialog. */
	void load(Runnable click, int n) throws Exception {
		// The latest dialog and the request count are recorded before the click. The wait ends
		// when at least n new requests have been logged and a different ProgressDialog has closed,
		// or after 100 rounds of 50 ms. The assertEquals then demands exactly n, so an extra retry
		// fails as well.
		Dialog before = ShadowDialog.getLatestDialog();
		int seen = apiRequests();
		click.run();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (apiRequests() >= seen + n && d != before && d instanceof ProgressDialog && !d.isShowing()) break;
		}
		assertEquals(seen + n, apiRequests());
	}

	/** Types the word (the edit has the focus) and presses search. */
	void search(String word, int n) throws Exception {
		shadowOf(a).setCurrentFocus(sv.searchEdit);
		sv.searchEdit.setText(word);
		load(() -> assertTrue(sv.findViewById(R.id.txt_search_button).performClick()), n);
	}

	static Runnable click(View v) { return () -> assertTrue(v.performClick()); }

	/**
	 * The row's child view goes in as the clicked view, with position row and id 0.
	 */
	static Runnable clickRow(ListView l, int row) { return () -> assertTrue(l.performItemClick(l.getChildAt(row), row, 0)); }

	/** Opens a row's menu with its icon and picks an item. */
	void menu(View icon, int item) {
		assertTrue(icon.performClick());
		idle();
		// The icon opens the activity's shared mMenuDialog, and choosing an item closes it.
		assertTrue(a.mMenuDialog.isShowing());
		clickRow(list(a.mMenuDialog.getWindow().getDecorView(), R.id.Dialog_ListView), item).run();
		assertFalse(a.mMenuDialog.isShowing());
	}

	String started() {
		// Each call takes the next recorded intent, so two calls in a row see two different
		// starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getClassName();
	}

	static boolean hasTitle(List titles, String name) {
		for (Object t : titles) if (((TitleInfo) t).mStrTitle.equals(name)) return true;
		return false;
	}

	static ListView list(View v, int id) {
		ListView l = (ListView) v.findViewById(id);
		// Measuring and laying the list out at 480 by 4000 px makes it create row views for the
		// loaded page. Without this, getChildAt would find nothing.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 4000);
		return l;
	}

	/** The rows as the user reads them: a title's text, or the page number of a pager row. */
	static String rows(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++) {
			View r = l.getChildAt(i);
			// Each of the four text ids that a row has is appended with '|', so pager rows and
			// title rows both show up in one string.
			for (int id : new int[] {R.id.tv_p, R.id.titleTextView, R.id.tv_pageid, R.id.pageText})
				if (r.findViewById(id) != null) sb.append(((TextView) r.findViewById(id)).getText()).append('|');
		}
		return sb.toString();
	}

	static String lastRequest() {
		synchronized (server.requests) {
			// Walks back to the most recent API request. Tests call this only after a load has
			// sent one.
			for (int i = server.requests.size() - 1; ; i--) if (server.requests.get(i).contains("/api/android/")) return server.requests.get(i);
		}
	}

	@Test
	public void searchListsMatchingBooksAndPages() throws Exception {
		pick("搜索小说");
		search("林青禾", 1);
		// The query carries the URL-encoded word, type=2, page 1 and 20 items per page.
		assertTrue(lastRequest().contains("word=%E6%9E%97%E9%9D%92%E7%A6%BE&type=2&pageId=1&count=20"));
		ListView l = list(sv, R.id.txt_search_list);
		// The two results sit between an upper and a lower pager row. Child 3 is the lower pager,
		// whose preview icon asks for page 2.
		assertEquals("第1页|1. 山居笔记|2. 星海拾遗|第1页|", rows(l));
		// the server has no second page: the load tries five times and leaves the pager rows
		load(click(l.getChildAt(3).findViewById(R.id.iv_preview)), 5);
		assertTrue(lastRequest().contains("pageId=2&count=20"));
		l = list(sv, R.id.txt_search_list);
		assertEquals("第2页|第2页|", rows(l));
		// The upper pager's previous icon reloads page 1 in a single request.
		load(click(l.getChildAt(0).findViewById(R.id.iv_prepage)), 1);
		assertTrue(lastRequest().contains("pageId=1&count=20"));
		assertEquals("第1页|1. 山居笔记|2. 星海拾遗|第1页|", rows(list(sv, R.id.txt_search_list)));
	}

	@Test
	public void emptyWordAndTimeout() throws Exception {
		pick("搜索小说");
		// an empty word is still sent; nothing matches, so the five tries leave the two pager rows
		search("", 5);
		assertTrue(lastRequest().contains("word=&type=2&pageId=1"));
		assertEquals("第1页|第1页|", rows(list(sv, R.id.txt_search_list)));
		// a server that never answers: the dialog shows while the load waits, the timeout closes it
		server.stop();
		// A socket bound on port 80 at the server's address accepts connections but never answers,
		// so the search request hangs.
		try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName(server.address()))) {
			shadowOf(a).setCurrentFocus(sv.searchEdit);
			sv.searchEdit.setText("山居");
			assertTrue(sv.findViewById(R.id.txt_search_button).performClick());
			for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
				Thread.sleep(50);
				idle();
			}
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			// The dialog is still up at 19 s and gone by 21 s, so the load's timeout falls between
			// the two.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
			assertTrue(d.isShowing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertFalse(d.isShowing());
			assertEquals("加载数据超时", ShadowToast.getTextOfLatestToast());
		} finally {
			// Runs whether or not the timeout checks pass, so later tests always find a live
			// server.
			server = standin.StandInServer.startDefault();
		}
		// the load goes on against the server, now back, and ends by dropping the dialog
		for (int i = 0; i < 100 && sv.progressDialog != null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNull(sv.progressDialog);
	}

	@Test
	public void categoryOpensBooksPagesAndBack() throws Exception {
		pick("网络小说");
		ListView heads = list(bv, R.id.txt_book_heads);
		assertEquals(23, heads.getCount());
		assertTrue(rows(heads).startsWith("言情|玄幻|都市|武侠|"));
		// A head row starts the same word, type and page query that search uses, and hides the
		// heads.
		load(clickRow(heads, 3), 1);
		assertTrue(lastRequest().contains("word=%E6%AD%A6%E4%BE%A0&type=2&pageId=1&count=20"));
		assertEquals(View.GONE, heads.getVisibility());
		ListView l = list(bv, R.id.txt_book_list);
		// Category pagers read as current page over total pages, 1/300 here, around the single
		// book.
		assertEquals("1/300|1. 青锋旧事|1/300|", rows(l));
		// Child 2 is the lower pager. Its next button asks for page 2, which takes five tries and
		// leaves only pager rows showing 2/300.
		load(click(l.getChildAt(2).findViewById(R.id.pageNext)), 5);
		assertTrue(lastRequest().contains("pageId=2&count=20"));
		l = list(bv, R.id.txt_book_list);
		assertEquals("2/300|2/300|", rows(l));
		load(click(l.getChildAt(0).findViewById(R.id.pagePrev)), 1);
		assertTrue(lastRequest().contains("pageId=1&count=20"));
		assertEquals("1/300|1. 青锋旧事|1/300|", rows(list(bv, R.id.txt_book_list)));
		// back returns to the heads; main asks nothing
		ShadowAlertDialog.reset();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, heads.getVisibility());
		assertEquals(View.GONE, l.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rowOpensReaderAndMenuAndDownloadButton() throws Exception {
		pick("搜索小说");
		search("林青禾", 1);
		ListView l = list(sv, R.id.txt_search_list);
		// Clicking a result row starts ChapterReaderActivity in web mode and puts the row's book
		// in sCurTitle.
		clickRow(l, 1).run();
		assertEquals(ChapterReaderActivity.class.getName(), started());
		assertEquals(ChapterReaderActivity.OPENMODE_WEB, ChapterReaderActivity.sOpenMode);
		assertEquals(7101, ChapterReaderActivity.sCurTitle.nid);
		// The row's download-state icon opens the menu. Item 0 adds the book to the favourites
		// list and item 1 starts DownloadChapter with it in sInfo.
		menu(l.getChildAt(1).findViewById(R.id.iv_downstate), 0);
		assertTrue(hasTitle(DownloadData.Instance().getFavList(a, false), "山居笔记"));
		menu(l.getChildAt(1).findViewById(R.id.iv_downstate), 1);
		assertEquals(DownloadChapter.class.getName(), started());
		assertEquals("山居笔记", DownloadChapter.sInfo.mStrTitle);
		// the same for a category's book
		pick("网络小说");
		load(clickRow(list(bv, R.id.txt_book_heads), 3), 1);
		l = list(bv, R.id.txt_book_list);
		clickRow(l, 1).run();
		assertEquals(ChapterReaderActivity.class.getName(), started());
		assertEquals(7102, ChapterReaderActivity.sCurTitle.nid);
		// On the category page the same menu opens from the row's R.id.menu icon.
		menu(l.getChildAt(1).findViewById(R.id.menu), 0);
		assertTrue(hasTitle(DownloadData.Instance().getFavList(a, false), "青锋旧事"));
		menu(l.getChildAt(1).findViewById(R.id.menu), 1);
		assertEquals(DownloadChapter.class.getName(), started());
		assertEquals("青锋旧事", DownloadChapter.sInfo.mStrTitle);
		// the download button (re)starts the download queue
		assertTrue(bv.findViewById(R.id.txt_book_download).performClick());
		assertTrue(HttpDownloader.Instance().isBusy());
	}

	@Test
	public void galleryShowsPagesAndBackGoesAsMainExpects() throws Exception {
		pick("网络小说");
		// Picking the category sets these three visibility flags: VISIBLE for the book page and
		// GONE for the other two views.
		assertEquals(View.VISIBLE, bv.getVisibility());
		assertEquals(View.GONE, sv.getVisibility());
		assertEquals(View.GONE, tv.getVisibility());
		// heads showing: nothing to go back to in the page, so main asks whether to exit
		ShadowAlertDialog.reset();
		// With the heads showing, the page takes no back step, so the activity asks the exit
		// question. The search page behaves the same way below.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pick("搜索小说");
		assertEquals(View.VISIBLE, sv.getVisibility());
		assertEquals(View.GONE, bv.getVisibility());
		ShadowAlertDialog.reset();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
