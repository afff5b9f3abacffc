/*
 * Opens the unfinished-item menu for a row. The TitleInfo comes from the clicked view's tag, or
 * from its parent's tag when the view has none.
 */
package com.ui;

import android.view.View;

import com.ts.player.TitleInfo;

final class DownloadUnfinishMenuClickListener implements View.OnClickListener {

	private downloadView downloadView;
	
	DownloadUnfinishMenuClickListener(downloadView view) {
		this.downloadView = view;
	}
	
	public final void onClick(final View v) {
		TitleInfo item = (TitleInfo) v.getTag();
		if(item == null) {
			View parent = (View) v.getParent();
			item =(TitleInfo) parent.getTag();
		}
		downloadView.TogleMenu(v, 50, 0, item, MenuDialog.MENU_UNFINISH);
	}

}
