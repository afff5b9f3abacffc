/*
 * Switches the reader's panels when a category is picked, using the same row mapping as
 * CategoryAdapter: row 0 is the fixed entry and row n is provinces[n - 1]. Two named provinces
 * each show one side panel with the title group. Any other choice shows the root view and city
 * gallery, reloads the city list for that province, and posts a close message so the handler can
 * select the stored city in the new list.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ts.player.RtspData;

final class CategorySelectedListener implements
		AdapterView.OnItemSelectedListener {
	private titleReaderView reader;

	CategorySelectedListener(titleReaderView reader) {
		this.reader = reader;
	}

	@Override
	public final void onItemSelected(AdapterView av, View item, int index,
			long id) {
		// Every branch toggles rootView and its sibling panels, so nothing is done while rootView
		// is null.
		if (this.reader.rootView != null) {
			// Row 0 shows the menu and the title group and hides every content panel.
			if (0 == index) {
				this.reader.rootView.setVisibility(View.GONE);
				this.reader.menuView.setVisibility(View.VISIBLE);
				this.reader.leftView.setVisibility(View.GONE);
				this.reader.rightView.setVisibility(View.GONE);
				this.reader.titleGroupView.setVisibility(View.VISIBLE);
				this.reader.cityGallery.setVisibility(View.GONE);
			} else {
				if (this.reader.provinces != null && index > 0 && index <= this.reader.provinces.size()) {
					// The province is stored before the name checks, so the two special entries
					// also leave it set on the reader.
					this.reader.province = (String) this.reader.provinces.get((index - 1));
					if("网络小说".equals(this.reader.province)) {
						this.reader.rootView.setVisibility(View.GONE);
						this.reader.menuView.setVisibility(View.GONE);
						this.reader.leftView.setVisibility(View.GONE);
						this.reader.rightView.setVisibility(View.VISIBLE);
						this.reader.titleGroupView.setVisibility(View.VISIBLE);
						this.reader.cityGallery.setVisibility(View.GONE);
						return;
					} else if("搜索小说".equals(this.reader.province)) {
						this.reader.rootView.setVisibility(View.GONE);
						this.reader.menuView.setVisibility(View.GONE);
						this.reader.leftView.setVisibility(View.VISIBLE);
						this.reader.rightView.setVisibility(View.GONE);
						this.reader.titleGroupView.setVisibility(View.VISIBLE);
						this.reader.cityGallery.setVisibility(View.GONE);
						return;
					}
				}
				// Reached for any other province and also for an out-of-range index. That index
				// still flips the panels but skips the reload.
				this.reader.leftView.setVisibility(View.GONE);
				this.reader.rightView.setVisibility(View.GONE);
				this.reader.menuView.setVisibility(View.GONE);
				this.reader.rootView.setVisibility(View.VISIBLE);
				this.reader.titleGroupView.setVisibility(View.GONE);
				this.reader.cityGallery.setVisibility(View.VISIBLE);
				if(this.reader.provinces != null && index > 0 && index <= this.reader.provinces.size()){
					this.reader.province = (String) this.reader.provinces.get((index - 1));
					
					if (this.reader.province != null) {
						this.reader.cities = RtspData.Instance().getCityOfProvinc(
								this.reader.activity, this.reader.province, true, null);
						// The adapter sees the new cities before the close message runs 100 ms
						// later. That message selects the index that findCityIndex returns for the
						// reloaded list.
						this.reader.cityAdapter.notifyDataSetChanged();
						this.reader.handler.sendEmptyMessageDelayed(
								titleReaderView.MSG_CLOSE, 100);
					}
				}
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView av) {
	}
}
