/*
 * Applies a download menu code to a TitleInfo from the chapter reader. Code 3 resumes, 4 pauses, 6
 * drops the task and 10 deletes the file and resets progress. Each handled code changes the state
 * fields, shows a toast, saves the title through DownloadData and then invalidates HttpDownloader.
 */
package com.ui;

import android.widget.Toast;

import com.base.HttpDownloader;
import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

import java.io.File;

final class ChapterReadMenuListener implements MenuDialog.MenuListener {
	private ChapterReadView view;

	ChapterReadMenuListener(ChapterReadView outer) {
		this.view = outer;
	}

	/**
	 * Returns -1 for a null title; unknown codes return 0 without saving or notifying the
	 * downloader.
	 */
	public final int OnMessage(int how, TitleInfo title) {

		if (title == null)
			return -1;
		switch (how) {
		
		case 3: //开始
			// Resuming clears the connect error to 0; pausing sets it to 2. Both set the finish
			// state to 0.
			title.mnConnectError = 0;
			title.mnIsFinish = 0;
			Toast.makeText(this.view.mActivity, title.mStrTitle + "继续下载",
					Toast.LENGTH_SHORT).show();
			break;
		case 4: //暂停
			title.mnConnectError = 2;
			title.mnIsFinish = 0;
			Toast.makeText(this.view.mActivity, title.mStrTitle + "暂停下载",
					Toast.LENGTH_SHORT).show();
			break;
		case 6: //删除
			// Only the finish state changes here; the connect error stays as it was.
			title.mnIsFinish = 3;
			Toast.makeText(this.view.mActivity, title.mStrTitle + "删除下载任务",
					Toast.LENGTH_SHORT).show();
			break;
		case 10: //删除
			title.mnConnectError = 0;
			title.mnIsFinish = 4;
			// The sizes are zeroed so a later download counts progress from nothing.
			title.mnFinishSize = 0;
			title.mnTotalSize = 0;
			// mStrLocalUrl must be non-null here, or the File constructor throws. The toast shows
			// only if the delete succeeds; the reset state is saved either way.
			File file = new File(title.mStrLocalUrl);
			if (file.delete()) {
				Toast.makeText(this.view.mActivity, "删除文件 " + title.mStrLocalUrl,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Unknown codes return before the save, so the title is left untouched on disk.
			return 0;
		}
		
		// Every handled code persists the title first, then notifies the downloader.
		DownloadData.Instance().UpdateOrInsert(this.view.mActivity, title,
				false);
		
		HttpDownloader.Instance().ivalidate();

		return 0;
	}
}
