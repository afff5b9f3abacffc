/*
 * Queues for download the TitleInfo tagged on a clicked view, or on its parent when the view has
 * no tag. It marks the title with mnIsFinish 0, shows a toast and writes the title through
 * DownloadData.
 */
package com.ui;

import android.view.View;
import android.widget.Toast;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

final class DownloadClickListener implements View.OnClickListener {
	private localsearchView owner;

	DownloadClickListener(localsearchView owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		TitleInfo title = (TitleInfo) v.getTag();
		if (title == null)
			title = (TitleInfo) ((View) v.getParent()).getTag();
		title.mnIsFinish = 0;//表示加入下载列表，
		Toast.makeText(owner.activity,title.mStrTitle+"添加到下载列表",Toast.LENGTH_SHORT).show();
		DownloadData.Instance().UpdateOrInsert(owner.activity, title,false);
	}
}
