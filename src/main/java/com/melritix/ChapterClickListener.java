package com.melritix;

import android.view.View;

final class ChapterClickListener implements View.OnClickListener {
    
    private ChapterReaderActivity activity;

    ChapterClickListener(ChapterReaderActivity activity) 
    {
		this.activity = activity;
	}
    
    @Override
	public final void onClick(View view) 
	{
    	// Routes the click through the activity's back handling, passing true.
    	activity.handleBackPressed (true);
	}	  	

}
