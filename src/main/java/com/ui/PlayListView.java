/*
 * Hosts the play-list screen: a tab list with five content lists over it, which initViews hides at
 * start. initViews loads the lists from DownloadData and wires adapters and click listeners that
 * are each given this view. Item menus go through the main activity's shared MenuDialog via
 * TogleMenu. openTitle starts ChapterReaderActivity after filling its static fields. back closes
 * whichever content list is showing and returns to the tabs.
 */
package com.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.EsuoTitle;
import com.ts.player.DownloadData;
import com.ts.player.R;
import com.ts.player.RtspData;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;
import com.ts.player.utility;
import com.melritix.ChapterReaderActivity;

import java.io.File;
import java.util.List;

public class PlayListView extends RelativeLayout 
{
	
	ListView favListView = null;
	
	ListView unfinishListView = null;
	List unfinishedTitles = null;
	List finishedTitles = null;
	
	DownloadTaskAdapter unfinishAdapter = null;
	PlayListFinishedAdapter finishAdapter = null;
	
	List localTxtFiles = null;
	
	mainActivity activity = null;

	ListView tabListView = null;
	ListView lastPlayListView = null;
	ListView localListView = null;
	List favList = null;
	List lastPlayList = null;
	PlayListFavAdapter favAdapter = null;
	PlayListLastPlayAdapter lastPlayAdapter = null;		
	private PlayListTabAdapter tabAdapter = null;
	
	ListView fileListView = null;
	LocalFileListAdapter fileAdapter = null;
	
    private MenuDialog menuDialog = null;
	
	String[] tabNames = {"书签", "最近播放", "正在下载", "下载完成", "本地txt小说", "浏览本地目录"};
	
	View.OnClickListener favClickListener = new FavClickListener(this);
	
    
    View.OnClickListener lastPlayClickListener = new LastPlayClickListener(this);
    
    private MenuDialog.MenuListener menuListener = new PlayListMenuListener(this);

    
    View.OnClickListener unfinishClickListener = new UnfinishClickListener(this);
    View.OnClickListener finishClickListener = new FinishClickListener(this);
    View.OnClickListener localFileClickListener = new LocalFileClickListener(this);
    
    /**
     * Refreshes only one download list: the unfinished list when it is visible, otherwise the
     * finished list when favListView, which holds finishAdapter, is visible. If neither shows,
     * nothing is reloaded. Always returns 0.
     */
    public int OnDownLoadFinish(TitleInfo title)
    {
    	utility.Log("", "OnDownLoadFinish ");
    	if (unfinishListView != null && unfinishListView.getVisibility() == View.VISIBLE) {
			unfinishedTitles = DownloadData.Instance().getUnfinish(activity, true);
			unfinishAdapter.notifyDataSetChanged();
    	}
		else if (favListView != null && favListView.getVisibility() == View.VISIBLE) {
			finishedTitles = DownloadData.Instance().getfinish(activity);
			finishAdapter.notifyDataSetChanged();
		}
    	return 0;
    }
    
    /**
     * The context must be a mainActivity whose mMenuDialog already exists, since initViews copies
     * it and TogleMenu uses it without a null check.
     */
    public PlayListView(Context context)
    {
    	super(context);
    	activity = (mainActivity)context;
    	initViews();
    }
    public PlayListView(Context context, AttributeSet attr)
    {
    	super(context, attr);
    	activity = (mainActivity)context;
    	initViews();
    }
    
    /**
     * With an anchor view, y is ignored and the menu top is the view's screen y plus 25, so a row
     * at y 300 gives 325. Without a view, x and y are used as given.
     */
    public void TogleMenu(View view, int x, int y, TitleInfo titleInfo, int[] menuIds) {
		if (view != null) {
			menuDialog.setListener(menuListener, titleInfo);
					
			int[] locations = new int[2];
			view.getLocationOnScreen(locations);
			menuDialog.setPosition(x, locations[1] + 25, menuIds);
			menuDialog.show();			
		}		
		else {
			menuDialog.setListener(menuListener, titleInfo);
			menuDialog.setPosition(x, y, menuIds);
			menuDialog.show();
		}
	}
    
    FileBrowser fileBrowser = null;
	boolean fileBrowsing = false;
	
    private void initViews()
    {
    	menuDialog = activity.mMenuDialog;
    	
    	LayoutInflater.from(activity).inflate(R.layout.playlisttab, this);
    	
    	tabListView = (ListView)findViewById(R.id.playlist_tab_list);
    	
    	localListView = (ListView)findViewById(R.id.playlist_tab_local);
    	
    	lastPlayListView = (ListView)findViewById(R.id.playlist_tab_lastplaylist);
    	
    	
    	// The title bar gets a click listener but is hidden right away, so it stays inactive until
    	// something makes it visible.
    	findViewById(R.id.playlist_title_layout).setOnClickListener(new InitTitleClickListener(this));	
    	findViewById(R.id.playlist_title_layout).setVisibility(View.GONE);
    	
    	tabAdapter = new PlayListTabAdapter(this);
    	fileAdapter = new LocalFileListAdapter(this);
    	tabListView.setAdapter(tabAdapter);
    	tabListView.setOnItemClickListener(new PlayListTabListener(this));
    	
    	// Data is read once per construction here, and OnDownLoadFinish reloads the download lists
    	// later.
    	favList = DownloadData.Instance().getFavList(activity, false);
    	lastPlayList = DownloadData.Instance().getLastPlay(activity);
    	
    	// lastPlayListView is backed by PlayListLastPlayAdapter, and localListView by
    	// PlayListFavAdapter.
    	lastPlayAdapter = new PlayListLastPlayAdapter(this);
    	lastPlayListView.setAdapter(lastPlayAdapter);
    	favAdapter = new PlayListFavAdapter(this);
    	localListView.setAdapter(favAdapter);
    	localListView.setOnItemClickListener(new PlayListFavClickListener(this));
    	
    	unfinishListView = (ListView)findViewById(R.id.playlist_tab_unfinish);
    	favListView = (ListView)findViewById(R.id.playlist_tab_fav);
    	fileListView = (ListView)findViewById(R.id.playlist_tab_filelist);
    	
    	unfinishedTitles = DownloadData.Instance().getUnfinish(activity, true);
    	finishedTitles = DownloadData.Instance().getfinish(activity);
    	
		finishAdapter = new PlayListFinishedAdapter(PlayListView.this);
		favListView.setAdapter(finishAdapter);
			    	
    	unfinishAdapter = new DownloadTaskAdapter(PlayListView.this);
		
		
		unfinishListView.setAdapter(unfinishAdapter);
    	unfinishListView.setOnItemClickListener(new CachedItemClickListener(PlayListView.this));
    	favListView.setOnItemClickListener(new ListItemClickListener(PlayListView.this));
    	// All content lists start hidden. back() checks them in a fixed order and closes the first
    	// visible one.
    	favListView.setVisibility(View.GONE);
		unfinishListView.setVisibility(View.GONE);
		fileListView.setVisibility(View.GONE);
		lastPlayListView.setVisibility(View.GONE);
		localListView.setVisibility(View.GONE);
		
		fileListView.setOnItemClickListener(new PlayListFileClickListener(this));
		
		lastPlayListView.setOnItemClickListener(new PlayListLastPlayClickListener(this));
	}
    
    /**
     * 打开/播放title
     */
    final void openTitle(TitleInfo titleInfo) {
    	// The reader mode is chosen by mStrProvince and mStrCity, and a null mStrProvince throws
    	// here. The intents carry no extras, so the ChapterReaderActivity static fields set in
    	// each branch are the only data handed over, and they must be set before startActivity.
    	if (titleInfo.mStrProvince.equals("txt") && titleInfo.mStrCity.equals("local")) {
			ChapterReaderActivity.sLocalTxtName = titleInfo.mStrTitle;
			ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TXT;
	    	
	    	Intent intent = new Intent();
	    	intent.setClass(activity, ChapterReaderActivity.class);
	    	activity.startActivity(intent);
		}
    	else if (titleInfo.mStrProvince.equals("txtload")) {
    		ChapterReaderActivity.sLocalTxtName = titleInfo.mStrLocalUrl;
			ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TXT;
	    	
	    	Intent intent = new Intent();
	    	intent.setClass(activity, ChapterReaderActivity.class);
	    	activity.startActivity(intent);
    	}
    	else if (titleInfo.mStrProvince.equals("txt") && titleInfo.mStrCity.equals("web")) {
			// When Str2EsInfo returns null, nothing is opened.
			EsuoTitle info = ChapterReadView.Str2EsInfo(titleInfo.mStrLocalUrl);
			if (info != null) {								
				ChapterReaderActivity.sstrTitleName = titleInfo.mStrTitle;
				ChapterReaderActivity.sCurTitle = info;
				ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_WEB;
				Intent intent = new Intent();
		    	intent.setClass(activity, ChapterReaderActivity.class);
		    	activity.startActivity(intent);
			}
		}
    	else {
    		// Any other title opens in title mode with its city's title list. The txt fields are
    		// cleared so values from an earlier txt open do not carry over.
    		ChapterReaderActivity.sTitleInfos = RtspData.Instance().getTitleInfoOfCity(activity, titleInfo.mStrProvince, titleInfo.mStrCity, null);		    	
    		ChapterReaderActivity.sstrTitleName = null;
    		ChapterReaderActivity.sLocalTxtName = null;
    		ChapterReaderActivity.sCurTitle = null;    		
    		ChapterReaderActivity.sTitleInfo = titleInfo;
    		ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TITLE;
	    	
	    	Intent intent = new Intent();
	    	intent.setClass(activity, ChapterReaderActivity.class);
	    	activity.startActivity(intent);
    	}
    	
	}

     /**
      * Removes every entry ending with path, and i-- after a removal rechecks the index the next
      * entry shifted into. Example: for [a/x.txt, b/x.txt] and x.txt, index 0 is removed, i steps
      * back to -1, then b/x.txt is checked at 0 and removed. Entries must be Strings, or the cast
      * throws.
      */
     final void removeLocalTxtFile(String path) 
	{
		   if (localTxtFiles != null)
		   {
			   for (int i = 0; i < localTxtFiles.size(); i ++)
			   {					   
				   if (((String)localTxtFiles.get(i)).endsWith(path))
					   localTxtFiles.remove(i--);
			   }
		   }
	}
     
     /**
      * Returns true when it closed a list or stepped back a directory, and false when no content
      * list shows, so the caller can handle back itself.
      */
     public boolean back() {
 		
 		if (fileListView.getVisibility() == View.VISIBLE) {
 			boolean top = true;
 			
 			// In the file browser, back first climbs one directory. The file list closes only at
 			// the root, when not browsing, or when refreshFiles returns false.
 			if (fileBrowsing && fileBrowser != null) {
 				FileBrowser browser = fileBrowser;
 				utility.Log("", "FileDir rettoparent ");
 				// go up one directory unless already at the browser's root
 				if (browser.mCurDirFile != null && browser.rootPath != null
 						&& !browser.mCurDirFile.getAbsolutePath().equals(browser.rootPath)) {
 					browser.mCurDir = browser.mCurDirFile.getParent();
 					browser.mCurDirFile = new File(browser.mCurDir);
 					top = !browser.refreshFiles();
 				}
 			}
 			
 			if (top) {
	    		fileListView.setVisibility(View.GONE);
	    		tabListView.setVisibility(View.VISIBLE);
 			}
 			else {
 				// Still inside the tree, so the same list is redrawn for the parent directory.
 				fileAdapter.notifyDataSetChanged();
 			}
 			
 		}
 		else if (lastPlayListView.getVisibility() == View.VISIBLE) {

 			lastPlayListView.setVisibility(View.GONE);
    		tabListView.setVisibility(View.VISIBLE);
		}
 		else if (localListView.getVisibility() == View.VISIBLE) {
 			
 			localListView.setVisibility(View.GONE);
    		tabListView.setVisibility(View.VISIBLE);
		}
    	else if (favListView.getVisibility() == View.VISIBLE) {    		
    		favListView.setVisibility(View.GONE);
    		tabListView.setVisibility(View.VISIBLE);
    	}
    	else if (unfinishListView.getVisibility() == View.VISIBLE) {
    		unfinishListView.setVisibility(View.GONE);
    		tabListView.setVisibility(View.VISIBLE);
    	}
    	else
 			return false;
 		return true;
 	}
}
