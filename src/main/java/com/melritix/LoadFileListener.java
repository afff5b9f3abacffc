package com.melritix;

import android.view.View;

import com.zalratec.TextFileLoader;

final class LoadFileListener implements View.OnClickListener{
	LoadFileListener(TxtReaderActivity cls_)
	{
		cls=cls_;
	}
	
	private TxtReaderActivity cls;
	@Override
	public final void onClick(View v) {
		// Loads a fixed path only. No page is shown until a page turn.
		TextFileLoader.instance().loadFile("/mnt/sdcard/dl.txt");   
	}
}
