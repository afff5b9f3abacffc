/*
 * Passes a tap on the forward control to the TxtSearchAdapter's owner, which calls seekForward.
 */
package com.ui;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
	private TxtSearchAdapter controls;
	
	ForwardClickListener(TxtSearchAdapter adapter){
		controls = adapter;
	}
	
	public final void onClick(View view) {
		controls.owner.seekForward();
	}
	
}
