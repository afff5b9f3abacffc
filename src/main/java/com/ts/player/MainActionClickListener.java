package com.ts.player;

import android.view.View;

final class MainActionClickListener implements View.OnClickListener {
	private mainActivity activity;

	MainActionClickListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// 清除数据: asks before wiping everything.
		activity.hideMenuAnimated();
		activity.confirmClearData();
	}
}
