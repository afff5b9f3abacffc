/*
 * Runnable that sets the dialog's title text from titleInfo and does nothing when titleInfo or its
 * title is null.
 */
package com.ui;

final class TitleUpdater implements Runnable
{
	private MenuDialog dialog;

	TitleUpdater(MenuDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		if (dialog.titleInfo == null || null == dialog.titleInfo.mStrTitle)
			return;

		// update title name
		if (dialog.titleInfo.mStrTitle.indexOf("#") == 0)
			dialog.titleView.setText(dialog.titleInfo.mStrTitle.replace("#", "").replace("_", "年第") + "期");
		else
			dialog.titleView.setText(dialog.titleInfo.mStrTitle);
	}
}
