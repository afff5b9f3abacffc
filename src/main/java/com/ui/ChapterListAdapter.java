/*
 * Builds one title_list_item row for each EsuoChater in the owner's mChapterList, labelled with
 * chapter_name. Each row's clickable area carries the chapter object as its tag and sends taps to
 * the owner's mButtonClickListener. getItem and getItemId carry no data, so the tag is the only
 * link from a row back to its chapter.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.EsouChaterHandle.EsuoChater;

/**
 * Lists mChapterList by chapter name. A null list gives zero rows.
 */
final class ChapterListAdapter extends BaseAdapter {
	private ChapterReadView chapterView;
	
	ChapterListAdapter(ChapterReadView view){
		chapterView = view;
	}
	
	public final int getCount() {
		// Read from the owner each time, so a list the owner replaces shows up after the next
		// refresh.
		return chapterView.mChapterList == null ? 0 : chapterView.mChapterList.size();
	}

	public final Object getItem(int position) {
		// Always null: anything that needs the row's chapter must take it from the view tag.
		return null;
	}

	public final long getItemId(int id) {
		return 0;
	}

	/**
	 * A new row is inflated on every call; convertView is unused.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires every entry to be an EsuoChater. getCount keeps position below the
		// list's size.
		EsuoChater item = (EsuoChater) chapterView.mChapterList.get(position);
		
		View view = chapterView.mActivity.getLayoutInflater().inflate(R.layout.title_list_item, null);
		TextView txtName = (TextView) view.findViewById(R.id.tv_p);
		view.findViewById(R.id.continer_progress);
		ImageView imgButton = (ImageView) view.findViewById(R.id.iv_downstate);
		ImageView imgUpdate = (ImageView) view.findViewById(R.id.bt_fav);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
		// The shared layout's progress bar is never used for chapter rows.
		progressBar.setVisibility(View.GONE);
		
		// The update area is hidden.
		View adLayout = (View) imgUpdate.getParent();
		adLayout.setVisibility(View.GONE);
		
		// The button's parent carries the chapter as its tag and takes the clicks. The button
		// itself is hidden, so every tap lands on the parent.
		adLayout = (View) imgButton.getParent();
		adLayout.setVisibility(View.VISIBLE);
		adLayout.setTag(item);
		adLayout.setOnClickListener(chapterView.mButtonClickListener);
		
		imgButton.setOnClickListener( chapterView.mButtonClickListener);
		imgButton.setVisibility(View.GONE);
		
		// The same blue text colour is used by the chapter block rows.
		txtName.setTextColor(0xFF003399);
		txtName.setText(item.chapter_name);
		
		
		// Odd rows get a translucent grey background for striping.
		if( ( position & 0x1 ) != 0){
			view.setBackgroundColor(0x20808080);
		}
		
		return view;
	}

}
