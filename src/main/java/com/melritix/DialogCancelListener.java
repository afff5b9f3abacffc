package com.melritix;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    
    private ChapterReaderActivity activit;

    DialogCancelListener(ChapterReaderActivity activity) 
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
