/*
 * Watches the playback seek bar and records each touch time on the activity. Each time a touch
 * starts or ends, the delayed control-toggle message is pushed back to ten seconds later.
 */
package com.ts.player;

import android.widget.SeekBar;

final class ProgressTouchListener implements android.widget.SeekBar.OnSeekBarChangeListener {
  private mainActivity activity;

  ProgressTouchListener(mainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    activity.lastProgressTouchTime = System.currentTimeMillis();
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    activity.lastProgressTouchTime = System.currentTimeMillis();
    activity.uiHandler.removeMessages(activity.MSG_TOGLECONTROL);
    activity.uiHandler.sendEmptyMessageDelayed(activity.MSG_TOGLECONTROL, 10000L);
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    activity.uiHandler.removeMessages(activity.MSG_TOGLECONTROL);
    activity.uiHandler.sendEmptyMessageDelayed(activity.MSG_TOGLECONTROL, 10000L);
    activity.lastProgressTouchTime = System.currentTimeMillis();
    // Seeking is debounced: any pending seek message is dropped and a new one fires 500 ms after
    // the latest release, so quick repeated drags lead to one seek.
    activity.uiHandler.removeMessages(mainActivity.MSG_SEEK);
    activity.uiHandler.sendEmptyMessageDelayed(mainActivity.MSG_SEEK, 500L);
  }
}
