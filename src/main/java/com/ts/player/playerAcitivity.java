/*
 * Shows native video playback in a window without a title bar, filled entirely by a
 * NativePlayerSurface. The surface is given the display's size when the screen is created, and it
 * is closed when the screen is destroyed.
 */
package com.ts.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;

import com.zennora.player.nativeplayer.NativePlayerSurface;

/**
 * Player screen: a full-window NativePlayerSurface, opened from the main screen and the reader.
 */
public class playerAcitivity extends Activity {
	private NativePlayerSurface playerSurface = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		playerSurface = new NativePlayerSurface(this);
		setContentView(playerSurface);
		Display display = getWindowManager().getDefaultDisplay();
		// Init gets the display's pixel size after the surface is set as content, so playback is
		// sized to the whole screen.
		playerSurface.Init(display.getWidth(), display.getHeight());
	}

	@Override
	protected void onDestroy() {
		// The surface is closed before the activity's own teardown runs.
		playerSurface.close();
		super.onDestroy();
	}
}
