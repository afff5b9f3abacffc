/*
 * Swaps a SkipButton's image while it is touched: ACTION_DOWN (0) shows the pressed image, and
 * ACTION_UP (1) either sets the button_bk background when enabledFlag is set or restores the
 * normal image.
 */
package com.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ts.player.R;

final class SkipTouchListener implements View.OnTouchListener {
   private SkipButton button;

   SkipTouchListener(SkipButton button) {
      this.button = button;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      if(event.getAction() == 0) {
        button.iconView.setImageResource(button.pressedPicResId);
      } else if(event.getAction() == 1) {
    	  if(button.enabledFlag)
        	  v.setBackgroundResource(R.drawable.button_bk);
          else
        	  button.iconView.setImageResource(button.imageResId);        	  
      }

      // Returning false leaves the event unconsumed, so the view's own click handling still runs.
      return false;
   }
}
