package com.base;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;
import com.ts.player.utility;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloader {
    private static HttpDownloader instance = null;
    public static HttpDownloader Instance() {
        if ( instance == null )
            instance = new HttpDownloader();
        return instance;
    }
    /**
     * 比较两个TitleInfo对象是否一致
     * @return 一致则返回true
     */
    public static boolean isEqual(TitleInfo title1, TitleInfo title2) {
        // Returns false if either title is invalid, so two null titles are never equal.
        return isValid(title1) && isValid(title2) &&
               title1.mStrProvince.equals(title2.mStrProvince) && title1.mStrCity.equals(title2.mStrCity) && title1.mStrTitle.equals(title2.mStrTitle);
    }

    public static boolean isValid(TitleInfo title) {
        return title != null && title.mStrCity != null && title.mStrProvince != null && title.mStrTitle != null;
    }

    public boolean isBusy() {
        return downloadThread.isDownLoadBusy();
    }

    /**
     * A Thread can be started only once. After this one ends, a second start() throws
     * IllegalThreadStateException.
     */
    private HttpDownloader$DownLoadThread downloadThread = new HttpDownloader$DownLoadThread(this);
    HttpDownloader.OnDownLoadFinish finishListener = null;
    boolean refreshRequested = false;
    public int StartDownLoad(TitleInfo title) {
        if (isBusy()) return -1;
        return downloadThread.StartDownLoad(title);
    }

    public void StopThread() {
        if ( downloadThread != null )
           downloadThread.StopThread();
    }

    /**
     *获取下载文件的大小与断点续传信息设置到TitleInfo里面
     * @param title 要查询信息的下载资源
     * @return 获取成功则为0
     */
    public int getDownloadFileInfo(TitleInfo title) {
        int nStatusCode = 0;
        // Reset first, so every early return leaves the title marked as not resumable.
        title.mnAcceptRanges = 0;
        
        // Only URLs containing "http:" and at least 6 characters long are probed.
        if (title.mStrUrl == null ||  title.mStrUrl.length()<6 || !title.mStrUrl.contains("http:") )
            return -1;

        HttpResponse response = null;  
        HttpHead head = new HttpHead(title.mStrUrl);
        HttpClient httpClient = new DefaultHttpClient();
        try {      
            response = httpClient.execute(head);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } 
        if (response != null && response.getStatusLine() != null) {
            nStatusCode = response.getStatusLine().getStatusCode();  
            // Any status other than 200 sets error code 1 and returns -1. No size is stored in
            // that case.
            if (nStatusCode != 200) {
                title.mnConnectError = 1;
                httpClient.getConnectionManager().shutdown();
                return -1;
            }
        }
        else
            return -1;

        long contentLength = 0;  
        Header[] hds =  response.getHeaders("Content-Length");  
        if (hds.length > 0) {  
            contentLength = Long.valueOf(hds[0].getValue());
            // The size is narrowed to int. The download loop compares the finished size against
            // this value.
            title.mnTotalSize = (int)contentLength; //文件大小  
            utility.Log("HttpDownloader", "getDownloadFileInfo contentLength " + contentLength);
        }
        head.abort();

        head = new HttpHead(title.mStrUrl);
        // The second HEAD asks for the whole file as one range, so a length of 1000 gives
        // "bytes=0-999". A 206 reply marks the title as resumable, and the download loop then
        // sends Range headers.
        head.addHeader("Range", "bytes=" + "0-" + (contentLength-1));
        try {      
            response = httpClient.execute(head);
        } catch (ClientProtocolException e) {
            e.printStackTrace();  
        } catch (IOException e) {
            e.printStackTrace();
        } 
        if (response.getStatusLine().getStatusCode() == 206) {
            title.mnAcceptRanges = 1;
            utility.Log("HttpDownloader", "getDownloadFileInfo AcceptRanges");
        }
        head.abort();
        httpClient.getConnectionManager().shutdown();
        return 0;
    }

    /**
     * 设置是否需要刷新下载计划
     */
    public void ivalidate() {
        refreshRequested = true;
    }

    /**
     *设置当前正在播放的文件,若该文件不是已下载完成文件则会插入下载列表最前排
     * @param title 当前正在播放的文件
     */
    TitleInfo playingTitle = null;
    public void setCurPlayingTitle(TitleInfo title) {
        TitleInfo bgTitle = null;
        bgTitle = DownloadData.Instance().getTitleInfo( mainActivity.s_MainActivity, title.mStrProvince, title.mStrCity, title.mStrTitle );
        if( title!=null ) utility.Log("", "download setCurPlayingTitle 1 "+title.mStrLocalUrl  );

        // Error code 2 makes the download thread skip a title. Clearing it here lets the playing
        // title be fetched again.
        if (bgTitle.mnConnectError == 2) {
            bgTitle.mnConnectError = 0;
            DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, bgTitle, false );
        }
        // Only an unfinished title becomes the priority title. refreshRequested makes the download
        // thread look at it at its next check.
        if (bgTitle.mnIsFinish != 1) {
            if( title!=null ) utility.Log("", "download setCurPlayingTitle 1 "+title.mStrLocalUrl  );
            playingTitle = bgTitle;
            refreshRequested = true;
        }
    }

    /**
     * 设置下载完成的事件监听器
     * @param listener 监听器
     */
    public void setFinishListener(HttpDownloader.OnDownLoadFinish listener) {
        finishListener = listener;
    }

	/**
	 * 下载进度与完成的事件监听器接口
	 */
	public interface OnDownLoadFinish {
	    /**
	     * 下载进度更新或下载完成时触发的事件
	     */
	    public int OnFinish(TitleInfo title);
	  }
}
