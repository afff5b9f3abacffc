/*
 * Runnable that calls finishConfigLoad on the activity held by the given config loader.
 */
package com.ts.player;

final class LoaderRunnable implements Runnable {
  private ConfigLoadRunnable loader;

  LoaderRunnable(ConfigLoadRunnable loader) {
    this.loader = loader;
  }

  @Override
  public final void run() {
      loader.activity.finishConfigLoad();
  }
}
