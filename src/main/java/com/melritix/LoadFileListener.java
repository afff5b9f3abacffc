package com.melritix;

import android.view.View;

import com.ts.player.config;
import com.zalratec.TextFileLoader;

final class LoadFileListener implements View.OnClickListener{
	LoadFileListener(TxtReaderActivity cls_)
	{
		cls=cls_;
	}
	
	private TxtReaderActivity cls;
	@Override
	public final void onClick(View v) {
		// Loads a fixed file on the sdcard only. No page is shown until a page turn.
		TextFileLoader.instance().loadFile(config.getSdcardPath() + "dl.txt");   
	}
}
