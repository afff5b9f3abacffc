/*
 * View click handler that closes the MenuDialog it was built with; the clicked view is not used.
 */
package com.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	private MenuDialog dialog;

	DismissClickListener(MenuDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
