/*
 * Runnable that dismisses a TxtSearchView's progress dialog if present and then clears the field.
 * A later dismiss then finds null and skips the dialog.
 */
package com.ui;

final class TxtSearchDismissTask implements Runnable {

	private TxtSearchView txtSearchView;
	
	TxtSearchDismissTask(TxtSearchView txtSearchView) {
		this.txtSearchView = txtSearchView;
	}
	
	@Override
	public void run() {
		if (txtSearchView.progressDialog != null) {
    		txtSearchView.progressDialog.dismiss();
    	}
		
    	txtSearchView.progressDialog = null;
	}
}
