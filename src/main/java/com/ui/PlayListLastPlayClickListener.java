/*
 * Opens the clicked recently played title through openTitle. It indexes lastPlayList, which tab 1
 * of PlayListTabListener loads; a null list or an out-of-range position does nothing.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ts.player.TitleInfo;

final class PlayListLastPlayClickListener implements AdapterView.OnItemClickListener {

	private PlayListView playListView;
	
	PlayListLastPlayClickListener(PlayListView view) {
		playListView = view;
	}
	
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if ((playListView.lastPlayList != null) && 
				(playListView.lastPlayList.size() > position)) {
			TitleInfo item = (TitleInfo) playListView.lastPlayList.get(position);
			playListView.openTitle(item);
		}
	}

}
