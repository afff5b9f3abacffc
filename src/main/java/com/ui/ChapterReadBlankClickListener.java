/*
 * Click listener holding a ChapterReadView whose onClick takes no action, so a click changes
 * nothing.
 */
package com.ui;

import android.view.View;

final class ChapterReadBlankClickListener  implements View.OnClickListener {
	
	private ChapterReadView view;
	
	ChapterReadBlankClickListener(ChapterReadView outer) {
		view = outer;
	}

	@Override
	public void onClick(View v) {
	}
}
