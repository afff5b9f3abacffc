/*
 * Runs ChapterReadView's message handling, and ignores each message while isNotRegistered holds
 * for the activity. Otherwise it handles load timeouts, page-seek ticks, a self-repeating init
 * tick and hide-control cleanup.
 */
package com.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.base.umengutility;
import com.ts.player.utility;

final class ChapterReadHandler extends Handler {
	private ChapterReadView view;

	ChapterReadHandler(ChapterReadView outer) {
		this.view = outer;
	}

	public final void handleMessage(Message msg) {
		if(ChapterReadView.isNotRegistered(this.view.mActivity))
			return;
		
		if ((msg.what == 1)) {
			// Drops any other queued message 1 so this timeout is handled once.
			this.view.mHandler.removeMessages(1);
			if (view.mProgressDialog != null)
				view.mProgressDialog.dismiss();
			if (utility.sbIsShowTimeOut)
				Toast.makeText(view.mActivity, "加载数据超时", Toast.LENGTH_SHORT).show();
		} else if (ChapterReadView.MSG_PROGRESS_TICK == msg.what) {
			this.view.mPlayOffset = 0;
			utility.Log("", "SeekPage()" + view.mSeekBar.getProgress());
			if (this.view.mChapterGallery != null) {
				// Seeks to the selected gallery position plus one, so position 0 seeks page 1.
				this.view.SeekPage(view.mChapterGallery
						.getSelectedItemPosition() + 1);
			}
			this.view.mHandler
					.removeMessages(ChapterReadView.MSG_PROGRESS_TICK);
		} else if (view.MSG_INIT == msg.what) {
			if (umengutility.instance().IsShowCloseAdBt() && view.mCoverView != null && view.mRootGroup != null && view.mRootGroup.getWidth() > 5 )
				view.mCoverView.setVisibility(View.VISIBLE);
			else if (view.mCoverView != null) 
				view.mCoverView.setVisibility(View.INVISIBLE);

			view.dismissAfterWait();

			// Re-posts itself every 2000 ms, so the cover check and dismissAfterWait repeat until
			// MSG_INIT is removed from the queue.
			this.view.mHandler.sendEmptyMessageDelayed(view.MSG_INIT, 2000);
		} else if (view.MSG_HIDE_CONTROL == msg.what) {
			view.mHandler.removeMessages(view.MSG_HIDE_CONTROL);
		}

		super.handleMessage(msg);
	}
}
