/*
 * Runnable showing a short toast. It must run on a thread with a Looper, such as the UI thread,
 * because Toast needs one.
 */
package com.ts.player;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	private mainActivity activity;
	private final String message;

	ToastRunnable(mainActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
