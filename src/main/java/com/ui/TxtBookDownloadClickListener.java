/*
 * Any click on the attached view starts the shared HttpDownloader's download, passing null.
 */
package com.ui;

import android.view.View;

import com.base.HttpDownloader;

final class TxtBookDownloadClickListener implements View.OnClickListener  {

	private TxtBookView txtBookView;
	
	TxtBookDownloadClickListener(TxtBookView txtBookView) {
		this.txtBookView = txtBookView;
	}
	
	@Override
	public void onClick(View v) {
    	HttpDownloader.Instance().StartDownLoad(null);
	}

}
