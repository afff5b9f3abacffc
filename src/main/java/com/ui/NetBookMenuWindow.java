/*
 * Builds a popup window from the menuwindow layout, with a list filled by a NetBookMenuAdapter
 * created over this window, and keeps the given title and subtitle in fields.
 */
package com.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ts.player.R;

public class NetBookMenuWindow extends PopupWindow 
{
	public View m_popuView;
	
	Activity activity = null;
	
	private String titleText = "";
	private String subtitleText = "";
	private String hintText = "";
	private NetBookMenuAdapter menuAdapter = null;
	
	private ListView menuList;
	
	
	
	public NetBookMenuWindow(Activity activity, String titleText, String subtitleText) 
	{
		super(activity);
		
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.activity = activity;
		
		m_popuView = activity.getLayoutInflater().inflate(R.layout.menuwindow, null);
	
		// Clears the popup background, so only the inflated layout is drawn.
		setBackgroundDrawable(null);
		
		setContentView(m_popuView);
		menuList = (ListView)m_popuView.findViewById(R.id.Dialog_ListView);
		menuAdapter = new NetBookMenuAdapter(this);
		menuList.setAdapter(menuAdapter);
		
	}

}
