// Stand-in for the missing part of the domob ad SDK: decodes a GIF (bytes or a stream) on its own
// thread. It walks the GIF's blocks, has BitmapFactory decode each frame (cut out as a one-frame
// GIF), lays the frame over the one before, and reports each frame and the end to its listener.
package cn.domob.android.ads.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDecoder extends Thread {
    public int width;
    public int height;

    private byte[] mData;
    private final InputStream mIn;
    private final DecodeListener mListener;
    private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
    private final List<Integer> mDelays = new ArrayList<Integer>();
    private int mCurrent = 0;
    private volatile boolean mFreed = false;

    public GifDecoder(byte[] data, DecodeListener listener) {
        mData = data;
        mIn = null;
        mListener = listener;
    }

    public GifDecoder(InputStream in, DecodeListener listener) {
        mIn = in;
        mListener = listener;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            if (mData == null) {
                mData = readAll(mIn);
            }
            ok = decode(mData);
        } catch (IOException e) {
            ok = false;
        } catch (ArrayIndexOutOfBoundsException e) {
            // truncated GIF
            ok = false;
        }
        if (!mFreed) {
            mListener.onDecodeStatus(ok, -1);
        }
    }

    private boolean decode(byte[] d) throws IOException {
        if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
            return false;
        }
        width = u16(d, 6);
        height = u16(d, 8);
        int pos = 13;
        if ((d[10] & 0x80) != 0) {
            pos += 3 << ((d[10] & 7) + 1);
        }
        final int head = pos; // header, screen descriptor and global colour table
        int gceStart = -1, gceEnd = -1;
        Bitmap last = null;
        int lastDispose = 0;
        Rect lastRect = null;
        while (!mFreed) {
            int block = d[pos] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int end = skipSubBlocks(d, pos + 2);
                if ((d[pos + 1] & 0xff) == 0xF9) {
                    gceStart = pos;
                    gceEnd = end;
                }
                pos = end;
            } else if (block == 0x2C) {
                int start = pos;
                int left = u16(d, pos + 1), top = u16(d, pos + 3);
                Rect rect = new Rect(left, top, left + u16(d, pos + 5), top + u16(d, pos + 7));
                int packed = d[pos + 9];
                pos += 10;
                if ((packed & 0x80) != 0) {
                    pos += 3 << ((packed & 7) + 1);
                }
                pos = skipSubBlocks(d, pos + 1); // LZW code size, then the image data
                int dispose = 0, delay = 0;
                ByteArrayOutputStream one = new ByteArrayOutputStream();
                one.write(d, 0, head);
                if (gceStart >= 0) {
                    one.write(d, gceStart, gceEnd - gceStart);
                    dispose = (d[gceStart + 3] >> 2) & 7;
                    delay = u16(d, gceStart + 4);
                }
                one.write(d, start, pos - start);
                one.write(0x3B);
                byte[] bytes = one.toByteArray();
                Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (frame == null) {
                    return false;
                }
                Bitmap image = compose(last, lastDispose, lastRect, frame, rect);
                int count;
                synchronized (this) {
                    if (mFreed) {
                        return false;
                    }
                    mFrames.add(image);
                    mDelays.add(delay);
                    count = mFrames.size();
                }
                mListener.onDecodeStatus(true, count);
                last = image;
                lastDispose = dispose;
                lastRect = rect;
                gceStart = -1;
            } else {
                return false;
            }
        }
        return getFrameCount() > 0;
    }

    /** The frame laid over the previous image; disposal 2 clears the previous frame's area first. */
    private Bitmap compose(Bitmap last, int lastDispose, Rect lastRect, Bitmap frame, Rect rect) {
        boolean whole = frame.getWidth() == width && frame.getHeight() == height;
        if (last == null && whole) {
            return frame;
        }
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        if (last != null) {
            canvas.drawBitmap(last, 0, 0, null);
            if (lastDispose == 2) {
                canvas.save();
                canvas.clipRect(lastRect);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                canvas.restore();
            }
        }
        // a decoder may give the frame at screen size or at its own size
        canvas.drawBitmap(frame, whole ? 0 : rect.left, whole ? 0 : rect.top, null);
        return image;
    }

    public synchronized Bitmap getImage() {
        return mFrames.isEmpty() ? null : mFrames.get(mCurrent);
    }

    public synchronized int getFrameCount() {
        return mFrames.size();
    }

    /** Steps to the next decoded frame, back to the first after the last. */
    synchronized Bitmap next() {
        if (mFrames.isEmpty()) {
            return null;
        }
        mCurrent = (mCurrent + 1) % mFrames.size();
        return mFrames.get(mCurrent);
    }

    /** The current frame's delay in ms; a GIF delay of 0 shows for 100 ms. */
    synchronized int getDelay() {
        int delay = mDelays.isEmpty() ? 0 : mDelays.get(mCurrent) * 10;
        return delay > 0 ? delay : 100;
    }

    public void free() {
        mFreed = true;
        synchronized (this) {
            mFrames.clear();
            mDelays.clear();
            mCurrent = 0;
        }
    }

    private static int u16(byte[] d, int pos) {
        return (d[pos] & 0xff) | ((d[pos + 1] & 0xff) << 8);
    }

    private static int skipSubBlocks(byte[] d, int pos) {
        int size;
        while ((size = d[pos] & 0xff) != 0) {
            pos += size + 1;
        }
        return pos + 1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
