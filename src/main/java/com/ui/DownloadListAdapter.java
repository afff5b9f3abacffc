/*
 * Lists unfinished downloads for a downloadView, one row per TitleInfo, each with a title, a
 * progress bar and tappable icons. getCount reloads the list from DownloadData whenever the cached
 * list is null or empty. getView indexes downloadView.unfinishedItems, so it relies on getCount
 * having filled that list first. Each row's icon and icon container carry their TitleInfo as a tag
 * and share the view's itemMenuListener.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

final class DownloadListAdapter extends BaseAdapter {

	private downloadView downloadView;
	
	DownloadListAdapter(downloadView dView) {
		this.downloadView = dView;
	}
	
	@Override
	public int getCount() {
		
		// An empty list is fetched again on every count, so an empty download list means a
		// DownloadData lookup each time the list asks.
		if (downloadView.unfinishedItems == null || downloadView.unfinishedItems.size() <= 0) {
            downloadView.unfinishedItems = 
            	DownloadData.Instance().getUnfinish(downloadView.activity, true);
        }
		
		return downloadView.unfinishedItems == null ? 0:downloadView.unfinishedItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TitleInfo sInfo = (TitleInfo)downloadView.unfinishedItems.get(position);
        
        View inflateView = downloadView.activity.getLayoutInflater().inflate(R.layout.download_item, null);
        
        TextView text        = (TextView)inflateView.findViewById(R.id.download_item_title);
        inflateView.findViewById(R.id.continer_progress);
        ImageView viewIcon   = (ImageView)inflateView.findViewById(R.id.download_item_icon);
        ImageView menuIcon   = (ImageView)inflateView.findViewById(R.id.download_item_menu_icon);
        
        ProgressBar pb       = (ProgressBar)inflateView.findViewById(R.id.download_item_progress);
        
        ((View)menuIcon.getParent()).setTag(sInfo);
        ((View)viewIcon.getParent()).setTag(sInfo);
        
        ((View)viewIcon.getParent()).setOnClickListener(downloadView.itemMenuListener);
        viewIcon.setOnClickListener(downloadView.itemMenuListener);
        
        // The bar stays hidden unless a nonzero total size is known.
        pb.setVisibility(View.GONE);
        
        // Integer math: 30 of 120 gives 3000 / 120 = 25. The zero check prevents division by zero.
        // The product is a long, so large finish sizes don't wrap around.
        if (sInfo != null && sInfo.mnTotalSize != 0) {
        	int percent = (int) (sInfo.mnFinishSize * 100L / sInfo.mnTotalSize);
        	
        	text.setText(sInfo.mStrTitle + " " + percent + "%");
        	pb.setVisibility(View.VISIBLE);
        	pb.setMax(100);
        	pb.setProgress(percent);
        }
        
        text.setText(sInfo.mStrTitle);
        
        // Odd positions get a tinted background, which stripes alternate rows.
        if ((position&1) != 0) {
        	inflateView.setBackgroundColor(0x20800000);
        }
        
        return inflateView;
	}

}
