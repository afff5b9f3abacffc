/*
 * Next button handler that increments the text reader's page index and shows that page; no upper
 * bound is checked here.
 */
package com.melritix;

import android.view.View;

final class NextPageListener implements View.OnClickListener {
	NextPageListener(TxtReaderActivity cls_)
	{
		cls=cls_;
	}
	@Override
	public final void onClick(View view){
		cls.showPage(++cls.pageIndex);
	}
	
	private TxtReaderActivity cls;
}
