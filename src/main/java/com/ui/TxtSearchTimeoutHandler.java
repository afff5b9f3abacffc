/*
 * Handles the search load timeout for TxtSearchView. For what code 1 it removes other pending
 * code-1 messages and dismisses the progress dialog if one is set. When utility.sbIsShowTimeOut is
 * on, it also toasts a timeout notice. Once the static isDestroyed flag is set, every message is
 * ignored, including the super call.
 */
package com.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ts.player.utility;

final class TxtSearchTimeoutHandler extends Handler {

	private TxtSearchView txtSearchView;
	
	TxtSearchTimeoutHandler(TxtSearchView txtSearchView) {
		this.txtSearchView = txtSearchView;
	}
	
	@Override
	public void handleMessage(Message msg) {

		if (TxtSearchView.isDestroyed == true) {
			return;
		}
		
		if (msg.what==1) {
			txtSearchView.timeoutHandler.removeMessages(1);

			if (txtSearchView.progressDialog != null) {
				txtSearchView.progressDialog.dismiss();
			}
			
			if (utility.sbIsShowTimeOut == true) {
				Toast.makeText(txtSearchView.activity, "加载数据超时", Toast.LENGTH_SHORT).show();
			}
		}

		super.handleMessage(msg);
	}
}
