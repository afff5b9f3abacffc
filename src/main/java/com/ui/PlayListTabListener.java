/*
 * Opens one of six play list sections from the tab list. Each branch hides the tab list, shows the
 * section's view, reloads its data from DownloadData, MediaSearch or the file browser, and then
 * notifies the matching adapter so the new data is drawn. Positions beyond 5 do nothing.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.base.MediaSearch;
import com.ts.player.DownloadData;

import java.io.File;

final class PlayListTabListener implements AdapterView.OnItemClickListener {

	private PlayListView playListView;
	
	PlayListTabListener(PlayListView view) {
		playListView = view;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		if(position == 0) {
			// Tab 0 reloads favList for favAdapter and shows localListView.
			playListView.favList = DownloadData.Instance().getFavList(playListView.activity, false);
			playListView.localListView.setVisibility(View.VISIBLE);
			playListView.lastPlayListView.setVisibility(View.GONE);
			playListView.tabListView.setVisibility(View.GONE);			
			playListView.favAdapter.notifyDataSetChanged();
		}
		else if(position == 1) {
			playListView.lastPlayListView.setVisibility(View.VISIBLE);
			// Tab 1 reloads lastPlayList, which PlayListLastPlayClickListener indexes.
			playListView.lastPlayList = DownloadData.Instance().getLastPlay(playListView.activity);
			playListView.tabListView.setVisibility(View.GONE);
			playListView.localListView.setVisibility(View.GONE);
			
			playListView.lastPlayAdapter.notifyDataSetChanged();
		}
		else if(position == 2) {
			// Tabs 2 and 3 load the unfinished and the finished titles for their own adapters, and
			// each hides the other's view.
			playListView.unfinishedTitles = DownloadData.Instance().getUnfinish(playListView.activity, true);
			
			playListView.unfinishListView.setVisibility(View.VISIBLE);
			playListView.favListView.setVisibility(View.GONE);
			playListView.tabListView.setVisibility(View.GONE);
			
			playListView.unfinishAdapter.notifyDataSetChanged();
		}
		else if(position == 3) {
			playListView.favListView.setVisibility(View.VISIBLE);
			playListView.finishedTitles = DownloadData.Instance().getfinish(playListView.activity);
			playListView.tabListView.setVisibility(View.GONE);
			playListView.unfinishListView.setVisibility(View.GONE);
			
			playListView.finishAdapter.notifyDataSetChanged();
		
		}
		else if(position == 4) {
			// fileBrowsing false makes PlayListFileClickListener read rows straight from
			// localTxtFiles instead of from the file browser.
			playListView.fileBrowsing = false;
			playListView.fileListView.setVisibility(View.VISIBLE);
			// Tab 4 lists text files found by MediaSearch. The shared fileAdapter is reattached
			// because tab 5 uses the same view.
			playListView.localTxtFiles = MediaSearch.getSdcardFile(true);
			playListView.fileListView.setAdapter(playListView.fileAdapter);
			playListView.fileAdapter.notifyDataSetChanged();
			playListView.tabListView.setVisibility(View.GONE);
		}
		else if(position == 5) {
			// fileBrowsing true routes clicks through fileBrowser, where row 0 is the back row.
			playListView.fileBrowsing = true;
			// The browser is created once and reused. Each visit resets it to rootPath instead of
			// keeping the last directory.
			if(playListView.fileBrowser == null) {
				playListView.fileBrowser = new FileBrowser(playListView);
			}
			if(playListView.fileBrowser != null) {
				// reload the browser from its start directory
				FileBrowser browser = playListView.fileBrowser;
				browser.mCurDir = browser.rootPath;
				// When rootPath is null, refreshFiles is skipped and the browser keeps whatever
				// file list it already had.
				if(browser.mCurDir != null) {
					browser.mCurDirFile = new File(browser.mCurDir);
					browser.refreshFiles();
				}
			}
			// Both file tabs share fileListView and fileAdapter, and the fileBrowsing flag alone
			// decides which source the click listener reads.
			playListView.fileListView.setVisibility(View.VISIBLE);	
			playListView.fileListView.setAdapter(playListView.fileAdapter);
			playListView.fileAdapter.notifyDataSetChanged();
			playListView.tabListView.setVisibility(View.GONE);
		}
	}

}
