package com.ui;

final class ChapterLoadingTask implements Runnable {
	private ChapterReadView chapterView;
	private final String text;
	
	ChapterLoadingTask(ChapterReadView view, String str){
		chapterView = view;
		text = str;
	}
	
	/**
	 * Shows the loading message first; the dialog is dismissed once loadChapterContent returns.
	 */
	public final void run() {
		chapterView.loadChapterWithMessage("提示", "正在加载章节数据.",
				chapterView.MSG_DISMISS_DIALOG, chapterView.MSG_TIMEOUT);
        chapterView.loadChapterContent(text);
        chapterView.dismissDialog();
	}
}
