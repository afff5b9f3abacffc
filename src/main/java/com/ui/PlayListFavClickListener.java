/*
 * Opens the clicked favourite through PlayListView.openTitle. The row position indexes favList,
 * which PlayListTabListener reloads when tab 0 opens.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ts.player.TitleInfo;

final class PlayListFavClickListener implements AdapterView.OnItemClickListener {

	private PlayListView playListView;
	
	PlayListFavClickListener(PlayListView view) {
		playListView = view;
	}
	
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (playListView.favList.size() >= position) {
			TitleInfo item = (TitleInfo) playListView.favList.get(position);
			playListView.openTitle(item);
		}
	}
}
