/*
 * Counterpart of ReaderNextPageListener: a click listener bound to one reader activity that calls
 * previousPage.
 */
package com.melritix;

import android.view.View;

final class ReaderPrevPageListener implements View.OnClickListener  {
	private ChapterReaderActivity base;
	ReaderPrevPageListener(ChapterReaderActivity base_)
	{
		base=base_;
	}
@Override
public final void onClick(View view)
    {
    	// Each click on this view goes back one page.
    	base.previousPage();
    }
}
