/*
 * Starts a new search from the search box. It copies the edit text into searchKey, resets paging,
 * runs search, then hides the soft keyboard.
 */
package com.ui;

import android.view.View;

final class TxtSearchClickListener implements View.OnClickListener {

	private TxtSearchView txtSearchView;
	
	TxtSearchClickListener(TxtSearchView txtSearchView) {
		this.txtSearchView = txtSearchView;
	}
	
	@Override
	public void onClick(View v) {

		txtSearchView.searchKey    = txtSearchView.searchEdit.getText().toString();
		
		// A fresh search always restarts paging at 1, not 0.
		txtSearchView.pageIndex = 1;
		txtSearchView.search();
		txtSearchView.activity.HindeSoftInput();
	}

}
