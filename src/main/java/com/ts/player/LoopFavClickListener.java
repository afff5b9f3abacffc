/*
 * Menu toggle for looping the favourites list. Unlike the auto-play and download-play toggles, it
 * keeps its value only in a static config flag, not in a preference.
 */
package com.ts.player;

import android.view.View;
import android.widget.Toast;

//循环播放收藏
final class LoopFavClickListener implements View.OnClickListener {
	private mainActivity base;

	LoopFavClickListener(mainActivity base_) {
		this.base = base_;
	}

	@Override
	public final void onClick(View view) {
		// The button's selected state is the source of truth, and config copies it.
		base.loopFavButton.setSelected(!base.loopFavButton.isSelected());
		config.setLoopFav(base.loopFavButton.isSelected());
		if (base.loopFavButton.isSelected()) {
			Toast.makeText(base, "循环播放收藏列表！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(base, "取消循环播放收藏列表！", Toast.LENGTH_SHORT).show();
		}
		base.hideMenuAnimated();
	}
}
