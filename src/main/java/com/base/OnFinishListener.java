/*
 * Callback handed a videodata when an operation ends; every implementation shown returns 0.
 */
package com.base;

import com.ts.player.videodata;

public interface OnFinishListener {
	int OnFinish(videodata data);
}
