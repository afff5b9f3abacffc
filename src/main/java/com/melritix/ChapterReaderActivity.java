/*
 * Runs the reading screen for one book: the caller sets sOpenMode and the matching static input
 * before launch, and onCreate finishes at once if that input is null. Otherwise it builds the
 * layout, wires the bottom bar and the slide-up main menu, and posts the first timer messages to
 * the handler. The handler and the listener classes call back into the package-level methods here
 * for paging, menu and control-panel toggling, and wake-lock cycling. Static helpers such as
 * getMaxAdHeight and getSuitableTextSize read the live instance through s_MainActivity and fall
 * back to fixed defaults when none exists. Pausing while reading aloud takes a partial wake lock,
 * which updateSleepLock then cycles on each timer tick until onResume releases it.
 */
package com.melritix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.EsuoTitle;
import com.base.HttpDownloader;
import com.base.OnFinishListener;
import com.mobclick.android.MobclickAgent;
import com.ts.player.TitleInfo;
import com.ts.player.config;
import com.ts.player.mainActivity;
import com.ts.player.utility;
import com.ui.ButtonEx;
import com.ui.ChapterReadView;
import com.ui.MenuDialog;
import com.ui.ScrollLayout;
import com.ui.localAdView;
import com.ui.mainMenuView;

import java.util.List;

public class ChapterReaderActivity extends Activity {
	
	public static final int MSG_TIMEOUT = 14;
	public static final int MSG_LOADCONFIGTIMEOUT = 15;
	public static final int MSG_TIMER = 16;
	public static final int MSG_WAITFORLOADAD = 17;
	public static final int MSG_UPDATEUI = 18;
	public static final int MSG_SEEK = 19;
	public static final int MSG_ONLOADCONFIG = 1;
	public static final int MSG_ONLOADHTTPFINISH = 2;
	public static final int MSG_ONLOADCITYFINISH = 3;
	/**
	 * Delayed message used to hide the controls; scheduleHideControls and DelayHideControl remove
	 * any pending copy before re-posting it 10 seconds ahead, so each call restarts the countdown
	 * instead of queuing another.
	 */
	static final int CONST_MSG_OPENTIMER = 21; 
	public  static  EsuoTitle sCurTitle = null;
	public 	static  String sLocalTxtName = null;
	public  static  TitleInfo sTitleInfo = null;
	public  static  String sstrTitleName = null;
	public  static  List sTitleInfos = null;
	/**
	 * Selects which static input onCreate requires: OPENMODE_WEB (0) needs sCurTitle, OPENMODE_TXT
	 * (1) needs sLocalTxtName, OPENMODE_TITLE (2) needs sTitleInfo; with any other value no input
	 * is checked.
	 */
	public static    int sOpenMode = 0;
	public static int OPENMODE_TITLE = 2;
	public  static int OPENMODE_TXT = 1;
	public static int OPENMODE_WEB = 0;
	/**
	 * Shared results of updateScreenSize, read by the static size helpers; these defaults stay in
	 * force until the first update.
	 */
	private static int screenMaxSide = 320;
	private static int contentMaxLen = 240;
	private TextView titleView = null;
	ChapterReadView chapterReadView = null;
	private View bottomBarView = null;
	private View topBarView = null;

	private ViewGroup adContainer = null;
	private localAdView localAdView = null;
	private int spareCounter = 0;
    public 	 static  boolean sIsReadering = false;
	
    private TextToSpeech ttsEngine = null;
    private String pendingUrl = null;
    private boolean pendingFlag = false;
    
    private int readMode = 1;
    
    ViewGroup contentContainer = null;
    
    mainMenuView mainMenu = null;
    
    /**
     * Set in onCreate and cleared in onDestroy; the static helpers only consult the instance while
     * it is non-null.
     */
    public static ChapterReaderActivity s_MainActivity = null;
    private ViewGroup controlBar = null;
    private ViewGroup bottomPanel = null;
    private MediaPlayer mediaPlayer = null;
    RelativeLayout contextMenuLayer = null;
    /**
     * Cached height of the content area's parent; getContextHeight re-measures it while it is
     * below half the display height.
     */
    public static  int s_contextHeight = 480;
    private RelativeLayout dialogLayer = null;
    public MenuDialog mMenuDialog = null;
    private int screenState = 0;
    
    private ScrollLayout.OnScreenChangeListener screenChangeListener = new ScreenChangeListener(this);
    
    private int contextWidth = 320;
    
    ImageButton playButton = null;
    private ImageButton backButton = null;
    private ImageButton controlPanelButton = null;
    private ImageButton previousPageButton = null;
    private ImageButton nextPageButton = null;
    
    private ViewGroup progressPanel = null;
    private ViewGroup seekPanel = null;
	private ViewGroup timeBarPanel = null;
	private TextView elapsedTimeView = null;
	private TextView songNameView = null;
	private TextView currentTimeLabel = null;
	private TextView totalTimeLabel = null;
	private SeekBar spareSeekBar = null;
	SeekBar volumeSeekBar = null;

	ButtonEx autoStopButton = null;
	ButtonEx autoPlayNextButton = null;
	
	private ButtonEx pageTurnButton = null; 
	private ButtonEx bookmarkButton = null;
	private ButtonEx voiceButton = null;
	private ButtonEx settingsButton = null;
	private ButtonEx sleepTimerButton = null;
    private ButtonEx prevChapterButton = null;
    private ButtonEx nextChapterButton = null;
    ButtonEx keepOnButton = null;
    private ButtonEx listButton = null;
    
    public static boolean mbIsBackground = false;
    private static int wakeLockMinSdk = 9;
    
    private View chapterViewContainer = null;
    public final int LOADTIMEOUT = 20*1000;
    ProgressDialog progressDialog = null;
	/**
	 * Parses the API level from the string field Build.VERSION.SDK.
	 */
	public static int getVersion() {
	    return Integer.parseInt(Build.VERSION.SDK);
	}

	/**
	 * Forwards to the live instance, and does nothing when there is none.
	 */
	public static void PowerUp() {
		if (s_MainActivity != null) {
			s_MainActivity._PowerUp();
		}
	}

	/**
	 * Formats milliseconds as minutes:seconds, each padded to two digits; minutes do not wrap at
	 * 60, so 3,725,000 ms gives j = 3725, k = 62 and "62:05".
	 */
	private static String formatTime(int i) {
		String s;
		int j;
		int k;
		j = i / 1000;
		k = j / 60;
		s = (new StringBuilder(
				String.valueOf(
						String.format("%02d", new Object[] {
								Integer.valueOf(k)
						})
						))).append(":").toString();
		return (new StringBuilder(String.valueOf(s))).append(String.format(
				"%02d", new Object[] {
					Integer.valueOf(j % 60)
				})).toString();
	}
    
	/**
	 * Picks an ad height from the longest screen side after refreshing it. On an 800-pixel display
	 * whose views are laid out, screenMaxSide stays 800 and gives 82; before layout
	 * updateScreenSize subtracts 134, leaving 666 and giving 54. The value 854 is matched exactly
	 * and gives 85.
	 */
	public static int getMaxAdHeight() {
		int i;

		if (s_MainActivity != null) {
			s_MainActivity.updateScreenSize();
			if (screenMaxSide <= 432)
				i = 40;
			else if (screenMaxSide <= 700)
				i = 54;
			else if (screenMaxSide <= 1024)
				i = 82;
			else
				i = 100;
			if (screenMaxSide == 854)
				i = 85;
		} else {
			i = 40;
		}

		return i;  
	}
    
	/**
	 * contentMaxLen only changes when updateScreenSize finds all the bars, so before layout this
	 * returns the previous value or 240.
	 */
	public  static int getMaxContentLen() {
		if (s_MainActivity != null) 
			s_MainActivity.updateScreenSize();
		
		return contentMaxLen; 
	}  
  
	/**
	 * A stored "textsize" from 8 to 79 is returned unchanged; anything else, including the default
	 * 0, is replaced by a size chosen from screenMaxSide and saved. For example, a stored 0 with
	 * screenMaxSide 666 saves and returns 24. At exactly 854 it saves 30 but returns 29, so later
	 * calls read the saved 30.
	 */
	public static int getSuitableTextSize() {
		int iRet = 16;
		if (s_MainActivity == null)
			return 16;
		
		s_MainActivity.updateScreenSize();
		iRet = utility.Instance().getIntPreferencesValue(s_MainActivity, "textsize", 0);
		if (iRet < 8 || iRet >= 80) {
			int i;
			s_MainActivity.updateScreenSize();
			if (screenMaxSide < 400) {
				i = 14;
				utility.Instance().SaveIntPreference(s_MainActivity, "textsize", 14);
			} else
			if (screenMaxSide <= 500) {
				i = 20;
				utility.Instance().SaveIntPreference(s_MainActivity, "textsize", 20);
			} else
			if (screenMaxSide <= 700) {
				i = 24;
				utility.Instance().SaveIntPreference(s_MainActivity, "textsize", 24);
			} else
			if (screenMaxSide <= 800) {
				i = 28;
				utility.Instance().SaveIntPreference(s_MainActivity, "textsize", 28);
			} else {
				i = 30;
				utility.Instance().SaveIntPreference(s_MainActivity, "textsize", 30);
				if (screenMaxSide == 854)
					i = 29;
			}
			iRet = i;
		}
		return iRet;
	}
	
	/**
	 * Sets screenMaxSide to the longer display side and derives contentMaxLen as the chapter
	 * view's height minus the bottom bar, top bar and control bar. The two bars are looked up
	 * lazily and cached; if any view is missing, screenMaxSide is instead reduced by 134 and
	 * contentMaxLen keeps its last value.
	 */
	private void updateScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenMaxSide = Math.max(display.getWidth(), display.getHeight());
		if (chapterViewContainer != null && bottomPanel != null && controlBar != null) {
			if (bottomBarView == null) 
				bottomBarView = bottomPanel.findViewById(R.id.rewind);
			if (topBarView == null)
				topBarView = chapterViewContainer.findViewById(R.id.timerlayout);
			if (bottomBarView != null && topBarView != null) 
			   contentMaxLen = chapterViewContainer.getHeight() - bottomBarView.getHeight() - 
										  topBarView.getHeight() - controlBar.getHeight();
			else 
				screenMaxSide -= 30 + 104;
		} else {
			screenMaxSide -= 30 + 104;
		}
	}
	
	  Handler handler = new ReaderHandler(this);
	  private   boolean destroyed = false;
	  boolean loadingFlag = false; 
	  /**
	   * -1 means no playback position is waiting to be restored in onResume.
	   */
	  private int savedPosition = -1;
	    
	  private boolean paused = false;
	
	  private TitleInfo currentTitle = null; 
	  private   boolean sleepFlag = false;
	  /**
	   * Shows both control panels and restarts the hide countdown.
	   */
	  private void scheduleHideControls() {
		handler.removeMessages(CONST_MSG_OPENTIMER);
		handler.sendEmptyMessageDelayed(CONST_MSG_OPENTIMER, 10000L);
		progressPanel.setVisibility(View.VISIBLE);
		seekPanel.setVisibility(View.VISIBLE);
	  }
	 
	  AudioManager audioManager = null;
	  /**
	   * Maps the music stream volume to the bar's 0 to 100 range with integer division; 7 of 15
	   * gives 700 / 15 = 46. audioManager must already be set.
	   */
	  private void syncVolumeBar() {
	 
		  int max =  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		  int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		  volumeSeekBar.setProgress(current * 100 / max);
	  }
	  
	  /**
	   * refreshProgressText refreshes only when at least 2 seconds separate the current time from
	   * this value.
	   */
	  long lastProgressUpdate = 0;
 
	  
      private SeekBar.OnSeekBarChangeListener timeSeekListener =  new ProgressSeekBarListener(this);
      
	  private SeekBar.OnSeekBarChangeListener volumeSeekListener =  new VolumeSeekBarListener(this);
	  public OnFinishListener mOnFinish2 = new DismissDialogFinishListener(this);
	  public OnFinishListener mOnFinish = new FinishDismissListener(this);
	 
	  /**
	   * The same id is used to post and to cancel, so at most one reader notification is shown at
	   * a time.
	   */
	  private int  notificationId = 199935001;

	  private PowerManager.WakeLock wakeLock = null;
	  /**
	   * Counts the updateSleepLock ticks spent in the lock-cycling branch; it only appears in the
	   * log lines.
	   */
	  private  long acquireCount = 0;
	  private long lastAcquireTime = 0;
	  private int idleSeconds = 0;
	  /**
	   * Creates the lock lazily. releaseWakeLock nulls the field, so the next call here creates a
	   * new lock. The lock is not reference-counted, so one release frees it however often it was
	   * acquired. Both methods are synchronized on the activity.
	   */
	  private synchronized void acquireWakeLock()
	    {
	        if (wakeLock == null)
	        {
	            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ChapterReader");
	            wakeLock.setReferenceCounted(false);
	        }
	        wakeLock.acquire();
	    }
 
	  /**
	   * onCreate cancels any leftover notification only while this is false, and that is also
	   * where notificationManager is obtained for onResume and showNotification.
	   */
	  private boolean notificationCancelled = false;
	  private NotificationManager notificationManager;
 

	  /**
	   * Hides the soft keyboard for the focused view; with nothing focused it does nothing.
	   */
	  public void HindeSoftInput()
	  {
		  	 
		  	InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			View localView = getCurrentFocus();
			if (localView != null){
				IBinder localIBinder = localView.getWindowToken();
				localInputMethodManager.hideSoftInputFromWindow(localIBinder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
	  }
      
	  private boolean sleepLongLogged = false; 
	    
	  /**
	   * Dismisses any earlier dialog so only one is shown, then posts msg to the handler after
	   * delayMillis, which can serve as the dialog's timeout.
	   */
	  public void ShowProgressDlg(String title, String message, int msg,
 				int delayMillis) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = ProgressDialog.show(this, title, message);
			handler.sendEmptyMessageDelayed(msg, delayMillis);
		}
		  
	/**
	 * Only acts while paused. Setting idleTicks to -5 delays the next release in updateSleepLock:
	 * the counter needs 8 ticks to pass 2 instead of 3.
	 */
	public void _PowerUp() {
		if (paused) {
			acquireWakeLock();
			idleTicks = 0 - 5;
		}
	}
	/**
	 * Restarts the hide countdown without touching panel visibility.
	 */
	public void DelayHideControl() {
		handler.removeMessages(CONST_MSG_OPENTIMER);
		handler.sendEmptyMessageDelayed(CONST_MSG_OPENTIMER, 10000L);
	
	}
	/**
	 * Creates the reading view only once, and only while an instance is registered; it is handed
	 * the handler so it can post messages back here.
	 */
	final void initChapterView() {
		  
		if (chapterReadView == null && s_MainActivity != null) {
			ViewGroup localViewGroup = (ViewGroup) this.findViewById(R.id.chapterview);
			chapterReadView = new ChapterReadView(this, mMenuDialog, sCurTitle);
			chapterReadView.setRootView(localViewGroup, handler);
		    contentContainer.addView( chapterReadView);
		}
	}

	/**
	 * With paramBoolean true the confirmation dialog always opens. With false, an open menu is
	 * closed first and that consumes the press; otherwise chapterReadView.back() may consume it,
	 * so chapterReadView must not be null on that path. The result is always true.
	 */
	final boolean handleBackPressed(boolean paramBoolean)
	{   
		 boolean bool = true;
		 if ((paramBoolean) || (!hideMenu())) {
			if (!paramBoolean && chapterReadView.back())
			    return bool;
		    new AlertDialog.Builder(this)
		                .setTitle("提示")
				    	.setMessage("确定要返回主页？")
				    	.setNegativeButton("取消",  null)
				    	.setNeutralButton("隐藏", new HideReaderListener(this))
				    	.setPositiveButton("确定", new ExitConfirmListener(this) ).show(); 
			 
		}
		
		return  bool;
	    
	}

	/**
	 * Returns 0 when no reading view exists yet.
	 */
	final int nextPage() 
	{
		if (chapterReadView != null) 
			return chapterReadView.NextPage(false);
		
		return 0;
	}

	final int previousPage() 
	{
		if (chapterReadView != null) 
			return chapterReadView.PrePage();
		
		return 0;
	}
	
	final void hideControlPanel()
	{
		progressPanel.setVisibility(View.GONE);
		seekPanel.setVisibility(View.GONE);
	}

	/**
	 * Visibility of the progress panel decides the direction; opening also starts the hide
	 * countdown.
	 */
	final void toggleControlPanel()
	{
		if (progressPanel.getVisibility() == View.VISIBLE) { 
			hideControlPanel();
			if (chapterReadView != null) 
				chapterReadView.OnCloseControl();
			return;
		}

		scheduleHideControls();

		if (chapterReadView != null)
			chapterReadView.OnOpenControl();
	}
	
	/**
	 * Sends the user to the launcher, marks the reader as backgrounded and posts a notification
	 * whose intent brings this activity back to the front.
	 */
	final void returnToHome() {
		mbIsBackground = true;
 	    Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.addCategory("android.intent.category.HOME");
	    startActivity(localIntent);
	    this.showNotification(R.drawable.icon_64,
	    		"语音读者", "语音读者", "语音读者");
	    
	}

	/**
	 * Math.abs lets the refresh run even if the system clock moved backwards. Any exception from
	 * the player is swallowed and that refresh is skipped.
	 */
	final void refreshProgressText() {
		if (Math.abs(System.currentTimeMillis() - lastProgressUpdate) >= 2000) {
			if (audioManager == null) {
				audioManager = (AudioManager) this.getSystemService(
						AUDIO_SERVICE);
			}
			try {
				if (mediaPlayer.isPlaying()
						&& mediaPlayer.getDuration() > 0) {
					int i = mediaPlayer.getCurrentPosition();
					int j = mediaPlayer.getDuration();
					elapsedTimeView.setText((new StringBuilder(
							String.valueOf(formatTime(mediaPlayer
									.getCurrentPosition())))).append("/")
							.append(formatTime(mediaPlayer
									.getDuration()))
							.toString());
					currentTimeLabel.setText(formatTime(mediaPlayer
							.getCurrentPosition()));
					totalTimeLabel.setText(formatTime(mediaPlayer
							.getDuration()));

					syncVolumeBar();
				}
			} catch (Exception ex) {

			}
		}
	}
	
	  /**
	   * A cached value under half the display height, such as the 0 measured in onCreate before
	   * layout, triggers a fresh measurement of the content's parent.
	   */
	  public int  getContextHeight() {
		  if (s_contextHeight < this.getWindowManager().getDefaultDisplay().getHeight() / 2) 
		    s_contextHeight = ((View)contentContainer.getParent()).getHeight();
		  
		  return s_contextHeight;
	  }
 
	  public int  getContextWidth() {
		  if (contextWidth  < this.getWindowManager().getDefaultDisplay().getWidth() / 2) 
		    contextWidth = ((View)contentContainer.getParent()).getWidth();
		  
		  return contextWidth;
	  }

	    private int idleTicks = 0;
		  
	/**
	 * Returns true only when the menu layer was visible, after starting the exit animation and
	 * making the menu invisible.
	 */
	final boolean hideMenu() {
		boolean bHidden = false;
		if (contextMenuLayer != null && contextMenuLayer.getVisibility() == View.VISIBLE) {
		   Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.fps_exit_menu);
	       mainMenu.setAnimation(localAnimation);
		   localAnimation.setAnimationListener(new HideAnimationListener(this));
		   localAnimation.startNow();
		   mainMenu.setVisibility(View.INVISIBLE);
		   bHidden = true;
		}

		return bHidden;
       
	}
  
	/**
	 * Nulling the field makes the next acquireWakeLock build a new lock.
	 */
	final synchronized void releaseWakeLock()
    {
        if (wakeLock != null)
        {
            wakeLock.release();
            wakeLock = null;
        }
    }
	  
	 
	  // Called on each timer tick; while paused it alternately releases and re-acquires the wake lock.
	  final void updateSleepLock() {
		
		  // Both counters advance on every tick but are reset whenever the activity is not paused.
		  idleTicks++;
		  idleSeconds++;
		  if (!paused) {
			 idleSeconds = 0;
		     idleTicks = 0;
		  }
		  
		  // Fires a one-time analytics event after 3000 paused ticks; the event name depends on
		  // whether the API level is below wakeLockMinSdk.
		  if (!sleepLongLogged  && idleSeconds > 600 * 5 ) {
			  sleepLongLogged = true;
			if(getVersion() < wakeLockMinSdk)	
			    MobclickAgent.onEvent(this, "sleeplong");
			else 
			    MobclickAgent.onEvent(this, "sleeplong23"); 	 
		  }
		  
	      // Cycling runs only while reading aloud or while a lock is held, and never below API
	      // level 9.
	      if ( (playButton != null &&  
	    		  playButton.isSelected()) || wakeLock != null) {
		      if(getVersion() < wakeLockMinSdk)
		    	  return;
		       
		      if (wakeLock != null || lockReleasedByUs) {
		          acquireCount++;
		          // With no lock held, the lock is re-acquired once idleTicks passes 30. With a
		          // lock held, it is released once idleTicks passes 2. A full cycle is therefore
		          // about 3 ticks held and 31 released.
		          if (wakeLock == null) {
		        	  if (idleTicks > 6 * 5 ) {
		        		 if (lockReleasedByUs) {		        			 
		        			 lockReleasedByUs = false;
		        			 acquireWakeLock();
		        			 utility.Log("", "Acquire " + idleTicks + " " + acquireCount);
 
		        			 idleTicks = 0;
		        		 }
		        		lastAcquireTime = System.currentTimeMillis();
		        	  }
		          } else if (idleTicks > 2) { 
		        	  // Records that this code released the lock, so a later tick knows to
		        	  // re-acquire it.
		        	  lockReleasedByUs = true;
		        	  releaseWakeLock();
		        	  utility.Log("", "Release Acquire " + idleTicks + " " + acquireCount);
		        	  idleTicks = 0;
		          }
		      }
	      } else {
	    	  // With the play button not selected and no lock held, nothing cycles and both
	    	  // counters restart from zero.
	    	  idleSeconds = 0;
	    	  idleTicks = 0;
	      }
		  
	  }

	  /**
	   * Opens the main screen only if its activity instance is still registered.
	   */
	  final void openMainActivity() {
			 if (mainActivity.s_MainActivity != null) {
			    Intent intent = new Intent();
			    intent.setClass(this, mainActivity.class);
			    startActivity(intent);
			 }
		}

	/**
	 * The custom menu layer stands in for the system context menu, so closing one hides the other.
	 */
	@Override
	public void  onContextMenuClosed(Menu menu){
		contextMenuLayer.setVisibility(View.GONE);
		 
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Keeping the screen on defaults to true when the preference has never been saved.
		if (utility.Instance().getBoolPreferencesValue(this, "keepon", true))
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Finishing here returns before s_MainActivity is set, so the static helpers never see an
		// instance without views.
		if (sCurTitle == null && sOpenMode ==  OPENMODE_WEB) {
			finish();
			return;
		} else if (sLocalTxtName == null && sOpenMode == OPENMODE_TXT) {
			finish();
			return;
		} else if (sTitleInfo == null && sOpenMode == OPENMODE_TITLE) {
			finish();
			return;
		}
		
		ChapterReaderActivity.s_MainActivity = this;
		// No views exist yet, so this call takes the subtraction path for screenMaxSide.
		updateScreenSize();
		
		setContentView(R.layout.chapter_view);
		
		contentContainer = (ViewGroup) this.findViewById(R.id.content);
		controlBar = (ViewGroup) this.findViewById(R.id.controlbar);
		titleView = (TextView) controlBar.findViewById(R.id.readerTitle);
		bottomPanel = (ViewGroup) this.findViewById(R.id.bottom_bar);
		
	    mMenuDialog = new MenuDialog(this,  R.layout.arrow_menu3);
	    this.mainMenu = new mainMenuView(this,  R.layout.mainmenu);
		bottomPanel.setBackgroundColor(0xb02270a4);
		contextMenuLayer = (RelativeLayout) this.findViewById(R.id.context_menu);
		dialogLayer = (RelativeLayout) this.findViewById(R.id.dialog);
		this.contextMenuLayer.addView(mainMenu);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) mainMenu.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainMenu.setLayoutParams(lp);
		this.contextMenuLayer.setOnClickListener(new MenuDismissListener(this));
		contextMenuLayer.setVisibility(View.GONE);
		// These sizes are measured before layout and may be 0; getContextHeight and
		// getContextWidth re-measure later.
		s_contextHeight = ((View)contentContainer.getParent()).getHeight();
		contextWidth = ((View)contentContainer.getParent()).getWidth();
		chapterViewContainer = this.findViewById(R.id.chapterview); 
		
		if (audioManager == null)  
			audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		
		timeBarPanel = (ViewGroup)chapterViewContainer.findViewById(R.id.timerlayout);
		progressPanel = (ViewGroup)bottomPanel.findViewById(R.id.progresslayout);
		seekPanel = (ViewGroup)this.findViewById(R.id.seeklayout);
		controlPanelButton = (ImageButton)bottomPanel.findViewById(R.id.playbutton);
		
			previousPageButton = (ImageButton)bottomPanel.findViewById(R.id.rewind);
			nextPageButton = (ImageButton)bottomPanel.findViewById(R.id.fastforward);
			playButton = (ImageButton)bottomPanel.findViewById(R.id.keepscreenon);
			backButton = (ImageButton)bottomPanel.findViewById(R.id.back);
	 
	    currentTimeLabel = (TextView)progressPanel.findViewById(R.id.currenttitle);
		totalTimeLabel = (TextView)progressPanel.findViewById(R.id.totaltitle);
	
		elapsedTimeView = (TextView)timeBarPanel.findViewById(R.id.timeView);
		songNameView = (TextView)timeBarPanel.findViewById(R.id.song_name);
	
		volumeSeekBar = (SeekBar) seekPanel.findViewById(R.id.voiceSeekBar);
        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);
        
        autoStopButton = (ButtonEx)mainMenu.findViewById(R.id.autostopbtn);
        autoPlayNextButton = (ButtonEx)mainMenu.findViewById(R.id.autoplayNextbtn);
        bookmarkButton =(ButtonEx)mainMenu.findViewById(R.id.dialog);
		settingsButton = (ButtonEx)mainMenu.findViewById(R.id.settingsbtn);
		sleepTimerButton = (ButtonEx)mainMenu.findViewById(R.id.sleeptimerbtn);
		 pageTurnButton = ((ButtonEx)mainMenu.findViewById(R.id.pageturnbtn));
		voiceButton = ((ButtonEx)mainMenu.findViewById(R.id.voicebtn));
	    prevChapterButton = ((ButtonEx)mainMenu.findViewById(R.id.prefetch));
	    nextChapterButton = ((ButtonEx)mainMenu.findViewById(R.id.nextfetch));
		ButtonEx textSizeButton = ((ButtonEx)mainMenu.findViewById(R.id.textsize));
		keepOnButton = (ButtonEx)mainMenu.findViewById(R.id.keepscreen);
		listButton = ((ButtonEx)mainMenu.findViewById(R.id.listbtn));
		
		if (listButton != null)
			listButton.setOnClickListener( new OpenBackgroundListener(this));
		
		if (textSizeButton != null)
			textSizeButton.setOnClickListener(new TextSizeClickListener(this));
		
		prevChapterButton.setOnClickListener(new ReturnDialogListener(this));
		
		if (utility.DEBUG_MODE < 2 && sleepTimerButton != null)
			sleepTimerButton.setOnClickListener(new OpenPlayerListener(this));
 
        voiceButton.setOnClickListener( new SoundSpeedMenuListener(this) );
        nextChapterButton.setOnClickListener( new AddBookmarkListener(this) );
        pageTurnButton.setOnClickListener( new SoundManMenuListener(this) );
         
	
        keepOnButton.setOnClickListener(new KeepScreenOnToggleListener(this));
        autoPlayNextButton.setOnClickListener(new AutoPlayNextToggleListener(this));
        autoStopButton.setOnClickListener(new AutoStopToggleListener(this));
		previousPageButton.setOnClickListener(new ReaderPrevPageListener(this)); 
		nextPageButton.setOnClickListener( new ReaderNextPageListener(this)  );
		seekPanel.setOnClickListener( new NoOpClickListener(this) );
		controlPanelButton.setOnClickListener(new ControlPanelToggleListener(this));
		
		playButton.setOnClickListener(new PlayToggleListener(this));
 
		backButton.setOnClickListener(new BackButtonListener(this));
		
				
	    // Starts the periodic handler messages: a UI update after 1 second, the timer after 2
	    // seconds and message 26 after 100 ms, which onDestroy removes.
	    handler.sendEmptyMessageDelayed(MSG_UPDATEUI, 1000);
	     
		HttpDownloader.Instance().StartDownLoad(null );
		if (!notificationCancelled) {
			notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationId);
		}
		adContainer = (ViewGroup)findViewById(R.id.appad);
		localAdView = new localAdView(this, 1, 2);
		adContainer.addView(localAdView);
		 
		handler.sendEmptyMessageDelayed(MSG_TIMER, 2000);  
		handler.sendEmptyMessageDelayed(26, 100);
		sIsReadering = true;
	 
		// Clears the cached bars so updateScreenSize looks them up again once the layout exists.
		bottomBarView = null;
		topBarView = null;
	}

	/**
	 * Adds no menu items; it only reveals the custom menu layer.
	 */
	@Override
	public void 	onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		contextMenuLayer.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Toggles the custom menu and returns false so no system options menu is shown. Before
	 * opening, the toggle buttons are synced with their saved settings.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	 
		if (contextMenuLayer.getVisibility() == View.VISIBLE) {
			 hideMenu();
		 } else { 
			 Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.fps_enter_menu);
			mainMenu.setAnimation(localAnimation);
			localAnimation.setAnimationListener(new ShowAnimationListener(this));
		    localAnimation.startNow();
			mainMenu.setVisibility(View.INVISIBLE);
			contextMenuLayer.setVisibility(View.VISIBLE); 
		    autoStopButton.setSelected(config.IsAutoStop());
		    autoPlayNextButton.setSelected(utility.Instance().getBoolPreferencesValue(this, "autoplaynext", true));
		    autoPlayNextButton.setSelected(utility.Instance().getBoolPreferencesValue(this, "autoplaynext", true));
		    keepOnButton.setSelected(utility.Instance().getBoolPreferencesValue(this, "keepon", true));
		}
	
		return false;
	}

	/**
	 * Clears the static instance and removes pending messages so the handler does not act on a
	 * destroyed activity. The wake lock is released whatever state the sleep cycle was in.
	 */
	@Override
	protected void onDestroy() {
		handler.removeMessages(26);
		ChapterReaderActivity.s_MainActivity = null;
		releaseWakeLock();
	
		utility.Log("", "Load Activity onDestroy " + this);
		
		if (chapterReadView != null)
 		     chapterReadView.OnDestroy(this);
		
		HttpDownloader.Instance().setFinishListener(null); 
    
		destroyed = true;
		this.handler.removeMessages(MSG_TIMER);
	 
		this.handler.removeMessages(MSG_ONLOADCONFIG);
		this.handler.removeMessages(MSG_ONLOADHTTPFINISH);
		this.handler.removeMessages(MSG_ONLOADCITYFINISH);
		this.handler.removeMessages(MSG_TIMER);
		this.handler.removeMessages(MSG_TIMEOUT);
		this.handler.removeMessages(MSG_WAITFORLOADAD);
		this.handler.removeMessages(20);
		this.handler.removeCallbacksAndMessages(MSG_TIMEOUT);
		handler.removeMessages(MSG_SEEK);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Clearing savedPosition here means onResume seeks only to a position set after this
		// point.
		savedPosition = -1;
		super.onPause();
		MobclickAgent.onPause(this);
 
		// While reading aloud, a partial lock is taken on pause; updateSleepLock then
		// cycles it.
		if (playButton != null && playButton.isSelected()) {
		    utility.Log("", "onPause Acquire");
			acquireWakeLock();
		}
		this.paused = true;
		
	}
  
	@Override
	protected void onResume() {
		// Removes the notification posted when the reader was sent to the background.
		notificationManager.cancel(notificationId);
	
		if (savedPosition != -1) {
			try {
				mediaPlayer.seekTo(savedPosition);
				savedPosition = -1;
			} catch (Exception localException) {
			}
		}
		
		
		 super.onResume();
	    	MobclickAgent.onResume(this);
		
		// Releasing the lock and clearing lockReleasedByUs ends the pause cycle, and clearing
		// paused makes updateSleepLock reset its counters.
		this.releaseWakeLock();
		lockReleasedByUs = false;
		if (chapterReadView != null)
			chapterReadView.OnResume();
		paused = false;
	}
	
	/**
	 * Builds the notification with the legacy Notification constructor and setLatestEventInfo;
	 * notificationManager must already be set by onCreate.
	 */
	public void showNotification(int icon, String tickerText,String contentTitle,String contentText) {
		Notification localNotification = new Notification(icon, tickerText,	System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent( 
				 this, ChapterReaderActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT),0);		
		localNotification.setLatestEventInfo(this, contentTitle,  
				contentText, pendingIntent);
			notificationManager.notify(notificationId, localNotification);
	  }
	
	  /**
	   * Tells apart a lock released by the sleep cycle, which must be re-acquired, from no lock at
	   * all.
	   */
	  private boolean lockReleasedByUs = false;
	 
	/**
	 * The volume keys and the digit keys 1 and 2 adjust the music stream. Back first closes the
	 * dialog layer, then defers to handleBackPressed. Every one of these keys returns true even
	 * when audioManager is null; all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_1) {
			if (audioManager != null) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_ALLOW_RINGER_MODES);
				syncVolumeBar();
				scheduleHideControls();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_2) {
			if (audioManager != null) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_ALLOW_RINGER_MODES);
				scheduleHideControls();
				syncVolumeBar();
			}
		}   else if( keyCode == KeyEvent.KEYCODE_BACK) {
			 if ( dialogLayer.getVisibility() == View.VISIBLE) {
				 dialogLayer.setVisibility(View.GONE);
			 } else if (handleBackPressed(false)) {
				
			 } 
		} else
			return super.onKeyDown(keyCode, keyEvent);

		return true;
	}
}
