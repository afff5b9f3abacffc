/*
 * Runnable that tells a TxtSearchView's title adapter that its data changed, so the result list
 * redraws.
 */
package com.ui;

import android.widget.Toast;

import com.ts.player.utility;

final class TxtSearchRefreshTask implements Runnable {

	private TxtSearchView txtSearchView;
	
	TxtSearchRefreshTask(TxtSearchView txtSearchView) {
		this.txtSearchView = txtSearchView;
	}
	
	@Override
	public void run() {
		
		// When utility.DEBUG_MODE is below 2, a toast also shows the current result count,
		// counting a null list as 0.
		if (utility.DEBUG_MODE < 2) {
			int nTitles = txtSearchView.esuoTitles == null ? 0:txtSearchView.esuoTitles.size();
	    	Toast.makeText(txtSearchView.activity, "mCurEsuoTitles " + nTitles, Toast.LENGTH_SHORT).show();
		}
		
		txtSearchView.titleAdapter.notifyDataSetChanged();
	}

}
