/*
 * Downloads stored titles in the background over HTTP into local files, resuming partial files
 * where the server supports byte ranges. A singleton owns one worker thread. The worker repeatedly
 * takes the next title from the unfinished list in DownloadData, probes its size and range support
 * with HEAD requests, streams it to disk and saves progress in the store. Callers on other threads
 * steer the worker through two shared fields: refreshRequested asks it to reload the list and
 * recheck the store, and playingTitle names a title that jumps to the front of the queue. The
 * listener is called from the worker thread with progress roughly every 5 seconds and again on
 * completion.
 */
package com.base;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;
import com.ts.player.mainActivity;
import com.ts.player.utility;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloader {
    /**
     * Created on the first call to Instance() and reused for every later call.
     */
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
        // Only province, city and title are compared, so two records with different URLs or
        // progress still count as equal; a null field on either side makes the result false.
        return isValid(title1) && isValid(title2) &&
               title1.mStrProvince.equals(title2.mStrProvince) && title1.mStrCity.equals(title2.mStrCity) && title1.mStrTitle.equals(title2.mStrTitle);
    }

    public static boolean isValid(TitleInfo title) {
        return title != null && title.mStrCity != null && title.mStrProvince != null && title.mStrTitle != null;
    }

    /**
     * Reflects the worker's busy flag, which run() sets at entry and clears only after its loop
     * ends on a stop request.
     */
    public boolean isBusy() {
        return downloadThread.isDownLoadBusy();
    }

    /**
     * The single worker thread, created together with the downloader.
     */
    private DownLoadThread downloadThread = new DownLoadThread(this);
    /**
     * Invoked on the worker thread, both for the periodic progress saves and when a title
     * completes.
     */
    HttpDownloader.OnDownLoadFinish finishListener = null;
    /**
     * Set by ivalidate() and setCurPlayingTitle(). run() clears it when it reloads the unfinished
     * list, and the download loop reads it at each 5-second checkpoint to recheck the store and
     * possibly give way to playingTitle.
     */
    boolean refreshRequested = false;
    /**
     * Returns -1 while the worker is busy. Otherwise the title is only held in currentTitle,
     * because run() chooses its own work from the stored unfinished list.
     */
    public int StartDownLoad(TitleInfo title) {
        if (isBusy()) return -1;
        return downloadThread.StartDownLoad(title);
    }

    /**
     * Delegates to the worker, which finishes its current pass before its loop notices the stop
     * flag.
     */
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
        // Returns -1 for a rejected URL, a network failure or a non-200 status. It returns 0 once
        // the first HEAD succeeds, even if the second range probe fails.
        int nStatusCode = 0;
        // Reset first so that any early return leaves range support marked as absent.
        title.mnAcceptRanges = 0;
        
        // The URL must contain "http:", so a URL beginning with "https:" is rejected here.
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
            if (nStatusCode != 200) {
                title.mnConnectError = 1;
                httpClient.getConnectionManager().shutdown();
                return -1;
            }
        }
        else
            return -1;

        long contentLength = 0;  
        // With no Content-Length header, contentLength stays 0 and mnTotalSize keeps its previous
        // value, which downLoad() then checks for being positive.
        Header[] hds =  response.getHeaders("Content-Length");  
        if (hds.length > 0) {  
            contentLength = Long.valueOf(hds[0].getValue());
            // The int cast keeps only the low 32 bits, so sizes above Integer.MAX_VALUE do not fit
            // in mnTotalSize.
            title.mnTotalSize = (int)contentLength; //文件大小  
            utility.Log("HttpDownloader", "getDownloadFileInfo contentLength " + contentLength);
        }
        // Aborting releases the connection so the same client can send the second request.
        head.abort();

        head = new HttpHead(title.mStrUrl);
        // Asks for the whole file as one range, e.g. a length of 5000 gives "bytes=0-4999".
        head.addHeader("Range", "bytes=" + "0-" + (contentLength-1));
        try {      
            response = httpClient.execute(head);
        } catch (ClientProtocolException e) {
            e.printStackTrace();  
        } catch (IOException e) {
            e.printStackTrace();
        } 
        // If the second execute throws, response still holds the first 200 reply, so
        // mnAcceptRanges stays 0.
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
        // Only sets the flag; the worker reloads its list on its next pass once the current list
        // is used up.
        refreshRequested = true;
    }

    /**
     *设置当前正在播放的文件,若该文件不是已下载完成文件则会插入下载列表最前排
     * @param title 当前正在播放的文件
     */
    TitleInfo playingTitle = null;
    /**
     * Looks up the stored record by province, city and title, so both title and that record must
     * exist. An unfinished record becomes playingTitle and triggers a refresh, and run() then
     * moves it to the front of the queue.
     */
    public void setCurPlayingTitle(TitleInfo title) {
        TitleInfo bgTitle = null;
        bgTitle = DownloadData.Instance().getTitleInfo( mainActivity.s_MainActivity, title.mStrProvince, title.mStrCity, title.mStrTitle );
        if( title!=null ) utility.Log("", "download setCurPlayingTitle 1 "+title.mStrLocalUrl  );

        // Error code 2 makes run() skip a title; clearing it and saving the record lets the
        // playing title be downloaded again.
        if (bgTitle.mnConnectError == 2) {
            bgTitle.mnConnectError = 0;
            DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, bgTitle, false );
        }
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

    /**
     * Worker thread with a single loop in run(): pick a title (the playing title first, otherwise
     * the head of the list), then download it or mark it finished, until stopRequested is set.
     */
    static class DownLoadThread extends Thread {
        /**
         * Written by StopThread() from another thread and read by both the run() loop and the
         * download loop.
         */
        private boolean stopRequested = false;
        private TitleInfo currentTitle = null;
        /**
         * Raw list of TitleInfo from DownloadData.getUnfinish(). Items are taken from it and
         * removed, and it is refilled only once it is empty.
         */
        private List unfinishedTitles = null;
        /**
         * Guarded by the synchronized setBusy and isDownLoadBusy methods.
         */
        private boolean busy = false;
        private HttpDownloader downloader;

        public DownLoadThread(HttpDownloader downLoader) {
            super();
            downloader=downLoader;
        }

        /**
         * An interrupt only cuts the sleep short and is then swallowed, so the loops end through
         * stopRequested, not through interruption.
         */
        private static void sleepMillis(int nSleepMs) {
            try {
                sleep(nSleepMs);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private synchronized void setBusy(boolean bBusy) {
            busy = bBusy;
        }
          /**
           * 开始下载指定的文件
           * @param title 要下载的资源
           * @return 是否成功启动下载操作
           */
          public int StartDownLoad(TitleInfo title) {
              //如果已经在下载
              if (downloader.isBusy())
                  return -1;
              //如果下载线程已经启动
              if (this.isAlive())
                  return -1;
              // Stored before start() so run() can read it.
              currentTitle = title;
              // 启动线程
              this.start();
              return 0;
          }

          public void StopThread() {
              // The flag is set first, then there is a one-second wait, and interrupt() then wakes
              // the worker if it is sleeping.
              stopRequested = true;
              sleepMillis(1000);
              interrupt();
          }
          /**
           * 启动下载
           * @param title 要下载的资源
           */
        public void downLoad(TitleInfo title) {
            // Prepares the local file and its record, probes size and range support when needed,
            // then streams from mnFinishSize to the end and saves the record at every exit path.
            if (title == null)
                return;
            if ( mainActivity.s_MainActivity == null )
                return;
            //如果mStrLocalUrl无值则初始化
            if (title.mStrLocalUrl == null || !(title.mStrLocalUrl.length() >= 4)) {
                DownloadData.Instance().initFileName( mainActivity.s_MainActivity, title );
                //新建一条下载信息记录
                DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, title, false);
            }

            //如果下载信息不完整
            if (title.mnFinishSize <= 0 || title.mnTotalSize <= 0) {
                //获取文件大小与是否支持断点续传
                int getFileInfoResult = downloader.getDownloadFileInfo(title);
                // Marks the title with error code 2, which run() skips until setCurPlayingTitle()
                // or the playing-title check clears it.
                if (getFileInfoResult < 0 || title.mnTotalSize <= 0) {
                    title.mnConnectError = 2;
                    DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, title, false );
                    utility.Log("HttpDownloader", "getDownloadFileInfo Error " + title.mStrUrl);
                    return;
                }
                else
                    DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, title, false );
            }

            int nFileSize = mainActivity.getLocalFileSize(title);
            if (nFileSize != 0)
                utility.Log("", "try to resume download finish:" + title.mnFinishSize + " total:" + title.mnTotalSize + " filesize:" + nFileSize+" AcceptRanges:"+(title.mnAcceptRanges==1));

            // A local file already matching the total size is completed without any network
            // traffic.
            if (nFileSize == title.mnTotalSize && title.mnTotalSize != 0) {
                utility.Log("HttpDownloader", "文件已经存在 downLoad finish " + title.mStrTitle);
                title.mnIsFinish = 1;
                title.mnFinishSize = title.mnTotalSize;
                DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, title, true );
                if (downloader.finishListener != null)
                    downloader.finishListener.OnFinish(title);
            }
            else {
                byte buf[] = new byte[1024]; //缓冲区
                RandomAccessFile writer = null;
                BufferedInputStream reader = null;
                try {
                    URL url = new URL(title.mStrUrl);
                    // nEndPos is inclusive, e.g. a total of 10000 with 4096 bytes done requests
                    // "bytes=4096-9999".
                    int nBeginPos = title.mnFinishSize;
                    int nEndPos = title.mnTotalSize - 1;
                    //打开URLConnection连接
                    URLConnection conn = url.openConnection();
                    //打开URLConnection的Setallowusterinteraction标志
                    conn.setAllowUserInteraction(true);
                    //定位文件读取位置
                    //如果服务器支持断点续传
                    if (title.mnAcceptRanges == 1) {
                        //设置HTTP的RANGE字段，该字段规定了读取HTTP的范围
                        conn.setRequestProperty("Range", "bytes=" + nBeginPos + "-" + nEndPos);
                    }
                    else {
                        //如果文件不支持断点续传
                        if (nBeginPos > 0) {
                             if ( utility.DEBUG_MODE < 2)
                                 mainActivity.ShowMessage( "资源"+title.mStrTitle+"不支持断点续传,正在重新下载 ");
                            //清除任务信息的完成量，不支持断点续传则重新下载
                            title.mnFinishSize = 0;
                            // Without range support the server sends the file from its start, so
                            // writing restarts at offset 0.
                            nBeginPos = 0;
                        }
                    }
                    //打开本地文件，如果不存在自动创建
                    writer = new RandomAccessFile(title.mStrLocalUrl, "rw");
                    //从指定位置开始写入
                    writer.seek(nBeginPos);
                    //让URLConnection连接读取字节流
                    reader = new BufferedInputStream(conn.getInputStream());

                    int nReadSize = 0;
                    // Starting at 0 makes the first chunk trigger an immediate save and listener
                    // call.
                    long lLastStopTime = 0;
                    //持续读取HTTP输入流并写入本地文件，直到读取全部文件或中途停止
                    while (title.mnFinishSize < title.mnTotalSize && !stopRequested) {
                        //从输入流中读取1024个字节，返回所读取的字节数
                        nReadSize = reader.read(buf, 0, 1024);
                        //不能继续获得信息流，退出
                        if (nReadSize == -1) {
                            // The stream ended before the total size was reached, so the title is
                            // saved as unfinished with error code 2.
                            title.mnConnectError = 2;
                            break;
                        }
                        //写入流数据
                        writer.write(buf, 0, nReadSize);
                        //记录完成量
                        title.mnFinishSize += nReadSize;
                        //每5秒存储一次下载信息
                        if (Math.abs(System.currentTimeMillis() - lLastStopTime) > 5000) {
                            lLastStopTime = System.currentTimeMillis();
                            // When a refresh was requested, the stored record is reread. Error code 2
                            // set there by another caller, or a deleted record, ends this download
                            // after this pass.
                            if (downloader.refreshRequested) {
                                TitleInfo title1 = DownloadData.Instance().getTitleInfo( mainActivity.s_MainActivity, title.mStrProvince, title.mStrCity, title.mStrTitle );
                                //如果发现该任务已被放弃，那么停止下载
                                if (title1 == null || title1.mnConnectError == 2) {
                                    title.mnConnectError = 2;
                                }
                            }                       
                            if (downloader.finishListener != null)
                                downloader.finishListener.OnFinish(title);
                            utility.Log("HttpDownloader", "downLoad Onfinish " + title.mnFinishSize + "/" + title.mnTotalSize);
                            DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, title, true );
                            //放弃正常的下载计划转而下载前台频道
                            if (downloader.refreshRequested && title.mnAcceptRanges == 1) {
                            	if(downloader.playingTitle != null&& !downloader.playingTitle.mStrTitle.equals(title.mStrTitle)){
                            		TitleInfo bgTitle = DownloadData.Instance().getTitleInfo( mainActivity.s_MainActivity, downloader.playingTitle.mStrProvince, downloader.playingTitle.mStrCity, downloader.playingTitle.mStrTitle );
                            		if(bgTitle!=null&&bgTitle.mnIsFinish!=1)
                            		    break;
                            		else
                            			downloader.playingTitle = null;
                            	}
                            }
                        }

                        // Code 2 set by end of stream or by the stored record both end the
                        // download here.
                        if (title.mnConnectError == 2) {
                            utility.Log("HttpDownloader", "downLoad Onfinish pause " + title.mStrTitle);
                            break;
                        }
                    }

                    // Complete only when the bytes counted equal a nonzero total.
                    if (title.mnFinishSize == title.mnTotalSize && title.mnTotalSize != 0) {
                        utility.Log("HttpDownloader", "downLoad finish " + title.mStrTitle);
                        title.mnIsFinish = 1;
                        DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, title, true );
                        if (downloader.finishListener != null)
                            downloader.finishListener.OnFinish(title);
                    }
                    else {
                        DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, title, true );
                        utility.Log("HttpDownloader", "downLoad unfinish " + title.mStrTitle+" "+title.mnFinishSize+"/"+title.mnTotalSize);
                     }
                    //关闭流
                    reader.close();
                    //关闭文件
                    writer.close();
                }
                catch (IOException e) {
                    // Covers failures while connecting, opening the file, reading and writing; the
                    // title gets code 2 so run() skips it until it is cleared.
                    title.mnConnectError = 2;
                    DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, title, true );
                    utility.Log("HttpDownloader", "downLoad IOException "+title.mStrTitle+" "+title.mnFinishSize+"/"+title.mnTotalSize);
                    e.printStackTrace();
                    // The file and the stream opened before the failure are closed here too.
                    try { if (reader != null) reader.close(); if (writer != null) writer.close(); } catch (IOException e2) { e2.printStackTrace(); }
                }
            }
        }

        public synchronized boolean isDownLoadBusy() {
            return busy;
        }

        @Override
        public void run() {
            super.run();
            setBusy(true);
            // Starting at 0 forces the canRecord check on the first pass.
            long lastRecordTestTime = 0;
            int refreshCounter = 0;
            do {
                boolean hasNewTask = false;
                //周期性的判断当前是否可以录制
                if (Math.abs(System.currentTimeMillis() - lastRecordTestTime) > 20000) {
                	lastRecordTestTime = System.currentTimeMillis();
                	//如果当前不能录制，等待更长时间再进行判断
                	if(!DownloadData.canRecord(false)) {
                	   sleepMillis(10000);
                	   continue;
                	}
                }
                // Captured before the reload below clears the flag, so the playing-title check
                // still runs on this pass.
                hasNewTask = downloader.refreshRequested;
                if (unfinishedTitles == null || unfinishedTitles.size() <= 0) {
                    // Reloads on request, or after 20 passes with an empty list; each such pass
                    // sleeps 500 ms, so about every 10 seconds.
                    if (downloader.refreshRequested || ++refreshCounter >= 20) {
                        downloader.refreshRequested = false;
                        utility.Log("HttpDownloader", "getUnFinish");
                        unfinishedTitles = DownloadData.Instance().getUnfinish( mainActivity.s_MainActivity, false);
                        refreshCounter = 0;
                    }
                }
                if (unfinishedTitles != null && unfinishedTitles.size() > 0) {
                    TitleInfo nextTile = null;
                	// Leaving the loop here also clears busy, so the worker stops.
                	if( mainActivity.s_MainActivity==null ) {
                		break;
                	}
                    //判断后台播放的文件是否被更改
                    if (hasNewTask && downloader.playingTitle != null && HttpDownloader.isValid(downloader.playingTitle)) {
                        TitleInfo bgTitle = DownloadData.Instance().getTitleInfo( mainActivity.s_MainActivity, downloader.playingTitle.mStrProvince, downloader.playingTitle.mStrCity, downloader.playingTitle.mStrTitle );
                        // A playing title whose record is gone is not valid and stops being the priority.
                        if (bgTitle != null && bgTitle.mnConnectError == 2) {
                            bgTitle.mnConnectError = 0;
                            DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, bgTitle, false );
                        }
                        int nFileSize = mainActivity.getLocalFileSize(bgTitle);
                        // Qualifies when its local file is shorter than the total, or its total is
                        // still unknown, and it is not both flagged finished and full. E.g. total
                        // 1000 with 400 bytes on disk qualifies; total 1000, 1000 bytes on disk
                        // and flagged finished does not, which clears playingTitle.
                        if (HttpDownloader.isValid(bgTitle) && (bgTitle.mnIsFinish != 1 || nFileSize < bgTitle.mnTotalSize) && (nFileSize < bgTitle.mnTotalSize || bgTitle.mnTotalSize <=0 )) {
                            //如果后台播放的文件尚未下载完成，从列表中删除然后插入到顶部
                            for (int i = 0; i < unfinishedTitles.size(); i++) {
                                if( unfinishedTitles.get(i) == null ) continue;
                                TitleInfo title = (TitleInfo) unfinishedTitles.get(i);
                                if( HttpDownloader.isEqual(title, bgTitle)) {
                                    unfinishedTitles.remove(i);
                                    nextTile = bgTitle;
                                    break;
                                }
                            }
                            // The playing title is not in the list, so it is downloaded directly.
                            if( nextTile == null ) //尚未下载则直接运行
                                nextTile = bgTitle;
                        } else
                            downloader.playingTitle = null;
                    }
                    if( nextTile == null  )
                        nextTile = (TitleInfo) unfinishedTitles.remove(0);

                    currentTitle = nextTile;
                    utility.Log("", " try to download "+nextTile.mStrLocalUrl);

                    if (currentTitle != null) {
                        int nLocalFileSize = mainActivity.getLocalFileSize(currentTitle);
                        //文件未下载完成
                        if (!(currentTitle.mnIsFinish == 1) && (!(currentTitle.mnFinishSize == currentTitle.mnTotalSize) || currentTitle.mnTotalSize == 0 ||
                            !(nLocalFileSize == currentTitle.mnTotalSize))) {
                            // A code-2 title is dropped from this list and comes back only on the
                            // next reload.
                            if (currentTitle.mnConnectError == 2)
                                sleepMillis(100);
                            else {
                            	utility.Log("", "download2 UpdateOrInsert" + nextTile.mStrLocalUrl );
                                downLoad(currentTitle);
                                sleepMillis(100);
                            }
                        }
                        else { //文件完成了
                            //延时后标记为已完成
                            if (currentTitle.mnFinishSize == currentTitle.mnTotalSize && currentTitle.mnTotalSize != 0 && currentTitle.mnIsFinish != 1) {
                                if (currentTitle.mnIsFinish == 10)
                                    sleepMillis(2000);
                                else
                                    sleepMillis(500);
                                currentTitle.mnIsFinish = 1;
                                utility.Log("", "download UpdateOrInsert"+nextTile.mStrLocalUrl + " "+(downloader.playingTitle==null?"null":downloader.playingTitle.mnIsFinish));
                                DownloadData.Instance().UpdateOrInsert( mainActivity.s_MainActivity, currentTitle, false );
                                // Rereads the stored record only to log when the finished flag did
                                // not take effect.
                                TitleInfo bgTitle = DownloadData.Instance().getTitleInfo( mainActivity.s_MainActivity, currentTitle.mStrProvince, currentTitle.mStrCity, currentTitle.mStrTitle );
                                if (bgTitle.mnIsFinish != 1) {
                                    utility.Log("", "download UpdateOrInsert error!");
                                }
                            }
                        }
                    }
                    else
                        sleepMillis(10);
                }
                else
                    sleepMillis(500);
            } while (!stopRequested);
            // The only place busy is cleared, so isBusy() stays true for the whole life of the
            // loop.
            setBusy(false);
        }
    }
}
