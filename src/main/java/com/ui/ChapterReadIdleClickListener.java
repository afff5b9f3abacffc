/*
 * Click listener tied to a ChapterReadView whose onClick body is empty, so clicks do nothing.
 */
package com.ui;

import android.view.View;

final class ChapterReadIdleClickListener implements View.OnClickListener
{
	private ChapterReadView view;

	ChapterReadIdleClickListener(ChapterReadView outer)
	{
		this.view = outer;
	}

	public void onClick(View v) {
	}
}
