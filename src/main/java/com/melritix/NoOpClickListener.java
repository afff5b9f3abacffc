/*
 * Click handler with an empty body, so a view it is attached to takes clicks but nothing happens.
 */
package com.melritix;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	private ChapterReaderActivity base;
	NoOpClickListener(ChapterReaderActivity base_)
	{
		base=base_;
	}
	@Override
	public final void onClick(View view) {
		//does nothing
	}
}
