/*
 * Exercises the app's background data work under Robolectric: loading the catalogue into RtspData
 * from the server or from the assets, the sub-catalogue thread, HttpDownloader's queue with resume
 * and error marks, EsouParser's novel lists, chapters and texts, HttpAnalyzer's text cache, a raw
 * socket fetch, the analyzers' index files and the address thread. setUp mounts the card, gives
 * StatFs figures for it and nulls the singletons' instance fields, so every test starts from new
 * singletons. tearDown stops the downloader thread and the test's server. Most tests start
 * mainActivity and wait for its catalogue load before touching the data classes, then check the
 * server's request log for what was fetched.
 */
package com.ts.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.base.EsouChaterDataHandle;
import com.base.EsouChaterHandle;
import com.base.EsouParser;
import com.base.EsuoTitle;
import com.base.GetVideoAddrThread;
import com.base.HttpAnalyzer;
import com.base.HttpAnalyzerReader;
import com.base.HttpDownloader;
import com.base.LoadCityThread;
import com.melritix.DownloadChapter;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.ui.ChapterReadView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
	/**
	 * The test's own server, or null for tests that start none; tearDown stops it.
	 */
	private StandInServer s;

	/** Each test is a new start of the app: a mounted card, and the singletons of a start begin again. */
	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StatFs on the card's directory then reports 100000 blocks in total, free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Each of these classes keeps its singleton in a static field named instance. Nulling it
		// makes the next Instance() or instance() call build a new one. If such a field is
		// renamed, getDeclaredField throws here and every test fails.
		for (Class<?> c : new Class<?>[] {RtspData.class, DownloadData.class, HttpAnalyzer.class, HttpDownloader.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void tearDown() {
		// Instance() also makes a downloader if none exists. Stopping its thread keeps it from
		// running on into the next test.
		HttpDownloader.Instance().StopThread();
		if (s != null)
			s.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 300 rounds of 50 ms, about 15 s. idle() runs only tasks already due, not delayed ones.
		// One more idle after the loop runs what the last change posted before the assert.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** Starts the main screen and waits until its catalogue load is over. */
	private static mainActivity start() throws InterruptedException {
		mainActivity a = Robolectric.buildActivity(mainActivity.class).setup().get();
		// The catalogue load runs off the main thread. It is over once IsVideoDBInit is stored as
		// true and utility.loading is false.
		waitFor(() -> utility.Instance().getBoolPreferencesValue(a, "IsVideoDBInit", false) && !utility.loading);
		return a;
	}

	@Test
	public void catalogueLoadsFromTheServerAndIsKeptUntilTheRefreshInterval() throws Exception {
		s = StandInServer.startDefault();
		mainActivity a = start();
		RtspData d = RtspData.Instance();
		assertEquals(Arrays.asList("2010", "2011", "2012", "2013"), d.getProvincs(a, null));
		assertEquals(Arrays.asList("四季", "故乡"), d.getCityOfProvinc(a, "2010", false, null));
		assertEquals(Arrays.asList("01 春雨", "02 秋叶"), d.getTitleOfCity(a, "2010", "四季"));
		// searchCity matches "铃" against the catalogue and returns TitleInfo rows; the first is
		// title 01 晨钟 of city 铃声 in 2013.
		TitleInfo found = (TitleInfo) d.searchCity(a, "铃").get(0);
		assertEquals("2013 铃声 01 晨钟", found.mStrProvince + " " + found.mStrCity + " " + found.mStrTitle);
		assertTrue(s.requests.contains("GET /svn/trunk/xml/config1.txt"));
		// A positive read time marks a load from the server; the failed load in the next test
		// leaves it at 0.
		assertTrue(utility.Instance().getIntPreferencesValue(a, mainActivity.lastReadKey, 0) > 0);

		// the next start within the refresh interval does not ask for the index again
		int asked = s.requests.size();
		start();
		// The log is copied first, so the loop reads a fixed list while the server thread may
		// still add to it. Only the lines after asked come from the second start.
		for (String r : new ArrayList<>(s.requests).subList(asked, s.requests.size()))
			assertFalse(r, r.contains("config1"));
		// d is the instance from before, and it still holds all four provinces.
		assertEquals(4, d.getProvincs(a, null).size());
	}

	@Test
	public void catalogueComesFromTheAssetsWhenTheServerIsDown() throws Exception {
		s = StandInServer.startDefault(); // points the settings at this machine
		// The server is stopped at once, so every fetch fails and the assets are used: three
		// provinces, and rtsp1.xml at version 1.1.
		s.stop();
		mainActivity a = start();
		RtspData d = RtspData.Instance();
		assertEquals(Arrays.asList("2010", "2011", "2012"), d.getProvincs(a, null));
		assertEquals(Arrays.asList("森林", "海边"), d.getCityOfProvinc(a, "2011", false, null));
		assertEquals(Arrays.asList("01 小熊过河"), d.getTitleOfCity(a, "2011", "森林"));
		assertEquals("海边", ((TitleInfo) d.searchCity(a, "海").get(0)).mStrCity);
		assertEquals("1.1", utility.Instance().getPreferencesValue(a, "rtsp1.xml version", null));
		// without an index the next start tries the server again
		assertEquals(0, utility.Instance().getIntPreferencesValue(a, mainActivity.lastReadKey, 0));
	}

	@Test
	public void subCatalogueTitleLoadsAndTellsItsListener() throws Exception {
		s = StandInServer.startDefault();
		mainActivity a = start();
		List<videodata> told = Collections.synchronizedList(new ArrayList<>());
		// The thread calls the listener from itself, hence the synchronized list that the test
		// thread polls.
		new LoadCityThread("2012", "读者文摘", "#2012_1", "wenzhai/2012_1.xml", data -> {
			told.add(data);
			return 0;
		}).start();
		waitFor(() -> told.size() == 1);
		assertEquals("#2012_1", told.get(0).mStrTitle);
		assertEquals(Arrays.asList("#2012_1", "01 一封旧信", "02 窗前的灯"), RtspData.Instance().getTitleOfCity(a, "2012", "读者文摘"));
		// The xml path given is fetched with a .data suffix, as the log shows. The city's title
		// list then begins with the title passed in.
		assertTrue(s.requests.contains("GET /svn/trunk/xml/wenzhai/2012_1.data"));
	}

	/** The titles the downloader reports finished, in their order. */
	private static List<String> finishedTitles() {
		List<String> finished = Collections.synchronizedList(new ArrayList<>());
		// The downloader calls this from its own thread for each task it reports, and only
		// mnIsFinish 1 counts as finished.
		HttpDownloader.Instance().setFinishListener(t -> {
			if (t.mnIsFinish == 1)
				finished.add(t.mStrTitle);
			return 0;
		});
		return finished;
	}

	@Test
	public void downloadQueueFetchesResumesAndMarksErrors() throws Exception {
		s = StandInServer.startDefault();
		mainActivity a = start();
		List<String> finished = finishedTitles();
		// Finished files are compared with this file byte for byte.
		byte[] audio = Files.readAllBytes(Paths.get("stubs/data/content/audio/chime.mp3"));
		DownloadData dd = DownloadData.Instance();
		TitleInfo fresh = (TitleInfo) RtspData.Instance().getTitleInfoOfCity(a, "2013", "铃声", null).get(0);
		fresh.mnIsFinish = 0;
		// mnIsFinish 0 makes fresh a new task for the queue.
		dd.UpdateOrInsert(a, fresh, false);
		// one left half done by a stop: its first 1000 bytes on the card, ranges accepted
		TitleInfo stopped = fresh.Clone();
		stopped.mStrTitle = "02 晨钟";
		stopped.mStrLocalUrl = config.getRecordPath() + "/stopped.mp3";
		new File(config.getRecordPath()).mkdirs();
		Files.write(Paths.get(stopped.mStrLocalUrl), Arrays.copyOf(audio, 1000));
		// With mnFinishSize 1000 and mnAcceptRanges 1 the downloader resumes. For an audio file of
		// N bytes it asks for bytes=1000-(N-1), the N-1000 bytes not yet on the card.
		stopped.mnFinishSize = 1000;
		stopped.mnTotalSize = audio.length;
		stopped.mnAcceptRanges = 1;
		dd.UpdateOrInsert(a, stopped, true);
		TitleInfo lost = fresh.Clone();
		lost.mStrTitle = "03 晨钟";
		// Nothing listens on port 1, so every connect fails and the record must end with
		// mnConnectError 2.
		lost.mStrUrl = "http://storage.example:1/svn/trunk/audio/chime.mp3";
		dd.UpdateOrInsert(a, lost, false);
		// ivalidate wakes the downloader to look at the queue again.
		HttpDownloader.Instance().ivalidate();

		// One condition covers both outcomes: the two good tasks finished and the failing one
		// marked.
		waitFor(() -> finished.size() == 2 && dd.getTitleInfo(a, "2013", "铃声", "03 晨钟").mnConnectError == 2);
		assertEquals(Arrays.asList("01 晨钟", "02 晨钟"), finished);
		for (Object o : dd.getfinish(a))
			assertArrayEquals(audio, Files.readAllBytes(Paths.get(((TitleInfo) o).mStrLocalUrl)));
		assertEquals(2, dd.getfinish(a).size());
		assertTrue(s.requests.contains("HEAD /svn/trunk/audio/chime.mp3"));
		assertTrue(s.requests.contains("GET /svn/trunk/audio/chime.mp3 bytes=1000-" + (audio.length - 1)));
	}

	@Test
	public void onlineNovelsAreFoundReadAndDownloaded() throws Exception {
		s = StandInServer.startDefault();
		mainActivity a = start();
		EsouParser p = EsouParser.Instance();
		// Category 3 of the head infos, page 1, holds a single book.
		List books = p.InitEsouTitle(a, p.getTitleUrl((EsouParser.EsHeadInfo) p.getEsHeadinfos().get(3), 1));
		EsuoTitle book = (EsuoTitle) books.get(0);
		assertEquals("武侠 青锋旧事 石川 3102 7102 3", book.category + " " + book.name + " " + book.author + " " + book.gid + " "
				+ book.nid + " " + book.chapter_count);
		assertEquals(1, books.size());
		String search = "http://api.easou.com/api/android/search.m?cid=eef_&type=2&pageId=1&count=10&word=";
		// A search by an author's name lists two books; a word with no match gives an empty list
		// rather than null.
		List found = p.InitEsouTitle(a, search + URLEncoder.encode("林青禾", "UTF-8"));
		assertEquals("山居笔记", ((EsuoTitle) found.get(0)).name);
		assertEquals("星海拾遗", ((EsuoTitle) found.get(1)).name);
		assertEquals(0, p.InitEsouTitle(a, search + URLEncoder.encode("无此书", "UTF-8")).size());

		// The chapter list for nid 7101, of which the server holds 4 chapters.
		List chapters = p.InitEsouChater(a, p.getChapterUrl(0, 20, 7101));
		assertEquals(4, chapters.size());
		EsouChaterHandle.EsuoChater second = (EsouChaterHandle.EsuoChater) chapters.get(1);
		assertEquals("第二章 第一堂课 2", second.chapter_name + " " + second.sort);
		// getChapterDataUrl(2, 7101) fetches the chapter with sort 2.
		EsouChaterDataHandle.EsuoChaterItem text = p.InitEsouChaterData(a, p.getChapterDataUrl(2, 7101));
		assertEquals("第二章 第一堂课", text.chapter_name);
		assertTrue(text.content, text.content.startsWith("教室里只有十二张课桌"));

		// the first range of DownloadChapter goes to the download queue as a txt file
		TitleInfo info = new TitleInfo();
		info.mStrTitle = book.name;
		info.mStrLocalUrl = ChapterReadView.EsInfo2Str(book);
		DownloadChapter.sInfo = info;
		// The book's 3 chapters make one range, 1 to 3. Clicking it queues a txt task, which the
		// running downloader finishes into txt/青锋旧事(1_3).txt under the record path, in UTF-8.
		DownloadChapter screen = Robolectric.buildActivity(DownloadChapter.class).setup().get();
		shadowOf((ListView) screen.findViewById(R.id.chapterlist)).performItemClick(0);
		waitFor(() -> {
			TitleInfo t = DownloadData.Instance().getTitleInfo(a, "txtload", "load", "青锋旧事(1_3)");
			return t != null && t.mnIsFinish == 1;
		});
		String txt = new String(Files.readAllBytes(Paths.get(config.getRecordPath(), "txt", "青锋旧事(1_3).txt")), StandardCharsets.UTF_8);
		assertTrue(txt, txt.startsWith("第一章"));
		assertTrue(s.requests.stream().anyMatch(r -> r.startsWith("GET /td.do?from=1&to=3&f=5&a=&id=7102&gid=3102")));
	}

	@Test
	public void titleTextIsFetchedOnceAndCached() throws Exception {
		s = StandInServer.startDefault();
		mainActivity a = start();
		TitleInfo t = (TitleInfo) RtspData.Instance().getTitleInfoOfCity(a, "2010", "四季", null).get(1);
		HttpAnalyzer h = HttpAnalyzer.instance();
		// IsFinish is false until the text has been fetched once. With the server stopped, the
		// second call still returns the same text, so it must come from the cache.
		assertFalse(h.IsFinish(t));
		String expected = new String(Files.readAllBytes(Paths.get("stubs/data/content/xml/sanwen/siji/2.txt")), StandardCharsets.UTF_8);
		assertEquals(expected, h.getChapterData(t));
		assertTrue(h.IsFinish(t));
		s.stop();
		assertEquals(expected, h.getChapterData(t));
	}

	@Test
	public void rawSocketFetchEndsWithTheResponseAndKeepsChineseText() throws Exception {
		// A new content root under target; the test expects content/long.txt to be served for the
		// /svn/trunk/long.txt path.
		File root = Files.createTempDirectory(Paths.get("target"), "content").toFile();
		new File(root, "novels").mkdir();
		new File(root, "content").mkdir();
		// 150 copies of a seven-character sentence give 1050 characters, 3150 bytes of three-byte
		// UTF-8, all of which must come back undamaged.
		String text = String.join("", Collections.nCopies(150, "春雨落在窗前。"));
		Files.write(new File(root, "content/long.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
		s = new StandInServer(root).start(80);
		String[] got = new String[1];
		// The fetch runs on its own thread and is joined for at most 5 s, so a fetch that keeps
		// waiting fails the assert instead of hanging the run.
		Thread fetch = new Thread(() -> {
			try {
				got[0] = httputility.Instance().getHttpResOverTcpSocket("http://storage.example/svn/trunk/long.txt");
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
		fetch.start();
		fetch.join(5000);
		assertFalse("still waiting for the server to close", fetch.isAlive());
		assertEquals(text, got[0]);
	}

	/** A server of the test's own on the stand-in's address (stubs/hosts) at port; the caller stops it. */
	private static HttpServer serve(int port, HttpHandler h) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("storage.example"), port), 8);
		server.createContext("/", h);
		server.start();
		return server;
	}

	@Test
	public void onlineNovelFieldsKeepTheirLastChildAndTheSpacesAroundEntities() throws Exception {
		// The body is chosen by path: a search list, a chapter list, or else chapter text. The
		// names hold "&amp;" between spaces.
		HttpServer api = serve(80, ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + (path.contains("search")
					? "<items><item><name>风 &amp; 雨</name><gid>3301</gid><nid>7301</nid></item></items>"
					: path.contains("chapter_list") ? "<chapters><chapter><chapter_name>第一章 风 &amp; 雨</chapter_name><sort>1</sort></chapter></chapters>"
					: "<chapter_name>第一章</chapter_name><content>风起了。</content><nid>7301</nid>") + "</result>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		try {
			EsouParser p = EsouParser.Instance();
			EsuoTitle book = (EsuoTitle) p.InitEsouTitle(null, "http://api.easou.com/api/android/search.m?word=x").get(0);
			// The entity must come back as "&" with its spaces kept. null is passed as the
			// Context.
			assertEquals("风 & 雨 3301 7301", book.name + " " + book.gid + " " + book.nid);
			EsouChaterHandle.EsuoChater c = (EsouChaterHandle.EsuoChater) p.InitEsouChater(null, p.getChapterUrl(0, 20, 7301)).get(0);
			assertEquals("第一章 风 & 雨 1", c.chapter_name + " " + c.sort);
			EsouChaterDataHandle.EsuoChaterItem text = p.InitEsouChaterData(null, p.getChapterDataUrl(1, 7301));
			assertEquals("风起了。 7301", text.content + " " + text.nid);
		} finally {
			api.stop(0);
		}
	}

	@Test
	public void analyzersWriteCityIndexesThatParse() throws Exception {
		// no page host is reachable here, so each city index lists no titles
		HttpAnalyzer.instance().Analyze(2010, 1);
		HttpAnalyzerReader.instance().Analyze(2011, 1);
		for (String p : new String[] {"2010", "2011"}) {
			// Each Analyze call leaves province/1/index.xml under dzwz on the card. The file must
			// parse as XML and hold a city element.
			File index = new File(config.getSdcardDir() + "/dzwz/" + p + "/1/index.xml");
			org.w3c.dom.Element city = (org.w3c.dom.Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(index)
					.getElementsByTagName("city").item(0);
			assertEquals("SV", city.getAttribute("order"));
		}
	}

	@Test
	public void failedAddressFetchKeepsTheStoredAddresses() throws Exception {
		s = StandInServer.startDefault();
		mainActivity a = start();
		videodata vd = RtspData.Instance().getVideoData(a, "2010", "四季", "01 春雨");
		vd.mStrHDUrl = "rtsp://storage.example/hd";
		vd.mStrLDUrl = "rtsp://storage.example/ld";
		RtspData.Instance().UpdateOrInsert(a, vd);
		// Nothing listens on port 1, so the fetch fails. The thread is joined before checking that
		// the stored addresses are unchanged.
		GetVideoAddrThread t = new GetVideoAddrThread(a, "http://storage.example:1/none.html", vd);
		t.start();
		t.join();
		videodata now = RtspData.Instance().getVideoData(a, "2010", "四季", "01 春雨");
		assertEquals("rtsp://storage.example/hd rtsp://storage.example/ld", now.mStrHDUrl + " " + now.mStrLDUrl);
	}

	@Test
	public void downloadQueueGoesOnAfterTheRecordsAreCleared() throws Exception {
		s = StandInServer.startDefault();
		mainActivity a = start();
		List<String> finished = finishedTitles();
		DownloadData dd = DownloadData.Instance();
		TitleInfo first = (TitleInfo) RtspData.Instance().getTitleInfoOfCity(a, "2013", "铃声", null).get(0);
		first.mnIsFinish = 0;
		// Clones, so that each one is a task of its own once its title is changed.
		TitleInfo playing = first.Clone(), slow = first.Clone(), last = first.Clone();
		playing.mStrTitle = "02 晨钟";
		slow.mStrTitle = "03 晨钟";
		slow.mStrUrl = "http://storage.example:8018/slow.mp3";
		last.mStrTitle = "04 晨钟";

		// the playing title's record is cleared before the queue is looked at again
		dd.UpdateOrInsert(a, playing, false);
		// DeleteAll clears every record, including the one the downloader holds as playing.
		// Queueing first afterwards must still end with it finished.
		HttpDownloader.Instance().setCurPlayingTitle(playing);
		dd.DeleteAll(a);
		dd.UpdateOrInsert(a, first, false);
		HttpDownloader.Instance().ivalidate();
		waitFor(() -> finished.contains("01 晨钟"));

		// the downloading title's record is cleared while it downloads, after its first save
		HttpServer server = serve(8018, ex -> {
			// Both HEAD and GET claim 4096 bytes; HEAD sends no body, which is what the length -1
			// means.
			ex.getResponseHeaders().set("Content-Length", "4096");
			if ("HEAD".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(200, -1);
			} else {
				// GET sends 1024 bytes first, so the first save records a size above 0, and sends
				// the rest 6 s later.
				ex.sendResponseHeaders(200, 4096);
				ex.getResponseBody().write(new byte[1024]);
				ex.getResponseBody().flush();
				try {
					Thread.sleep(6000); // past the thread's 5 s look at the record
				} catch (InterruptedException e) {
				}
				ex.getResponseBody().write(new byte[3072]);
			}
			ex.close();
		});
		try {
			dd.UpdateOrInsert(a, slow, false);
			HttpDownloader.Instance().ivalidate();
			// Once the first bytes are saved, the records are cleared under the running download.
			// A task queued after that must still finish.
			waitFor(() -> {
				TitleInfo r = dd.getTitleInfo(a, "2013", "铃声", "03 晨钟");
				return r != null && r.mnFinishSize > 0;
			});
			dd.DeleteAll(a);
			dd.UpdateOrInsert(a, last, false);
			HttpDownloader.Instance().ivalidate();
			waitFor(() -> finished.contains("04 晨钟"));
		} finally {
			// Done in finally, so port 8018 is freed even when a wait fails.
			server.stop(0);
		}
	}
}
