/*
 * PopupWindow that shows the view it is given, or inflates menu_next when null is passed, with no
 * background drawable.
 */
package com.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ts.player.R;

public class playMenuWindow extends PopupWindow {
	
	public View    m_popuView;
	
	public playMenuWindow(Activity context,  View popupView )
	{
		super( context );
		
		m_popuView = popupView;
		if( m_popuView == null )
		{
			LayoutInflater layouInflater = context.getLayoutInflater(); 
			m_popuView = layouInflater.inflate(R.layout.menu_next, null );
		}
		
		this.setBackgroundDrawable(null); 
		
		setContentView( m_popuView );
	}

}
