package com.ui;

import com.zalratec.MyTextView;

final class PageScrollListener implements MyTextView.OnScallto {
	final ChapterReadView view;

	PageScrollListener(ChapterReadView outer) {
		this.view = outer;
	}

	//to the next or the previous page
	public final void OnScallTo(boolean arg0) {
		// true moves forward with NextPage(false); false moves back.
		if (arg0) {
			this.view.NextPage(false);
		} else {
			this.view.PrePage();
		}
	}
	
	//posts an update to the text view
	public final void ScallNotify() {
		// No-op while mTextView is null.
		if (this.view.mTextView != null)
			this.view.mTextView.post(new ChapterReadUpdateTask(this));
	}
}
