/*
 * Receives screen-change notifications from a ScrollLayout and ignores them, returning 0 for every
 * screen index.
 */
package com.melritix;

import com.ui.ScrollLayout;

final class ScreenChangeListener implements ScrollLayout.OnScreenChangeListener {
	
	private ChapterReaderActivity activity;
    ScreenChangeListener(ChapterReaderActivity activity) 
    {
		this.activity =activity;
	}
	@Override
	public final int OnScreenChange(int currentScreen) 
	{
		return 0;
	}

}
