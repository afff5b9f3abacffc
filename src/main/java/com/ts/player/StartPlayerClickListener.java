/*
 * Click listener for the player-mode entry that starts playerAcitivity with an explicit intent
 * carrying no extras, so the player receives no data through the intent.
 */
package com.ts.player;

import android.content.Intent;
import android.view.View;

//播放器模式
final class StartPlayerClickListener implements View.OnClickListener {
	private mainActivity base;

	StartPlayerClickListener(mainActivity base_) {
		base = base_;
	}

	@Override
	public final void onClick(View view) {
		// Opens the player screen. The main screen stays on the back stack beneath it.
		Intent intent = new Intent();
		intent.setClass(base, playerAcitivity.class);
		base.startActivity(intent);
	}
}
