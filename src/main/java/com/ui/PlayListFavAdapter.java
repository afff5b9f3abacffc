/*
 * Builds download_item rows for the owning PlayListView's favList. getCount loads that list from
 * DownloadData whenever it is missing or empty. Each row shows the title and, when the total size
 * is known, a percentage progress bar. Both icon areas carry the TitleInfo as their tag, and the
 * view icon and its area send taps to favClickListener.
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

/**
 * Lists playListView's favourites. Every call inflates a new row.
 */
final class PlayListFavAdapter extends BaseAdapter {

	private PlayListView playListView;
	
	PlayListFavAdapter(PlayListView playListView) {
		this.playListView = playListView;
	}
	
	@Override
	public int getCount() {
		// A null or empty cache is reloaded through getFavList on every call, so an empty list
		// queries storage each time the count is asked.
		if (playListView.favList == null || playListView.favList.size() <= 0) {
            playListView.favList = DownloadData.Instance().getFavList(playListView.activity, false);
        }
		return playListView.favList == null ? 0:playListView.favList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * This relies on getCount having run first to load favList. The position indexes that list
	 * directly.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Both icon parents carry the TitleInfo as a tag, and favClickListener reads the item from
		// there.
		TitleInfo sInfo = (TitleInfo)playListView.favList.get(position);
        
        View inflateView = playListView.activity.getLayoutInflater().inflate(R.layout.download_item, null);
        
        TextView text        = (TextView)inflateView.findViewById(R.id.download_item_title);
        inflateView.findViewById(R.id.continer_progress);
        ImageView viewIcon   = (ImageView)inflateView.findViewById(R.id.download_item_icon);
        ImageView menuIcon   = (ImageView)inflateView.findViewById(R.id.download_item_menu_icon);
        
        ProgressBar pb       = (ProgressBar)inflateView.findViewById(R.id.download_item_progress);
        
        ((View)menuIcon.getParent()).setTag(sInfo);
        ((View)viewIcon.getParent()).setTag(sInfo);
        
        ((View)viewIcon.getParent()).setOnClickListener(playListView.favClickListener);
        // The icon gets the same listener as its parent area, so a tap on either one reaches
        // favClickListener.
        viewIcon.setOnClickListener(playListView.favClickListener);
        
        // The bar starts hidden and appears only in the branch below, when the total size is
        // known.
        pb.setVisibility(View.GONE);
        
        // Integer math: 50 of 200 gives 5000 / 200 = 25. The zero check prevents division by zero.
        // The product is a long, so large finish sizes don't wrap around.
        if (sInfo != null && sInfo.mnTotalSize != 0) {
        	int percent = (int) (sInfo.mnFinishSize * 100L / sInfo.mnTotalSize);
        	
        	text.setText(sInfo.mStrTitle + " " + percent + "%");
        	pb.setVisibility(View.VISIBLE);
        	// The maximum is 100, so the computed percent is used unchanged as the progress value.
        	pb.setMax(100);
        	pb.setProgress(percent);
        }
        
        // This replaces the text set above, so the percentage shows only on the bar.
        text.setText(sInfo.mStrTitle);
        
        // Odd rows get a translucent dark red tint, the same one the recent-play list uses.
        if ((position&1) != 0) {
        	inflateView.setBackgroundColor(0x20800000);
        }
        
        return inflateView;
	}

}
