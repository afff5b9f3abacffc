/*
 * Applies one MenuDialog action to a TitleInfo chosen in a TxtBookView. Most actions change the
 * title's status fields (mnIsFinish, mnFavLevel, mnConnectError), save the record with
 * DownloadData.UpdateOrInsert and, where the download state changed, call HttpDownloader.ivalidate
 * after the save. Other actions only open a screen: DownloadChapter for chapter downloads, or the
 * reader through TxtBookView.openDownloadedTitle. All toasts and activities use bookView.activity
 * as their context.
 */
package com.ui;

import android.content.Intent;
import android.widget.Toast;

import com.base.HttpDownloader;
import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;
import com.melritix.DownloadChapter;

import java.io.File;

final class TxtBookMenuListener implements MenuDialog.MenuListener
{
	private TxtBookView bookView;

	TxtBookMenuListener(TxtBookView bookView)
	{
		this.bookView = bookView;
	}

	/**
	 * Returns -1 only for a null title. Every other type, listed or not, returns 0, which makes
	 * MenuItemClickListener dismiss the menu.
	 */
	public final int OnMessage(int type, TitleInfo titleInfo)
	{
		if (titleInfo == null)
			return -1;

		switch (type)
		{
		case 0:// fav the title
			if (titleInfo != null)
			{
				// Only status 10 is moved on, to 11; any other status is saved as it stands.
				if (titleInfo.mnIsFinish == 10)
					titleInfo.mnIsFinish = 11;
				// Puts the title above every stored favourite, e.g. a current maximum of 30 gives
				// 40.
				titleInfo.mnFavLevel = DownloadData.Instance().getMaxFavLevel(bookView.activity) + 10;
				// The toast text ends with the status number, so after a move from 10 it shows 11.
				Toast.makeText(bookView.activity, titleInfo.mStrTitle + "添加到下载列表" + titleInfo.mnIsFinish, Toast.LENGTH_SHORT).show();
				DownloadData.Instance().UpdateOrInsert(bookView.activity, titleInfo, false);
			}
			else
				return -1;
			break;
		case 7: // cancel fav title
			if (titleInfo != null)
				titleInfo.mnFavLevel = 2;
			else
				return -1;
			DownloadData.Instance().UpdateOrInsert(bookView.activity, titleInfo, false);
			break;
		case 4: // pause download
			titleInfo.mnConnectError = 2;
			titleInfo.mnIsFinish = 0;
			Toast.makeText(bookView.activity, titleInfo.mStrTitle + "暂停下载", Toast.LENGTH_SHORT).show();
			DownloadData.Instance().UpdateOrInsert(bookView.activity, titleInfo, false);
			// The record is saved first, then ivalidate is called.
			HttpDownloader.Instance().ivalidate();
			break;
		case 6: // delete download
			// Status 3 marks the task deleted, but the local file stays; only type 10 removes the
			// file.
			titleInfo.mnIsFinish = 3;
			Toast.makeText(bookView.activity, titleInfo.mStrTitle + "删除下载任务", Toast.LENGTH_SHORT).show();
			DownloadData.Instance().UpdateOrInsert(bookView.activity, titleInfo, false);
			HttpDownloader.Instance().ivalidate();
			break;
		// Types 13 and 3 open the chapter screen. The title is passed through the static sInfo, so
		// it must be set before startActivity.
		case 13:// chapter download
		case 3:

			DownloadChapter.sInfo = titleInfo;
			Intent intent = new Intent(); // 上下文，目标Activity
			intent.setClass(bookView.activity, DownloadChapter.class); // 装入一个 Intent
			bookView.activity.startActivity(intent);
			break;
		// Resets the counters and deletes the file at mStrLocalUrl. The record is saved even when
		// the delete fails; only the toast depends on the result.
		case 10: // delete title local cache
			titleInfo.mnConnectError = 0;
			titleInfo.mnIsFinish = 4;
			titleInfo.mnFinishSize = 0;
			titleInfo.mnTotalSize = 0;
			String localFile = titleInfo.mStrLocalUrl;
			// A null mStrLocalUrl makes the File constructor throw NullPointerException before
			// anything is saved.
			File sdfDele = new File(localFile);
			boolean isDel = sdfDele.delete();
			if (isDel)
				Toast.makeText(bookView.activity, "删除文件 " + localFile, Toast.LENGTH_SHORT).show();
			DownloadData.Instance().UpdateOrInsert(bookView.activity, titleInfo, false);
			HttpDownloader.Instance().ivalidate();
			break;
		case 5: // open selected title download task
			// Nothing is saved here; if the stored book doesn't parse, the menu is still dismissed
			// with no screen opened.
			bookView.openDownloadedTitle(titleInfo);
			break;
		}

		return 0;
	}
}
