package com.ts.player;

import android.widget.SeekBar;

final class ProgressTouchListener implements android.widget.SeekBar.OnSeekBarChangeListener {
  private mainActivity activity;

  ProgressTouchListener(mainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    activity.lastBackPressTime = System.currentTimeMillis();
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    activity.lastBackPressTime = System.currentTimeMillis();
    activity.uiHandler.removeMessages(21);
    activity.uiHandler.sendEmptyMessageDelayed(21, 10000L);
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    activity.uiHandler.removeMessages(21);
    activity.uiHandler.sendEmptyMessageDelayed(21, 10000L);
    activity.lastBackPressTime = System.currentTimeMillis();
    activity.uiHandler.removeMessages(19);
    activity.uiHandler.sendEmptyMessageDelayed(19, 500L);
  }
}
