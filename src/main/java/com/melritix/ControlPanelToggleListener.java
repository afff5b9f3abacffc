/*
 * Click listener that delegates to the reader activity's toggleControlPanel and keeps no state but
 * the activity reference.
 */
package com.melritix;

import android.view.View;

//功能菜单
final class ControlPanelToggleListener implements View.OnClickListener  {
	ControlPanelToggleListener(ChapterReaderActivity base_)
	 {
		base=base_;
	 }
	@Override
	public final void onClick(View view)
    {
        // Shows or hides the control panel on each click.
        base.toggleControlPanel();
    }
	private ChapterReaderActivity base;
}
