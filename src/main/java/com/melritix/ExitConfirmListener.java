/*
 * Handles a click on a dialog button by clearing the static reading flag, finishing the reader
 * activity and then opening the main activity.
 */
package com.melritix;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    
    private ChapterReaderActivity activit;

    ExitConfirmListener(ChapterReaderActivity activity) 
    {
		this.activit = activity;
	}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) 
    {
        ChapterReaderActivity.sIsReadering = false;
        activit.finish();
    	activit.openMainActivity();

    }
}
