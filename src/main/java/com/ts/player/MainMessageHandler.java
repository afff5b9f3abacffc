/*
 * Dispatches the main activity's UI-thread messages: progress-dialog timeouts, the ad-hiding retry
 * and a one-second UI tick. Each case first removes pending copies of its own message, so
 * rescheduling never stacks duplicates. The timeout cases fall into their neighbours to share the
 * dialog dismissal and to start the ad timer.
 */
package com.ts.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.base.umengutility;
import com.ui.MenuDialog;
import com.weldavo.TTSEngine;

final class MainMessageHandler extends Handler {

	private mainActivity activity;

	MainMessageHandler(mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message a_message) {
		super.handleMessage(a_message);
		switch (a_message.what) {
			// ConfigLoadTask sends this when it finished without a callback.
			case mainActivity.MSG_ONLOADCONFIG:
				activity.titleView.doReflash();
				break;
			// Dismisses the dialog and may toast, then falls into MSG_WAITFORLOADAD.
			case mainActivity.MSG_TIMEOUT:
				activity.uiHandler.removeMessages(mainActivity.MSG_TIMEOUT);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				if (utility.sbIsShowTimeOut) {
					Toast.makeText(activity, "超时", Toast.LENGTH_SHORT).show();
				}
				// falls through
			case mainActivity.MSG_WAITFORLOADAD:
				// When MSG_TIMEOUT has just dismissed the dialog, progressDialog is null here, so
				// the shared code does not dismiss it twice.
				activity.uiHandler.removeMessages(mainActivity.MSG_WAITFORLOADAD);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				break;
			// Toasts and then falls into MSG_TIMER.
			case mainActivity.MSG_LOADCONFIGTIMEOUT:
				// Falling through means a config timeout also starts the ad-hiding loop.
				activity.uiHandler.removeMessages(mainActivity.MSG_LOADCONFIGTIMEOUT);
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				Toast.makeText(activity, "链接服务器超时", Toast.LENGTH_SHORT).show();
				// falls through
			case mainActivity.MSG_TIMER:
			{
				// If adContainer is not found, nothing is rescheduled and the loop ends with
				// isFirstStart still true.
				activity.uiHandler.removeMessages(mainActivity.MSG_TIMER);
				// Retries every 2 seconds until the ad strip is to be hidden; isFirstStart makes
				// that happen once.
				if (activity.isFirstStart && umengutility.instance().IshideAd()) {
					View adContainer = activity.findViewById(R.id.adContainer);
					if (adContainer != null) {
						activity.isFirstStart = false;
						adContainer.setVisibility(View.GONE);
					}
				} else {
					activity.uiHandler.sendEmptyMessageDelayed(mainActivity.MSG_TIMER, 2000L);
				}
			}
				break;
			case mainActivity.MSG_UPDATEUI:
			{
				// Runs every tick, so volume changes made elsewhere show on the bar within about a
				// second.
				activity.refreshAudioManager();
				if (activity.audioManager != null) {
					activity.updateVolumeBar();
				}
				// The stop timer set in the stop-time dialog has run out.
				if (config.IsAutoStop() && MenuDialog.NeedAutoStop()) {
					TTSEngine.getInstance().Stop();
				}
				// Reschedules itself every second.
				activity.uiHandler.sendEmptyMessageDelayed(mainActivity.MSG_UPDATEUI, 1000L);
			}
				break;
			// Unknown message codes are ignored.
			default:
		}
	}
}
