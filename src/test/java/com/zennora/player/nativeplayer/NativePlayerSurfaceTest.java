/*
 * Drives the NativePlayerSurface that playerAcitivity sets up as the first child of its content
 * view. The test opens a small temporary file, plays it and checks that the playback clock
 * advances. It then checks that tearing the activity down stops playback and marks the media as
 * ended.
 */
package com.zennora.player.nativeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ts.player.playerAcitivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativePlayerSurfaceTest {
	@Test
	public void opensPlaysAndClosesOnThePlayerScreen() throws Exception {
		File media = File.createTempFile("clip", ".mp3");
		media.deleteOnExit();
		Files.write(media.toPath(), new byte[] { 1, 2, 3 });
		ActivityController<playerAcitivity> screen = Robolectric.buildActivity(playerAcitivity.class).setup();
		// The surface is reached through the view tree, so the test uses the same instance the
		// activity owns and later closes.
		NativePlayerSurface surface = (NativePlayerSurface) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);

		assertEquals(0, surface.open(media.getPath()));
		assertEquals(0, surface.play(0, 1, 1, 0));
		assertTrue(surface.isPlaying());
		double start = surface.getCurrentTime();
		Thread.sleep(100);
		// After 100 ms of real sleep the current time must have grown, so the clock runs while
		// playing.
		assertTrue(surface.getCurrentTime() > start);
		assertFalse(surface.isvideoend());

		screen.pause().stop().destroy(); // playerAcitivity.onDestroy closes the player
		// Once the activity is destroyed the surface reports that it is not playing and that the
		// media has ended.
		assertFalse(surface.isPlaying());
		assertTrue(surface.isvideoend());
	}
}
