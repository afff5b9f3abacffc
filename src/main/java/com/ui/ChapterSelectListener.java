/*
 * Loads the chapter a user taps, looking it up in the view's mChapterList by row position.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.base.EsouChaterHandle;

final class ChapterSelectListener implements AdapterView.OnItemClickListener
{
	private ChapterReadView view;

	ChapterSelectListener(ChapterReadView outer)
	{
		this.view = outer;
	}

	public final void onItemClick(AdapterView<?> arg1, View arg2, int arg3,long arg4)
	{
		EsouChaterHandle.EsuoChater selectedChapter = (EsouChaterHandle.EsuoChater)view.mChapterList.get(arg3);
		this.view.mCurPage = selectedChapter.sort;
		// Clears the playback offset so loading does not reuse the previous chapter's offset.
		this.view.mPlayOffset = 0;
		this.view.loadChapterData(this.view.mCurPage);
	}
}
