/*
 * Shows a floating menu dialog that is either a list of action entries or, for the speed and
 * stop-timer settings, a seek bar with a hint. Callers call setListener with a MenuListener and
 * the TitleInfo the actions apply to, then setPosition with an id preset such as MENU_FINISH and a
 * menu type, then show the dialog. setPosition switches between the list and seek-bar areas and
 * places the container within the screen size reported by the hosting activity. The stop timer is
 * linked through static state: setPosition records lastStopTime when the timer menu opens, and
 * NeedAutoStop compares it with the saved stopmin preference.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.umengutility;
import com.weldavo.TTSEngine;
import com.ts.player.R;
import com.ts.player.TitleInfo;
import com.ts.player.config;
import com.ts.player.mainActivity;
import com.ts.player.utility;
import com.melritix.ChapterReaderActivity;

public class MenuDialog extends Dialog {
	
	/**
	 * Action ids 0 to 13, in the same order as the entries of MENU_ICONS and MENU_TITLES, which
	 * both hold 14 entries.
	 */
	public static final int MENU_ADDTOFAV = 0;
	public static final int MENU_ADDTOLIST = 1;
	public static final int MENU_DELETE =     2;
	public static final int MENU_DOWNLOAD = 3;
	public static final int MENU_PAUSE =    4;
	public static final int MENU_PLAY =     5;
	public static final int MENU_REMOVE =   6;
	public static final int MENU_REMOVEFAV = 7;
	public static final int MENU_REMOVELIST = 8;
	public static final int MENU_SETING = 9;
	public static final int MENU_DELETEFILE = 10;
	public static final int MENU_CLEARDB = 11;
	public static final int MENU_DOWNLOADPLAY = 12;
	public static final int MENU_REDOWNLOAD = 13;

	
	/**
	 * Menu types for setPosition: NORMAL and SOUNDMAN show the list, SOUNDSPEED and STOPTIME show
	 * the seek bar. These fields are not final, so reassigning one changes how every later
	 * setPosition call reads its type.
	 */
	public static int MENUTYPE_NORMAL = 0;
	public static int MENUTYPE_SOUNDMAN = 1;
	public static int MENUTYPE_SOUNDSPEED = 2;
	public static int MENUTYPE_STOPTIME = 3;
	
	
	public static final int[] MENU_LOCALFILE = {MENU_ADDTOFAV, MENU_PLAY, MENU_DELETEFILE};
	public static final int[] NETBOOK_READER = {MENU_ADDTOFAV, MENU_DOWNLOAD};
	public static final int[] NETBOOK_SEARCH = {MENU_ADDTOFAV, MENU_DOWNLOAD};
	public static final int[] MENU_NETBOOK = {MENU_ADDTOFAV, MENU_DOWNLOAD, MENU_PLAY, MENU_DOWNLOADPLAY};
	public static final int[] MENU_UNFINISH = {MENU_ADDTOFAV, MENU_REDOWNLOAD, MENU_PLAY, MENU_PAUSE, MENU_REMOVE, MENU_DOWNLOADPLAY};
	public static final int[] MENU_FINISH = {MENU_ADDTOFAV, MENU_REMOVE, MENU_PLAY, MENU_DELETEFILE};
	public static final int[] MENU_FAV = {MENU_REMOVEFAV, MENU_DOWNLOAD, MENU_PLAY};
	public static final int[] MENU_LASTPLAY = {MENU_ADDTOFAV, MENU_DOWNLOAD, MENU_PLAY, MENU_DELETEFILE, MENU_DOWNLOADPLAY};
	public static final int[] MENU_TITLEPLAY = {MENU_ADDTOFAV, MENU_PLAY};
	
	static final int[] MENU_ICONS = {
		R.drawable.menu_add_fav, R.drawable.menu_list, R.drawable.menu_delete, 
		R.drawable.menu_download, R.drawable.menu_stop, R.drawable.menu_play,
		R.drawable.menu_remove, R.drawable.menu_unfav, R.drawable.menu_unlist,
		R.drawable.menu_setting, R.drawable.menu_delete, R.drawable.menu_delete, R.drawable.menu_download, R.drawable.menu_download
	};
	
	static final String[] MENU_TITLES = {
		"添加到书签", "添加到播放列表", "删除",
		"下载", "暂停", "播放",
		"删除", "从书签中删除", "从列表中删除",
		"设置", "删除文件", "清除DB", "边载边听", "继续下载"
	};
	
	static final String[] ROLE_NAMES = {
		"小峰(男声)", "许久(男声)", "晓燕(女声)","许多(男声)", "晓萍（女声)", "许宝宝(童声)"
	};
	
	private View contentView = null;
	
	Activity activity = null;
	TextView titleView = null;
	
	private String menuTitleText = "";
	private String menuSubtitleText = "";
	private String menuHintText = "";
	private MenuDialogAdapter menuAdapter = null;
	
	private ViewGroup menuContainer = null;
	
	private int itemsPerRow = 2;
	
	/**
	 * Default ids, kept until the normal-list branch of setPosition replaces them with a caller's
	 * preset.
	 */
	int[] menuIds = {MENU_ADDTOFAV, MENU_ADDTOLIST, MENU_DELETE, MENU_DOWNLOAD, MENU_PAUSE, MENU_PLAY, MENU_REMOVE, MENU_REMOVEFAV, MENU_REMOVELIST, MENU_SETING};
	
	TextView hintView = null;
	
	private TextView minLabel = null;
	private TextView maxLabel = null;
	private ViewGroup seekBarContainer = null;
	private ListView menuList;
	SeekBar    seekBar = null;
	
	MenuDialog.MenuListener menuListener = null;
	
	/**
	 * Returns false when auto stop is off or no timer has been started (lastStopTime 0). Otherwise
	 * it returns false until more than stopmin minutes (default 60) have passed since
	 * lastStopTime. Example: stopmin 60 with lastStopTime 61 minutes ago gives 3,660,000 ms
	 * against a limit of 3,600,000, so the result is true. sSysStartTime is set on the first call.
	 */
	public static boolean NeedAutoStop() 
    {
    	boolean bNeedStop = true;
    	if (sSysStartTime == 0)
    	{
    		sSysStartTime = System.currentTimeMillis();
    	}
    	// after 48 hours of running, restart the clock and report it
    	if (Math.abs(System.currentTimeMillis() - sSysStartTime) > 1000 * 60 * 60 * 48)
    	{
    		sSysStartTime = System.currentTimeMillis();
    		umengutility.instance().OnRunningToolong();
    	}
	    else
	    {
	    	if (!config.IsAutoStop())
	    		bNeedStop = false;
	    	else if (lastStopTime == 0)
	    	{		    		
	    		bNeedStop = false;
	    	}
	    	else
	    	{
	    		int timeout = utility.Instance().getIntPreferencesValue(null, "stopmin", 60);
	    		
	    		if (Math.abs(System.currentTimeMillis() - lastStopTime) <= timeout * 60 * 1000)
	    			bNeedStop = false;
	    	}
	    }
	    return bNeedStop;
    }
    
	/**
	 * Matching uses contains, so a string holding a ROLE_NAMES entry plus extra text still selects
	 * that entry. The first match in this order wins, and an unmatched name leaves the engine role
	 * unchanged. A null name throws NullPointerException.
	 */
	static void setRoleByName(String strRoleName) {
		if (strRoleName.contains("小峰(男声)"))
			TTSEngine.getInstance().SetRole(4);
		else if (strRoleName.contains("许久(男声)"))
			TTSEngine.getInstance().SetRole(51);
		else if (strRoleName.contains("晓燕(女声)"))
			TTSEngine.getInstance().SetRole(3);
		else if (strRoleName.contains("许多(男声)"))
			TTSEngine.getInstance().SetRole(52);
		else if (strRoleName.contains("晓萍（女声)"))
			TTSEngine.getInstance().SetRole(53);
		else if (strRoleName.contains("许宝宝(童声)"))
			TTSEngine.getInstance().SetRole(55);
	}
	
	/**
	 * When called on the UI thread, the posted TitleUpdater runs after this method returns, and so
	 * after the new titleInfo and listener below are stored.
	 */
	public void setListener(MenuDialog.MenuListener menuListener, TitleInfo titleInfo) {
		
		if (titleView != null) {
			
			titleView.post(new TitleUpdater(this));
			
		}
		this.titleInfo = titleInfo;
		this.menuListener = menuListener;
	}
	
	TitleInfo titleInfo = null;
	
	/**
	 * Set when the stop-time menu opens. The value 0 means no timer has been started, which
	 * NeedAutoStop treats as no auto stop.
	 */
	static long lastStopTime = 0;
	public static long sSysStartTime = 0;
	int menuType = MENUTYPE_NORMAL;
	
	public void setPosition(int leftMargin, int topMargin, int[] menuIds) {
		setPosition(leftMargin, topMargin, menuIds, MENUTYPE_NORMAL);
	}
	
	/**
	 * The screen size defaults to the main activity's and is replaced by the hosting activity's
	 * own values when that activity is a mainActivity or a ChapterReaderActivity, so
	 * mainActivity.s_MainActivity must already be set.
	 */
	public void setPosition(int leftMargin, int topMargin, int[] menuIds, int menutype) {
		menuType = menutype;
		
		int contextHeight = mainActivity.s_MainActivity.getContextHeight();
		int contextWidth = mainActivity.s_MainActivity.getContextWidth();
		
		if (activity instanceof mainActivity) {
			contextHeight = ((mainActivity)activity).getContextHeight();
			contextWidth = ((mainActivity)activity).getContextWidth();
		}
		else if (activity instanceof ChapterReaderActivity) {
			contextHeight = ((ChapterReaderActivity)activity).getContextHeight();
			contextWidth = ((ChapterReaderActivity)activity).getContextWidth();
		}
		
		if (menuType == MENUTYPE_SOUNDSPEED || MENUTYPE_STOPTIME == menuType) 
		{
			seekBarContainer.setVisibility(View.VISIBLE);
			menuList.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			// Opening this menu restarts the stop timer, because lastStopTime is set to now here.
			if (MENUTYPE_STOPTIME == menuType) {
				minLabel.setText("1");
				maxLabel.setText("300");	
				seekBar.setMax(300);
				seekBar.setProgress(utility.Instance().getIntPreferencesValue(null, "stopmin", 60));
				seekBar.setOnSeekBarChangeListener(seekBarListener);
				hintView.setText("定时 " + seekBar.getProgress() + "分钟后关闭");
				titleView.setText("设置定时关闭时间");
				lastStopTime = System.currentTimeMillis();
			}
			else {
				minLabel.setText("慢");
				maxLabel.setText("快");				
				// scale the engine speed to the 0-100 seek bar range
				int speed = (TTSEngine.getInstance().GetSpeed() + 32768) * 100 / 65536;
				// With integer math the engine range -32768 to 32767 maps to 0 to 99: speed 0
				// gives 32768 * 100 / 65536 = 50, and 32767 gives 6553500 / 65536 = 99. The
				// largest product, 6,553,500, fits in an int.
				seekBar.setMax(100);
				seekBar.setProgress(speed);
				seekBar.setOnSeekBarChangeListener(seekBarListener);
				hintView.setText("请滑动拖条选择速度，下一句话会生效。");
				titleView.setText("设置语音速度");
			}			
		}
		else 
		{
			seekBarContainer.setVisibility(View.GONE);
			menuList.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
			
		}
		
		// Setting types centre the container vertically (-1 is RelativeLayout.TRUE), with side
		// margins of 50, or 30 for widths 241 to 300, or 20 for widths of 240 or less. menuIds is
		// left unchanged in this branch.
		if (menuType == MENUTYPE_SOUNDMAN || menuType == MENUTYPE_SOUNDSPEED || MENUTYPE_STOPTIME == menuType) {
			RelativeLayout.LayoutParams menuContainerLayoutParam = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
			menuContainerLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			menuContainerLayoutParam.leftMargin = 50;
			menuContainerLayoutParam.rightMargin = 50;
			if (contextWidth <= 300 && contextWidth > 240) {
				menuContainerLayoutParam.leftMargin = 30;
				menuContainerLayoutParam.rightMargin = 30;
			}
			else if (contextWidth <= 240) {
				menuContainerLayoutParam.leftMargin = 20;
				menuContainerLayoutParam.rightMargin = 20;
			}
			menuContainer.setLayoutParams(menuContainerLayoutParam);
			
			if (menuAdapter != null)
				menuAdapter.notifyDataSetChanged();
		}
		else {
			RelativeLayout.LayoutParams menuContainerLayoutParam = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
			// Passing 0 clears any vertical centring a previous settings menu added, so the top
			// margin set below takes effect.
			menuContainerLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			menuContainer.setLayoutParams(menuContainerLayoutParam);
			
			this.menuIds = menuIds;
			menuContainerLayoutParam = (RelativeLayout.LayoutParams) menuContainer.getLayoutParams();
			
			// Uses the container's last laid-out height, which can be 0 before the first layout,
			// raised to at least 150 (50 * (2 + 1)).
			int contenHeight = menuContainer.getHeight();
			if (contenHeight < 50 * (itemsPerRow + 1))
				contenHeight = 50 * (itemsPerRow + 1);
			menuContainerLayoutParam.topMargin = topMargin;
			menuContainerLayoutParam.leftMargin = leftMargin;
			menuContainerLayoutParam.rightMargin = 50;
			
			// Keeps the bottom edge plus 60 on screen. With contextHeight 800, height 150 and
			// topMargin 700, 700 + 150 + 60 = 910 exceeds 800, so topMargin becomes 800 - 150 - 60
			// = 590.
			if (menuContainerLayoutParam.topMargin + contenHeight + 60 > contextHeight) {
				menuContainerLayoutParam.topMargin = contextHeight - contenHeight - 60;
			}
			// Keeps at least 150 of width using the provisional right margin of 50. For example,
			// width 480 and leftMargin 400 leave 30, so leftMargin becomes 480 - 50 - 150 = 280.
			if (contextWidth - menuContainerLayoutParam.leftMargin - menuContainerLayoutParam.rightMargin < 150) {
				menuContainerLayoutParam.leftMargin = contextWidth - menuContainerLayoutParam.rightMargin - 150;
			}
			// The right margin is then reset by width tier, so the check above always used 50.
			// Below a width of 300 both margins are fixed at 30 and the requested left margin is
			// dropped.
			if (contextWidth >= 400)
				menuContainerLayoutParam.rightMargin = 100;
			else if (contextWidth >= 300)
				menuContainerLayoutParam.rightMargin = 50;
			else {
				menuContainerLayoutParam.leftMargin = 30;
				menuContainerLayoutParam.rightMargin = 30;
			}
			menuContainerLayoutParam.leftMargin = Math.max(0, menuContainerLayoutParam.leftMargin);
			menuContainerLayoutParam.topMargin = Math.max(0, menuContainerLayoutParam.topMargin);
			
			utility.Log("", "setPosition contenHeight:" + contenHeight + " " + contentView.getHeight() + " " + contextHeight + " " + menuContainerLayoutParam.topMargin + " " + getWindow().getWindowManager().getDefaultDisplay().getHeight());
			
			menuContainer.setLayoutParams(menuContainerLayoutParam);
			if (menuAdapter != null)
				menuAdapter.notifyDataSetChanged();
		}
	}
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new TimerSpeedSeekListener(this);
	
	/**
	 * The theme argument is inflated as the layout resource, while the dialog style is always
	 * R.style.menu_dialog. The context must be an Activity, or the cast throws ClassCastException.
	 */
	public MenuDialog(Context context, int theme) {
		super(context, R.style.menu_dialog);
		activity = (Activity)context;
		contentView = this.getLayoutInflater().inflate(theme, null);
		setContentView(contentView);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.9f;
		getWindow().setAttributes(params);
		contentView.setClickable(true);
		// Clicks anywhere on the content view go to DismissClickListener, and touches outside the
		// window cancel the dialog.
		contentView.setOnClickListener(new DismissClickListener(this));
		
		titleView = (TextView)contentView.findViewById(R.id.Dialog_Title);
		
		menuList = (ListView)contentView.findViewById(R.id.Dialog_ListView);
		menuContainer = (ViewGroup)contentView.findViewById(R.id.list_layout);
		hintView = (TextView)contentView.findViewById(R.id.soundspeed_hint);
		minLabel = (TextView)contentView.findViewById(R.id.minlabel);
		maxLabel = (TextView)contentView.findViewById(R.id.maxlabel);
		seekBarContainer = (ViewGroup)contentView.findViewById(R.id.sound_container);
		menuAdapter = new MenuDialogAdapter(this);
		menuList.setAdapter(menuAdapter);
		seekBar = (SeekBar)seekBarContainer.findViewById(R.id.seek_sound);
		setCanceledOnTouchOutside(true);
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}

	

	public interface MenuListener 
	{
		int OnMessage(int nAction, TitleInfo titleInfo);
	}
}
