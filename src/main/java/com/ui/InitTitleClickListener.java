/*
 * On a tap, calls InitEsouTitle on the EsouParser instance with the PlayListView's activity and an
 * empty string.
 */
package com.ui;

import android.view.View;

import com.base.EsouParser;

final class InitTitleClickListener implements View.OnClickListener {
	private PlayListView playList;
	
	InitTitleClickListener(PlayListView view){
		playList = view;
	}
	
	public final void onClick(View v) {
		EsouParser.Instance().InitEsouTitle(playList.activity, "");
	}

}
