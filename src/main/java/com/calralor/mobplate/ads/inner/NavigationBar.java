/*
 * A one-row table of four buttons (back, forward, refresh, exit) on a dark vertical gradient. Each
 * button is a plain View whose background is a state list built from NavIconFactory's three-slot
 * arrays. A click goes through a small listener class that calls mListener. Back and forward start
 * disabled, so they show their disabled drawable until something enables them.
 */
package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public final class NavigationBar extends TableLayout {
    NavigationListener mListener = null;
    View mForwardButton = null;
    View mBackButton = null;
    private View mRefreshButton = null;
    private View mExitButton = null;
    private final Activity mActivity;
    
    public NavigationBar(Activity activity, NavigationListener listener)
    {
       super(activity);
       mActivity = activity;
       mListener = listener;
       
       NavIconFactory loFactory = new NavIconFactory(mActivity);
       mBackButton = createButton(loFactory.getBackDrawables(), new BackClickListener(this));
       mBackButton.setEnabled(false);
       mForwardButton = createButton(loFactory.getForwardDrawables(), new ForwardClickListener(this));
       mForwardButton.setEnabled(false);
       mRefreshButton = createButton(loFactory.getRefreshDrawables(), new RefreshClickListener(this));
       mExitButton = createButton(loFactory.getExitDrawables(), new ExitClickListener(this));
              
       TableRow loTable = new TableRow(mActivity);
       // Both sides come from getButtonSize(), so each button is a square of that size.
       int lbIconSize = DisplayUtil.getButtonSize();
       int lbSpaceSize = DisplayUtil.getButtonSize();
       
       // One cell LayoutParams object is shared by all four cells, and setStretchAllColumns lets
       // the four columns widen to share the row's spare width.
       TableRow.LayoutParams loParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
       loParams.column = 0;
       this.setStretchAllColumns(true);
       // The same centered params are reused for every button, so each one sits in the middle of
       // its own cell.
       RelativeLayout.LayoutParams loInnerParam = new RelativeLayout.LayoutParams(lbIconSize, lbSpaceSize);
       loInnerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
       RelativeLayout loLay = new RelativeLayout(mActivity);
       loLay.addView(mBackButton, loInnerParam);
       loTable.addView(loLay, loParams);
       loLay = new RelativeLayout(mActivity);
       loLay.addView(mForwardButton,loInnerParam);
       loTable.addView(loLay, loParams);
       loLay = new RelativeLayout(mActivity);
       loLay.addView(mRefreshButton,loInnerParam);
       loTable.addView(loLay, loParams);
       loLay = new RelativeLayout(mActivity);
       loLay.addView(mExitButton,loInnerParam);
       loTable.addView(loLay, loParams);
       TableLayout.LayoutParams loTableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
       loTableParams.gravity = Gravity.CENTER;
       addView(loTable, loTableParams);
       
       // The background fades from grey (80, 80, 80) at the top to black at getButtonSize() pixels
       // down; CLAMP keeps the bar black below that if it is taller.
       LinearGradient gradientShader = new LinearGradient(0,0, 0, DisplayUtil.getButtonSize(),
               Color.rgb(80, 80, 80), Color.rgb(0, 0, 0), Shader.TileMode.CLAMP);
       ShapeDrawable loBackground = new ShapeDrawable(new RectShape());
       loBackground.getPaint().setShader(gradientShader);
       this.setBackgroundDrawable(loBackground);
       
    }

    /**
     * StateListDrawable uses the first entry that matches. Pressed-and-enabled must therefore come
     * before plain enabled, and the empty set, which matches anything, must come last to act as
     * the disabled look. aDrawables needs at least three entries.
     */
    private View createButton(Drawable[] aDrawables, View.OnClickListener aListener)
    {
        View loImageButton = new View(mActivity);
        loImageButton.setOnClickListener(aListener);
        
        StateListDrawable loState = new StateListDrawable();
        loState.addState(View.PRESSED_ENABLED_STATE_SET, aDrawables[0]);
        loState.addState(View.ENABLED_STATE_SET, aDrawables[NavIconFactory.ENABLED_INDEX]);
        loState.addState(View.EMPTY_STATE_SET, aDrawables[NavIconFactory.DISABLED_INDEX]);
        loImageButton.setBackgroundDrawable(loState);
        
        return loImageButton;
    }
}
