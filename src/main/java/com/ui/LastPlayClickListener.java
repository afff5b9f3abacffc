/*
 * Opens the MENU_LASTPLAY menu through TogleMenu for the tapped row's TitleInfo, read from the
 * view's tag or else from its parent's tag.
 */
package com.ui;

import android.view.View;

import com.ts.player.TitleInfo;

final class LastPlayClickListener implements View.OnClickListener {
	private PlayListView playList;
	LastPlayClickListener(PlayListView view){
		playList = view;
	}
	
	public final void onClick(View v) {
		TitleInfo titleInfo = (TitleInfo) v.getTag();
		if( titleInfo == null ){
			titleInfo = (TitleInfo) ((View)v.getParent() ).getTag();
		}
		playList.TogleMenu( v, 50, 0, titleInfo, MenuDialog.MENU_LASTPLAY );
	}

}
