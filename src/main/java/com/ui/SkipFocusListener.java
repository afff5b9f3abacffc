/*
 * Copies focus into the SkipButton's enabledFlag, true on gain and false on loss;
 * SkipTouchListener reads this flag on release.
 */
package com.ui;

import android.view.View;

final class SkipFocusListener implements View.OnFocusChangeListener {
   private SkipButton button;

   SkipFocusListener(SkipButton button) {
      this.button = button;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         this.button.enabledFlag = true;
      } else {
         this.button.enabledFlag = false;
      }

   }
}
