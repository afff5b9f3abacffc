/*
 * Wraps a MyNativePlayer in a SurfaceView. It creates the player, attaches the view's surface for
 * output, forwards playback, seek, pause and recording calls, and resizes the surface buffer for a
 * display mode. The player, the cached duration and the video size are shared state: open records
 * them, seek clamps against the duration, and a cached height of 0 makes setVideoMode and
 * surfaceDestroyed skip surface work. play and surfaceChanged use the player without a null check,
 * so the Context constructor or Init must create it first.
 */
package com.zennora.player.nativeplayer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ts.player.utility;

public class NativePlayerSurface extends SurfaceView implements SurfaceHolder.Callback {
	private String logTag = "NativePlayerSurface";
	private SurfaceHolder holder;
	/**
	 * Created by the Context constructor or by Init; the AttributeSet constructor leaves it null
	 * until Init runs.
	 */
	private MyNativePlayer player = null;
	private String source = "";
	/**
	 * Cached after a successful open and used as seek's upper bound; 0 turns that bound off.
	 */
	private int duration = 0;
	/**
	 * Cached by open and reduced for wide streams there; a height of 0 marks media with no video.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	private  boolean scaled = false;
    /**
     * Display size used by setVideoMode. The Context constructor sets 480x360, and Init replaces
     * it.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    

	private Handler handler =  new PlayerHandler(this) ;

	public NativePlayerSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NativePlayerSurface(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		if (player == null) {
			player = new MyNativePlayer();
			player.setVideoMode(0);
		}
		screenHeight = 360;
		screenWidth 	= 480;
	}
	
	public int CancelRecord()
	{
		return player!=null?player.CancelRecord():-1;
	}
	public int GetVideoBuffSize()
	{
		return player==null?0:player.GetVideoBuffSize();
	}
	
	/**
	 * Registers for surface callbacks and creates the player if needed, with the shared debug
	 * flag. It then attaches the current surface; a nonzero attach result is ignored.
	 */
	public void Init(int w, int h) {
		screenWidth = w;
		screenHeight = h;

		holder = getHolder();
		holder.addCallback(this);

		if (player == null) {

			player = new MyNativePlayer();
			player.setVideoMode(0);
			player.setDebugMod(utility.Instance().DEBUG_MODE);

		}

		if (0 == player.attach(holder.getSurface())) {
			utility.Log(logTag,"attach ok");
		}
	}
	
	public static void OnPicOutput(int pic, int battery)
	{
		utility.Log("","OnPicOutput "+pic);
	}
	
	public int StartRecoder(String bg_pcm)
	{
		return player!=null?player.StartRecoder(bg_pcm):-1;
	}

	public native int attach();

	public void close() {
		if (player != null) {
			player.close();
		}
		if (player != null) {
			player.CancelRecord();
		}
		utility.Log(logTag, "close");
	}

	public native void detach();

	public double getCurrentTime() {
		return player == null ? 0 : player.getCurrentTime();
	}

	public double getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	/**
	 * With no player, fixed defaults are returned: width 320 and height 480.
	 */
	public int getVideoHeight() {
		return player == null ? 480 : player.getVideoHeight();
	}

	public int getVideoWidth() {
		return player == null ? 320 : player.getVideoWidth();
	}

	// 判定当前播放是否出错
	public boolean isError() {
		// The native value -1 means error and 1 means playing; any other value means neither.
		return player == null ? false : player.isPlaying() == -1;
	}

	// 判定当前是否正在播放
	public boolean isPlaying() {
		return player == null ? false : player.isPlaying() == 1;
	}

	public boolean isvideoend() {
		// With no player, playback counts as ended.
		return player == null ? true : player.isvideoend() == 1;
	}

	public int open(String url) {
		utility.Log(logTag, "open");
		int index = -1;
		if (player == null) {
			return index;
		}
		// The Vfp flag is set to 0 before every open, remote opens included.
		player.setVfpFlag(0);
		index = player.open(url);
		utility.Log(logTag, "open:" + url + " = " + index);
		// Duration and size are read only when open returns 0.
		if (index == 0) {
			duration = (int) getDuration();
			videoWidth = player.getVideoWidth();
			videoHeight = player.getVideoHeight();
			scaled = false;
			utility.Log(logTag,"native x*y="+videoWidth+"*"+videoHeight);
			// Widths of 800 or less stay as they are. Otherwise the divisor is 3 for 1920
			// (1920x1080 becomes 640x360), 6 for 3840 (3840x2160 becomes 640x360), and 2 for any
			// other width (1280x720 becomes 640x360).
			if (videoWidth>800){
				int d = 2;
				if (videoWidth == 1920){
					d = 3;
				}
				if (videoWidth == 3840){
					d = 6;
				}
			scaled = true;
				videoWidth = videoWidth / d;
				videoHeight = videoHeight / d;
			}
		}
		return index;
	}

	/**
	 * The native result is returned as is. Duration is not updated here, so seek keeps whatever
	 * bound the last local open set.
	 */
	public int open(String url,String streamIP, int port) {
		utility.Log(logTag, "remodeOpen "+player);
		int index = -1;
		
		if (player == null) {
			return index;
		}
		player.setVfpFlag(0);
		// The size is always set to 800x480, whatever the stream.
		index = player.remodeOpen(url, streamIP, port);
		videoWidth = 800;
		videoHeight = 480;
		return index;
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
		utility.Log(logTag, "pause");
	}

	public void pauseRead() {
		if (player != null) {
			player.pauseRead();
		}
		utility.Log(logTag, "pauseRead");
	}

	public int play(int ts, int videoflag, int audioflag, int palyMode) {
		utility.Log(logTag, "play");
		// The ints map by position onto the native play(Time, w, h, Screen), with ts widened to
		// double.
		return player.play(ts, videoflag, audioflag, palyMode);
	}

	public void resume() {
		if (player != null) {
			player.resume();
		}
		utility.Log(logTag,"resume");
	}

	public void resumeRead() {
		if (player != null) {
			player.resumeRead();
		}
		utility.Log(logTag, "resumeRead");
	}

	public int seek(int time) {
		if (player == null) {
			return -1;
		}
		int seekTime = time;
		utility.Log(logTag, "seek time:" + time);
		// Clamps into [0, duration]: with a duration of 120, -5 becomes 0 and 150 becomes 120.
		// With a duration of 0, only the lower bound applies.
		if (seekTime < 0) {
			utility.Log(logTag, "Attempt to seek to invalid position: "
					+ seekTime);
			seekTime = 0;
		} else if ((duration > 0) && (seekTime > duration)) {
			utility.Log(logTag, "Attempt to seek to past end of file: request = " + seekTime + ", EOF = " + duration);
			seekTime = duration;
		}
		return player.seek(seekTime);
	}

	// 根据模式调整显示尺寸
	public int setVideoMode(int mode) {
		if (player == null)
			return 0;
		utility.Log(logTag,"set mode "+screenWidth+" "+screenHeight+"mPlayer.getVideoWidth():"+player.getVideoWidth()+" "+player.getVideoHeight());
		// A cached height of 0 skips all resizing and returns 1 instead of 0.
		if(videoHeight == 0){
			utility.Log(logTag, "it is music");
			return  1;
		}
		// The player is detached before setFixedSize and reattached at the end, so it is never
		// attached while the buffer size changes.
		player.detach();
		// These values come straight from the player, so the divisor open applies to the cached
		// size does not reduce them.
		int videoH = player.getVideoHeight();   
		int videoW = player.getVideoWidth();
		
		// Mode 2 picks a buffer with the screen's aspect ratio that covers the video. For a
		// 800x480 screen and 640x480 video, calWidth is 800, capped to 640. calHeight is then 384,
		// raised to 480, and calWidth returns to 800, giving 800x480.
		if(mode == 2 && videoH > 0 && videoW > 0 && screenHeight!=0 && screenWidth!=0){  			
			int calWidth = screenWidth*videoH/screenHeight;   
			if(calWidth > videoW ) 			
				calWidth = videoW;  
			
			int calHeight = calWidth*screenHeight/screenWidth;   			
			if(calHeight < videoH){  			 
				calHeight = videoH;  			
			}  
			
			calWidth = calHeight*screenWidth/screenHeight;  
        	ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			this.setLayoutParams(lp);					
			holder.setFixedSize(calWidth, calHeight); 
			utility.Log("","setFixedSize "+calWidth+" "+calHeight+" "+videoW+" "+videoH+"currentThread "+Thread.currentThread());   
		}
		else if(mode == 1 && videoW <= screenWidth && videoH <= screenHeight){
				holder.setFixedSize(videoW, videoH);
				utility.Log("","setFixedSize "+videoW+" "+videoH);   
		}else{
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			this.setLayoutParams(lp);		
			holder.setFixedSize(screenWidth, screenHeight); 
			utility.Log("","setFixedSize "+screenWidth+" "+screenHeight+"currentThread "+Thread.currentThread());   
		}
		
		player.attach(holder.getSurface());

		return 0;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.holder = holder;
		this.holder.addCallback(this);
		// Reattaches the player on every surface change, and the player must already exist.
		if (0 == player.attach(holder.getSurface())) {
			utility.Log(logTag, "surfaceChanged attach ok");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		utility.Log(logTag, "surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		utility.Log(logTag, "surfaceDestroyed");
		// Matches setVideoMode: with a cached height of 0, the player is not detached.
		if(videoHeight == 0){
			utility.Log(logTag, "it is music");
			return;
		}
		player.detach();
	}

}
