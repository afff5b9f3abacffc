/*
 * Runs reader view UI work posted as messages. Each handled kind except code 30 first removes its
 * own pending copies, so several delayed posts of one kind collapse into a single run.
 */
package com.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ts.player.utility;

final class ReaderHandler extends Handler {
	private titleReaderView reader;

	ReaderHandler(titleReaderView reader) {
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == titleReaderView.MSG_TITLE) {
			this.reader.handler
					.removeMessages(titleReaderView.MSG_TITLE);
			if (this.reader.progressDialog != null) {
				this.reader.progressDialog.dismiss();
			}
			// The progress dialog is dismissed either way; the timeout toast appears only when the
			// shared flag is set.
			if (utility.sbIsShowTimeOut) {
				Toast.makeText(this.reader.activity, "加载数据超时",
						Toast.LENGTH_SHORT).show();
			}
		} else if (titleReaderView.MSG_SHOW_FINISH == message.what) {
			this.reader.handler
					.removeMessages(titleReaderView.MSG_SHOW_FINISH);
			// Titles are reloaded before the adapter is notified, so the list redraws with the new
			// data.
			this.reader.reloadTitles();
			this.reader.saveSelectedCity();
			this.reader.titleAdapter.notifyDataSetChanged();

		} else if (titleReaderView.MSG_CLOSE == message.what) {
			this.reader.handler
					.removeMessages(titleReaderView.MSG_CLOSE);
			this.reader.selectCity(this.reader.findCityIndex());
		} else if (message.what == 30) {
			if (this.reader.progressDialog != null) {
				this.reader.progressDialog.dismiss();
			}
		}

		super.handleMessage(message);
	}

}
