/*
 * Drives the app's main activity under Robolectric and checks its list panels through the real
 * views: tabs of saved titles, a file browser over Robolectric's external storage, row menus that
 * change stored titles, downloads seen through the request log of a server from StandInServer, the
 * catalogue browser, and the search and download views. Helpers build the activity, pump the main
 * looper while background threads run, walk view trees for widgets and captions, and pick entries
 * from the activity's shared menu dialog by caption. Titles are written and reread through the
 * DownloadData singleton, so each check compares what a list shows with what is stored.
 */
package com.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.HttpDownloader;
import com.melritix.ChapterReaderActivity;
import com.ts.player.DownloadData;
import com.ts.player.RtspData;
import com.ts.player.TitleInfo;
import com.ts.player.config;
import com.ts.player.mainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

	/**
	 * Alternates 50 ms of real sleep, which lets background threads progress, with draining the
	 * main looper, which delivers what they posted. The round count is ms / 50 truncated, so
	 * idle(300) runs 6 rounds, idle(120) runs 2, and anything under 50 runs none.
	 */
	static void idle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * setup() takes the activity through creation to a visible, resumed state; the 300 ms of
	 * idling afterwards lets work it posted on start reach the views before a test looks at them.
	 */
	static mainActivity start() throws Exception {
		mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
		idle(300);
		return a;
	}

	/**
	 * Depth-first, pre-order search that returns the first view of type c, counting v itself, and
	 * null when none is found (a null v also gives null). Because the first match wins, a row's
	 * caption is whichever TextView comes first in its layout.
	 */
	static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		// The instanceof test is in the loop condition, so a plain View skips the loop and falls
		// through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T r = find(((ViewGroup) v).getChildAt(i), c);
			if (r != null)
				return r;
		}
		return null;
	}

	static String text(View v) {
		TextView t = find(v, TextView.class);
		// Returns null for a subtree with no TextView, so such rows show up as null entries in
		// rows().
		return t == null ? null : t.getText().toString();
	}

	/**
	 * Builds every row anew with a null convertView, so captions come from the adapter's current
	 * data and not from recycled views; an empty adapter gives an empty list.
	 */
	static List<String> rows(ListView l) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			r.add(text(l.getAdapter().getView(i, null, l)));
		return r;
	}

	/** Picks the menu entry with this caption in the shared menu dialog. */
	static void pick(mainActivity a, String caption) {
		// Every row menu in the app opens this one dialog, so the assertion also checks that the
		// preceding click opened it.
		assertTrue(a.mMenuDialog.isShowing());
		ListView l = a.mMenuDialog.findViewById(R.id.Dialog_ListView);
		// Duplicate captions resolve to the first one; a missing caption fails with the full
		// caption list in the message.
		int i = rows(l).indexOf(caption);
		assertTrue(caption + " in " + rows(l), i >= 0);
		// Clicks by position with a null view and id 0, so the listener has to work from the
		// position alone.
		l.performItemClick(null, i, 0);
	}

	static TitleInfo title(String prv, String city, String name, int finish) {
		TitleInfo t = new TitleInfo();
		t.mStrProvince = prv;
		t.mStrCity = city;
		t.mStrTitle = name;
		t.mStrUrl = "";
		t.mnIsFinish = finish;
		return t;
	}

	static void save(mainActivity a, TitleInfo t) {
		DownloadData.Instance().UpdateOrInsert(a, t, true);
	}

	/**
	 * With no file names it only marks storage as mounted and returns the card directory. Each
	 * named file gets its missing parent folders and the same short UTF-8 text, so .txt files can
	 * be opened and every file is non-empty.
	 */
	static File sdcard(String... files) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = new File(config.getSdcardDir());
		for (String f : files) {
			File file = new File(sd, f);
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write("第一章".getBytes("UTF-8"));
			}
		}
		return sd;
	}

	@Test
	public void eachTabShowsItsOwnList() throws Exception {
		// c.mp3 exists so the check can show that the local txt tab lists only .txt files, found
		// in subfolders too and given as full paths.
		File sd = sdcard("a.txt", "books/b.txt", "c.mp3");
		mainActivity a = start();
		TitleInfo fav = title("2011", "5", "收藏的", 11);
		fav.mnFavLevel = 20;
		save(a, fav);
		TitleInfo last = title("2011", "5", "听过的", 11);
		last.mnLastPlayTime = 100;
		save(a, last);
		TitleInfo down = title("2011", "6", "下载中", 0);
		down.mnTotalSize = 200;
		down.mnFinishSize = 50;
		// A connect-error value of 2 is the paused state: the expected row caption for this title
		// carries the paused suffix.
		down.mnConnectError = 2;
		save(a, down);
		save(a, title("2011", "6", "下载好", 1));

		PlayListView p = find(a.getWindow().getDecorView(), PlayListView.class);
		assertEquals(View.VISIBLE, p.getVisibility());
		assertEquals(asList("书签", "最近播放", "正在下载", "下载完成", "本地txt小说", "浏览本地目录"), rows(p.tabListView));
		// Ordered to match the first five tab captions, so clicking tab i should make lists[i] the
		// only visible list.
		ListView[] lists = {p.localListView, p.lastPlayListView, p.unfinishListView, p.favListView, p.fileListView};
		String[][] expected = {{"收藏的"}, {"听过的"}, {"下载中(下载暂停)"}, {"下载好"},
				{sd.getPath() + "/a.txt", sd.getPath() + "/books/b.txt"}};
		for (int tab = 0; tab < 5; tab++) {
			p.tabListView.performItemClick(null, tab, 0);
			for (int i = 0; i < lists.length; i++)
				assertEquals("tab " + tab + " list " + i, i == tab ? View.VISIBLE : View.GONE, lists[i].getVisibility());
			assertEquals(View.GONE, p.tabListView.getVisibility());
			List<String> shown = rows(lists[tab]);
			// Only membership is pinned, not order, so the rows are sorted before comparing.
			Collections.sort(shown);
			assertEquals("tab " + tab, asList(expected[tab]), shown);
			// back() returns true while a list is open and brings the tab list back; once on the
			// tab list it returns false.
			assertTrue(p.back());
			assertEquals(View.VISIBLE, p.tabListView.getVisibility());
		}
		// the download row shows its progress
		p.tabListView.performItemClick(null, 2, 0);
		ProgressBar bar = p.unfinishListView.getAdapter().getView(0, null, p.unfinishListView).findViewById(R.id.otherdownprogress);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// 50 of 200 bytes finished gives 50 * 100 / 200 = 25 percent on the bar.
		assertEquals(25, bar.getProgress());
		assertTrue(p.back());
		assertFalse(p.back());
	}

	@Test
	public void fileBrowserWalksFoldersOpensTxtAndAddsMp3() throws Exception {
		File sd = sdcard("a.txt", "books/b.txt", "c.mp3", "d.jpg");
		mainActivity a = start();
		PlayListView p = find(a.getWindow().getDecorView(), PlayListView.class);
		p.tabListView.performItemClick(null, 5, 0);
		assertEquals(View.VISIBLE, p.fileListView.getVisibility());
		List<String> shown = rows(p.fileListView);
		// The parent-folder entry is always row 0 and folders come before files; the order of
		// files among themselves is not fixed, hence the set comparison.
		assertEquals(asList("返回上级目录...", "books"), shown.subList(0, 2));
		assertEquals(new HashSet<>(asList("a.txt", "c.mp3")), new HashSet<>(shown.subList(2, 4)));
		// Four rows in all means d.jpg is left out: only .txt, .mp3 and folders are listed.
		assertEquals(4, shown.size());

		// into a folder and up again
		p.fileListView.performItemClick(null, 1, 0);
		assertEquals(asList("返回上级目录...", "b.txt"), rows(p.fileListView));
		p.fileListView.performItemClick(null, 0, 0);
		assertEquals(shown, rows(p.fileListView));

		// an .mp3 becomes a local title
		p.fileListView.performItemClick(null, shown.indexOf("c.mp3"), 0);
		// A clicked .mp3 is stored under province "mp3" and city "local", with its full path as
		// both title and local URL.
		TitleInfo mp3 = DownloadData.Instance().getTitleInfo(a, "mp3", "local", sd.getPath() + "/c.mp3");
		assertNotNull(mp3);
		assertEquals(sd.getPath() + "/c.mp3", mp3.mStrLocalUrl);

		// a .txt opens the reader on that file
		p.fileListView.performItemClick(null, shown.indexOf("a.txt"), 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ChapterReaderActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(ChapterReaderActivity.OPENMODE_TXT, ChapterReaderActivity.sOpenMode);
		assertEquals(sd.getPath() + "/a.txt", ChapterReaderActivity.sLocalTxtName);

		// up from the root closes the browser
		assertTrue(p.back());
		assertEquals(View.GONE, p.fileListView.getVisibility());
		assertEquals(View.VISIBLE, p.tabListView.getVisibility());
	}

	static void menuOfRow(ListView l, int row) {
		// Favourite-adapter rows open their menu from the item icon, the other list adapters from
		// a view with id menu.
		l.getAdapter().getView(row, null, l).findViewById(l.getAdapter() instanceof PlayListFavAdapter ? R.id.download_item_icon : R.id.menu).performClick();
	}

	static TitleInfo stored(mainActivity a, TitleInfo t) {
		// Rereads the stored row by province, city and title, so the result reflects the database
		// and not the object the test holds.
		return DownloadData.Instance().getTitleInfo(a, t.mStrProvince, t.mStrCity, t.mStrTitle);
	}

	@Test
	public void rowMenusChangeTheTitleAndTheListFollows() throws Exception {
		File sd = sdcard("有声读物/done.mp3");
		mainActivity a = start();
		PlayListView p = find(a.getWindow().getDecorView(), PlayListView.class);
		TitleInfo down = title("2011", "6", "下载中", 0);
		down.mnConnectError = 2;
		save(a, down);
		TitleInfo done = title("2011", "6", "下载好", 1);
		done.mStrLocalUrl = sd.getPath() + "/有声读物/done.mp3";
		save(a, done);

		// 正在下载: resume, pause, remove
		p.tabListView.performItemClick(null, 2, 0);
		assertEquals(asList("下载中(下载暂停)"), rows(p.unfinishListView));
		menuOfRow(p.unfinishListView, 0);
		pick(a, "继续下载");
		// Resuming clears the connect error to 0 and dismisses the shared menu dialog; pausing
		// sets it back to 2.
		assertEquals(0, stored(a, down).mnConnectError);
		assertFalse(a.mMenuDialog.isShowing());
		menuOfRow(p.unfinishListView, 0);
		pick(a, "暂停");
		assertEquals(2, stored(a, down).mnConnectError);
		assertEquals(asList("下载中(下载暂停)"), rows(p.unfinishListView));
		menuOfRow(p.unfinishListView, 0);
		pick(a, "删除");
		// Deleting a download sets mnIsFinish to 3, and the 正在下载 list drops the title.
		assertEquals(3, stored(a, down).mnIsFinish);
		assertEquals(new ArrayList<String>(), rows(p.unfinishListView));
		p.back();

		// 下载完成: add to 书签, delete the file
		p.tabListView.performItemClick(null, 3, 0);
		menuOfRow(p.favListView, 0);
		pick(a, "添加到书签");
		menuOfRow(p.favListView, 0);
		pick(a, "删除文件");
		assertFalse(new File(done.mStrLocalUrl).exists());
		// Deleting the file removes it from the card and sets mnIsFinish to 4, which takes the
		// title out of 下载完成.
		assertEquals(4, stored(a, done).mnIsFinish);
		assertEquals(new ArrayList<String>(), rows(p.favListView));
		p.back();

		// 书签: open, queue, remove from 书签
		p.tabListView.performItemClick(null, 0, 0);
		// The earlier 添加到书签 is what puts this finished title into the 书签 list.
		assertEquals(asList("下载好"), rows(p.localListView));
		menuOfRow(p.localListView, 0);
		pick(a, "播放");
		assertEquals(ChapterReaderActivity.OPENMODE_TITLE, ChapterReaderActivity.sOpenMode);
		assertEquals("下载好", ChapterReaderActivity.sTitleInfo.mStrTitle);
		assertNotNull(shadowOf(a).getNextStartedActivity());
		menuOfRow(p.localListView, 0);
		pick(a, "下载");
		// Queuing from 书签 sets mnIsFinish back to 0, which is why the title later appears in 正在下载.
		assertEquals(0, stored(a, done).mnIsFinish);
		menuOfRow(p.localListView, 0);
		pick(a, "从书签中删除");
		assertEquals(new ArrayList<String>(), rows(p.localListView));
		p.back();
		p.tabListView.performItemClick(null, 2, 0);
		// startsWith, because the row caption can carry a status suffix after the title.
		assertTrue(rows(p.unfinishListView).get(0).startsWith("下载好"));
	}

	@Test
	public void aQueuedTitleDownloadsAndShowsInDownloadsDone() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			File sd = sdcard();
			// The card path reports 100000 blocks total, free and available, so the download code
			// sees free space on it.
			ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
			mainActivity a = start();
			PlayListView p = find(a.getWindow().getDecorView(), PlayListView.class);
			TitleInfo t = title("2011", "7", "要下载的", 11);
			t.mnFavLevel = 20;
			t.mStrUrl = "http://storage.example/svn/trunk/ad/index.html";
			save(a, t);
			p.tabListView.performItemClick(null, 0, 0);
			menuOfRow(p.localListView, 0);
			pick(a, "下载");
			p.back();
			p.tabListView.performItemClick(null, 3, 0);
			assertEquals(new ArrayList<String>(), rows(p.favListView));
			// Polls up to 800 rounds of 50 ms, roughly 40 s, for the background download to finish
			// and the 下载完成 list to fill.
			for (int i = 0; i < 800 && p.favListView.getAdapter().getCount() == 0; i++)
				idle(50);
			assertEquals(asList("要下载的"), rows(p.favListView));
			// The stored local file must have the same length as the server's content file, so the
			// whole body was written.
			assertEquals(new File("stubs/data/content/ad/index.html").length(), new File(stored(a, t).mStrLocalUrl).length());
		} finally {
			server.stop();
		}
	}

	/** a new start of the app's download singletons: the download thread of the earlier starts ends */
	static void newDownloader() throws Exception {
		// The thread is stopped through the current instance before the static fields are cleared,
		// since after clearing that instance can no longer be reached.
		HttpDownloader.Instance().StopThread();
		for (Class<?> c : new Class<?>[] {DownloadData.class, HttpDownloader.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	static int firstRequest(standin.StandInServer server, String request) {
		// Locks the list while reading it, as requests are recorded from the server's threads; the
		// index is the arrival order and -1 means the request was never seen.
		synchronized (server.requests) {
			return server.requests.indexOf(request);
		}
	}

	@Test
	public void playWhileLoadingTurnsTheDownloaderAndDownloadViewResumes() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			File sd = sdcard();
			ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
			newDownloader();
			mainActivity a = start();
			PlayListView p = find(a.getWindow().getDecorView(), PlayListView.class);
			TitleInfo first = title("2011", "7", "先排的", 0);
			first.mStrUrl = "http://storage.example/svn/trunk/audio/chime.mp3";
			save(a, first);
			TitleInfo second = title("2011", "7", "后排的", 0);
			second.mStrUrl = "http://storage.example/svn/trunk/ad/index.html";
			save(a, second);
			// paused half way, its first 1000 bytes on the card
			byte[] audio = Files.readAllBytes(Paths.get("stubs/data/content/audio/chime.mp3"));
			TitleInfo paused = title("2011", "7", "停下的", 0);
			paused.mStrUrl = first.mStrUrl;
			paused.mStrLocalUrl = sd.getPath() + "/paused.mp3";
			Files.write(Paths.get(paused.mStrLocalUrl), Arrays.copyOf(audio, 1000));
			paused.mnFinishSize = 1000;
			paused.mnTotalSize = audio.length;
			// Range support is recorded and 1000 bytes are already on the card, so resuming should
			// ask only for the rest.
			paused.mnAcceptRanges = 1;
			paused.mnConnectError = 2;
			save(a, paused);

			// 边载边听 on the second row of 正在下载: it is downloaded first and the reader opens it
			p.tabListView.performItemClick(null, 2, 0);
			assertEquals(asList("先排的", "后排的", "停下的(下载暂停)"), rows(p.unfinishListView));
			menuOfRow(p.unfinishListView, 1);
			pick(a, "边载边听");
			assertEquals(ChapterReaderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertEquals("后排的", ChapterReaderActivity.sTitleInfo.mStrTitle);
			// Waits up to 600 rounds of 50 ms for the first-queued title's HEAD request.
			for (int i = 0; i < 600 && firstRequest(server, "HEAD /svn/trunk/audio/chime.mp3") < 0; i++)
				idle(50);
			int firstAt = firstRequest(server, "HEAD /svn/trunk/audio/chime.mp3");
			int secondAt = firstRequest(server, "HEAD /svn/trunk/ad/index.html");
			// 边载边听 moves the chosen title ahead of the queue: the second title's HEAD must come
			// before the first one's even though the first was queued earlier.
			assertTrue(secondAt + " < " + firstAt, secondAt >= 0 && secondAt < firstAt);

			// 继续下载 on the paused row of downloadView
			downloadView dv = new downloadView(a);
			dv.mainList.performItemClick(null, 0, 0);
			int row = 0;
			// Fails with an index error if no unfinished row starts with the paused title.
			while (!rows(dv.unfinishedList).get(row).startsWith("停下的"))
				row++;
			dv.unfinishedList.getAdapter().getView(row, null, dv.unfinishedList).findViewById(R.id.download_item_icon).performClick();
			pick(a, "继续下载");
			// The toast joins the title name and the menu caption with nothing between them.
			assertEquals("停下的继续下载", ShadowToast.getTextOfLatestToast());
			assertEquals(0, stored(a, paused).mnConnectError);
			// The range starts at the stored finish size and ends at the last byte; for a
			// 5000-byte file this would be bytes=1000-4999.
			String resume = "GET /svn/trunk/audio/chime.mp3 bytes=1000-" + (audio.length - 1);
			for (int i = 0; i < 600 && firstRequest(server, resume) < 0; i++)
				idle(50);
			assertTrue(firstRequest(server, resume) >= 0);
		} finally {
			// Stops the download thread this test started and clears the singletons, so later
			// tests do not share them.
			newDownloader();
			server.stop();
		}
	}

	static void select(AdapterView<?> g, int i) throws InterruptedException {
		g.setSelection(i);
		// Real-time idling lets background loads finish; idleFor then moves the looper clock one
		// second so delayed messages posted on selection also run.
		idle(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void catalogueBrowserSwitchesPanelsAndRemembersTheCity() throws Exception {
		standin.StandInServer server = standin.StandInServer.startDefault();
		try {
			mainActivity a = start();
			View root = a.getWindow().getDecorView();
			titleReaderView tv = find(root, titleReaderView.class);
			// Waits until the catalogue has loaded more than two provinces, at most 200 rounds of
			// 50 ms.
			for (int i = 0; i < 200 && tv.provinces.size() <= 2; i++)
				idle(50);
			Gallery provinces = a.findViewById(R.id.category_list);
			List<String> captions = new ArrayList<>();
			for (int i = 0; i < provinces.getAdapter().getCount(); i++)
				captions.add(text(provinces.getAdapter().getView(i, null, provinces)));
			assertEquals("本地", captions.get(0));
			assertEquals(asList("网络小说", "搜索小说"), captions.subList(captions.size() - 2, captions.size()));
			View[] panels = {find(root, PlayListView.class), find(root, TxtBookView.class), find(root, TxtSearchView.class), tv};
			// indexes[i] is the gallery position selected and shown[i] the index in panels that
			// must be the only visible one. For example position 0 shows the PlayListView, and the
			// second-to-last caption shows the TxtBookView.
			int[] indexes = {captions.indexOf("2010年全集"), 0, captions.size() - 2, captions.size() - 1};
			int[] shown = {3, 0, 1, 2};
			for (int i = 0; i < indexes.length; i++) {
				select(provinces, indexes[i]);
				for (int j = 0; j < panels.length; j++)
					assertEquals("province " + indexes[i] + " panel " + j, j == shown[i] ? View.VISIBLE : View.GONE, panels[j].getVisibility());
			}

			// a city lists its titles; each province keeps its chosen city
			select(provinces, captions.indexOf("2010年全集"));
			Gallery cities = a.findViewById(R.id.category_package_list);
			assertEquals(View.VISIBLE, cities.getVisibility());
			assertEquals(asList("四季", "故乡"), tv.cities);
			ListView titles = tv.findViewById(R.id.list_camera);
			assertEquals(asList("0. 春雨", "1. 秋叶"), rows(titles));
			select(cities, 1);
			assertEquals(asList("0. 老屋"), rows(titles));
			select(provinces, captions.indexOf("2011年全集"));
			assertEquals(asList("0. 小熊过河"), rows(titles));
			select(provinces, captions.indexOf("2010年全集"));
			// Switching province and back restores that province's chosen city, and with it the
			// city's titles.
			assertEquals(1, cities.getSelectedItemPosition());
			assertEquals(asList("0. 老屋"), rows(titles));

			// the row menu adds to 书签 and opens
			titles.getAdapter().getView(0, null, titles).findViewById(R.id.iv_downstate).performClick();
			pick(a, "添加到书签");
			// A favourite level above 10 is what adding to 书签 stores; the row caption "0. 老屋" maps
			// to the stored title "01 老屋".
			assertTrue(DownloadData.Instance().getTitleInfo(a, "2010", "故乡", "01 老屋").mnFavLevel > 10);
			titles.getAdapter().getView(0, null, titles).findViewById(R.id.iv_downstate).performClick();
			pick(a, "播放");
			assertNotNull(shadowOf(a).getNextStartedActivity());
			assertEquals(ChapterReaderActivity.OPENMODE_TITLE, ChapterReaderActivity.sOpenMode);
			assertEquals("01 老屋", ChapterReaderActivity.sTitleInfo.mStrTitle);
			// Playing from the catalogue hands the reader just that title's list.
			assertEquals(asList("01 老屋"), names(ChapterReaderActivity.sTitleInfos));

			// a "#" title loads its sub-catalogue behind the progress dialog
			select(provinces, captions.indexOf("2012年全集"));
			assertEquals(asList("#2012年第1期（单击加载）"), rows(titles));
			titles.performItemClick(null, 0, 0);
			// The click only posts MSG_TITLE; the looper run after it is what shows the progress
			// dialog.
			assertTrue(tv.handler.hasMessages(titleReaderView.MSG_TITLE));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			for (int i = 0; i < 100 && rows(titles).size() < 3; i++)
				idle(50);
			// Moves the clock 3 s so any delayed message the load left behind is delivered before
			// the dialog and the pending MSG_TITLE are checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(asList("#2012年第1期（单击加载）", "1. 一封旧信", "2. 窗前的灯"), rows(titles));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(tv.handler.hasMessages(titleReaderView.MSG_TITLE));
		} finally {
			server.stop();
		}
	}

	static void waitForCatalogue(mainActivity a) throws InterruptedException {
		// Polls until the stored province list is non-empty, at most 200 rounds of 50 ms.
		for (int i = 0; i < 200 && RtspData.Instance().getProvincs(a, null).isEmpty(); i++)
			idle(50);
	}

	/**
	 * Takes a raw List so it can read the reader's static title list; any element that is not a
	 * TitleInfo throws ClassCastException.
	 */
	static List<String> names(List titles) {
		List<String> r = new ArrayList<>();
		for (Object t : titles)
			r.add(((TitleInfo) t).mStrTitle);
		return r;
	}

	@Test
	public void openingARowStartsTheReaderInTheRowsMode() throws Exception {
		mainActivity a = start();
		waitForCatalogue(a);
		PlayListView p = find(a.getWindow().getDecorView(), PlayListView.class);
		// For a local txt title the path is held in the title field, and the reader opens that
		// path.
		TitleInfo txt = title("txt", "local", "/sdcard/a.txt", 11);
		txt.mnFavLevel = 20;
		save(a, txt);
		TitleInfo web = title("txt", "web", "网书", 11);
		// The reader's chapter name and nid come from this comma-separated value: its first field
		// becomes mCurChapterName and its fourth, 7101, becomes nid.
		web.mStrLocalUrl = "第2章,网书,3101,7101,3,0,作者";
		web.mnLastPlayTime = 100;
		save(a, web);
		save(a, title("2010", "四季", "02 秋叶", 1));

		p.tabListView.performItemClick(null, 0, 0);
		p.localListView.performItemClick(null, 0, 0);
		assertEquals(ChapterReaderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ChapterReaderActivity.OPENMODE_TXT, ChapterReaderActivity.sOpenMode);
		assertEquals("/sdcard/a.txt", ChapterReaderActivity.sLocalTxtName);
		p.back();

		p.tabListView.performItemClick(null, 1, 0);
		p.lastPlayListView.performItemClick(null, 0, 0);
		assertNotNull(shadowOf(a).getNextStartedActivity());
		assertEquals(ChapterReaderActivity.OPENMODE_WEB, ChapterReaderActivity.sOpenMode);
		assertEquals("网书", ChapterReaderActivity.sstrTitleName);
		assertEquals(7101, ChapterReaderActivity.sCurTitle.nid);
		assertEquals("第2章", ChapterReaderActivity.sCurTitle.mCurChapterName);
		p.back();

		p.tabListView.performItemClick(null, 3, 0);
		p.favListView.performItemClick(null, 0, 0);
		assertNotNull(shadowOf(a).getNextStartedActivity());
		assertEquals(ChapterReaderActivity.OPENMODE_TITLE, ChapterReaderActivity.sOpenMode);
		assertEquals("02 秋叶", ChapterReaderActivity.sTitleInfo.mStrTitle);
		// Opening a catalogue title gives the reader every title of its city from the catalogue,
		// in order, not only the rows stored in the test.
		assertEquals(asList("01 春雨", "02 秋叶"), names(ChapterReaderActivity.sTitleInfos));
		assertNull(ChapterReaderActivity.sLocalTxtName);
		// Opening in title mode clears the static fields left by the earlier txt and web openings.
		assertNull(ChapterReaderActivity.sCurTitle);
	}

	@Test
	public void searchViewAndDownloadViewWorkWhenCreated() throws Exception {
		mainActivity a = start();
		waitForCatalogue(a);
		SearchView sv = new SearchView(a);
		((ViewGroup) a.findViewById(R.id.contentContainer)).addView(sv);
		// The view is added to the content container so it is attached to the window before it is
		// used.
		assertEquals(asList("广播剧搜索", "语音书搜索"), rows(sv.resultList));
		sv.resultList.performItemClick(null, 1, 0);
		assertEquals(View.VISIBLE, sv.txtSearch.getVisibility());
		assertTrue(sv.back());
		sv.resultList.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, sv.localSearch.getVisibility());
		assertEquals(View.GONE, sv.txtSearch.getVisibility());
		// each tab's caption names the panel it opens
		sv.localTab.performClick();
		assertEquals(View.VISIBLE, sv.txtSearch.getVisibility());
		assertEquals("在线搜索", text(sv.localTab));
		sv.onlineTab.performClick();
		assertEquals(View.VISIBLE, sv.localSearch.getVisibility());
		assertEquals("本地搜索", text(sv.onlineTab));

		// local search: cities matching the word, then a city's titles and their menu
		localsearchView ls = sv.localSearch;
		ls.searchInput.requestFocus();
		shadowOf(a).setCurrentFocus(ls.searchInput);
		ls.searchInput.setText("故");
		ls.findViewById(R.id.btn_search).performClick();
		// The search word matches part of a city name, and the result lists the matching cities,
		// not titles.
		assertEquals(asList("故乡"), rows(ls.titleList));
		ls.titleList.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, ls.resultList.getVisibility());
		assertEquals(asList("01 老屋"), rows(ls.resultList));
		ls.resultList.getAdapter().getView(0, null, ls.resultList).findViewById(R.id.download_oprate).performClick();
		pick(a, "添加到书签");
		TitleInfo house = DownloadData.Instance().getTitleInfo(a, "2010", "故乡", "01 老屋");
		assertTrue(house.mnFavLevel > 10);
		ls.resultList.getAdapter().getView(0, null, ls.resultList).findViewById(R.id.download_oprate).performClick();
		pick(a, "下载");
		// Queuing from search results sets mnIsFinish to 0, which is why this title is the one row
		// in the unfinished download list below.
		assertEquals(0, stored(a, house).mnIsFinish);
		assertTrue(ls.back());
		assertEquals(View.VISIBLE, ls.titleList.getVisibility());

		// downloads: unfinished and finished lists with their menus
		save(a, title("2011", "森林", "01 小熊过河", 1));
		downloadView dv = new downloadView(a);
		assertEquals(asList("正在下载", "下载完成"), rows(dv.mainList));
		dv.mainList.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, dv.unfinishedList.getVisibility());
		assertEquals(asList("01 老屋"), rows(dv.unfinishedList));
		dv.unfinishedList.getAdapter().getView(0, null, dv.unfinishedList).findViewById(R.id.download_item_icon).performClick();
		pick(a, "暂停");
		assertEquals(2, stored(a, house).mnConnectError);
		assertTrue(dv.back());
		dv.mainList.performItemClick(null, 1, 0);
		assertEquals(asList("01 小熊过河"), rows(dv.finishedList));
		dv.finishedList.getAdapter().getView(0, null, dv.finishedList).findViewById(R.id.iv_downstate).performClick();
		pick(a, "删除");
		// Deleting from the finished list sets mnIsFinish to 3, the same value as deleting an
		// unfinished download.
		assertEquals(3, DownloadData.Instance().getTitleInfo(a, "2011", "森林", "01 小熊过河").mnIsFinish);
	}

	@Test
	public void largeDownloadsShowTheirShareOnTheBar() throws Exception {
		mainActivity a = start();
		// a 40 MB title, three quarters loaded, in 书签 and in the download queue
		TitleInfo t = title("2011", "6", "大文件", 0);
		t.mnFavLevel = 20;
		t.mnTotalSize = 40000000;
		// 30000000 * 100 is 3000000000, above Integer.MAX_VALUE, so the bar reading 30000000 /
		// 40000000 = 75 percent checks the share is taken without that overflow, in both 书签 and
		// the download view.
		t.mnFinishSize = 30000000;
		t.mnConnectError = 2;
		save(a, t);
		PlayListView p = find(a.getWindow().getDecorView(), PlayListView.class);
		p.tabListView.performItemClick(null, 0, 0);
		ProgressBar bar = p.localListView.getAdapter().getView(0, null, p.localListView).findViewById(R.id.download_item_progress);
		assertEquals(75, bar.getProgress());
		downloadView dv = new downloadView(a);
		dv.mainList.performItemClick(null, 0, 0);
		bar = dv.unfinishedList.getAdapter().getView(0, null, dv.unfinishedList).findViewById(R.id.download_item_progress);
		assertEquals(75, bar.getProgress());
	}

	@Test
	public void localSearchListsTwoTitlesThatAreNoNumberedRange() throws Exception {
		mainActivity a = start();
		waitForCatalogue(a);
		// Titles from two new cities, each pair differing only in its last character or word and
		// with no number in the name.
		RtspData.Instance().Insert(a, "2013", "上下篇", "上篇", "xml/sx/shang.txt", "1", "A");
		RtspData.Instance().Insert(a, "2013", "上下篇", "下篇", "xml/sx/xia.txt", "1", "A");
		RtspData.Instance().Insert(a, "2013", "三国", "三国上", "xml/sg/a.txt", "1", "B");
		RtspData.Instance().Insert(a, "2013", "三国", "三国下", "xml/sg/b.txt", "1", "B");
		SearchView sv = new SearchView(a);
		((ViewGroup) a.findViewById(R.id.contentContainer)).addView(sv);
		sv.resultList.performItemClick(null, 0, 0);
		localsearchView ls = sv.localSearch;
		shadowOf(a).setCurrentFocus(ls.searchInput);
		String[][] cities = {{"上下", "上篇", "下篇"}, {"三国", "三国上", "三国下"}};
		for (String[] c : cities) {
			ls.searchInput.setText(c[0]);
			ls.findViewById(R.id.btn_search).performClick();
			ls.titleList.performItemClick(null, 0, 0);
			// Both titles of the found city must be listed, in the order they were inserted.
			assertEquals(asList(c[1], c[2]), rows(ls.resultList));
		}
	}

	@Test
	public void destroyedCatalogueDropsItsPendingLoadTimeout() throws Exception {
		mainActivity a = start();
		titleReaderView tv = find(a.getWindow().getDecorView(), titleReaderView.class);
		// as TitleItemClickListener starts loading a "#" sub-catalogue
		tv.showLoading("正在加载", "正在加目录", titleReaderView.MSG_TITLE, titleReaderView.LOAD_TIMEOUT_MS);
		tv.onDestroy();
		// onDestroy has to remove the pending MSG_TITLE, or the timeout would still arrive after
		// the view is gone.
		assertFalse(tv.handler.hasMessages(titleReaderView.MSG_TITLE));
	}
}
