/*
 * Invalidates the MyTextView, then calls scallListener.ScallNotify when a listener is set.
 */
package com.zalratec;

final class ViewRedrawNotifyTask implements Runnable{
	private MyTextView mView;
	
	ViewRedrawNotifyTask(MyTextView aView){
		mView = aView;
	}
	
	public final void run(){
		mView.invalidate();
		if(mView.scallListener!=null){
			mView.scallListener.ScallNotify();
		}
	}//end method run
}
