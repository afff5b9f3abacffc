/*
 * Calls the given AdController's reload() when run, so a reload can be posted as a Runnable.
 */
package com.calralor.mobplate.ads.inner;

final class ReloadRunnable implements Runnable {
  private final AdController target;

  public ReloadRunnable(AdController aHandler) {
    this.target = aHandler;
  }

  public final void run() {
    this.target.reload();
  }
}
