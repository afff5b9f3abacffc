/*
 * Handles the load timeout for TxtBookView. For what code 1 it removes other pending code-1
 * messages and dismisses the progress dialog if one is set. It also toasts a timeout notice when
 * utility.sbIsShowTimeOut is on. Once the static isDestroyed flag is set, every message is dropped
 * before touching the view.
 */
package com.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ts.player.utility;

final class TxtBookTimeoutHandler extends Handler {
	private TxtBookView txtBookView;
	
	TxtBookTimeoutHandler(TxtBookView txtBookView) {
		this.txtBookView = txtBookView;
	}
	
	@Override
	public void handleMessage(Message msg) {

		if (TxtBookView.isDestroyed == true) {
			return;
		}
		
		// Other what codes go straight to the default Handler handling.
		if (msg.what==1) {
			txtBookView.timeoutHandler.removeMessages(1);
			if (txtBookView.progressDialog != null) {
				txtBookView.progressDialog.dismiss();
			}
			if (utility.sbIsShowTimeOut == true) {
				Toast.makeText(txtBookView.activity, "加载数据超时", Toast.LENGTH_SHORT).show();
			}
		}
			
		super.handleMessage(msg);
	}
}
