package com.base;

import com.ts.player.TitleInfo;

/**
 * 下载进度与完成的事件监听器接口
 */
public interface HttpDownloader$OnDownLoadFinish {
    /**
     * 下载进度更新或下载完成时触发的事件
     */
    public int OnFinish(TitleInfo title);
  }
