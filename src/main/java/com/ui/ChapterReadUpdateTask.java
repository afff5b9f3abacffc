/*
 * Refreshes the reader's page indicator from the view held by a PageScrollListener, and is a
 * Runnable so it can be posted. Outside title mode, with the text reader active, it shows page,
 * sub-page and total: page 3, sub-page 2 of 10 pages gives "3(2)/10". In title mode with a current
 * title it shows sub-page over page count, or "1/1" without the text reader, and puts the title in
 * the voice-reader header.
 */
package com.ui;

import com.melritix.ChapterReaderActivity;

final class ChapterReadUpdateTask implements Runnable {

	private PageScrollListener readViewHolder;
	
	ChapterReadUpdateTask(PageScrollListener readViewHolder) {
		this.readViewHolder = readViewHolder;
	}
	
	public void run() {
		
		if (ChapterReadView.mbUsingTxtReader && 
		    readViewHolder.view.mTextView != null &&
		    readViewHolder.view.mOpenMode != ChapterReaderActivity.OPENMODE_TITLE) 
		{
			readViewHolder.view.mPageInfoView.setText(readViewHolder.view.mCurPage + 
					"(" + readViewHolder.view.mTextView.getCurSubPage() + ")/" + readViewHolder.view.mTotalPages);
		}
		else if (readViewHolder.view.mOpenMode == ChapterReaderActivity.OPENMODE_TITLE && readViewHolder.view.mCurTitle != null) {
			if (ChapterReadView.mbUsingTxtReader && readViewHolder.view.mTextView != null) 
			{
				readViewHolder.view.mPageInfoView.setText(readViewHolder.view.mTextView.getCurSubPage() + 
						"/" + readViewHolder.view.mTextView.getPageCounts());
			}
			else 
			{
				readViewHolder.view.mPageInfoView.setText("1/1");
			}
			readViewHolder.view.mTtsTitleView.setText("语音读者    " + readViewHolder.view.mCurTitle.mStrTitle);
		}
	}

}
