/*
 * Applies the volume seek bar to the music stream only when the user releases it. Both touch start
 * and release push the control-toggle message back to ten seconds later.
 */
package com.ts.player;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
  private mainActivity activity;

  VolumeSeekListener(mainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    activity.uiHandler.removeMessages(activity.MSG_TOGLECONTROL);
    activity.uiHandler.sendEmptyMessageDelayed(activity.MSG_TOGLECONTROL, 10000L);
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    activity.uiHandler.removeMessages(activity.MSG_TOGLECONTROL);
    activity.uiHandler.sendEmptyMessageDelayed(activity.MSG_TOGLECONTROL, 10000L);
    int maxVolume = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    // The bar is read as a percentage of the stream maximum, and integer division rounds down: a
    // maximum of 15 at progress 60 gives 15*60/100 = 9.
    maxVolume = maxVolume * activity.volumeSeekBar.getProgress() / 100;
    activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);
  }
}
