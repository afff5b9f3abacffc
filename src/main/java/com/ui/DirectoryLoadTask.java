/*
 * Runnable that shows a loading dialog, loads the chapter list from its path, then dismisses the
 * dialog, in that order.
 */
package com.ui;

final class DirectoryLoadTask implements Runnable
{
	private ChapterReadView view;
	private final String path;

	DirectoryLoadTask(ChapterReadView aView, String aPath)
	{
		this.view = aView;
		this.path = aPath;
	}

	public final void run() {
		this.view.loadChapterWithMessage("提示", "正在加载目录数据", view.MSG_DISMISS_DIALOG, view.MSG_TIMEOUT);
		this.view.loadChapterList(this.path);
		view.dismissDialog();
	}
}
