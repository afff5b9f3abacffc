/*
 * Shows an animated GIF by starting a decoder on a resource, stream or byte array and redrawing as
 * that decoder calls back into onDecodeStatus. Each callback reads the decoder field once, stores
 * the decoder's current image in currentFrame and requests a redraw with postInvalidate. Depending
 * on the decode mode chosen before the first source, a GifFrameThread is started when decoding
 * reaches a given status. onDraw paints currentFrame at the padding offset, scaled into destRect
 * once setGifSize has been called. onMeasure sizes the view to the decoder's width and height plus
 * padding.
 */
package cn.domob.android.ads.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifView extends View implements DecodeListener {

    /**
     * Replaced for each new source and set to null by release(); while it is null, decode reports
     * are ignored and nothing is drawn.
     */
    GifDecoder decoder = null;
    Bitmap currentFrame = null;
    boolean running = true;

    boolean paused = false;

    /**
     * The value -1 means no fixed size was set, so frames are drawn at their natural size.
     */
    private int fixedWidth = -1;

    private Rect destRect = null;

    View view = this;

    /**
     * Created at most once per view, because it is only assigned while null and this class never
     * clears it.
     */
    private GifFrameThread frameThread = null;
    //mode
    private DecodeMode decodeMode = DecodeMode.SYNC_DECODER;
    //wait thread
    private GifFrameThread waitThread = null;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts async decoding
     * @param in
     */
    private void startDecoding(InputStream in) {
        // Any earlier decoder is freed before the new one replaces it; decoding starts at once,
        // with this view as the listener.
        if (decoder != null) {
            decoder.free();
            decoder = null;
        }
        decoder = new GifDecoder(in, this);
        decoder.start();
    }

    /**
     * Force a frame update
     */
    public void updateFrame() {
        if (decoder != null) {
            // Shows the decoder's current image straight away through invalidate, and marks the
            // view paused.
            paused = true;
            currentFrame = decoder.getImage();
            this.invalidate();
        }
    }
    
    public void setGifResource(int resId) {
    	startDecoding(this.getResources().openRawResource(resId));
    }


    /**
     * set the final fixed dimension
     * @param width
     * @param height
     */
    public void setGifSize(int width, int height) {
        // Sizes of zero or less are ignored and keep the earlier setting. For example,
        // setGifSize(200, 100) gives destRect (0, 0, 200, 100), so every frame is scaled into a
        // 200 by 100 box.
        if (width > 0 && height > 0) {
            this.fixedWidth = width;
            this.destRect = new Rect();
            destRect.left = 0;
            destRect.top = 0;
            destRect.right = width;
            destRect.bottom = height;
        }
    }

    public void setDecodeMode(DecodeMode mode) {
        // The mode can only change before a source is set; after release() clears the decoder it
        // can change again.
        if (this.decoder == null) {
            this.decodeMode = mode;
        }
    }

    public void setGifStream(InputStream in) {
        startDecoding(in);
    }

    // status 1: a new frame is ready, status -1: decoding has finished
    @Override
    public void onDecodeStatus(boolean success, int status) {
        // Failed reports and reports arriving after release() are dropped. The decoder is read once,
        // as release() or a new source on the UI thread may clear the field meanwhile.
        GifDecoder decoder = this.decoder;
        if (!success || decoder == null) return;
        // COVER and SYNC_DECODER show each frame as it arrives, and WAIT_FINISH shows nothing
        // until decoding ends. The modes differ in when a frame thread is started.
        switch (decodeMode) {
        case COVER:
            if (status == 1) {
                currentFrame = decoder.getImage();
                view.postInvalidate();
            } else if (status == -1) {
                // A single-frame image needs only one redraw, so no frame thread is started for
                // it.
                if (decoder.getFrameCount() > 1) {
                    if (frameThread == null) {
                        frameThread = new GifFrameThread(this);
                        frameThread.start();
                    }
                } else {
                    view.postInvalidate();
                }
            }
            break;
        case SYNC_DECODER:
            if (status == 1) {
                currentFrame = decoder.getImage();
                view.postInvalidate();
            } else if (status == -1) {
                view.postInvalidate();
            } else {
                // Any status other than 1 or -1 starts the frame thread, at most once.
                if (frameThread == null) {
                    frameThread = new GifFrameThread(this);
                    frameThread.start();
                }
            }
            break;
        case WAIT_FINISH:
            if (status == -1) {
                if (decoder.getFrameCount() > 1) {
                    // A multi-frame GIF gets its thread only after the whole file has been
                    // decoded.
                    waitThread = new GifFrameThread(this);
                    waitThread.start();
                } else {
                    //single frame
                    view.postInvalidate();
                }
            }
            break;
        default:
            break;
        }

    }

    public void setGifBytes(byte[] buffer) {
        // Same replace-and-start sequence as startDecoding, but the decoder is built from a byte
        // array.
        if (decoder != null) {
            decoder.free();
            decoder = null;
        }
        decoder = new GifDecoder(buffer, this);

        decoder.start();
    }
    
    public void resume() {
    	// Clears the paused flag that updateFrame or a loss of window focus sets.
    	if (paused) {
    		paused = false;
    	}
    }

    public void release() {
        // running is set to false only when a decoder was present. Once the field is null, later
        // decode reports are dropped.
        if (decoder != null) {
            decoder.free();
            this.running = false;
            decoder = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decoder != null) {
            // Before the first decode report arrives, the frame is fetched from the decoder on
            // demand.
            if (currentFrame == null) {
                currentFrame = decoder.getImage();
            }
            if (currentFrame != null) {
                // Restoring to the saved count undoes the padding translate, so it does not affect
                // later drawing on this canvas.
                final int sc = canvas.getSaveCount();
                canvas.save();
                canvas.translate(getPaddingLeft(), getPaddingTop());
                if (fixedWidth == -1) {
                    canvas.drawBitmap(this.currentFrame, 0, 0, null);
                } else {
                    // A null source rectangle takes the whole bitmap and stretches it to fit
                    // destRect.
                    canvas.drawBitmap(this.currentFrame, null, destRect, null);
                }
                canvas.restoreToCount(sc);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int widthSize;
        int heightSize;

        int w;
        int h;

        // With no decoder the content is 1 by 1. With a 100 by 50 GIF and padding of 10 on every
        // side, the wanted size is 120 by 70 before the minimums are applied.
        if (decoder == null) {
            w = 1;
            h = 1;
        } else {
            w = decoder.width;
            h = decoder.height;
        }

        w += pleft + pright;
        h += ptop + pbottom;

        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());

        // resolveSize keeps the wanted size when unspecified, caps it at the spec size under
        // AT_MOST, and uses the spec size under EXACTLY.
        widthSize = resolveSize(w, widthMeasureSpec);
        heightSize = resolveSize(h, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus pauses the view and gaining focus resumes it.
        if (!hasWindowFocus) {
            this.paused = true;
        } else {
            this.paused = false;
        }
    }

}
