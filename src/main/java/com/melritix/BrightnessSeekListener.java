/*
 * Handles the brightness slider on the background screen. Only releasing the slider has an effect:
 * the value is clamped, saved as the "brightness" preference and applied through
 * BackgroundActivity.setScreenBrightness.
 */
package com.melritix;

import android.widget.SeekBar;

import com.ts.player.utility;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	private BackgroundActivity base;
	BrightnessSeekListener(BackgroundActivity base_)
	{
		base=base_;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		 int size=seekBar.getProgress();
	}
	 @Override
	 public final void onStartTrackingTouch(SeekBar seekBar) {
		 
	 }
	 
	 @Override
	 public final void onStopTrackingTouch(SeekBar seekBar) {
		 int m_nBrightness = seekBar.getProgress();
		 // The value is clamped to 20..250, so progress 5 is saved and applied as 20 and progress
		 // 300 as 250.
		 m_nBrightness = Math.max(20, Math.min(250, m_nBrightness));
	        utility.Instance().SaveIntPreference(base, "brightness", m_nBrightness);
	        BackgroundActivity.setScreenBrightness(base,m_nBrightness);
	 }
	
	
}
