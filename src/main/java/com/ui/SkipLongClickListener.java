/*
 * Long-click listener for a SkipButton that does nothing and returns false, so the long click is
 * never consumed.
 */
package com.ui;

import android.view.View;

final class SkipLongClickListener implements View.OnLongClickListener {
	
   private SkipButton button;

   SkipLongClickListener(SkipButton button) {
      this.button = button;
   }

	@Override
	public final boolean onLongClick(View view) {
		return false;
	}
}
