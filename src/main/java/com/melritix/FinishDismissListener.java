package com.melritix;

import com.base.OnFinishListener;
import com.ts.player.videodata;

//关闭进度弹窗
final class FinishDismissListener implements OnFinishListener {
	FinishDismissListener(ChapterReaderActivity baseactivity_)
	{
		base=baseactivity_;
	}
      @Override
      public final int OnFinish(videodata videodata)
      {
          // Runs only while a progress dialog is shown. MSG_TIMEOUT is removed before dismissing,
          // and the field is cleared so a second call does nothing.
          if(base.progressDialog != null)
          {
              base.handler.removeMessages(ChapterReaderActivity.MSG_TIMEOUT);
              base.progressDialog.dismiss();
              base.progressDialog=null;
              if(ChapterReaderActivity.s_MainActivity != null && base.handler != null)
              {
            	  base.handler.post(new NoopRunnable(this));
              }
          }
          
          return 0;
      }
	private ChapterReaderActivity base;
}
