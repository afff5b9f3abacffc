/*
 * Handles the menu of the play list screen for one TitleInfo. Code 0 queues a download, 7 marks a
 * favourite, 12 and 5 open the title, 6 drops the task, 10 deletes the file, 3 and 13 resume and 4
 * pauses. After the switch, whatever the code, the unfinished and finished lists are fetched again
 * and every adapter that exists is refreshed. State changes go through DownloadData, and
 * HttpDownloader is invalidated after saves that affect downloading.
 */
package com.ui;

import android.widget.Toast;

import com.base.HttpDownloader;
import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

import java.io.File;

/**
 * Menu actions on a download item. Each case updates the stored record, then the download lists
 * are reloaded and every non-null adapter is refreshed.
 */
final class PlayListMenuListener implements MenuDialog.MenuListener {
	private PlayListView playList;
	
	PlayListMenuListener(PlayListView view){
		playList = view;
	}
	
	/**
	 * Returns -1 for a null item, otherwise 0.
	 */
	public final int OnMessage(int msg, TitleInfo item) {
		// nResult is only ever set to 0, so every non-null item returns 0.
		int nResult=0;
		if (item == null )
    		return -1;
    	switch (msg) {
    		// Queues the item: state 10 becomes 11. mnFavLevel goes 10 above the stored maximum,
    		// so a max of 25 gives 35.
    		case 0:{
				if( item != null ){
					if( item.mnIsFinish == 10 )
						item.mnIsFinish = 11;
					item.mnFavLevel = DownloadData.Instance().getMaxFavLevel(playList.activity)+10;
					// The toast appends the new finish state number to the title.
					Toast.makeText(playList.activity, item.mStrTitle+"添加到下载列表"+item.mnIsFinish, Toast.LENGTH_SHORT).show();
					
					DownloadData.Instance().UpdateOrInsert(playList.activity, item, false);
				}
	    		nResult = 0;
	    		break;
    		}
    		// Sets favourite level 2 and reloads favList before favAdapter is refreshed.
    		case 7:
    			item.mnFavLevel = 2;
				DownloadData.Instance().UpdateOrInsert(playList.activity, item, false);
				// favList is reloaded here so that favAdapter's getCount sees the new favourite
				// level.
				playList.favList = DownloadData.Instance().getFavList(playList.activity, false);
				playList.favAdapter.notifyDataSetChanged();
				nResult = 0;
    			break;
    		// 边载边听: the row goes to the front of the download queue, then plays as 播放 does.
    		case 12:
    			HttpDownloader.Instance().setCurPlayingTitle(item);
    			// falls through
    		case 5:{
    			
    			// Opening the title saves nothing; only the refresh after the switch runs.
    			playList.openTitle(item);
    			
    			break;
    		}
    		// Marks the task with state 3, saves it, then invalidates the downloader.
    		case 6:
    		{
    			// Only the finish state changes, and the connect error is left as it was.
    			item.mnIsFinish = 3;
				Toast.makeText(playList.activity, item.mStrTitle+"删除下载任务", Toast.LENGTH_SHORT).show();
				
				DownloadData.Instance().UpdateOrInsert(playList.activity, item, false);
				HttpDownloader.Instance().ivalidate();
				nResult = 0;
	    		break;
    		}
    		// Resets progress to zero and deletes the file. For local items the path comes from
    		// mStrTitle, not mStrLocalUrl. The path leaves the local txt list only if the delete
    		// succeeds; the record is saved either way.
    		case 10:
    		{
        		item.mnConnectError = 0;
    			item.mnIsFinish = 4;
    			
    			item.mnFinishSize = 0;
    			item.mnTotalSize = 0;
				
    			// By default the path is the download's local file; the check below swaps in
    			// mStrTitle for local items.
    			String strFileUrl = item.mStrLocalUrl;
				if( item.mStrCity != null
						&& item.mStrCity.equals("local")
						&& item.mStrTitle != null ){
					strFileUrl = item.mStrTitle;
				}
				File file=null;
				// A null path skips the delete, but the reset record is still saved.
				if( strFileUrl != null ){
					file = new File( strFileUrl );
				}
				if( file != null && file.delete() ){
					playList.removeLocalTxtFile(strFileUrl);
					// The toast shows mStrLocalUrl even when the deleted path came from mStrTitle.
					Toast.makeText(playList.activity, "删除文件 "+item.mStrLocalUrl, Toast.LENGTH_SHORT).show();
				}
				DownloadData.Instance().UpdateOrInsert(playList.activity, item, false);
				HttpDownloader.Instance().ivalidate();
				nResult = 0;
	    		break;
    		}
    		// Resumes the download by clearing the connect error and setting state 0. Local items
    		// only get a notice.
    		case 3:
    		case 13:
   			if( item.mStrCity.equals("local") && item.mStrCity.contains("local")  ){
   				Toast.makeText(playList.activity, "本地文件，无须下载.", Toast.LENGTH_SHORT).show();
   				// The break skips the save and invalidation, but the list refresh after the switch
   				// still runs.
   				break;
   			}
   			item.mnConnectError = 0;
   			item.mnIsFinish = 0;
			Toast.makeText(playList.activity, item.mStrTitle + "继续下载", Toast.LENGTH_SHORT).show();
   			DownloadData.Instance().UpdateOrInsert(playList.activity, item, false);
   			HttpDownloader.Instance().ivalidate();
   			// The unfinished adapter is notified here and then again after the lists are reloaded
   			// below.
   			if(playList.unfinishAdapter != null ){
   				playList.unfinishAdapter.notifyDataSetChanged();
   			}
			nResult = 0;
    		break;
   		// Pauses: connect error 2 with state 0 is what separates a pause from a resume.
   		case 4:{
   			item.mnConnectError = 2;
   			item.mnIsFinish = 0;
   			Toast.makeText(playList.activity, item.mStrTitle+"暂停下载", Toast.LENGTH_SHORT).show();
   			DownloadData.Instance().UpdateOrInsert(playList.activity, item, false);
   			HttpDownloader.Instance().ivalidate();
   			if(playList.unfinishAdapter != null ){
   				playList.unfinishAdapter.notifyDataSetChanged();
   			}
   			
			nResult = 0;
    		break;
   		}
    			
    		default:
    			// Unknown codes change nothing but still cause the reload and refresh below.
    			break;
    	}
    	
    	// Runs after every case, including 5 and unknown codes.
    	playList.unfinishedTitles = DownloadData.Instance().getUnfinish(playList.activity, true);
    	// Both lists are fetched again rather than edited in place, so every change made above
    	// shows up in them.
    	playList.finishedTitles = DownloadData.Instance().getfinish(playList.activity);
    	if(playList.unfinishAdapter != null ){
    		playList.unfinishAdapter.notifyDataSetChanged();
    	}
    	if(playList.fileAdapter != null ){
    		playList.fileAdapter.notifyDataSetChanged();
    	}
    	if(playList.finishAdapter != null ){
    		playList.finishAdapter.notifyDataSetChanged();
    	}
    	if(playList.lastPlayAdapter != null ){
    		playList.lastPlayAdapter.notifyDataSetChanged();
		}
    	
    	if(playList.favAdapter != null ){
    		playList.favAdapter.notifyDataSetChanged();
    	}
    	
    	return nResult ;
	}
}
