/*
 * View click listener that forwards to the reader activity's back handling with false, where
 * ReturnDialogListener passes true to the same method.
 */
package com.melritix;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    private ChapterReaderActivity base;


    BackButtonListener(ChapterReaderActivity base_) {
        this.base = base_;
    }

    @Override
    public final void onClick(View view) {
        // Clicking runs the activity's back handling, passing false.
        base.handleBackPressed(false);
    }
}
