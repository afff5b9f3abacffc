/*
 * Opens the finished title at the tapped position through PlayListView.openTitle. Positions at or
 * past the end of finishedTitles are ignored, and so are null entries.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ts.player.TitleInfo;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	private PlayListView playList;
	
	ListItemClickListener(PlayListView view){
		playList = view;
	}
	
	public final void onItemClick(AdapterView parentView, View view,
			int position, long id) {
		if( playList.finishedTitles.size() > position){
			TitleInfo titleInfo = (TitleInfo) playList.finishedTitles.get(position);
			if( titleInfo != null ){
				playList.openTitle( titleInfo );
			}
		}
	}
}
