/*
 * Lists a book's chapters in download batches of 200 for the download screen. The row count and
 * each label come from chapter_count on the activity's chapterInfo. ChapterRangeClickListener
 * repeats the same 200-chapter arithmetic to build the download range, so the two must change
 * together.
 */
package com.melritix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ChapterRangeAdapter extends BaseAdapter {
	private DownloadChapter base;
	ChapterRangeAdapter(DownloadChapter base_)
	{
		base=base_;
	}
	@Override
	public final int getCount() {
		// Missing info or a chapter count of zero or less gives an empty list.
		if(base.chapterInfo==null||base.chapterInfo.chapter_count<=0)return 0;
		int n=200;
		// Ceiling division: 200 chapters give 199/200+1 = 1 row, 201 give 2 rows and 450 give 3
		// rows.
		return (base.chapterInfo.chapter_count-1)/n +1 ;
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
		view = base.getLayoutInflater().inflate(R.layout.day_night_item, null);
		TextView tmpTitle = (TextView)view.findViewById(R.id.title);
		TextView tmpInfo = (TextView)view.findViewById(R.id.info);
		ImageView imageleft = (ImageView)view.findViewById(R.id.imageleft);
		ImageView imageright = (ImageView)view.findViewById(R.id.imageright);
		ProgressBar ProgressBarLoading = (ProgressBar)view.findViewById(R.id.ProgressBarLoading);
		((View)imageright.getParent()).setVisibility(View.INVISIBLE);
		((View)imageleft.getParent()).setVisibility(View.INVISIBLE);
		ProgressBarLoading.setVisibility(View.GONE);
		// Row p covers chapters p*200+1 to min(p*200+200, chapter_count), so with 450 chapters row
		// 2 reads 401 to 450.
		tmpTitle.setText((new StringBuilder("下载")).append(position*200+1)
				.append(" 至").append("  ").append(Math.min(position*200+200, base.chapterInfo.chapter_count)).append("章节").toString());
		// Odd rows get a translucent gray tint to stripe the list.
		if((position &  1)!=0)
		{
			view.setBackgroundColor(0x20808080);
		}
		
		return view;
	}
	

}
