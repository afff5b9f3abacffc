/*
 * Runnable that switches a TxtBookView from its loading view to its content view. It then tells
 * the title adapter that its data changed, so the list redraws, and hides progress.
 */
package com.ui;

import android.view.View;

final class TxtBookRefreshTask implements Runnable {

	private TxtBookView txtBookView;
	
	TxtBookRefreshTask(TxtBookView txtBookView) {
		this.txtBookView = txtBookView;
	}
	
	@Override
	public void run() {
		txtBookView.contentView.setVisibility(View.VISIBLE);
		txtBookView.loadingView.setVisibility(View.GONE);
		txtBookView.titleAdapter.notifyDataSetChanged();
		txtBookView.hideProgress();
	}
}
