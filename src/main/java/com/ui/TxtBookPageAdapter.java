/*
 * Lays out a page of web text search results for TxtBookView, with a navigation bar at the top and
 * bottom and result rows in between. Each result row is bound to a TitleInfo, either found in
 * DownloadData or built on the spot. That TitleInfo is tagged on the menu's parent so the view's
 * click listener can find it.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.EsuoTitle;
import com.ts.player.DownloadData;
import com.ts.player.R;
import com.ts.player.TitleInfo;

final class TxtBookPageAdapter extends BaseAdapter {
	final TxtBookView bookView;
	
	TxtBookPageAdapter(TxtBookView view) {
		super();
		bookView = view;
	}
	
	/**
	 * With ten titles the count is 12: rows 0 and 11 are navigation bars, and rows 1 to 10 are
	 * titles. A null list gives no rows, so getView is never asked for one.
	 */
	@Override
	public final int getCount() {
		// two extra rows for the page navigation bar
		return (bookView.esuoTitles == null) ? 0 : (bookView.esuoTitles.size() + 2);
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parentGroup) {
		// convertView is never reused, so each call inflates a fresh layout.
		if((position == 0) || (position >= (bookView.esuoTitles.size() + 1))) {
			convertView = bookView.activity.getLayoutInflater().inflate(R.layout.searchpagecontent, null);
			View prevPage = convertView.findViewById(R.id.pagePrev);
			prevPage.setOnClickListener(new PrevPageClickListener(this));
			View nextPage = convertView.findViewById(R.id.pageNext);
			nextPage.setOnClickListener(new NextPageClickListener(this));
			TextView pageText = (TextView) convertView.findViewById(R.id.pageText);
			// The bar shows currentPage over a fixed total of 300.
			pageText.setText(bookView.currentPage + "/" + "300");
			convertView.setOnClickListener(null);
			return convertView;
		}
	
		EsuoTitle item = (EsuoTitle) bookView.esuoTitles.get(position - 1);
		convertView = bookView.activity.getLayoutInflater().inflate(R.layout.searchtxtinfo, null);
		
		TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
		convertView.findViewById(R.id.continer_progress);
		
		ImageView menu = (ImageView) convertView.findViewById(R.id.menu);
		ImageView extraIcon = (ImageView) convertView.findViewById(R.id.bt_fav);
		ProgressBar searchBar = (ProgressBar) convertView.findViewById(R.id.searchBar);
		
		searchBar.setVisibility(View.GONE);
		((View) extraIcon.getParent()).setVisibility(View.GONE);
		((View) menu.getParent()).setVisibility(View.VISIBLE);

		// A title that is not yet stored gets a new record with mnIsFinish 5, and the search entry
		// is serialised into mStrLocalUrl. The record is not saved here.
		TitleInfo title = DownloadData.Instance().getTitleInfo(null, "txt", "web", item.name);
		if(title == null) {
			title = new TitleInfo();
			title.mStrProvince = "txt";
			title.mStrCity = "web";
			title.mStrTitle = item.name;
			title.mnIsFinish = 5;
			// mCurChapterName is set to empty first, so it is not null when EsInfo2Str reads it.
			if(item.mCurChapterName == null) {
				item.mCurChapterName = "";
			}
			title.mStrLocalUrl = ChapterReadView.EsInfo2Str(item);
		}
			
		if(title != null) {
			View parent = (View) menu.getParent(); 
			parent.setTag(title);
		}

		View parent = (View) menu.getParent();
		parent.setOnClickListener(bookView.clickListener);
		menu.setOnClickListener(bookView.clickListener);

		// Numbering continues across pages: on page 2 with pageSize 20, position 1 is shown as 21.
		titleTextView.setText((position - 1 + 1) + (bookView.currentPage - 1) * bookView.pageSize + ". " + item.name);

		// Titles with an odd zero-based index, which are rows 2, 4 and so on, get a faint grey
		// background.
		if(((position - 1) & 1) != 0) {
			convertView.setBackgroundColor(0x20808080);
		}
		
		return convertView;
	}

}
