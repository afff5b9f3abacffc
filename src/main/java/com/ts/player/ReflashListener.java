/*
 * OnFinishListener that ignores its videodata, schedules ReflashRunnable and returns 0 before the
 * refresh has run.
 */
package com.ts.player;

import com.base.OnFinishListener;

final class ReflashListener implements OnFinishListener {
	private mainActivity activity;

	ReflashListener(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int OnFinish(videodata vd) {
		// The catalogue load finishes on a worker thread; the title view is refreshed on the UI thread.
		activity.runOnUiThread(new ReflashRunnable(activity));
		return 0;
	}
}
