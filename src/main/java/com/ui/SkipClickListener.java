/*
 * Flips a SkipButton's saved boolean preference on each click and redraws the button. The button's
 * own clickListener runs first, then the value is flipped and saved, and finally the click is
 * passed on to the parent view.
 */
package com.ui;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
   private SkipButton button;

   SkipClickListener(SkipButton button) {
      this.button = button;
   }

   @Override
   public final void onClick(View view) {
      if(this.button.clickListener != null) {
         this.button.clickListener.onClick(view);
      }

      // The value is read back from preferences before it is flipped, so the toggle starts from
      // what was saved, not from the in-memory field; a stored false becomes true.
      this.button.selected = this.button.getPreBoolean(this.button.preferenceKey, false);
      SkipButton skipButton = this.button;
      boolean wasSelected = this.button.selected;
      boolean toggled = false;
      if(!wasSelected) {
         toggled = true;
      }

      skipButton.selected = toggled;
      this.button.setPreBoolean(this.button.preferenceKey, this.button.selected);
      this.button.refreshImage();
      View parent = (View)view.getParent();
      if(parent != null) {
        parent.performClick();
      }

   }
}
