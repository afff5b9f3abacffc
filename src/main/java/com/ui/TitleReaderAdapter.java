/*
 * Builds the rows of the owning titleReaderView's list from its titles, one TitleInfo per row, and
 * inflates title_list_item for every row. Each row shows sel_icon2 as its mark when HttpAnalyzer
 * reports the title finished. The row also sets the owner's menuClickListener on the download icon
 * and its parent, and tags the parent with the TitleInfo. Its label is either a group placeholder
 * or a numbered title.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.HttpAnalyzer;
import com.ts.dzwz.R;
import com.ts.player.TitleInfo;

final class TitleReaderAdapter extends BaseAdapter {
	private titleReaderView owner;

	TitleReaderAdapter(titleReaderView owner) {
		super();
		this.owner = owner;
	}

	public final int getCount() {
		// A null titles list gives an empty list rather than an error.
		return owner.titles == null ? 0 : owner.titles.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		TitleInfo title = (TitleInfo) owner.titles.get(position);
		View view = owner.activity.getLayoutInflater().inflate(
				R.layout.title_list_item, null);
		TextView titleName = (TextView) view.findViewById(R.id.tv_p);
		view.findViewById(R.id.continer_progress);
		ImageView downImage = (ImageView) view
				.findViewById(R.id.iv_downstate);
		ImageView favImage = (ImageView) view
				.findViewById(R.id.iv_mark);
		if (favImage != null
				&& HttpAnalyzer.instance().IsFinish(title))
			favImage.setImageResource(R.drawable.sel_icon2);
		((View) downImage.getParent()).setTag(title);
		((View) downImage.getParent())
				.setOnClickListener(owner.menuClickListener);
		// The icon itself has no tag, so a listener that falls back to the parent's tag still
		// finds this row's TitleInfo.
		downImage.setOnClickListener(owner.menuClickListener);

		// Titles whose first character is # are placeholders. After getVisalString, each
		// underscore is replaced with 年第, a suffix is appended, and the download control's parent
		// is hidden.
		if (title.mStrTitle.indexOf("#") == 0) {
			String strYearTitle = titleReaderView
					.getVisalString(title.mStrTitle);
			strYearTitle = strYearTitle.replace("_", "年第");
			titleName.setText(strYearTitle + "期（单击加载）");
			if (downImage.getParent() != null)
				((View) downImage.getParent())
						.setVisibility(View.GONE);
		} else {
			// Regular rows are numbered from 0. For example, position 2 shows "2. " before the
			// title.
			titleName.setText(position + ". "
					+ titleReaderView.getVisalString(title.mStrTitle));
		}
		if ((position & 1) != 0)
			view.setBackgroundColor(0x20808080);
		return view;

	}
}
