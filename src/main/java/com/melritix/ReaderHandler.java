package com.melritix;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.umengutility;
import com.ts.dzwz.R;
import com.ts.player.config;
import com.ts.player.utility;
import com.ui.MenuDialog;

final class ReaderHandler extends Handler {
	
	private ChapterReaderActivity activity;
    ReaderHandler(ChapterReaderActivity activity) 
    {
		this.activity =activity;
	}
	@Override
	public final void handleMessage(Message a_message) {
		super.handleMessage(a_message);
		switch(a_message.what)
		{
			// The timeout dismisses the dialog and may toast. It then falls into MSG_WAITFORLOADAD,
			// whose second dismiss is skipped because the field is already null.
			case ChapterReaderActivity.MSG_TIMEOUT:
				activity.handler.removeMessages(ChapterReaderActivity.MSG_TIMEOUT);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				if (utility.sbIsShowTimeOut) {
					Toast.makeText(activity, "超时", Toast.LENGTH_SHORT).show();
				}
				// falls through
			case ChapterReaderActivity.MSG_WAITFORLOADAD:
				activity.handler.removeMessages(ChapterReaderActivity.MSG_WAITFORLOADAD);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				break;
			// Toasts and then falls into MSG_TIMER.
			case ChapterReaderActivity.MSG_LOADCONFIGTIMEOUT:
				activity.handler.removeMessages(ChapterReaderActivity.MSG_LOADCONFIGTIMEOUT);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				Toast.makeText(activity, "链接服务器超时", Toast.LENGTH_SHORT).show();
				// falls through
			case ChapterReaderActivity.MSG_TIMER:
			{
            	activity.handler.removeMessages(ChapterReaderActivity.MSG_TIMER);
                // MSG_TIMER retries every 2 seconds until both conditions hold. loadingFlag makes
                // the layout change happen only once. If the container is null at that point,
                // nothing is applied and no retry is scheduled.
                if ((!activity.loadingFlag)&&umengutility.instance().IshideAd()){
                	if (activity.contentContainer != null){
                		activity.loadingFlag = true;
                		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)activity.contentContainer.getLayoutParams();
                		layoutParams.addRule(RelativeLayout.ABOVE, R.id.mTs);
                		activity.contentContainer.setLayoutParams(layoutParams);

                	}

                }else{
                	activity.handler.sendEmptyMessageDelayed(ChapterReaderActivity.MSG_TIMER, 2000L);
                }
            }
			break;
			case ChapterReaderActivity.MSG_UPDATEUI:
			{
				activity.refreshProgressText();
				activity.updateSleepLock();
				// while reading, the stop timer running out stops it through the play button and turns the timer off
				if (activity.playButton.isSelected() && MenuDialog.NeedAutoStop()) {
					activity.playButton.performClick();
					config.setAutoStop(false);
				}
				// MSG_UPDATEUI reschedules itself every second; the loop stops only when it is
				// removed.
				activity.handler.sendEmptyMessageDelayed (ChapterReaderActivity.MSG_UPDATEUI, 1000L);
			}
				break;
			case ChapterReaderActivity.CONST_MSG_OPENTIMER:
			{
				// The auto-hide timeout, armed by both seek bars.
				activity.hideControlPanel (); 
				activity.handler.removeMessages(ChapterReaderActivity.CONST_MSG_OPENTIMER);
			}
				break;
			case 26:
			{
				activity.initChapterView();
			}
				break;
			default:
		}
	}
	
	
}
