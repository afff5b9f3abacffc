package com.melritix;

import com.base.OnFinishListener;
import com.ts.player.videodata;

final class DismissDialogFinishListener implements OnFinishListener {
    private ChapterReaderActivity activity;

    DismissDialogFinishListener(ChapterReaderActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final int OnFinish(videodata vd) {
		
		// The null check makes repeat calls harmless. Removing MSG_TIMEOUT stops the handler from
		// toasting later for a dialog already closed here.
		if (activity.progressDialog != null)
        {
			activity.handler.removeMessages (ChapterReaderActivity.MSG_TIMEOUT);
			activity.progressDialog.dismiss();	
			activity.progressDialog = null;
        }
		return 0;
	}
}
