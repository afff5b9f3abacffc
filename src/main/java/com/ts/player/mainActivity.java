/*
 * Runs the app's main screen. onCreate reads the package and channel metadata, sets up analytics,
 * and calls LoadData before any view is looked up. LoadData either reuses the cached configuration
 * through finishConfigLoad, or starts ConfigLoadRunnable on a new thread behind a progress dialog
 * with timeout messages. onCreate then builds the stacked content views, the slide-up menu whose
 * toggle buttons mirror preferences, the volume bar, the ad view and the downloader listener.
 * Static fields such as s_MainActivity, mMainHandler and s_strServer are shared with other
 * classes. uiHandler receives the MSG_ constants, and onDestroy removes them and ends the process.
 */
package com.ts.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.base.HttpDownloader;
import com.base.OnFinishListener;
import com.base.umengutility;
import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.talvizo.YoumiAd;
import com.weldavo.TTSEngine;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengConstants;
import com.melritix.ChapterReaderActivity;
import com.ui.ButtonEx;
import com.ui.MenuDialog;
import com.ui.PlayListView;
import com.ui.TxtBookView;
import com.ui.TxtSearchView;
import com.ui.localAdView;
import com.ui.mainMenuView;
import com.ui.titleReaderView;

import java.io.File;

public class mainActivity extends Activity {

	public static final int MSG_ONLOADHTTPFINISH = 2;
	public static final int MSG_ONLOADCITYFINISH = 3;
	public static final int MSG_TIMEOUT = 14;
	public static final int MSG_LOADCONFIGTIMEOUT = 15;
	public static final int MSG_TIMER = 16;
	public static final int MSG_WAITFORLOADAD = 17;
	public static final int MSG_UPDATEUI = 18;
	public static final int MSG_SEEK = 19;
	public final int MSG_TOGLECONTROL = 21;
	/**
	 * Milliseconds, used as the delay for the first config-load timeout message.
	 */
	public static final int LOADTIMEOUT = 20 * 1000;
	public static final int MSG_ONLOADCONFIG = 1;
	
	PlayListView playListView = null;
	titleReaderView titleView = null;
	private TxtSearchView txtSearchView = null;
	private TxtBookView txtBookView = null;
	private ViewGroup contentContainer = null;

	mainMenuView mainMenu = null;
	private ViewGroup menuLayer = null;
	private ViewGroup bottomBar = null;

	RelativeLayout menuContainer = null;
	private RelativeLayout overlayLayout = null;
	
	public MenuDialog mMenuDialog = null;
	private int pendingState = 0;

	private localAdView adView = null;
	private HttpDownloader.OnDownLoadFinish downloadFinishListener = new DownloadFinishCallback(this);
	private ViewGroup adContainer = null;
	/**
	 * Cached sizes that getContextWidth and getContextHeight re-measure when they look too small.
	 */
	private int contextWidth = 320;

	private ViewGroup controlBar = null;
	private ViewGroup volumeContainer = null;
	SeekBar volumeSeekBar = null;
	ButtonEx autoStopButton = null;
	ButtonEx autoPlayNextButton = null;
	ButtonEx downloadPlayButton = null;
	private ButtonEx overlayButton = null;
	private ButtonEx nextButton = null;
	private ButtonEx clearDataButton = null;
	private ButtonEx debugButton = null;
	private ButtonEx backButton = null;
	ButtonEx loopFavButton = null;
	private View closeView = null;

	/**
	 * Set in onCreate and nulled in onDestroy, so static helpers check it before use.
	 */
	public static mainActivity s_MainActivity = null;
	public static int s_contextHeight = 480;
	public static boolean s_bIsDestroy = false;
	public static boolean mbIsBackground = false;
	public static String s_strServer = "";
	/**
	 * Points at uiHandler once LoadData runs, which lets background code such as ConfigLoadTask
	 * post MSG_ONLOADCONFIG.
	 */
	public static Handler mMainHandler = null;

	public static boolean mNeedUpload = false;
	public static boolean s_bIsVideoDBInit = false;
	/**
	 * Config refresh interval in hours, clamped in LoadData.
	 */
	private static int s_nReflashInterval = 1;
	static String lastReadKey = "LastReadConfigFile";

	/**
	 * Appended to lastReadKey in LoadData, which gives "LastReadConfigFile1".
	 */
	static String configSuffix = "1";

	public static int sVersionCode = 1;
	public static boolean sbIsNormal = true;
	public static boolean sbIsHimarket = true;

	private static int s_nMaxWidth = 0;

	ProgressDialog progressDialog = null;

	/**
	 * mOnFinish is invoked by finishConfigLoad to close the progress dialog.
	 */
	public OnFinishListener mOnFinish2 = new ProgressDismissListener(this);
	public OnFinishListener mOnFinish = new ProgressDismissFallbackListener(this);

	Handler uiHandler = new MainMessageHandler(this);
	private int lastPausedIndex = -1;
	AudioManager audioManager = null;
	/**
	 * Compared with the clock in refreshAudioManager.
	 */
	long lastProgressTouchTime = 0;

	private SeekBar.OnSeekBarChangeListener progressSeekListener = new ProgressTouchListener(this);
	private SeekBar.OnSeekBarChangeListener volumeSeekListener = new VolumeSeekListener(this);

	private int notificationId = 199935201;
	private NotificationManager notificationManager = null;

	private boolean isPlayingState = false;
	private boolean isMenuOpen = false;
	private boolean isAdLoaded = false;
	private boolean isTimerRunning = false;
	boolean isFirstStart = true;
	private PowerManager.WakeLock wakeLock = null;
	private boolean wakeLockHeld = false;

	public static boolean IsAutoPlayNext() {
		return utility.Instance().getBoolPreferencesValue(null, "autoplaynext", true);
	}

	/**
	 * Returns the "downloadplay" preference, but only if DownloadData.canRecord(true) agrees. A
	 * true preference with canRecord false gives false.
	 */
	public static boolean IsPlayDownload() {
		boolean bValue = utility.Instance().getBoolPreferencesValue(null, "downloadplay", false);
		if (bValue && (!DownloadData.canRecord(true))) {
			return false;
		}
		return bValue;
	}

	/**
	 * Posts a ToastRunnable to the UI handler, so any thread can call this. It does nothing once
	 * the activity is destroyed, because s_MainActivity is null then.
	 */
	public static void ShowMessage(String strInfo) {
		if ((s_MainActivity != null) && (s_MainActivity.uiHandler != null)) {
			s_MainActivity.uiHandler.post(new ToastRunnable(s_MainActivity, strInfo));
		}
	}

	/**
	 * Brings ChapterReaderActivity back to the front when its static state says a reading session
	 * is open. Each open mode (text, web, title) needs its own data to be present before an intent
	 * is sent.
	 */
	private void resumeReader() {
		if (ChapterReaderActivity.s_MainActivity != null && ChapterReaderActivity.sIsReadering) {
			Intent intent = null;
			if (ChapterReaderActivity.sOpenMode == ChapterReaderActivity.OPENMODE_TXT && ChapterReaderActivity.sLocalTxtName != null
					&& ChapterReaderActivity.sLocalTxtName.length() > 0) {
				intent = new Intent();
				intent.setClass(this, ChapterReaderActivity.class);
				startActivity(intent);
			}
			if (ChapterReaderActivity.sOpenMode == ChapterReaderActivity.OPENMODE_WEB && ChapterReaderActivity.sCurTitle != null) {
				intent = new Intent();
				intent.setClass(this, ChapterReaderActivity.class);
				startActivity(intent);
			}
			if (ChapterReaderActivity.sOpenMode == ChapterReaderActivity.OPENMODE_TITLE && ChapterReaderActivity.sTitleInfo != null) {
				intent = new Intent();
				intent.setClass(this, ChapterReaderActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Copies stored settings onto the menu toggles' selected state. It runs at creation and each
	 * time the menu is shown, so changes made elsewhere are picked up.
	 */
	private void syncToggleStates() {
		autoStopButton.setSelected(config.IsAutoStop());
		autoPlayNextButton.setSelected(utility.Instance().getBoolPreferencesValue(this, "autoplaynext", true));
		
		downloadPlayButton.setSelected(utility.Instance().getBoolPreferencesValue(this, "downloadplay", false));
		loopFavButton.setSelected(config.isLoopFav());
	}

	/**
	 * Returns 0 for a null title, a null path, or a file that is missing or unreadable. Otherwise
	 * the file length is cast to int.
	 */
	public static int getLocalFileSize(TitleInfo pTitle) {
		if (pTitle != null && (pTitle.mStrLocalUrl != null)) {
			File file = new File(pTitle.mStrLocalUrl);
			if (file.exists() && file.canRead()) {
				return (int) file.length();
			}
		}
		return 0;
	}

	/**
	 * Uses the longer display side, or the last measured value when the activity is gone. For a
	 * 480x800 screen the side is 800, which exceeds 700, so the result is 72 + 9 = 81. A 320x480
	 * screen gives 480, so the result is 54.
	 */
	public static int getMaxAdHeight() {
		if (s_MainActivity != null) {
			Display disPlay = s_MainActivity.getWindowManager().getDefaultDisplay();
			s_nMaxWidth = Math.max(disPlay.getWidth(), disPlay.getHeight());
		}
		if (s_nMaxWidth < 400) {
			return 36 + 4;
		} else if (s_nMaxWidth <= 700) {
			return 48 + 6;
		} else {
			return 72 + 9;
		}
	}

	/**
	 * Maps the music stream volume onto the 0–100 bar. With a maximum of 15 and a current volume
	 * of 7, the bar is set to 700 / 15 = 46.
	 */
	void updateVolumeBar() {
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int Volumeprogress = currVolume * 100 / maxVolume;

		volumeSeekBar.setProgress(Volumeprogress);
	}

	public void HindeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requires a focused view, because getCurrentFocus() supplies the window token.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Decides whether the server config must be reloaded. It also sets up the shared handler, the
	 * preferences context and the HTTP helper that the load path depends on.
	 */
	public void LoadData(Activity context) {
		mMainHandler = uiHandler;

		lastReadKey = "LastReadConfigFile" + configSuffix;
		s_nReflashInterval = utility.Instance().getIntPreferencesValue(context, "reflashtime", 1);
		// Clamps the stored value to 72–720 hours. The default of 1 becomes 72, so the cache lasts
		// 72 × 3600 = 259200 seconds.
		s_nReflashInterval = Math.max(24 * 3, s_nReflashInterval);
		s_nReflashInterval = Math.min(24 * 30, s_nReflashInterval);
		s_bIsDestroy = false;
		s_bIsVideoDBInit = utility.Instance().getBoolPreferencesValue(context, "IsVideoDBInit", false);
		
		utility.Instance().initContext(context);
		
		httputility.Instance();
		httputility.initialize();
		
		int lastUpdateTime = utility.Instance().getIntPreferencesValue(context, lastReadKey, 0);
		int currTime = (int) (System.currentTimeMillis() / 1000);
		utility.Log("", "s_nReflashInterval：" + s_nReflashInterval + " " + Math.abs(currTime - lastUpdateTime) + " " + s_bIsVideoDBInit);
		// the cached config is reused until the refresh interval (in hours) has passed
		if (s_bIsVideoDBInit && ((Math.abs(currTime - lastUpdateTime) <= (s_nReflashInterval * 3600))) && utility.DEBUG_MODE >= 0) {
			utility.Log("", "no need load config!" + s_nReflashInterval);
			finishConfigLoad();
		} else {
			new Thread(new ConfigLoadRunnable(this)).start();
			// Two MSG_LOADCONFIGTIMEOUT messages are queued, one after LOADTIMEOUT (20 s) here and
			// another after 60 s below. finishConfigLoad removes both.
			ShowProgressDlg("提示", "正从服务器更新配置，请稍后...", mainActivity.MSG_LOADCONFIGTIMEOUT, mainActivity.LOADTIMEOUT);
			uiHandler.sendEmptyMessageDelayed(MSG_LOADCONFIGTIMEOUT, 60 * 1000);
		}
		return;
	}

	public void OnCallDown() {
		TTSEngine.getInstance().OnCallDown();
		return;
	}

	public void OnCalling() {
		utility.Log("", "play OnCalling");
		TTSEngine.getInstance().OnCalling();
		return;
	}

	/**
	 * Only one progress dialog is open at a time: any earlier one is dismissed first. Message nID
	 * is queued after nDelay ms, so the caller's handler case can react if the work never
	 * finishes.
	 */
	public void ShowProgressDlg(String strTitle, String strInfo, int nID, int nDelay) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(this, strTitle, strInfo);
		uiHandler.sendEmptyMessageDelayed(nID, nDelay);
	}

	final void refreshAudioManager() {
		// The service is fetched only while audioManager is still null and at least 2 s have
		// passed since lastProgressTouchTime.
		if (Math.abs(System.currentTimeMillis() - lastProgressTouchTime) >= 2000 && audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
	}

	/**
	 * For a normal back press, an open menu is closed first. Otherwise the visible view's back()
	 * gets the press: book first, then search, then playlist. When none consumes it, or isExit is
	 * true, the exit dialog appears. The return value is true only when the dialog was shown for a
	 * normal press that nothing handled. It is false when something handled the press or when
	 * isExit forced the dialog.
	 */
	final boolean handleBackPress(boolean isExit) {
		boolean bIsProcess = false;
		if (isExit == false) {
			if (hideMenuAnimated()) {
				return true;
			}
			if (txtBookView != null && txtBookView.getVisibility() == View.VISIBLE) {
				bIsProcess = txtBookView.back();
			} else if (txtSearchView != null && txtSearchView.getVisibility() == View.VISIBLE) {
				bIsProcess = txtSearchView.back();
			} else if (playListView != null && playListView.getVisibility() == View.VISIBLE) {
				bIsProcess = playListView.back();
			}
		} else {
			bIsProcess = true;
		}
		if (!bIsProcess || isExit) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出？").setNegativeButton("取消", null)
					.setNeutralButton("隐藏", new HideAppClick(this))
					.setPositiveButton("确定", new ExitConfirmClickListener(this))
					.show();
		}
		return !bIsProcess;
	}

	/**
	 * Marks the app as backgrounded and opens the home screen. The notification it posts brings
	 * this activity back, and onResume cancels it.
	 */
	final void moveToHome() {
		mbIsBackground = true;
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(homeIntent);
		showNotification(R.drawable.icon, "语音读者", "语音读者", "语音读者");
		return;
	}

	/**
	 * Returns true only when the menu was visible. The hide animation starts and mainMenu becomes
	 * INVISIBLE right away. The container is left to HideAnimationListener.
	 */
	final boolean hideMenuAnimated() {
		if ((menuContainer != null) && (menuContainer.getVisibility() == View.VISIBLE)) {
			Animation animationend = AnimationUtils.loadAnimation(this, R.anim.animation_hide);
			mainMenu.setAnimation(animationend);
			animationend.setAnimationListener(new HideAnimationListener(this));
			animationend.startNow();
			mainMenu.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

	final void confirmClearData() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("即将清除所有信息，是否继续？").setNegativeButton("取消", new NoOpClickListener(this))
				.setPositiveButton("确定", new ClearDataClickListener(this))
				.show();
		return;
	}

	/**
	 * Runs when the config is ready, either from the cache check in LoadData or after a reload.
	 */
	final void finishConfigLoad() {
		// The server check is over: close its progress dialog and drop its timeouts.
		uiHandler.removeMessages(MSG_LOADCONFIGTIMEOUT);
		mOnFinish.OnFinish(null);
		// A queued pending task takes priority over loading the XML. IsVideoDBInit is saved only
		// when LoadXml returns 0, which later lets LoadData skip the server.
		if (utility.Instance().hasPendingTask() == true) {
			utility.Instance().runPendingTask(this);
		} else {
			utility.Log("", "s_nReflashInterval doAfterLoadConfig!");
			int nRet = utility.Instance().LoadXml(this, new ReflashListener(this));
			if (nRet == 0) {
				utility.Log("", "s_nReflashInterval doAfterLoadConfig! 2");
				utility.Instance().SaveBoolPreference(this, "IsVideoDBInit", true);
			}
		}
	}

	/**
	 * If the cached height is under half the display height, it re-reads the parent's height. On
	 * an 800-pixel display, for example, a cached 0 triggers a re-read. The width getter below
	 * works the same way.
	 */
	public int getContextHeight() {
		if (s_contextHeight < this.getWindowManager().getDefaultDisplay().getHeight() / 2) {
			s_contextHeight = ((View) contentContainer.getParent()).getHeight();
		}
		return s_contextHeight;
	}

	public int getContextWidth() {
		if (contextWidth < this.getWindowManager().getDefaultDisplay().getWidth() / 2) {
			contextWidth = ((View) contentContainer.getParent()).getWidth();
		}
		return contextWidth;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		menuContainer.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		s_bIsDestroy = false;
		int versionCode = 1;
		try {
			// A NameNotFoundException here only skips the version and channel setup. sVersionCode
			// then stays at its previous value.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null)
			{
				String strUmengChannel = "";
				Bundle bundle = ai.metaData;
				if (bundle != null) {
					strUmengChannel = bundle.getString("UMENG_CHANNEL");
				}
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				if (info != null) {
					versionCode = info.versionCode;
					sVersionCode = versionCode;
				}

				String packageName = "com." + "ts" + ".dzwz";
				// Compares the installed package name with the expected one, and a mismatch shows
				// a toast and a dialog.
				if (info != null && info.packageName != null && (!info.packageName.equals(packageName))) {
					Toast.makeText(this, "该版本为盗版，请到himarket下载正版的。", Toast.LENGTH_LONG).show();
					new AlertDialog.Builder(this).setTitle("提示").setMessage("该软件是盗版版本，请到himarket市场下载正版，是否马上下载？").setNegativeButton("确定", new ExitClickListener(this))
							.setPositiveButton("以后再说", new ExitDialogClickListener(this))
							.show();
				}

				// Both flags start false. A channel containing "himarket" sets only sbIsHimarket.
				// One containing "gfan" leaves both false. Any other string, including "" when
				// there is no metadata bundle, sets sbIsNormal. A null string from getString
				// leaves both false.
				sbIsNormal = false;
				sbIsHimarket = false;
				if (strUmengChannel != null) {
					if (!strUmengChannel.contains("himarket") && !strUmengChannel.contains("gfan")) {
						sbIsNormal = true;
					}
					if (strUmengChannel.contains("himarket")) {
						sbIsHimarket = true;
					}
				}
				utility.Log("", "initMedia() bIsHimarket:" + sbIsHimarket + " sVersionCode" + sVersionCode);
			}// end if ai != null
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Keeps the screen on while this window is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		utility.Instance().initContext(this);

		MobclickAgent.setDebugMode(false);
		MobclickAgent.setSessionContinueMillis(30 * 1000);
		MobclickAgent.onError(this);
		MobclickAgent.setAutoLocation(false);
		UmengConstants.enableCacheInUpdate = false;
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
		MobclickAgent.setUpdateOnlyWifi(true);
		// Checks for updates once a day: 24 × 3600 × 1000 = 86,400,000 ms.
		MobclickAgent.update(this, 24 * 3600 * 1000);
		MobclickAgent.setDefaultReportPolicy(this, 1);
		MobclickAgent.updateOnlineConfig(this);

		umengutility.instance().init(this);

		s_MainActivity = this;

		setContentView(R.layout.tts_main);

		config.setAutoStop(false);

		// Runs before the views below exist, so anything it reaches at once through
		// finishConfigLoad cannot rely on them.
		LoadData(s_MainActivity);

		contentContainer = (ViewGroup) findViewById(R.id.contentContainer);
		menuLayer = (ViewGroup) findViewById(R.id.menuLayer);
		bottomBar = (ViewGroup) findViewById(R.id.bottomBar);

		mMenuDialog = new MenuDialog(this, R.layout.setting);
		// 每个要显示页面的窗口
		titleView = new titleReaderView(this);
		playListView = new PlayListView(this);
		txtSearchView = new TxtSearchView(this);
		txtBookView = new TxtBookView(this);
		// 主菜单
		mainMenu = new mainMenuView(this, R.layout.menu);


		menuContainer = (RelativeLayout) findViewById(R.id.menuContainer);
		overlayLayout = (RelativeLayout) findViewById(R.id.menuButton);

		menuContainer.addView(mainMenu);
		RelativeLayout.LayoutParams layParamsMenu = (RelativeLayout.LayoutParams) mainMenu.getLayoutParams();
		layParamsMenu.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// 将底部对齐
		mainMenu.setLayoutParams(layParamsMenu);
		
		menuContainer.setOnClickListener(new MenuOutsideClickListener(this));
		menuContainer.setVisibility(View.GONE);

		// All content views share one container. Only playListView stays visible at first, and
		// titleView is told about the others so it can switch between them.
		contentContainer.addView(playListView);
		contentContainer.addView(txtBookView);
		contentContainer.addView(txtSearchView);
		contentContainer.addView(titleView);
		titleView.setrootView(findViewById(R.id.main_root), playListView, txtSearchView, txtBookView);
		txtSearchView.setVisibility(View.GONE);
		txtBookView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		contentContainer.setBackgroundColor(0x30000000);
		// Parent sizes may still be 0 here, and the getters re-measure them later.
		s_contextHeight = ((View) contentContainer.getParent()).getHeight();
		contextWidth = ((View) contentContainer.getParent()).getWidth();

		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		volumeContainer = (ViewGroup) findViewById(R.id.volumeContainer);// 声音

		volumeSeekBar = (SeekBar) volumeContainer.findViewById(R.id.SeekBarVoice);
		volumeSeekBar.setMax(100);
		volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);// volume

		// 操作条
		closeView = bottomBar.findViewById(R.id.menuClose);
		closeView.setOnClickListener(new CloseViewClick(this));
		autoStopButton = (ButtonEx) mainMenu.findViewById(R.id.autoStopButton);
		autoPlayNextButton = (ButtonEx) mainMenu.findViewById(R.id.autoPlayNextButton);
		downloadPlayButton = (ButtonEx) mainMenu.findViewById(R.id.btnControl4);
		overlayButton = (ButtonEx) mainMenu.findViewById(R.id.menuButton);
		clearDataButton = (ButtonEx) mainMenu.findViewById(R.id.btnControl2);
		debugButton = (ButtonEx) mainMenu.findViewById(R.id.btnControl5);
		nextButton = (ButtonEx) mainMenu.findViewById(R.id.btnControl6);
		backButton = (ButtonEx) mainMenu.findViewById(R.id.backButton);
		loopFavButton = (ButtonEx) mainMenu.findViewById(R.id.loopFavButton);

		clearDataButton.setOnClickListener(new ClearDataMenuClickListener(this));
		backButton.setOnClickListener(new ExitMenuClickListener(this));
		// The debug shortcut and autoboot below are enabled only when DEBUG_MODE is below 2. With
		// "autoboot" stored as 1, playerAcitivity starts right away.
		if (utility.DEBUG_MODE < 2) {
			debugButton.setOnClickListener(new StartPlayerClickListener(this));
		}
		syncToggleStates();
		loopFavButton.setOnClickListener(new LoopFavClickListener(this));

		autoStopButton.setOnClickListener(new AutoStopClickListener(this));
		autoPlayNextButton.setOnClickListener(new AutoPlayNextClick(this));
		downloadPlayButton.setOnClickListener(new DownloadPlayClick(this));
		
		// Starts the periodic messages: MSG_UPDATEUI after 1 s and MSG_TIMER after 10 s.
		uiHandler.sendEmptyMessageDelayed(MSG_UPDATEUI, 1000);
		// The listener is removed again in onDestroy.
		HttpDownloader.Instance().setFinishListener(downloadFinishListener);
		HttpDownloader.Instance().StartDownLoad(null);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any "running in background" notification left by moveToHome.
		notificationManager.cancel(notificationId);
		adContainer = (ViewGroup) findViewById(R.id.adContainer);
		adView = new localAdView(this, 0, 0);
		adContainer.addView(adView);
		adContainer.setBackgroundColor(0x30000000);
		uiHandler.sendEmptyMessageDelayed(MSG_TIMER, 10 * 1000);
		if (utility.DEBUG_MODE < 2) {
			int autoboot = utility.Instance().getIntPreferencesValue(this, "autoboot", 0);
			if (autoboot == 1) {
				Intent intent = new Intent();
				intent.setClass(this, playerAcitivity.class);
				startActivity(intent);
			}
		}
		YoumiAd.instance().InitAd( this, uiHandler);
		resumeReader();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menuContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (menuContainer.getVisibility() == View.VISIBLE) {
			hideMenuAnimated();
		} else {
			Animation animationend = AnimationUtils.loadAnimation(this, R.anim.animation_show);
			mainMenu.setAnimation(animationend);
			animationend.setAnimationListener(new ShowAnimationListener(this));
			animationend.startNow();
			// The menu starts invisible, and ShowAnimationListener handles the rest once the show
			// animation runs.
			mainMenu.setVisibility(View.INVISIBLE);
			menuContainer.setVisibility(View.VISIBLE);
			syncToggleStates();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops the downloader and speech engine, and clears the static references that helpers
		// check. Queued handler messages are removed before the process is ended with
		// System.exit(0).
		HttpDownloader.Instance().StopThread();
		TTSEngine.getInstance().Destroy();
		if (adView != null) {
			adView.onDestroy();
		}
		HttpDownloader.Instance().setFinishListener(null);
		s_bIsDestroy = true;
		s_MainActivity = null;
		uiHandler.removeMessages(MSG_ONLOADCONFIG);
		uiHandler.removeMessages(MSG_ONLOADHTTPFINISH);
		uiHandler.removeMessages(MSG_ONLOADCITYFINISH);
		uiHandler.removeMessages(MSG_TIMER);
		uiHandler.removeMessages(MSG_TIMEOUT);
		uiHandler.removeMessages(MSG_WAITFORLOADAD);
		uiHandler.removeMessages(20);
		uiHandler.removeCallbacksAndMessages(MSG_TIMEOUT);
		uiHandler.removeMessages(MSG_SEEK);
		utility.Instance().OnDestroy();
		super.onDestroy();
		System.exit(0);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The volume keys and the digit keys 1 and 2 change the music stream and then resync the
		// bar. Back always goes to handleBackPress and is always consumed, whatever that method
		// returns.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_1:
			if (audioManager != null) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_ALLOW_RINGER_MODES);
				updateVolumeBar();
			}
			return true;

		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_2:
			if (audioManager != null) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_ALLOW_RINGER_MODES);
				updateVolumeBar();
			}
			return true;

		case KeyEvent.KEYCODE_BACK:
			handleBackPress(false);
			return true;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onPause() {
		// Forgets the remembered index each time the activity pauses.
		lastPausedIndex = -1;
		if (adView != null) {
			adView.OnPause();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// The app is in front again, so the background notification is removed.
		notificationManager.cancel(notificationId);
		if (adView != null) {
			adView.OnResume();
		}
		super.onResume();
		MobclickAgent.onResume(this);
		resumeReader();
		return;
	}
	
	/**
	 * Needs s_MainActivity to be set, because the intent and the event info are built with it.
	 * Tapping the notification brings this activity to the front, and notificationId keeps a
	 * single notification that is replaced on each call.
	 */
	public void showNotification(int icon, String tickerText, String title, String message) {
		Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		PendingIntent pIntent = PendingIntent.getActivity(s_MainActivity, 0, new Intent(s_MainActivity, mainActivity.class).setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT), 0);
		notification.setLatestEventInfo(s_MainActivity, title, message, pIntent);
		notificationManager.notify(notificationId, notification);
	}
}
