/*
 * Implements NativePlayer with methods bound to code in the myplayer native library. The subtitle
 * and video stream counts are the only plain Java methods, and both always report zero.
 * NativePlayerSurface reads the int results: 0 from open and attach means success, and isPlaying
 * gives 1 while playing and -1 on error.
 */
package com.zennora.player.nativeplayer;

import android.view.Surface;

class MyNativePlayer implements NativePlayer {
	public native int getVideoWidth();
	public native int getVideoHeight();
	public native int isPlaying();
	public native int seek(double Time);
	public native int getDuration() ;
	public native int attach(Surface sur);
	public native void detach();
	public native void close();
	public native int open(String url);
	public native int remodeOpen(String url,String ip, int port);
	public native int play(double Time,int w,int h,int Screen);
	public native double getCurrentTime();
	public native void pause();
	public native void resume();
	public native void pauseRead();
	public native void resumeRead();
	public native int StartRecoder(String bg_pcm);
	public native int CancelRecord();
	public native int startTcpSvr();
	public native int stopTcpSvr();
	public native int GetVideoBuffSize();
	public native int isvideoend();
	public native int setDeviceSize(int w,int h);

	public native int setVideoMode(int mode);
	public native int setDebugMod(int bDebug); 
	public native int setVfpFlag(int type); 

	public native int getAudioStreamCount() ;
	public int getSubtitleStreamCount() {
		return 0;
	}
	public int getVideoStreamCount() {
		return 0;
	}
    static
    {
        // The library loads during class initialisation, before any native method here can be
        // called; if it is missing, that initialisation fails.
        System.loadLibrary("myplayer");
    }
}
