/*
 * UI-thread task that redraws the title view with doReflash.
 */
package com.ts.player;

final class ReflashRunnable implements Runnable {
	private mainActivity activity;

	ReflashRunnable(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.titleView.doReflash();
	}
}
