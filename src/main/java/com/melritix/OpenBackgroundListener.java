/*
 * Opens BackgroundActivity from the chapter reader and, when a page view exists, sets that view's
 * bIsSetTextSize flag.
 */
package com.melritix;

import android.content.Intent;
import android.view.View;

//背景图
final class OpenBackgroundListener implements View.OnClickListener {
	private ChapterReaderActivity base;
	OpenBackgroundListener(ChapterReaderActivity base_)
	{
		base=base_;
	}
	@Override
	public final void onClick(View view)
    {
        android.content.Intent intent = new Intent();
        intent.setClass(base, BackgroundActivity.class);
        base.startActivity(intent);
        if(base.chapterReadView!=null)
          base.chapterReadView.bIsSetTextSize=true;
    }
}
