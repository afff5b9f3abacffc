/*
 * Runnable whose run does nothing; FinishDismissListener posts it to the reader's handler after
 * dismissing a progress dialog.
 */
package com.melritix;

final class NoopRunnable implements Runnable {
    private FinishDismissListener listener;

    NoopRunnable(FinishDismissListener listener_) {
        listener = listener_;
    }

    @Override
    public final void run() {
    }
}
