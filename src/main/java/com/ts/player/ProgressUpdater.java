/*
 * Runnable that sets a progress value, captured at construction, on the given progress bar when
 * run; the utility reference is only stored.
 */
package com.ts.player;

import android.widget.ProgressBar;

final class ProgressUpdater implements Runnable {
  private utility utility;
  private final ProgressBar progressBar;
  private final int progress;

  ProgressUpdater(utility utility, ProgressBar progressBar, int progress) {
    this.utility = utility;
    this.progressBar = progressBar;
    this.progress = progress;
  }

  @Override
  public final void run() {
    progressBar.setProgress(progress);
  }
}
