package com.ts.player;

import android.content.DialogInterface;

final class ExitClickListener2 implements DialogInterface.OnClickListener {
	private mainActivity activity = null;

	ExitClickListener2(mainActivity InParent) {
		activity = InParent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// 结束程序
		activity.finish();
	}
}
