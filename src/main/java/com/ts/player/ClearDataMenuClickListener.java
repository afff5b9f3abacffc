/*
 * Menu entry listener that closes the menu first and then leaves the confirm-and-wipe to the
 * activity's confirmClearData.
 */
package com.ts.player;

import android.view.View;

final class ClearDataMenuClickListener implements View.OnClickListener {
	private mainActivity activity;

	ClearDataMenuClickListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// 清除数据: asks before wiping everything.
		activity.hideMenuAnimated();
		activity.confirmClearData();
	}
}
