/*
 * Backs a navigation list for the chapters of the owner's mWebTitle. Row 0 means "resume", and
 * each later row names a block of 30 chapter numbers. The counts come from the owner's fields each
 * time they are asked for, so nothing is cached here.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.dzwz.R;

final class ChapterBlockAdapter extends BaseAdapter {
	private ChapterReadView owner;

	ChapterBlockAdapter(ChapterReadView owner) {
		super();
		this.owner = owner;
	}

	/**
	 * One row per block of 30 chapters, plus a first row for resuming. For example, 61 chapters
	 * give (60/30)+1 = 3 blocks, so 4 rows. Zero or a missing title gives no rows.
	 */
	public final int getCount() {
		if (owner.mWebTitle == null || owner.mWebTitle.chapter_count <= 0)
			return 0;
		// Rounds the block count up: 60 chapters give 59/30+1 = 2 blocks, and 61 give 60/30+1 = 3.
		// The trailing +1 adds the resume row.
		return ((owner.mWebTitle.chapter_count - 1) / 30) + 1
				+ 1;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is never reused.
		View view;
		view = owner.mActivity.getLayoutInflater().inflate(
				R.layout.nav_list_item, null);
		TextView titleName = (TextView) view.findViewById(R.id.tv_p);
		view.findViewById(R.id.continer_progress);
		view.findViewById(R.id.iv_mark);
		view.findViewById(R.id.iv_downstate);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb);
		// These rows are plain labels, so the progress bar from the shared layout is hidden.
		bar.setVisibility(View.GONE);
		titleName.setTextColor(0xff003399);
		// Row n (n ≥ 1) covers chapters (n-1)*30 to (n-1)*30+29. For example, row 2 reads "30 到
		// 59章". Labels are not capped at chapter_count.
		if (position == 0)
			titleName.setText("加载上次阅读的章节");
		else
			titleName.setText((position - 1) * 30 + " 到 "
					+ ((position - 1) * 30 + 29) + "章");
		// Odd positions get a translucent grey background, striping the list.
		if ((position & 1) != 0)
			view.setBackgroundColor(0x20808080);
		return view;
	}

}
