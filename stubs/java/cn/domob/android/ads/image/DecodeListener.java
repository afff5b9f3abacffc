// Stand-in for the missing part of the domob ad SDK: how GifDecoder reports to GifView. status is
// the number of frames decoded so far (1 = the first frame is ready), -1 once decoding is over.
package cn.domob.android.ads.image;

public interface DecodeListener {
    void onDecodeStatus(boolean success, int status);
}
