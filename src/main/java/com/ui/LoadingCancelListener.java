/*
 * Dialog cancel handler with an empty body; the TitleReaderProgressTask it stores is never used.
 */
package com.ui;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener
{
	private TitleReaderProgressTask progressTask;

	LoadingCancelListener(TitleReaderProgressTask progressTask)
	{
		this.progressTask = progressTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
	}
}
