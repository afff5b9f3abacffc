/*
 * Queues a search result for download. It takes the TitleInfo from the clicked view's tag or its
 * parent's, sets mnIsFinish to 0, shows a short toast with the title, and then stores the record
 * in DownloadData.
 */
package com.ui;

import android.view.View;
import android.widget.Toast;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

final class TxtSearchDownloadClickListener implements View.OnClickListener {

	private TxtSearchView searchView;
	
	TxtSearchDownloadClickListener(TxtSearchView view) {
		searchView = view;
	}
	
	@Override
	public final void onClick(View v) {
		
		TitleInfo item = (TitleInfo) v.getTag();
		if(item == null) {
			View parent = (View) v.getParent();
			item =(TitleInfo) parent.getTag();
		}
		
		item.mnIsFinish = 0;
		
		Toast.makeText(searchView.activity,  
				new StringBuilder(String.valueOf(item.mStrTitle)).append("添加到下载列表").toString(),
				Toast.LENGTH_SHORT).show();
		DownloadData.Instance().UpdateOrInsert(searchView.activity, item, false); 
		
	}

}
