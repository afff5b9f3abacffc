/*
 * On click, finds the TitleInfo tagged on the view or on its parent, sets its finish flag to 0,
 * shows a toast with its title and saves it through DownloadData.UpdateOrInsert.
 */
package com.ui;

import android.view.View;
import android.widget.Toast;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

final class TitleDownloadListener implements View.OnClickListener {
	private titleReaderView titleView;

	TitleDownloadListener(titleReaderView view) {
		this.titleView = view;
	}

	@Override
	public final void onClick(View view) {
		TitleInfo info = (TitleInfo)view.getTag();
		// Rows may carry the tag on their container instead of the clicked child, so the parent's
		// tag is tried next.
		if(info == null) {
			view = (View)view.getParent();
			info = (TitleInfo)view.getTag();
		}

		info.mnIsFinish = 0;
		Toast.makeText(this.titleView.activity, info.mStrTitle + "添加到下载列表", Toast.LENGTH_SHORT).show();
		DownloadData.Instance().UpdateOrInsert(this.titleView.activity, info, false);
	}
}
