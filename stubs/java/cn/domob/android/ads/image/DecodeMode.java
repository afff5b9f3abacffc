// Stand-in for the missing part of the domob ad SDK: when GifView starts animating: COVER once all
// frames are decoded (showing the first meanwhile), SYNC_DECODER as soon as a second frame is
// decoded, WAIT_FINISH shows nothing before decoding is over.
package cn.domob.android.ads.image;

public enum DecodeMode {
    COVER, SYNC_DECODER, WAIT_FINISH
}
