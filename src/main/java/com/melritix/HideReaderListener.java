/*
 * Dialog button listener holding the reader activity. It ignores the which index, so any button it
 * is attached to ends in returnToHome.
 */
package com.melritix;

import android.content.DialogInterface;

final class HideReaderListener implements DialogInterface.OnClickListener {
    
    private ChapterReaderActivity activit;

    HideReaderListener(ChapterReaderActivity activity) 
    {
		this.activit = activity;
	}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) 
    {
    	// Dialog button that leaves the reader through the activity's return-to-home path.
    	activit.returnToHome();
    }
}
