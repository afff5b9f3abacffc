/*
 * Wraps a PopupWindow around the inflated play_window layout, kept in the public m_popuView so
 * callers can find and fill its views.
 */
package com.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ts.dzwz.R;

public class AudioPlayWindow extends PopupWindow {

	private Activity activity = null;
	private String title = "";
	private String message = "";
	private String extra = "";
	public View m_popuView = null;

	public AudioPlayWindow(Activity activity, String title, String message) 
	{
		super(activity);
		
		this.title = title;
		this.message = message;
		this.activity = activity;

		LayoutInflater inflater = activity.getLayoutInflater();
		m_popuView = inflater.inflate(R.layout.play_window, null);
		// A null background drawable leaves the popup without a background of its own.
		this.setBackgroundDrawable(null);
		this.setContentView(m_popuView);
	}
}
