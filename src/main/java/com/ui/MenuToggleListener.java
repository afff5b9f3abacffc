/*
 * Opens or closes the owner's menu for the TitleInfo tagged on the clicked view, or on its parent
 * when the view has none. It passes 50 and 0 to TogleMenu.
 */
package com.ui;

import android.view.View;

import com.ts.player.TitleInfo;

final class MenuToggleListener implements View.OnClickListener {
	private localsearchView owner;

	MenuToggleListener(localsearchView owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		TitleInfo titleinfo = (TitleInfo) v.getTag();
		if (titleinfo == null) {
			titleinfo = (TitleInfo) ((View) v.getParent()).getTag();
		}
		owner.TogleMenu(v, 50, 0, titleinfo);
	}
}
