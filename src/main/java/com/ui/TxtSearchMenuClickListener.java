/*
 * Opens the search result menu for a row. The TitleInfo comes from the clicked view's tag, or from
 * its parent's tag when unset, and the menu type is NETBOOK_SEARCH.
 */
package com.ui;

import android.view.View;

import com.ts.player.TitleInfo;

final class TxtSearchMenuClickListener implements View.OnClickListener {

	private TxtSearchView searchView;
	
	TxtSearchMenuClickListener(TxtSearchView view) {
		searchView = view;
	}
	
	@Override
	public final void onClick(View v) {
		TitleInfo item = (TitleInfo) v.getTag();
		if(item == null) {
			View parent = (View) v.getParent();
			item =(TitleInfo) parent.getTag();
		}
		searchView.TogleMenu(v, 50, 0, item, 
				MenuDialog.NETBOOK_SEARCH);
	}

}
