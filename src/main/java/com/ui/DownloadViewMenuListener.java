/*
 * Handles the menu codes of the download screen on a TitleInfo. Codes 3 and 13 resume, 4 pauses, 6
 * drops the task, and 10 deletes the file and zeroes progress. Each handled code updates the state
 * fields and shows a toast, then the title is saved and HttpDownloader is invalidated, in that
 * order.
 */
package com.ui;

import android.widget.Toast;

import com.base.HttpDownloader;
import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

import java.io.File;

/**
 * Applies a download menu choice to the item, saves it and invalidates the downloader.
 */
final class DownloadViewMenuListener implements MenuDialog.MenuListener {

	private downloadView downloadView;
	
	DownloadViewMenuListener(downloadView view) {
		this.downloadView = view;
	}
	
	public final int OnMessage(int menu, TitleInfo item) {
		// A null item returns -1 and nothing is saved.
		if(item == null) {
			return -1;
		}
		// Resume (3, or 13 for 继续下载) and pause (4) differ only in mnConnectError: 0 resumes and 2 pauses.
		if(menu == 3 || menu == 13) {
			item.mnConnectError = 0;
			item.mnIsFinish = 0;
			Toast.makeText(downloadView.activity,  
					new StringBuilder(String.valueOf(item.mStrTitle)).append("继续下载").toString(),
					Toast.LENGTH_SHORT).show();
		}
		else if(menu == 4) {
			item.mnConnectError = 2;
			item.mnIsFinish = 0;
			Toast.makeText(downloadView.activity,  
					new StringBuilder(String.valueOf(item.mStrTitle)).append("暂停下载").toString(),
					Toast.LENGTH_SHORT).show();
		}
		else if(menu == 6) {
			// Only the finish state changes; the connect error keeps its old value.
			item.mnIsFinish = 3;
			Toast.makeText(downloadView.activity,  
					new StringBuilder(String.valueOf(item.mStrTitle)).append("删除下载任务").toString(),
					Toast.LENGTH_SHORT).show();
		}
		else if(menu == 10) {
			// Finish state 4 with both sizes at zero marks the title as reset.
			item.mnConnectError = 0;
			item.mnIsFinish = 4;
			item.mnFinishSize = 0;
			item.mnTotalSize = 0;
			// mStrLocalUrl must not be null, or the File constructor throws. The toast shows only
			// if the delete succeeds, but the reset state is saved either way.
			File fs = new File(item.mStrLocalUrl);
			if(fs.delete() == true) {
				Toast.makeText(downloadView.activity,  
						"删除文件 " + item.mStrLocalUrl,
						Toast.LENGTH_SHORT).show();
			}
		}
		else {
			// Unknown codes return before anything is saved or invalidated.
			return 0;
		}
		
		// The record is saved before the downloader is invalidated.
		DownloadData.Instance().UpdateOrInsert(downloadView.activity, item, false);
		HttpDownloader.Instance().ivalidate();
		
		return 0;
	}


}
