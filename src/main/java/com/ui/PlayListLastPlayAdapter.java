/*
 * Shows recently played titles with only the title text and a play icon. Taps on the icon or its
 * area go to the owner's lastPlayClickListener. After each menu action PlayListMenuListener calls
 * notifyDataSetChanged on lastPlayAdapter, and the rows are then rebuilt from the owner's current
 * lastPlayList.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.player.TitleInfo;

/**
 * Lists lastPlayList of the owning PlayListView. Every call inflates a new row; convertView is
 * never reused.
 */
final class PlayListLastPlayAdapter extends BaseAdapter {

	private PlayListView playListView;
	
	PlayListLastPlayAdapter(PlayListView playListView) {
		this.playListView = playListView;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested until the list exists.
		return playListView.lastPlayList == null ? 0:playListView.lastPlayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null; the row's TitleInfo is reached only through the icon area's tag.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The TitleInfo goes into the icon parent's tag below, so the shared lastPlayClickListener
		// can tell which row was tapped.
		TitleInfo sInfo = (TitleInfo)playListView.lastPlayList.get(position);
        
        // The download_item layout is shared with the favourites list, which is why the progress
        // and menu parts have to be hidden here.
        View inflateView = playListView.activity.getLayoutInflater().inflate(R.layout.download_item, null);
        
        TextView text        = (TextView)inflateView.findViewById(R.id.download_item_title);
        inflateView.findViewById(R.id.continer_progress);
        ImageView viewIcon   = (ImageView)inflateView.findViewById(R.id.download_item_icon);
        ImageView menuIcon   = (ImageView)inflateView.findViewById(R.id.download_item_menu_icon);
        
        ProgressBar pb       = (ProgressBar)inflateView.findViewById(R.id.download_item_progress);
        
        // These rows never show progress or the menu icon; only the play icon and its parent take
        // taps.
        pb.setVisibility(View.GONE);
        ((View)menuIcon.getParent()).setVisibility(View.GONE);
        
        ((View)viewIcon.getParent()).setVisibility(View.VISIBLE);
        ((View)viewIcon.getParent()).setTag(sInfo);
        ((View)viewIcon.getParent()).setOnClickListener(playListView.lastPlayClickListener);
        viewIcon.setOnClickListener(playListView.lastPlayClickListener);
        
        // Unlike the favourites rows, no percentage is worked out, because these rows show no
        // progress.
        text.setText(sInfo.mStrTitle);
        
        // odd rows get a tinted background
        if ((position&1) != 0) {
        	// This is the same translucent dark red tint the favourites list uses for odd rows.
        	inflateView.setBackgroundColor(0x20800000);
        }
        
        return inflateView;
	}

}
