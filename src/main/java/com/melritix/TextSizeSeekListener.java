/*
 * Saves and previews the text size while the slider moves and again on release. It uses the same
 * 8..50 clamp and the same /1.4 scale as TextSizeActivity, so the preview matches the stored
 * value.
 */
package com.melritix;

import android.widget.SeekBar;

import com.ts.player.utility;

//seek监听器
final class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	private TextSizeActivity base;
	TextSizeSeekListener(TextSizeActivity base_)
	{
		base=base_;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		 int size=seekBar.getProgress();
		 // Progress below 8 is stored as 8. TextSizeActivity sets the bar's maximum to 50, so the
		 // upper clamp only guards other configurations.
		 size=Math.max(8, Math.min(50, size));
		 utility.Instance().SaveIntPreference(base, "textsize", size);
		 base.textView.setTextSize((float) (size/1.4));
	}
	 @Override
	 public final void onStartTrackingTouch(SeekBar seekBar) {
		 
	 }
	 
	 @Override
	 public final void onStopTrackingTouch(SeekBar seekBar) {
		 // On release the listener stores the same clamped value as the last progress change.
		 int size=seekBar.getProgress();
		 size=Math.max(8, Math.min(50, size));
		 utility.Instance().SaveIntPreference(base, "textsize", size);
		 base.textView.setTextSize((float) (size/1.4));
	 }
	
	
}
