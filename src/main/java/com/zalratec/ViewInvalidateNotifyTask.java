/*
 * Invalidates the MyTextView and then calls scallListener.ScallNotify when a listener is set; run
 * it on the UI thread.
 */
package com.zalratec;

final class ViewInvalidateNotifyTask implements Runnable{
    private MyTextView mView;
    
    ViewInvalidateNotifyTask(MyTextView aView){
        mView = aView;
    }
    
    public final void run(){
        mView.invalidate();
        if(mView.scallListener!=null){
            mView.scallListener.ScallNotify();
        }
    }//end method run
}
