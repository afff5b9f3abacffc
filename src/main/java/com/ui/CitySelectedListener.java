/*
 * Stores the picked city on the reader, persists it, and schedules MSG_SHOW_FINISH 300 ms later,
 * where ReaderHandler reloads the titles.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

final class CitySelectedListener implements
		AdapterView.OnItemSelectedListener {
	private titleReaderView reader;

	CitySelectedListener(titleReaderView reader) {
		this.reader = reader;
	}

	@Override
	public final void onItemSelected(AdapterView av, View item, int index,
			long id) {

		// The pick is ignored while the reader is loading or when the index falls outside the
		// current city list.
		if (!this.reader.loading && (this.reader.cities != null && index < this.reader.cities.size())) {
			String city = (String) this.reader.cities.get(index);
			this.reader.city = city;
			this.reader.saveSelectedCity();
			this.reader.handler.sendEmptyMessageDelayed(
					titleReaderView.MSG_SHOW_FINISH, 300);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView av) {
	}
}
