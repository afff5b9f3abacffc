/*
 * Worker thread that refreshes one XML listing from the server and reports the entry for a given
 * province, city and title. It fetches and parses the listing again only when the loaded and
 * current versions differ or at least 10 hours have passed since the last read. After parsing
 * through RtspData it stores the read time and passes the looked-up entry to the listener. When no
 * refresh is needed or the fetch fails, the listener gets null.
 */
package com.base;

import com.ts.player.RtspData;
import com.ts.player.config;
import com.ts.player.httputility;
import com.ts.player.mainActivity;
import com.ts.player.utility;
import com.ts.player.videodata;

import java.io.ByteArrayInputStream;

public class LoadCityThread extends Thread{
	
	private String city,title,province,xmlName;
	private OnFinishListener finishListener=null;
	
	public LoadCityThread(String province,String city, String title, String xmlName, OnFinishListener listener){
		this.xmlName = xmlName;
		this.city = city;
		this.province = province;
		this.title = title;
		this.finishListener = listener;
	}
	
	private void notifyFinish(){
		if( finishListener!=null )
			finishListener.OnFinish(null);
	}
	
	@Override
	public void run(){
		// Stays false when there is no activity, so the thread only notifies with null and
		// returns.
		boolean bReflash = false;
		mainActivity activity =  mainActivity.s_MainActivity;
		if( activity != null ) {
			bReflash = true;
			String loadName =  config.Instance().GetLoadFileVersion(activity, xmlName);
			String curName =  config.Instance().GetFileVersion(activity, xmlName);
			boolean bSameVersion = false;
			// Empty version strings never count as matching, which forces a reload.
			if( loadName.length()>0 && curName.length()>0 && curName.equals(loadName) )
				bSameVersion = true;
			// Times are stored as whole seconds in an int preference.
			int lTime = utility.Instance().getIntPreferencesValue(activity, "lastReadTime:"+xmlName, 0 );
			int curTime = (int) (System.currentTimeMillis() / 1000);
			//版本相同且距上次读取不足10小时则无需刷新
			if(  bSameVersion && Math.abs(curTime-lTime) <  10*3600 )
				bReflash = false;
		}
		if( !bReflash ) {
			utility.Log("", "NotNeedReflash!");
			notifyFinish();
			return;
		}
		activity =  mainActivity.s_MainActivity;
        // Returns here without notifying the listener.
        if( activity==null ) return;
        String httpUrl = mainActivity.s_strServer +"/xml/";
        
        if( xmlName==null ) return;
        utility.Log("", "LoadXml:"+xmlName );
        String url = xmlName;
        // A bare name is resolved under the server's /xml/ path, e.g. "a.xml" becomes s_strServer
        // + "/xml/a.xml"; a name containing "http:" is used as is.
        if( !xmlName.contains("http:") )
            url = httpUrl + xmlName;
            
        String strRes = httputility.Instance().getHttpRes(url, true);
        // A null reply or one shorter than 10 characters counts as a failed fetch.
        if( strRes == null || strRes.length()<10  ) {
        	notifyFinish();
        	return;
        }
        // Saved before parsing, so the next run compares versions against this load.
        config.Instance().SaveLoadFileVersion(activity, xmlName );
        // getBytes() with no argument uses the platform's default charset.
        ByteArrayInputStream stream = new ByteArrayInputStream( strRes.getBytes() );
        String savedVersion = config.Instance().GetFileVersion(activity, xmlName);
  
  		utility.Instance().getPreferencesValue(activity, url + " version", "");
        RtspData.Instance().readXML(activity, stream, xmlName, true, savedVersion,false);
        int lTime = (int) (System.currentTimeMillis() / 1000);
        // The read time is stored only after a successful fetch and parse, which restarts the
        // 10-hour window.
        utility.Instance().SaveIntPreference(activity, "lastReadTime:"+xmlName, lTime );
        videodata data = RtspData.Instance().getVideoData( activity, province, city, title );
        // Skipped when the activity has gone away during the load.
        if( finishListener!=null && mainActivity.s_MainActivity!=null  ) 
        	finishListener.OnFinish(data);
	}
	  

}
