/*
 * Opens the entry of unfinishedTitles at the tapped position through PlayListView.openTitle; a
 * null entry is ignored and nothing is opened.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ts.player.TitleInfo;

final class CachedItemClickListener implements AdapterView.OnItemClickListener {
	private PlayListView playList;
	
	CachedItemClickListener(PlayListView view){
		playList = view;
	}
	
	public final void onItemClick(AdapterView parentView, View view,
			int position, long id) {
		if( playList.unfinishedTitles.size() >= position){
			TitleInfo titleInfo = (TitleInfo) playList.unfinishedTitles.get(position);
			if(  titleInfo != null  ){
				playList.openTitle( titleInfo );
			}
		}
	}
}
