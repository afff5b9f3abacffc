/*
 * Feeds the owner's filteredTitles into a list, with one inflated download_detail_item row per
 * TitleInfo showing its mStrTitle and clicks routed to the owner's backClickListener.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.player.TitleInfo;

final class SearchResultAdapter extends BaseAdapter {
	private localsearchView owner;

	SearchResultAdapter(localsearchView outer) {
		super();
		owner = outer;
	}

	public final int getCount() {
		// A null filteredTitles yields an empty list instead of an exception.
		return owner.filteredTitles == null ? 0 : owner.filteredTitles.size();
	}

	public final Object getItem(int arg0) {
		return null;
	}

	public final long getItemId(int arg0) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		TitleInfo title = (TitleInfo) owner.filteredTitles.get(position);
		View view = owner.activity.getLayoutInflater().inflate(R.layout.download_detail_item, null);
		TextView nameTxt = (TextView) view.findViewById(R.id.download_detail_item_text);
		view.findViewById(R.id.download_detail_item_status);
		view.findViewById(R.id.download_detail_item_progress);
		ImageView operateImage = (ImageView) view.findViewById(R.id.download_oprate);
		
		((View) operateImage.getParent()).setTag(title);
		((View) operateImage.getParent()).setOnClickListener(owner.backClickListener);
		// Only the row holding the image is tagged with the title, so backClickListener can read
		// it from that view's tag; the image itself carries no tag here.
		operateImage.setOnClickListener(owner.backClickListener);

		String allName = title.mStrTitle;
		nameTxt.setText(allName);
		
		if ((position & 1) != 0) {
			view.setBackgroundColor(0x20808080);
		}
		
		return view;
	}
}
