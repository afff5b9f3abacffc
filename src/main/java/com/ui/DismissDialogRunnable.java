/*
 * Runnable that dismisses the book view's progress dialog if one exists, then nulls the field.
 */
package com.ui;

final class DismissDialogRunnable implements Runnable
{
	private TxtBookView bookView;

	DismissDialogRunnable(TxtBookView bookView)
	{
		this.bookView = bookView;
	}

	@Override
	public void run()
	{
		if (bookView.progressDialog != null)
			bookView.progressDialog.dismiss();
		bookView.progressDialog = null;
	}
}
