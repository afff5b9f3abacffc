/*
 * Dialog click handler with an empty body, so a click only has the dialog's own default effect;
 * the stored settingsDialog is never read.
 */
package com.ui;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
	private MenuActionListener settingsDialog;

	EmptyDialogClickListener(MenuActionListener settingsDialog)
	{
		this.settingsDialog = settingsDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
