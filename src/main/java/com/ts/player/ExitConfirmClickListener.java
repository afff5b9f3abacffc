/*
 * Dialog button listener that finishes the main activity, whatever button index it receives.
 */
package com.ts.player;

import android.content.DialogInterface;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
	private mainActivity activity = null;

	ExitConfirmClickListener(mainActivity InParent) {
		activity = InParent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// 结束程序
		activity.finish();
	}
}
