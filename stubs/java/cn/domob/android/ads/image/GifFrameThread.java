// Stand-in for the missing part of the domob ad SDK: animates a GifView, stepping its decoder's
// frames with each frame's delay while the view runs and is not paused.
package cn.domob.android.ads.image;

import android.graphics.Bitmap;

final class GifFrameThread extends Thread {
    private final GifView mView;

    GifFrameThread(GifView view) {
        mView = view;
    }

    @Override
    public void run() {
        try {
            while (mView.running) {
                GifDecoder decoder = mView.decoder;
                if (decoder == null) {
                    return;
                }
                if (mView.paused) {
                    Thread.sleep(50);
                    continue;
                }
                Bitmap frame = decoder.next();
                if (frame != null) {
                    mView.currentFrame = frame;
                    mView.view.postInvalidate();
                }
                Thread.sleep(decoder.getDelay());
            }
        } catch (InterruptedException e) {
            // stop animating
        }
    }
}
