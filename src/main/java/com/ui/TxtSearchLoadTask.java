/*
 * Runnable that loads one URL into a TxtSearchView. It shows loading progress with the view's
 * timeout delay and message code, runs loadData on the current thread, and hides progress once
 * loadData returns.
 */
package com.ui;

final class TxtSearchLoadTask implements Runnable {
	
	private final String dataUrl;
	private TxtSearchView txtSearchView;
	
	TxtSearchLoadTask(TxtSearchView txtSearchView, String url) {
		this.txtSearchView = txtSearchView;
		this.dataUrl = url;
	}
	
	@Override
	public void run() {
		txtSearchView.showProgress("提示", "正在加载数据", txtSearchView.timeoutDelay, txtSearchView.timeoutWhat);
		txtSearchView.loadData(this.dataUrl);
		txtSearchView.hideProgress();
	}

}
