/*
 * Click listener bound to one reader activity that turns pages forward through its nextPage
 * method.
 */
package com.melritix;

import android.view.View;

final class ReaderNextPageListener implements View.OnClickListener {
	private ChapterReaderActivity base;
	ReaderNextPageListener(ChapterReaderActivity base_)
	{
		base=base_;
	}
	@Override
	public final void onClick(View view)
    {
        // Any click on this panel turns to the next page.
        base.nextPage();
    }
}
