/*
 * Background fetch of one title's HD stream address. run downloads url over a TCP socket, cuts out
 * the rtsp address, turns &amp; into &, and stores the address with a refresh time through
 * RtspData. The record that is written is looked up when the thread is built, not when it runs.
 */
package com.base;

import android.app.Activity;

import com.ts.player.RtspData;
import com.ts.player.httputility;
import com.ts.player.utility;
import com.ts.player.videodata;

import java.io.IOException;

public class GetHDVideoAddrThread extends Thread{
	  private String url;
	  private videodata videoData=null;
	  public GetHDVideoAddrThread(Activity parent, String url,videodata vd) {
			this.url=url;
			// The passed vd only supplies the lookup keys and the stored record is what gets
			// written, so a null lookup makes run store nothing.
			videoData=RtspData.Instance().getVideoData(parent,vd.mStrProvince,vd.mStrCity,vd.mStrTitle);
		}
	  
		 public void run() { 
		 	 	  	
		 	 	 String strrtsp=null; 
				try {
					// An IOException leaves strrtsp null, so nothing is stored.
					strrtsp = httputility.Instance().getHttpResOverTcpSocket(url);
				} catch (IOException e) { 
					e.printStackTrace();
				}
				
		 	 	 // Extract the rtsp address that ends with "]]>" before the next tag
		 	 	 if (strrtsp!=null){
					 int istart= strrtsp.indexOf("rtsp://");
					 if (istart>0){
						 int iend= strrtsp.indexOf("<", istart);
						 if (iend>0){
							 strrtsp=strrtsp.substring(istart, iend);
							 if (strrtsp.endsWith("]]>")){
								 strrtsp=strrtsp.substring(0,strrtsp.length()-3);
								 
							 }
							 else{
								 // Without the "]]>" terminator, the address is rejected.
								 strrtsp=null;
							 }
						 }
						 else{
							 strrtsp=null;
						 }
					 }
					 else{
						 strrtsp=null;
					 }
				 } 
		 	 	 if (strrtsp!=null&& videoData!=null){  
		 	 		 strrtsp=strrtsp.replace("&amp;", "&"); 
		 	 		 // Only the HD address is updated; the LD address keeps its previous value.
		 	 		 if (strrtsp!=null)videoData.mStrHDUrl = strrtsp;
		 	 		 // Seconds since the epoch.
		 	 		 videoData.mLastReflashTime=System.currentTimeMillis()/1000;
		 	 		 RtspData.Instance().UpdateOrInsert(null, videoData);
		 	 	 }
		 	 	utility.Log("","GetHDVideoAddrThread "+url);
		}
 
}
