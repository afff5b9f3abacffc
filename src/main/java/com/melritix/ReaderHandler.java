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
			// Case 14 dismisses the dialog and may toast. It then falls into case 17, whose second
			// dismiss is skipped because the field is already null.
			case 14:
				activity.handler.removeMessages(14);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				if (utility.sbIsShowTimeOut) {
					Toast.makeText(activity, "超时", Toast.LENGTH_SHORT).show();
				}
				// falls through
			case 17:
				activity.handler.removeMessages(17);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				break;
			// Case 15 toasts and then falls into case 16.
			case 15:
				activity.handler.removeMessages(15);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				Toast.makeText(activity, "链接服务器超时", Toast.LENGTH_SHORT).show();
				// falls through
			case 16:
			{
            	activity.handler.removeMessages(16);
                // Case 16 retries every 2 seconds until both conditions hold. loadingFlag makes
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
                	activity.handler.sendEmptyMessageDelayed(16, 2000L);
                }
            }
			break;
			case 18:
			{
				activity.refreshProgressText();
				activity.updateSleepLock();
				// while reading, the stop timer running out stops it through the play button and turns the timer off
				if (activity.playButton.isSelected() && MenuDialog.NeedAutoStop()) {
					activity.playButton.performClick();
					config.setAutoStop(false);
				}
				// Case 18 reschedules itself every second; the loop stops only when message 18 is
				// removed.
				activity.handler.sendEmptyMessageDelayed (18, 1000L);
			}
				break;
			case 21:
			{
				// Case 21 is the auto-hide timeout armed by both seek bars.
				activity.hideControlPanel (); 
				activity.handler.removeMessages(21);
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
