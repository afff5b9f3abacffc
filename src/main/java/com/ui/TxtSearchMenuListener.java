/*
 * Applies one MenuDialog action to a search result's TitleInfo. Codes that change a download's
 * state write the new status fields, save the record with DownloadData.UpdateOrInsert, and only
 * then call HttpDownloader.ivalidate. Code 5 only changes what TxtSearchView shows. For codes 3
 * and 13, mStrCity and mStrProvince decide between a toast, the chapter download screen and a
 * resumed download. Every action uses txtSearchView.activity as its context.
 */
package com.ui;

import android.content.Intent;
import android.widget.Toast;

import com.base.HttpDownloader;
import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;
import com.melritix.DownloadChapter;

import java.io.File;

/**
 * Menu actions for a TxtSearchView item. Returns -1 only for a null item and 0 otherwise,
 * including unknown codes.
 */
final class TxtSearchMenuListener implements MenuDialog.MenuListener {

	private TxtSearchView txtSearchView;

	TxtSearchMenuListener(TxtSearchView txtSearchView) {
		this.txtSearchView = txtSearchView;
	}
	
    @Override
    public int OnMessage(int nMessageCode, TitleInfo sInfo) {
    	// Stays -1 only for the null-item return; every path that finishes the switch gets 0.
    	int nRet = -1;
    	
    	if (sInfo == null) {
    		return nRet;
    	}
    	
        switch(nMessageCode) 
        {
			case 0:
				{
					if (sInfo == null) {
						return nRet;
					} 
					
					// Code 0 queues the item. Status 10 becomes 11, and the fav level is set 10
					// above the highest stored one; a max of 5 gives 15.
					if (sInfo.mnIsFinish == 10) {
						sInfo.mnIsFinish = 11;
					}
					
					int max = DownloadData.Instance().getMaxFavLevel(txtSearchView.activity);
					
					sInfo.mnFavLevel = 10 + max;
					Toast.makeText(txtSearchView.activity, sInfo.mStrTitle + "添加到下载列表" + sInfo.mnIsFinish, Toast.LENGTH_SHORT).show();
					DownloadData.Instance().UpdateOrInsert(txtSearchView.activity, sInfo, false);
				}
		        break;
			case 5:
				// Code 5 only removes the title from the view; nothing is written to DownloadData.
				txtSearchView.removeTitle(sInfo);
				break;
			case 6:
				{
					// Codes 6, 4, 3/13 and 10 write the new state first and call ivalidate on the
					// downloader afterwards.
					sInfo.mnIsFinish = 3;
					
					Toast.makeText(txtSearchView.activity, sInfo.mStrTitle + "删除下载任务", Toast.LENGTH_SHORT).show();
					DownloadData.Instance().UpdateOrInsert(txtSearchView.activity, sInfo, false);
					HttpDownloader.Instance().ivalidate();
				}
				break;
			case 7:{
				// Only the fav level changes; the status is kept and the downloader is not told.
				sInfo.mnFavLevel = 2;
				DownloadData.Instance().UpdateOrInsert(txtSearchView.activity, sInfo, false);
				}
				break;
			case 4:{
				// Pause sets mnConnectError to 2 and mnIsFinish to 0.
				sInfo.mnConnectError = 2;
				sInfo.mnIsFinish = 0;
				
				Toast.makeText(txtSearchView.activity, sInfo.mStrTitle + "暂停下载", 
						Toast.LENGTH_SHORT).show();
				DownloadData.Instance().UpdateOrInsert(txtSearchView.activity, sInfo, false);
				HttpDownloader.Instance().ivalidate();
				}
				break;
			case 3:
			case 13:
				{
					// Items whose mStrCity is "local" only get a toast; nothing is resumed. mStrCity
					// and mStrProvince must not be null.
					if (sInfo.mStrCity.equals("local")) {
						if (sInfo.mStrCity.contains("local")) {
							Toast.makeText(txtSearchView.activity, "本地文件，无须下载.", 
									Toast.LENGTH_SHORT).show();
						}
						// This break leaves the switch, so a local item still returns 0.
						break;
					} else if (sInfo.mStrProvince.contains("txt")) {
						// text books are downloaded chapter by chapter
						DownloadChapter.sInfo = sInfo;
						// DownloadChapter reads the item from its static sInfo. Returning here
						// skips the resume updates below.
						Intent intent = new Intent();
						intent.setClass(txtSearchView.activity, DownloadChapter.class);
						txtSearchView.activity.startActivity(intent);
						return 0;
					}
					
					// An item that is neither local nor a txt book resumes: the error and status
					// fields go to 0 before the record is saved.
					sInfo.mnConnectError = 0;
					sInfo.mnIsFinish = 0;
					
					Toast.makeText(txtSearchView.activity, sInfo.mStrTitle + "继续下载", 
							Toast.LENGTH_SHORT).show();
					DownloadData.Instance().UpdateOrInsert(txtSearchView.activity, sInfo, false);
					HttpDownloader.Instance().ivalidate();
				}
				break;
			case 10:
				{
					// Sizes and status 4 are written whether or not the delete succeeds; the toast
					// appears only on success. mStrLocalUrl must not be null.
					sInfo.mnConnectError = 0;
					sInfo.mnIsFinish = 4;
					sInfo.mnFinishSize = 0;
					sInfo.mnTotalSize = 0;
					
					File file = new File(sInfo.mStrLocalUrl);
					
					if (file.delete()) {
						Toast.makeText(txtSearchView.activity, "删除文件 " + sInfo.mStrLocalUrl, 
								Toast.LENGTH_SHORT).show();
					}
					
					DownloadData.Instance().UpdateOrInsert(txtSearchView.activity, sInfo, false);
					HttpDownloader.Instance().ivalidate();
				}
				break;
			default:
				break;
		} 
        
        nRet = 0;
        
        return nRet;
    }

}
