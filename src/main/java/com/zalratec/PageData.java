/*
 * Holds a page's text and its begin position, tied to a MyTextView.
 */
package com.zalratec;

final class PageData
{
    private MyTextView mView;
    public String mStrPageText;
    public int mnBeginPos;
    PageData(MyTextView aView){
        mView = aView;
    }
}
