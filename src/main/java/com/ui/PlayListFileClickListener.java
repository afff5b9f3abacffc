/*
 * Handles row clicks in the play list's file view, which runs in one of two modes set by
 * PlayListTabListener. In one mode it browses directories through fileBrowser, and in the other it
 * picks from the flat localTxtFiles list. A picked path is then dispatched by extension: text
 * files open in the chapter reader and mp3 files are recorded in DownloadData.
 */
package com.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;
import com.ts.player.utility;
import com.melritix.ChapterReaderActivity;

import java.io.File;

final class PlayListFileClickListener implements AdapterView.OnItemClickListener {

	private PlayListView playListView;
	
	PlayListFileClickListener(PlayListView view) {
		playListView = view;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String item = "";
		if (playListView.fileBrowsing) {			
			if (playListView.fileBrowser == null) {
				return;
			}
			// Row 0 is the back row, so file rows are shifted by one: position 3 reads file 2.
			if (position == 0) {
				playListView.back();
				return;
			}
			else {
				
				File file = playListView.fileBrowser.getFile(position - 1);
				if(file == null) {
					return;
				}
				
				// A directory is entered in place and is never dispatched. The adapter is notified
				// even when the move is refused.
				if (file.isDirectory()) {
					FileBrowser browser = playListView.fileBrowser;
					String dirPath = file.getAbsolutePath();
					utility.Log("", "FileDir setCurDir " + dirPath);
					// A path equal to rootPath, or one that cannot be read, leaves the current
					// directory unchanged.
					if (dirPath != null && !dirPath.equals(browser.rootPath)) {
						File dir = new File(dirPath);
						if (dir.canRead() && dir.isDirectory()) {
							browser.mCurDir = dirPath;
							browser.mCurDirFile = dir;
							browser.refreshFiles();
						}
					}
					playListView.fileAdapter.notifyDataSetChanged();
					return;
				}
				
				item= file.getAbsolutePath();
			}			
		} 
		else {
			// Outside file mode rows index localTxtFiles directly, and an out-of-range position is
			// ignored.
			if ((playListView.localTxtFiles != null) && 
					(playListView.localTxtFiles.size() > position)) {
				item = (String) playListView.localTxtFiles.get(position);
			}
			else {
				return;
			}
		}

		// Matching is by substring and .txt is tested first. A path containing neither extension
		// does nothing.
		if (item.contains(".txt")) {
			// The reader takes its file and mode from these static fields, so they must be set
			// before the activity starts.
			ChapterReaderActivity.sLocalTxtName = item;
			ChapterReaderActivity.sOpenMode = ChapterReaderActivity.OPENMODE_TXT;
			Intent intent = new Intent();
			intent.setClass(playListView.activity, ChapterReaderActivity.class);
			playListView.activity.startActivity(intent);
		} 
		else if (item.contains(".mp3")) {
			TitleInfo tmp = new TitleInfo();
			tmp.mStrProvince = "mp3";
			tmp.mStrCity = "local";
			tmp.mStrTitle = item;
			tmp.mStrLocalUrl = item;
			tmp.mStrUrl = "";
			// The local mp3 record is stored with mnIsFinish 6 and an empty remote url.
			tmp.mnIsFinish = 6;
			DownloadData.Instance().UpdateOrInsert(playListView.activity, tmp, false);
			utility.Log("", "save local mp3");

		}
	}

}
