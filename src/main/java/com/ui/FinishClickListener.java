/*
 * Opens the MENU_FINISH menu through TogleMenu for the TitleInfo on the tapped view's tag, falling
 * back to the parent's tag. A null result is still passed on.
 */
package com.ui;

import android.view.View;

import com.ts.player.TitleInfo;

final class FinishClickListener implements View.OnClickListener {
	private PlayListView playList;
	
	FinishClickListener(PlayListView view){
		playList = view;
	}
	
	public final void onClick(View v) {
		TitleInfo titleInfo = (TitleInfo) v.getTag();
    	if( titleInfo == null ){
    		titleInfo = (TitleInfo) ((View)v.getParent() ).getTag();
    	}
    	
    	playList.TogleMenu(v, 50, 0, titleInfo, MenuDialog.MENU_FINISH);
	}
}
