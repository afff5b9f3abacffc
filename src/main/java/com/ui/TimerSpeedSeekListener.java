/*
 * Handles the menu dialog's seek bar, whose meaning depends on menuType. In stop-timer mode it
 * shows the minutes while dragging, and on release saves a positive value as "stopmin" and stamps
 * lastStopTime. In other modes the release sets the TTS speed.
 */
package com.ui;

import android.widget.SeekBar;
import android.widget.Toast;

import com.weldavo.TTSEngine;
import com.ts.player.utility;

final class TimerSpeedSeekListener implements SeekBar.OnSeekBarChangeListener
{
	private MenuDialog dialog;

	TimerSpeedSeekListener(MenuDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (MenuDialog.MENUTYPE_STOPTIME == dialog.menuType && dialog.hintView != null)
		{
			dialog.hintView.setText("定时 " + dialog.seekBar.getProgress() + "分钟后关闭");
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		int value = dialog.seekBar.getProgress();
		if (MenuDialog.MENUTYPE_STOPTIME == dialog.menuType)
		{
			// Zero is neither saved nor stamped, so releasing at 0 leaves the earlier timer
			// setting in place.
			if (value > 0)
			{
				Toast.makeText(dialog.getContext(), "定时 " + value + "分钟后关闭", Toast.LENGTH_SHORT).show();
				utility.Instance().SaveIntPreference(null, "stopmin", value);
				MenuDialog.lastStopTime = System.currentTimeMillis();
			}
		}
		else
		{
			if (value > 1)
			{
				// Treats value as a percent mapped around zero. For example, 50 gives 32768 -
				// 32768 = 0, 100 gives 32768, and 2 gives 1310 - 32768 = -31458.
				int speed = 65536 * value / 100 - 32768;
				TTSEngine.getInstance().SetSpeed(speed);
			}
		}
	}

}
