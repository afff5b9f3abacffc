/*
 * Supplies the category rows for a reader view. Row 0 is a fixed label, and each later row n shows
 * the reader's province entry n - 1. A row is inflated fresh on every call, and odd rows are
 * shaded.
 */
package com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.player.R;

final class CategoryAdapter extends BaseAdapter {

	private titleReaderView reader;

	CategoryAdapter(titleReaderView reader) {
		this.reader = reader;
	}

	@Override
	public final int getCount() {
		// One extra slot holds the fixed first row, so 3 provinces give 4 rows; a null list gives
		// 0 rows.
		return this.reader.provinces == null ? 0 : (this.reader.provinces.size() + 1);
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int index) {
		return 0L;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		convertView = this.reader.activity.getLayoutInflater().inflate(
				R.layout.category_item, null);
		final TextView titleView = ((TextView) convertView
				.findViewById(R.id.itemtitle));
		if (0 == index) {
			titleView.setText("本地");
		} else if (this.reader.provinces != null && index > 0 && index <= this.reader.provinces.size()) {
			String province = (String) this.reader.provinces.get(index - 1);
			if (province != null) {
				// Entries containing this substring are shown unchanged; any other entry gets a
				// fixed suffix appended.
				if (province.contains("小说")) {
					titleView.setText(province);
				} else {
					titleView.setText(province + "年全集");
				}

			}
		}

		// Odd indexes get a translucent grey tint to stripe the list. Even rows keep the layout
		// default because each row is newly inflated.
		if ((index & 0x1) != 0) {
			convertView.setBackgroundColor(0x20808080);
		}

		return convertView;
	}

}
