/*
 * Hosts the search screen: a list of two search types over a container holding a TxtSearchView and
 * a localsearchView, both added hidden, with online and local tabs and the online tab selected at
 * start. Click listeners built on this view switch between them, and back and doReflash forward to
 * whichever sub-view is visible.
 */
package com.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ts.player.R;
import com.ts.player.mainActivity;
import com.ts.player.utility;

public class SearchView extends RelativeLayout {
	
	mainActivity activity = null;
	
	localsearchView localSearch = null;
	TxtSearchView txtSearch = null;
	private MenuDialog menuDialog = null;
	
	private ViewGroup searchContainer = null;
	ViewGroup onlineTab = null;
	ViewGroup localTab = null;
	
	ListView resultList = null;
	
	private SearchViewAdapter searchViewAdapter = null;
	
	String[] searchTypes = {"广播剧搜索", "语音书搜索"};

	/**
	 * The context must be a mainActivity. Both sub-views are built before initViews, which adds
	 * them to the container.
	 */
	public SearchView(Context context) {
		super(context);
		activity = (mainActivity)context;
		localSearch = new localsearchView(context);
		txtSearch = new TxtSearchView(context);
		initViews();
	}
	
	public SearchView(Context context, AttributeSet att) {
		super(context, att);
		activity = (mainActivity)context;
		localSearch = new localsearchView(context);
		txtSearch = new TxtSearchView(context);
		initViews();
	}
	
	private void initViews() {
		menuDialog = activity.mMenuDialog;
    	LayoutInflater.from(activity).inflate(R.layout.search, this);
    	
    	searchContainer = (ViewGroup)findViewById(R.id.search_container);
    	onlineTab = (ViewGroup)findViewById(R.id.tab0);
    	localTab = (ViewGroup)findViewById(R.id.tab1);
    	resultList = (ListView)findViewById(R.id.search_result_list);
    	
    	searchContainer.addView(txtSearch);
    	searchContainer.addView(localSearch);
    	
    	onlineTab.setSelected(true);
    	localTab.setSelected(false);
    	
    	txtSearch.setVisibility(View.GONE);
    	localSearch.setVisibility(View.GONE);
    	
    	searchViewAdapter = new SearchViewAdapter(this);
    	resultList.setAdapter(searchViewAdapter);
    	
    	resultList.setOnItemClickListener(new SearchTypeItemClickListener(this));
    	
    	onlineTab.setOnClickListener(new SearchOnlineTabListener(this));
    	
    	localTab.setOnClickListener(new SearchLocalTabListener(this));
	}
	
	/**
	 * Lets the visible sub-view handle back first; when it returns false, both sub-views are
	 * hidden and the type list shows again. Returns false only when neither sub-view is visible.
	 */
	public boolean back() {
		if (txtSearch.getVisibility() == View.VISIBLE) {
			if (!txtSearch.back()) {
				resultList.setVisibility(View.VISIBLE);
				txtSearch.setVisibility(View.GONE);
				localSearch.setVisibility(View.GONE);
			}
		}
		else if (localSearch.getVisibility() == View.VISIBLE) {
			if (!localSearch.back()) {
				resultList.setVisibility(View.VISIBLE);
				txtSearch.setVisibility(View.GONE);
				localSearch.setVisibility(View.GONE);
			}
		}
		else
			return false;
 		return true;
	}

	/**
	 * Only the visible sub-view is refreshed, with txtSearch checked first. The log line is
	 * written even when neither sub-view shows.
	 */
	public void doReflash() {
		if (txtSearch.getVisibility() == View.VISIBLE) {
			txtSearch.doReflash();
		}
		else if (localSearch.getVisibility() == View.VISIBLE) {
			localSearch.doReflash();
		}
		utility.Log("", "doReflash");
	}
}
