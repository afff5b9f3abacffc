/*
 * Menu toggle for auto-playing the next chapter that holds its on/off value in the button's
 * selected state. Unlike the auto-stop and loop-favourites toggles, it writes a preference rather
 * than a config flag.
 */
package com.ts.player;

import android.view.View;
import android.widget.Toast;

//自动播放下一章
final class AutoPlayNextClick implements View.OnClickListener {
	private mainActivity base;

	AutoPlayNextClick(mainActivity base_) {
		this.base = base_;
	}

	@Override
	public final void onClick(View view) {
		// The flipped state is saved as "autoplaynext", a toast confirms it, and the menu closes.
		base.autoPlayNextButton.setSelected(!base.autoPlayNextButton.isSelected());
		utility.Instance().SaveBoolPreference(null, "autoplaynext", base.autoPlayNextButton.isSelected());
		if (base.autoPlayNextButton.isSelected()) {
			Toast.makeText(base, "自动播放下一章节！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(base, "取消自动播放下一章节！", Toast.LENGTH_SHORT).show();
		}
		base.hideMenuAnimated();
	}
}
