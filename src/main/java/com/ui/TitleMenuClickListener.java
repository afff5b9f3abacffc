/*
 * Opens titleReaderView's menu beside the clicked view for the TitleInfo tagged on the view or on
 * its parent, with 50 as the left offset.
 */
package com.ui;

import android.view.View;

import com.ts.player.TitleInfo;

final class TitleMenuClickListener implements View.OnClickListener {
	private titleReaderView titleView;

	TitleMenuClickListener(titleReaderView view) {
		this.titleView = view;
	}

	@Override
	public final void onClick(View view) {
		TitleInfo info = (TitleInfo)view.getTag();
		if(info == null) {
			info = (TitleInfo)((View)view.getParent()).getTag();
		}

		this.titleView.TogleMenu(view, 50, 0, info);
	}
}
