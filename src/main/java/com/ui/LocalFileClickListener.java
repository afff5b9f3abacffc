/*
 * Opens the MENU_LOCALFILE menu for the tapped row's TitleInfo, taken from the view's tag or its
 * parent's. Unlike the other menu listeners, it does nothing when both tags are null.
 */
package com.ui;

import android.view.View;

import com.ts.player.TitleInfo;

final class LocalFileClickListener implements View.OnClickListener {
	private PlayListView playList;
	
	LocalFileClickListener(PlayListView view){
		playList = view;
	}
	
	public final void onClick(View v) {
		TitleInfo titleInfo = (TitleInfo) v.getTag();
		if( titleInfo == null ){
			titleInfo = (TitleInfo) ((View)v.getParent() ).getTag();
		}
		if( titleInfo != null )
			playList.TogleMenu( v, 50, 0, titleInfo, MenuDialog.MENU_LOCALFILE );
	}
}
