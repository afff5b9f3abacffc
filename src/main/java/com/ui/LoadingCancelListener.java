package com.ui;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener
{
	private ProgressDialogTask loadingDialog;

	LoadingCancelListener(ProgressDialogTask loadingDialog)
	{
		this.loadingDialog = loadingDialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
	}
}
