/*
 * Records the clicked chapter as the reader's start index, one-based, so clicking the first row
 * sets startIndex to 1.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChapterClickListener implements
		AdapterView.OnItemClickListener {
	private titleReaderView reader;

	ChapterClickListener(titleReaderView reader) {
		this.reader = reader;
	}

	@Override
	public final void onItemClick(AdapterView av, View item, int index, long id) {
				this.reader.startIndex = index + 1;
	}
}
