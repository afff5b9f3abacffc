/*
 * Runnable that loads one URL into a TxtBookView behind a progress dialog. It shows progress with
 * the view's timeout delay and message code, runs loadData on the current thread, then hides
 * progress.
 */
package com.ui;

final class TxtBookLoadTask implements Runnable {
	private final String dataUrl;
	private TxtBookView txtBookView;
	
	TxtBookLoadTask(TxtBookView txtBookView, String url) {
		this.txtBookView = txtBookView;
		this.dataUrl = url;
	}
	
	@Override
	public void run() {
		txtBookView.showProgress("提示", "正在加载数据", txtBookView.timeoutDelay, txtBookView.timeoutWhat);
		txtBookView.loadData(this.dataUrl);
		txtBookView.hideProgress();
	}
}
