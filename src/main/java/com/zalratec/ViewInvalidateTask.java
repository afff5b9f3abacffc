/*
 * Invalidates the given MyTextView when run, so a redraw can be posted as a Runnable.
 */
package com.zalratec;

final class ViewInvalidateTask implements Runnable{
    private MyTextView mView;
    
    ViewInvalidateTask(MyTextView aView){
        mView = aView;
    }
    
    public final void run(){
        mView.invalidate();
    }//end method run
}
