/*
 * Hosts the download screen: a tab list that leads to a list of unfinished or of finished
 * downloads, with one of these three lists shown at a time. DownloadTabClickListener moves from
 * the tab list to an item list, and back() returns to it. OnDownLoadFinish reloads whichever item
 * list is showing. Row menus go through TogleMenu to the activity's shared MenuDialog.
 */
package com.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ts.player.DownloadData;
import com.ts.player.R;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;

import java.util.List;

public class downloadView extends RelativeLayout {
	/**
	 * The context must be a mainActivity, because both constructors cast it and would throw
	 * otherwise.
	 */
	mainActivity activity = null;
	ListView mainList = null;
	ListView finishedList = null;
	ListView unfinishedList = null;
	/**
	 * Raw lists of TitleInfo read from DownloadData. The listeners replace them outright before
	 * notifying the adapters.
	 */
	List unfinishedItems = null;
	List finishedItems = null;
	DownloadListAdapter unfinishedAdapter = null;
	DownloadAdapter finishedAdapter = null;
	private DownloadStatusAdapter mainAdapter = null;
	
	
	private MenuDialog menuDialog = null;

	public downloadView(Context context) {
    	super(context);
    	activity = (mainActivity)context;
    	init();
    }
	public downloadView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	activity = (mainActivity)context;
    	init();
    }
	
	private void init() {

		// The dialog reference is read only once here, so the activity's mMenuDialog must already
		// be set when this view is built.
		menuDialog = activity.mMenuDialog;
	
    	LayoutInflater mInflater = LayoutInflater.from(activity);
		
		mInflater.inflate(R.layout.downloadview, this);
		mainList = (ListView) this.findViewById(R.id.downMainList);
		unfinishedList = (ListView) this.findViewById(R.id.unfinishList);
		finishedList = (ListView) this.findViewById(R.id.finishList);
		
		findViewById(R.id.downloadButton).setOnClickListener(new DownloadStartClickListener(this));
		// The start button is wired to a listener but hidden.
		findViewById(R.id.downloadButton).setVisibility(View.GONE);
		
		mainAdapter = new DownloadStatusAdapter(this);
		mainList.setAdapter(mainAdapter);
		mainList.setOnItemClickListener(new DownloadTabClickListener(this));
		
		//创建未完成列表
		unfinishedItems = DownloadData.Instance().getUnfinish(activity, true);
		finishedItems = DownloadData.Instance().getfinish(activity);

		finishedAdapter = new DownloadAdapter(this);
		finishedList.setAdapter(finishedAdapter);
		
		unfinishedAdapter = new DownloadListAdapter(this);
		unfinishedList.setAdapter(unfinishedAdapter);
		unfinishedList.setOnItemClickListener(new DownloadItemClickListener(this));


		// Only the tab list starts out visible.
		finishedList.setVisibility(View.GONE);
		unfinishedList.setVisibility(View.GONE);
	}
	
	public int OnDownLoadFinish(TitleInfo title) {
		// Only a visible item list is reloaded; a hidden one is reloaded when its tab is opened.
		if(unfinishedList != null 
				&& unfinishedList.getVisibility() == View.VISIBLE) {
			unfinishedItems = DownloadData.Instance().getUnfinish(activity, true);
			unfinishedAdapter.notifyDataSetChanged();
		}
		else if(finishedList != null 
				&& finishedList.getVisibility() == View.VISIBLE) {
			finishedItems = DownloadData.Instance().getfinish(activity);
			finishedAdapter.notifyDataSetChanged();

		}
		return 0;
	}
	
	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * init runs.
	 */
	OnClickListener itemMenuListener = new DownloadUnfinishMenuClickListener(this);
	OnClickListener finishMenuListener = new DownloadFinishMenuClickListener(this);
	
	private MenuDialog.MenuListener menuListener = new DownloadViewMenuListener(this);

	
	/**
	 * With an anchor, the menu's y is the anchor's screen top plus 25 and yoff is ignored, so an
	 * anchor at y 400 places it at 425. Without an anchor, xoff and yoff are used as given. Either
	 * way the item goes to the shared dialog together with this view's menu listener.
	 */
	public void TogleMenu(View anchor, int xoff, int yoff, 
			TitleInfo item, int menuType[]) {
		if(anchor != null) {
			menuDialog.setListener(menuListener, item);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			menuDialog.setPosition(xoff, location[1] + 25, menuType);
			menuDialog.show();
		}
		else {
			menuDialog.setListener(menuListener, item);
			menuDialog.setPosition(xoff, yoff, menuType);
			menuDialog.show();			
		}

	}
	
	/**
	 * Returns true when an item list was closed back to the tab list. It returns false when the
	 * tab list was already showing, so the caller can handle back itself.
	 */
	public boolean back() {
		boolean ret = false;
		if(finishedList.getVisibility() == View.VISIBLE) {
			finishedList.setVisibility(View.GONE);
			mainList.setVisibility(View.VISIBLE);
			ret = true;
		}
		else if(unfinishedList.getVisibility() == View.VISIBLE) {
			unfinishedList.setVisibility(View.GONE);
			mainList.setVisibility(View.VISIBLE);
			ret = true;
		}
		
		return ret;
	}
}
