/*
 * On click, opens TextSizeActivity and, when a chapter view exists, sets its bIsSetTextSize flag.
 */
package com.melritix;

import android.content.Intent;
import android.view.View;

final class TextSizeClickListener implements View.OnClickListener {
	
	private ChapterReaderActivity activity;
    TextSizeClickListener(ChapterReaderActivity activity) 
    {
		this.activity =activity;
	}
    
    @Override
	public final void onClick(View view) 
	{
		Intent intent = new Intent();
		intent.setClass(activity, TextSizeActivity.class);
		activity.startActivity(intent);
		
		// The activity is started even when no chapter view exists; only the flag is skipped.
		if (activity.chapterReadView != null)
			activity.chapterReadView.bIsSetTextSize = true;
	}
    
}
