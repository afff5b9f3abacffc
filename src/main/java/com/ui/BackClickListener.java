/*
 * Passes a tap on the back control to the TxtSearchAdapter's owner, which calls seekBack.
 */
package com.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private TxtSearchAdapter controls;
	
	BackClickListener(TxtSearchAdapter adapter){
		controls = adapter;
	}
	
	public final void onClick(View view) {
		controls.owner.seekBack();
	}
	
}
