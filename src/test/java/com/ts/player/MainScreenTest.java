/*
 * Drives mainActivity end to end under Robolectric against a local HTTP server shared by the whole
 * class. The tests cover the start-up catalogue load, the slide-up menu, handler timeouts and
 * volume, the back and exit dialog, clearing data, the player screen and ad clicks. The helpers
 * all work through the paused main looper: idle advances its clock, settle sleeps in real time so
 * worker threads can post back, and frame finishes the menu's slide animation by hand. Results are
 * read through Robolectric shadows (dialogs, toasts, notifications, started intents, logs),
 * through activity fields, and through the server's request log.
 */
package com.ts.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.adview.AdViewLayout;
import com.base.HttpDownloader;
import com.talvizo.YoumiAd;
import com.ui.MenuDialog;
import com.weldavo.TTSEngine;
import com.zennora.player.nativeplayer.NativePlayerSurface;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Started once in startServers and stopped in stopServers. Its requests list records each call
	 * as a "METHOD path" string.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServers() throws Exception {
		server = StandInServer.startDefault();
	}

	@AfterClass
	public static void stopServers() {
		server.stop();
	}

	/**
	 * idleFor moves the looper's clock ahead by ms and runs every message that falls due, so
	 * postDelayed timeouts fire with no real waiting.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the start-up catalogue load (worker threads behind the progress dialogs) finish. */
	private static mainActivity settle(mainActivity a) throws InterruptedException {
		// Runs at most 600 rounds of 50 ms, about 30 s of real time. The catalogue load runs on
		// real threads, so each round sleeps and then drains the looper to deliver what they
		// posted. The loop stops once progressDialog is cleared and utility.loading is false, and
		// the assertNull below fails the test if that never happened.
		for (int i = 0; i < 600 && (a.progressDialog != null || utility.loading); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.progressDialog);
		return a;
	}

	private static mainActivity start() throws InterruptedException {
		// visible attaches the window, which the isShown checks in the tests need.
		return settle(Robolectric.buildActivity(mainActivity.class).create().start().resume().visible().get());
	}

	/** A frame after the menu's 250 ms slide (Robolectric draws none): the slide animation ends as a frame draws it. */
	private static void frame(mainActivity a) {
		idle(300);
		Animation slide = a.mainMenu.getAnimation();
		// getAnimation is null when no slide is attached, and then only the looper is drained.
		if (slide != null)
			slide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void menuKey(mainActivity a) {
		// The key goes through the decor view as a down and up pair, the way a real key arrives,
		// unlike key, which calls onKeyDown directly.
		View decor = a.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		frame(a);
	}

	private static void key(mainActivity a, int code) {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** A dialog button: its listener runs from the dialog's handler. */
	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View button) {
		return ((TextView) button.findViewById(R.id.bt_text)).getText().toString();
	}

	/**
	 * Depth-first search for a shown TextView with exactly this text. The isShown test comes
	 * first, so a hidden parent rules out its whole subtree.
	 */
	private static boolean shows(View v, String text) {
		if (!v.isShown())
			return false;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static AlertDialog dialogWith(String message) {
		// Returns the first AlertDialog that Robolectric recorded and that is still showing with
		// exactly this message, or null, which the tests use to assert that a dialog is absent.
		// String.valueOf turns a null message into text instead of throwing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	private static int rows(android.net.Uri uri) {
		// Counts every row of the URI through the application's resolver, with no projection or
		// selection.
		android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void startsWithTheCatalogueLoadedAndThePlayListShown() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		YoumiAd.instance().setContext(null, null);
		// the update prompt was last shown two days ago and the online parameters name an update
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt("lastshownotify", (int) (System.currentTimeMillis() / 1000) - 2 * 24 * 3600).commit();
		app.getSharedPreferences("online_config", 0).edit().putString("updateurl", "http://storage.example/svn/trunk/ad/index.html").commit();

		// Only create runs here, so the progress dialog opened in onCreate can be caught showing
		// before settle lets the load finish.
		ActivityController<mainActivity> c = Robolectric.buildActivity(mainActivity.class).create();
		mainActivity a = c.get();
		ProgressDialog progress = a.progressDialog;
		assertTrue(progress.isShowing());
		assertEquals("正从服务器更新配置，请稍后...", shadowOf(progress).getMessage().toString());
		settle(c.start().resume().visible().get());

		assertFalse(ShadowToast.showedToast("该版本为盗版，请到himarket下载正版的。"));
		assertFalse(progress.isShowing());
		// The request log proves the config file was fetched. The filled catalogue and the
		// IsVideoDBInit flag show that the database set-up ran to the end.
		assertTrue(server.requests.contains("GET /svn/trunk/xml/config1.txt"));
		assertFalse(RtspData.Instance().getProvincs(a, null).isEmpty());
		assertTrue(utility.Instance().getBoolPreferencesValue(a, "IsVideoDBInit", false));
		assertTrue(a.playListView.isShown());
		assertTrue(shows(a.playListView, "书签"));
		assertEquals(View.GONE, a.titleView.getVisibility());
		assertTrue(HttpDownloader.Instance().isBusy());
		assertTrue(shows(a.findViewById(R.id.adContainer), "广告位"));
		assertNotNull(dialogWith("最新版本可以积分免广告，是否马上下载升级？"));
	}

	@Test
	public void slideUpMenuTogglesSaveAndShowTheirState() throws Exception {
		mainActivity a = start();
		// Both settings are forced off first, so each click below toggles from a known state.
		config.setAutoStop(false);
		config.setLoopFav(false);
		menuKey(a);
		assertTrue(a.mainMenu.isShown());
		assertEquals("自动连播:开", text(a.autoPlayNextButton));

		// Turning auto stop on also opens mMenuDialog and shows a toast. The dialog is dismissed
		// before the next clicks.
		a.autoStopButton.performClick();
		assertTrue(config.IsAutoStop());
		assertTrue(a.mMenuDialog.isShowing());
		assertEquals("启动定时终止功能！", ShadowToast.getTextOfLatestToast());
		a.mMenuDialog.dismiss();
		a.autoPlayNextButton.performClick();
		a.downloadPlayButton.performClick();
		a.loopFavButton.performClick();
		// After the four clicks and a finished slide, the menu container is GONE and each setting
		// is saved.
		frame(a);
		assertEquals(View.GONE, a.menuContainer.getVisibility());
		assertFalse(mainActivity.IsAutoPlayNext());
		assertTrue(utility.Instance().getBoolPreferencesValue(a, "downloadplay", false));
		assertTrue(config.isLoopFav());

		menuKey(a);
		// On reopening, each label is rebuilt from the saved settings. The ":开" suffix marks a
		// setting that is on, and auto play next, now off, shows its bare label.
		assertEquals("定时关闭:开", text(a.autoStopButton));
		assertEquals("自动连播", text(a.autoPlayNextButton));
		assertEquals("边载边听:开", text(a.downloadPlayButton));
		assertEquals("循环书签:开", text(a.loopFavButton));
		// a tap outside the menu closes it
		a.menuContainer.performClick();
		frame(a);
		assertEquals(View.GONE, a.menuContainer.getVisibility());

		menuKey(a);
		a.findViewById(R.id.menuClose).performClick();
		frame(a);
		assertEquals(View.GONE, a.menuContainer.getVisibility());

		menuKey(a);
		// btnControl2 asks before clearing everything. The negative answer keeps the data and only
		// closes the menu.
		a.findViewById(R.id.btnControl2).performClick();
		AlertDialog clear = dialogWith("即将清除所有信息，是否继续？");
		press(clear, DialogInterface.BUTTON_NEGATIVE);
		frame(a);
		assertEquals(View.GONE, a.menuContainer.getVisibility());

		menuKey(a);
		// The menu's back button asks the exit question and does not finish the activity by
		// itself.
		a.findViewById(R.id.backButton).performClick();
		assertNotNull(dialogWith("确定要退出？"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void handlerTimesOutDialogsAndKeepsVolumeAndAutoStop() throws Exception {
		mainActivity a = start();
		// a list's loading dialog, opened as the city list opens it
		a.ShowProgressDlg("正在加载", "正在加载摄像头信息", mainActivity.MSG_TIMEOUT, 5000);
		ProgressDialog d = a.progressDialog;
		// Idling the full 5000 ms lets MSG_TIMEOUT fire. The handler dismisses the dialog, clears
		// progressDialog and shows the timeout toast.
		idle(5000);
		assertFalse(d.isShowing());
		assertNull(a.progressDialog);
		assertEquals("超时", ShadowToast.getTextOfLatestToast());
		// The config-load timeout works the same way with LOADTIMEOUT and its own toast.
		a.ShowProgressDlg("提示", "正从服务器更新配置，请稍后...", mainActivity.MSG_LOADCONFIGTIMEOUT, mainActivity.LOADTIMEOUT);
		d = a.progressDialog;
		idle(mainActivity.LOADTIMEOUT);
		assertFalse(d.isShowing());
		assertEquals("链接服务器超时", ShadowToast.getTextOfLatestToast());

		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		// A volume change made outside the app reaches the bar within a second of looper time,
		// scaled as volume*100/max with integer division. For example, with a max of 15, volume 6
		// gives 40.
		idle(1000);
		assertEquals(6 * 100 / max, a.volumeSeekBar.getProgress());
		// Each volume key moves the stream by one step, 6 to 7 here and then down twice to 5, and
		// the bar follows at once.
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(7 * 100 / max, a.volumeSeekBar.getProgress());
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// a drag on the volume bar to its right end
		View bar = a.volumeSeekBar;
		long t = SystemClock.uptimeMillis();
		// A down, move and up sequence that ends at the bar's right edge sets the stream to its
		// maximum.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() - 1f, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() - 1f, bar.getHeight() / 2f, 0));
		assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		// reading, with auto-stop on: its stop-time dialog starts the 60 min timer
		TTSEngine.getInstance().Start(true);
		a.autoStopButton.performClick();
		a.mMenuDialog.dismiss();
		idle(1000);
		assertTrue(config.IsAutoStop());
		// an hour later
		java.lang.reflect.Field started = MenuDialog.class.getDeclaredField("lastStopTime");
		started.setAccessible(true);
		started.setLong(null, System.currentTimeMillis() - 61 * 60 * 1000);
		idle(1000);
		// reading stopped: a call coming in finds nothing to pause
		a.OnCalling();
		assertFalse(TTSEngine.getInstance().IsPauseCalling());
	}

	@Test
	public void backClosesThePageThenAsksToExit() throws Exception {
		mainActivity a = start();
		ListView tabs = (ListView) a.findViewById(R.id.playlist_tab_list);
		// Clicking the fourth tab opens a page that hides the tab list.
		tabs.performItemClick(tabs.getChildAt(3), 3, 3);
		assertFalse(tabs.isShown());
		// The first back only closes that page. The exit question comes only on the next back.
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(tabs.isShown());
		assertNull(dialogWith("确定要退出？"));

		key(a, KeyEvent.KEYCODE_BACK);
		AlertDialog exit = dialogWith("确定要退出？");
		assertEquals("取消", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(a.isFinishing());

		key(a, KeyEvent.KEYCODE_BACK);
		exit = dialogWith("确定要退出？");
		assertEquals("隐藏", exit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// The neutral button sends the app home with a CATEGORY_HOME intent and posts one
		// notification, while the activity keeps running.
		press(exit, DialogInterface.BUTTON_NEUTRAL);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertFalse(a.isFinishing());

		key(a, KeyEvent.KEYCODE_BACK);
		exit = dialogWith("确定要退出？");
		assertEquals("确定", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Only the positive button finishes the activity.
		press(exit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void clearDataEmptiesBothTablesAndThePreferences() throws Exception {
		mainActivity a = start();
		// Adds one download row, while the start-up load has already filled the catalogue table.
		DownloadData.Instance().FirstInsert(a, "本地", "书签", "第一章", "http://storage.example/svn/trunk/a.txt", "0");
		assertTrue(rows(ysdwProvider.CONTENT_URI) > 0);
		assertEquals(1, rows(ysdwProvider.DOWNLOAD_URI));
		menuKey(a);
		a.findViewById(R.id.btnControl2).performClick();
		// A positive answer empties both provider tables, clears the default preferences and
		// finishes the activity.
		press(dialogWith("即将清除所有信息，是否继续？"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows(ysdwProvider.CONTENT_URI));
		assertEquals(0, rows(ysdwProvider.DOWNLOAD_URI));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getAll().isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void playerScreenHostsTheNativePlayer() throws Exception {
		utility.Instance().SaveIntPreference(RuntimeEnvironment.getApplication(), "autoboot", 1);
		mainActivity a = start();
		// autoboot is a debug setting: the release build does not open the player by itself
		assertNull(shadowOf(a).getNextStartedActivity());

		// as OpenPlayerListener opens it
		Intent intent = new Intent();
		intent.setClass(a, playerAcitivity.class);
		a.startActivity(intent);
		Intent started = shadowOf(a).getNextStartedActivity();
		// Robolectric records started activities without launching them, so the recorded intent is
		// built by hand.
		playerAcitivity p = Robolectric.buildActivity(playerAcitivity.class, started).setup().get();
		View content = ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof NativePlayerSurface);
		// the size comes from the native player (320 is the answer without one)
		assertEquals(0, ((NativePlayerSurface) content).getVideoWidth());
		assertFalse(((NativePlayerSurface) content).isError());
	}

	/**
	 * Depth-first, this collects every AdViewLayout in the subtree, including ones nested inside
	 * another.
	 */
	private static void ads(View v, java.util.List<AdViewLayout> found) {
		if (v instanceof AdViewLayout)
			found.add((AdViewLayout) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			ads(((ViewGroup) v).getChildAt(i), found);
	}

	@Test
	public void everyAdOfTheStripReportsItsClicks() throws Exception {
		mainActivity a = start();
		java.util.List<AdViewLayout> found = new java.util.ArrayList<>();
		ads(a.findViewById(R.id.adContainer), found);
		// the main ad, the air ad and the vpon ad
		assertEquals(3, found.size());
		// The log is cleared so that only the clicks below are counted. Each click is expected to
		// log "onEvent adclick" under the MobclickAgent tag.
		ShadowLog.clear();
		for (AdViewLayout ad : found)
			ad.performClick();
		long clicks = ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals("onEvent adclick")).count();
		assertEquals(3, clicks);
	}
}
