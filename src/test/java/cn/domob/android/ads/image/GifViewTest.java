/*
 * Robolectric test of GifView: ImageIO encodes a 2x1 image, red then blue, as GIF bytes. The bytes
 * go to setGifBytes, the test waits for the decoder thread and the main looper, then checks the
 * measured size and both pixels of currentFrame.
 */
package cn.domob.android.ads.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {
	@Test
	public void showsAGifGivenAsBytes() throws Exception {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff0000);
		image.setRGB(1, 0, 0x0000ff);
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		// ImageIO.write returns false when no GIF writer is found, so the test stops here instead
		// of passing empty bytes on.
		assertTrue(ImageIO.write(image, "gif", gif));

		GifView view = new GifView(RuntimeEnvironment.getApplication());
		view.setGifBytes(gif.toByteArray());
		// join waits up to 5 seconds for the decode thread; idling the main looper then runs the
		// tasks queued on the main thread.
		view.decoder.join(5000);
		shadowOf(Looper.getMainLooper()).idle();

		// With UNSPECIFIED specs the view reports its own size, here the image's 2 by 1.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(2, view.getMeasuredWidth());
		assertEquals(1, view.getMeasuredHeight());
		assertEquals(Color.RED, view.currentFrame.getPixel(0, 0));
		assertEquals(Color.BLUE, view.currentFrame.getPixel(1, 0));
	}
}
