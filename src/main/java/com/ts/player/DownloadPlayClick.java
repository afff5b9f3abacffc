/*
 * Menu toggle for playing while downloading that holds its on/off value in the button's selected
 * state. Like AutoPlayNextClick, it writes a preference rather than a config flag.
 */
package com.ts.player;

import android.view.View;
import android.widget.Toast;

//边下载边播放
final class DownloadPlayClick implements View.OnClickListener {
	private mainActivity base;

	DownloadPlayClick(mainActivity base_) {
		this.base = base_;
	}

	@Override
	public final void onClick(View view) {
		// The flipped state is saved as "downloadplay", which IsPlayDownload reads.
		base.downloadPlayButton.setSelected(!base.downloadPlayButton.isSelected());
		utility.Instance().SaveBoolPreference(null, "downloadplay", base.downloadPlayButton.isSelected());
		if (base.downloadPlayButton.isSelected()) {
			Toast.makeText(base, "启动边下载边播放！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(base, "取消边下载边播放！", Toast.LENGTH_SHORT).show();
		}
		base.hideMenuAnimated();
	}
}
