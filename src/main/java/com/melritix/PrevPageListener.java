/*
 * Previous button handler that steps the page index back and shows that page, but only while the
 * index is above 1.
 */
package com.melritix;

import android.view.View;

final class PrevPageListener implements View.OnClickListener{
	
	PrevPageListener(TxtReaderActivity cls_)
	{
		cls=cls_;
	}
	private TxtReaderActivity cls;
	@Override
	public final void onClick(View v	) {
	    // Index 2 goes to page 1; at index 1 or below the click does nothing, so page 1 is the
	    // lowest page reached this way.
	    if(cls.pageIndex>1)
		  cls.showPage(--cls.pageIndex);		
	}
}
