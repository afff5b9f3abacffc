package com.melritix;

import android.view.View;

final class ReaderRefreshListener implements View.OnClickListener {
    private ChapterReaderActivity base;


    ReaderRefreshListener(ChapterReaderActivity base_) {
        this.base = base_;
    }

    @Override
    public final void onClick(View view) {
        // Clicking runs the activity's back handling, passing false.
        base.handleBackPressed(false);
    }
}
