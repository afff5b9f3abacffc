/*
 * Looks up fresh stream addresses for one stored video and writes them back. The constructor
 * fetches the stored record that matches vd's province, city and title. run then asks httputility
 * to fill the two addresses from url, unescapes them and saves the record through RtspData.
 */
package com.base;

import android.app.Activity;

import com.ts.player.RtspData;
import com.ts.player.httputility;
import com.ts.player.utility;
import com.ts.player.videodata;

public class GetVideoAddrThread extends Thread{
	  private String url;
	  private videodata videoData=null;
	  public GetVideoAddrThread(Activity parent, String url,videodata vd) {
			this.url=url;
			videoData=RtspData.Instance().getVideoData(parent,vd.mStrProvince,vd.mStrCity,vd.mStrTitle);
		}
	  
		 public void run() { 
		 	 	 utility.Log("","test:GetVideoAddrThread "+url);  
		 		 StringBuffer sbrtsp=new StringBuffer();
		 		 StringBuffer sblowrtsp=new StringBuffer();
		 	 	 
		 	 	 httputility.Instance().getVideoSrcFromUrl(url,sbrtsp,sblowrtsp);
		 	 	 String strlow=sblowrtsp.toString();
		 	 	 String strrtsp=sbrtsp.toString();
		 	 	 // Escaped ampersands are restored, so "a=1&amp;b=2" becomes "a=1&b=2".
		 	 	 strrtsp=strrtsp.replace("&amp;", "&");  
		 	 	 strlow=strlow.replace("&amp;", "&"); 
		 	 	 
		 	 	 // A failed fetch gives empty addresses; only a found address replaces the stored one,
		 	 	 // and nothing is saved when none was found.
		 	 	 if ((strlow.length()>0||strrtsp.length()>0)&& videoData!=null){
		 	 		 if (strlow.length()>0)videoData.mStrLDUrl = strlow;
		 	 		 
		 	 		 if (strrtsp.length()>0)videoData.mStrHDUrl = strrtsp;
		 	 		 // The refresh time is stored in seconds, not milliseconds.
		 	 		 videoData.mLastReflashTime=System.currentTimeMillis()/1000;
		 	 		 RtspData.Instance().UpdateOrInsert(null, videoData);
		 	 	 }
		 	 	
		}
 
}
