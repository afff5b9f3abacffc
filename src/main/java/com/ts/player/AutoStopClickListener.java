/*
 * Menu toggle for the timed stop that mirrors the button's state into config's static flag.
 * MainMessageHandler reads that flag every second together with MenuDialog.NeedAutoStop. Enabling
 * the toggle also opens the stop-time dialog.
 */
package com.ts.player;

import android.view.View;
import android.widget.Toast;

import com.ui.MenuDialog;

//是否开启定时关闭 
final class AutoStopClickListener implements View.OnClickListener {
	private mainActivity base;

	AutoStopClickListener(mainActivity base_) {
		this.base = base_;
	}

	@Override
	public final void onClick(View view) {
		// The button's selected state is the source of truth, and config copies it.
		base.autoStopButton.setSelected(!base.autoStopButton.isSelected());
		config.setAutoStop(base.autoStopButton.isSelected());
		// Turning it on opens the stop time dialog.
		if (base.autoStopButton.isSelected()) {
			Toast.makeText(base, "启动定时终止功能！", Toast.LENGTH_SHORT).show();
			base.mMenuDialog.setPosition(0, 0, null, MenuDialog.MENUTYPE_STOPTIME);
			base.mMenuDialog.show();
			base.hideMenuAnimated();
		} else {
			// Turning it off only clears the flag; nothing here touches the dialog's timer.
			Toast.makeText(base, "取消启动定时终止功能！", Toast.LENGTH_SHORT).show();
		}
		base.hideMenuAnimated();
	}
}
