/*
 * Runnable that only invalidates the given MyTextView.
 */
package com.zalratec;

final class ViewRedrawTask implements Runnable{
	private MyTextView mView;
	
	ViewRedrawTask(MyTextView aView){
		mView = aView;
	}
	
	public final void run(){
		mView.invalidate();
	}//end method run
}
