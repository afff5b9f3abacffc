/*
 * View click listener for the reader's return control. It shares handleBackPressed with
 * BackButtonListener but passes true where that one passes false.
 */
package com.melritix;

import android.view.View;

final class ReturnDialogListener implements View.OnClickListener {
    
    private ChapterReaderActivity activity;

    ReturnDialogListener(ChapterReaderActivity activity) 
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
