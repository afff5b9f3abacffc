package com.melritix;

import android.view.View;

final class ReaderPanelListener implements View.OnClickListener {
	private ChapterReaderActivity base;
	ReaderPanelListener(ChapterReaderActivity base_)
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
