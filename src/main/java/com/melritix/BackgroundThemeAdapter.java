/*
 * Supplies a fixed list of eight theme rows for the background picker. Each row inflates the
 * day/night item layout, hides both image holders and the loading spinner, and shows a numbered
 * title. BackgroundItemClickListener works from the row index alone, so getItem and getItemId
 * carry no data.
 */
package com.melritix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class BackgroundThemeAdapter extends BaseAdapter {
	private BackgroundActivity base;
	BackgroundThemeAdapter(BackgroundActivity base_)
	{
		base=base_;
	}
	@Override
	public final int getCount() {
		// The count is fixed at 8 and is not derived from the length of BackGroundIDs.
		return 8;
	}
	@Override
	public final Object getItem(int position) {
		return null;
	}
	
	@Override
	public final long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		android.view.View view;
		// A new view is inflated for every row; convertView is not reused.
		view = base.getLayoutInflater().inflate(R.layout.day_night_item, null);
		TextView tmpTitle = (TextView)view.findViewById(R.id.title);
		TextView tmpInfo = (TextView)view.findViewById(R.id.info);
		ImageView imageleft = (ImageView)view.findViewById(R.id.imageleft);
		ImageView imageright = (ImageView)view.findViewById(R.id.imageright);
		ProgressBar ProgressBarLoading = (ProgressBar)view.findViewById(R.id.ProgressBarLoading);
		((View)imageright.getParent()).setVisibility(View.INVISIBLE);
		((View)imageleft.getParent()).setVisibility(View.INVISIBLE);
		// Image holders are made INVISIBLE to keep their space. The progress bar is made GONE to
		// drop it.
		ProgressBarLoading.setVisibility(View.GONE);
		// Titles are numbered from 1, so position 0 shows 选择主题1 and position 7 shows 选择主题8.
		tmpTitle.setText((new StringBuilder("选择主题")).append(position+1).toString());
		tmpTitle.setTextColor(0xff202020);
		return view;
	}
	

}
