/*
 * Handles chapter list taps: row 0 shows or restores the current text, and other rows load a
 * chapter page from an EsouParser URL.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

import com.base.EsouParser;
import com.melritix.ChapterReaderActivity;

final class ChapterListItemClickListener implements AdapterView.OnItemClickListener {
	private ChapterReadView view;

	ChapterListItemClickListener(ChapterReadView aView) {
		view = aView;
	}

	public final void onItemClick(AdapterView<?> arg1, View arg2, int arg3,
			long arg4) {
		if (arg3 == 0) {
			// Non-empty current text is shown again only when a chapter item is set or the open
			// mode is TXT or TITLE.
			if ( (view.mCurChapterItem != null && view.mCurText != null && view.mCurText.length() > 0) || 
					( view.mOpenMode == ChapterReaderActivity.OPENMODE_TXT && view.mCurText != null && view.mCurText.length() > 0 ) ||
					( view.mOpenMode == ChapterReaderActivity.OPENMODE_TITLE && view.mCurText != null && view.mCurText.length() > 0 ) ) {
				view.showContent();
			} else {
				view.loadSavedPosition();
			}
		} else {
			// Rows are offset by one, so tapping row 3 stores and loads page 2.
			view.mBookmarkPage = arg3 - 1;
			String strUrl = EsouParser.Instance().getChapterUrl(arg3 - 1, 30, view.mWebTitle.nid);
			view.loadFromUrl(strUrl);
		}
	}
}
