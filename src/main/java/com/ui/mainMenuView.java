/*
 * RelativeLayout that inflates a menu layout into itself. When built in code it takes a layout id,
 * where 0 keeps menu_next; XML inflation always uses menu_next and needs a mainActivity context.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ts.player.R;
import com.ts.player.mainActivity;

public class mainMenuView extends RelativeLayout {
	private Activity activity = null;
	private int layoutId = R.layout.menu_next;

	
	/**
	 * Creates the view from code; a layoutid of 0 keeps the default layout.
	 * @param context
	 * @param layoutid
	 */
	public mainMenuView(Context context, int layoutid) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity)context;
		if( layoutid!=0 ){
			layoutId = layoutid;
		}
		
		inflateLayout();
	}
	
	public mainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (mainActivity)context;
		  inflateLayout();
	}
	

	private void inflateLayout(){
		LayoutInflater.from(activity).inflate(layoutId, this);

	}
}
