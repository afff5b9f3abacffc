/*
 * Runnable that AutoAdvanceListener posts to move the text reader forward by one page.
 */
package com.melritix;

final class AdvanceChapterRunnable implements Runnable {
    private AutoAdvanceListener listener;

    AdvanceChapterRunnable(AutoAdvanceListener listener_) {
        listener = listener_;
    }

    @Override
    public final void run() {
        // The pre-increment stores the new index on the activity before showPage reads it, so
        // index 3 becomes 4 and page 4 is shown.
        listener.activity.showPage(++listener.activity.pageIndex);
    }
}
