/*
 * Shows one page of text search results from the owning TxtSearchView, with a page-navigation row
 * above and below them. For each result it looks up a TitleInfo in DownloadData by province txt,
 * city web and the result's name, creating and saving one on first sight. It then tags the
 * download control with that TitleInfo for the owner's clickListener. Row numbers continue across
 * pages by using pageIndex and pageSize.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.EsuoTitle;
import com.ts.dzwz.R;
import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;

final class TxtSearchAdapter extends BaseAdapter {
	final TxtSearchView  owner;

	TxtSearchAdapter(TxtSearchView  owner) {
		super();
		this.owner = owner;
	}

	public final int getCount() {
		// The two extra rows are the navigation bars. For example, 10 results give 12 rows, with
		// positions 0 and 11 as navigation. A null list gives 0 rows and no bars.
		return owner.esuoTitles == null ? 0 : owner.esuoTitles.size()+2;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		// Position 0 and every position past the last result are navigation rows. getCount returns
		// 0 for a null list, so getView is not asked for rows in that case.
		if(position == 0 || position >=owner.esuoTitles.size()+1)
		{
			view =owner. activity.getLayoutInflater().inflate(
					R.layout.ts_txt_findspace, null);
			view.findViewById(R.id.iv_prepage).setOnClickListener(new BackClickListener(this));
			view.findViewById(R.id.iv_preview).setOnClickListener(new ForwardClickListener(this));
			TextView tt = (TextView)view.findViewById(R.id.tv_pageid);
			tt.setText("第"+owner.pageIndex+"页");
			view.setOnClickListener(null);
		}
		else
		{
			// Shifts past the top navigation row, so list position 1 becomes result 0.
			position -=1;
			EsuoTitle title = (EsuoTitle) owner.esuoTitles.get(position);
			view =owner. activity.getLayoutInflater().inflate(
					R.layout.title_list_item, null);
			TextView titleName = (TextView) view.findViewById(R.id.tv_p);
			view.findViewById(R.id.continer_progress);
			ImageView downImage = (ImageView) view
					.findViewById(R.id.iv_downstate);
			ImageView favImage = (ImageView) view
					.findViewById(R.id.bt_fav);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb);
			bar.setVisibility(View.GONE);
			((View)favImage.getParent()).setVisibility(View.GONE);
			((View)downImage.getParent()).setVisibility(View.VISIBLE);
			// A new TitleInfo below gets the same three values used in this lookup, so a later
			// getView for the same name finds the record saved here.
			TitleInfo info = DownloadData.Instance().getTitleInfo(null, "txt", "web",title.name);
			if(info == null)
			{
				info = new TitleInfo();
				info.mStrProvince = "txt";
				info.mStrCity = "web";
				info.mStrTitle = title.name;
				// A new record starts with mnIsFinish 5 and a last-play time in seconds. A null
				// chapter name is replaced with an empty string before EsInfo2Str builds
				// mStrLocalUrl from the result.
				info.mnIsFinish = 5;
				if(title.mCurChapterName==null)
					title.mCurChapterName ="";
				info.mStrLocalUrl = ChapterReadView.EsInfo2Str(title);
				info.mnLastPlayTime = (int)(System.currentTimeMillis()/1000);
				DownloadData.Instance().UpdateOrInsert(owner.activity, info, false);
			}
			if(info != null)
				((View)downImage.getParent()).setTag(info);
			((View)downImage.getParent()).setOnClickListener(owner.clickListener);
			downImage.setOnClickListener(owner.clickListener);
			// The integer sum is evaluated before ". " is concatenated. With pageSize 20 on page
			// 3, result 0 shows as 0+1+2*20 = 41.
			titleName.setText(position+1+(owner.pageIndex-1)*owner.pageSize + ". " + title.name);
			// Shading uses the result index, so the first result on a page is unshaded even though
			// a navigation row sits above it.
			if ((position & 1) != 0)
				view.setBackgroundColor(0x20808080);
		}
		return view;

	}

}
