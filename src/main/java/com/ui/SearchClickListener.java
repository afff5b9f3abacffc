/*
 * Runs a city search through RtspData for the typed text and stores the matches as the owner's
 * titles. It then shows them in the title list in place of the result list and hides the soft
 * keyboard.
 */
package com.ui;

import android.view.View;

import com.ts.player.RtspData;

final class SearchClickListener implements View.OnClickListener {
	private localsearchView owner;

	SearchClickListener(localsearchView owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		String word = owner.searchInput.getText().toString();
		owner.titles = RtspData.Instance().searchCity(owner.activity, word);
		owner.titleList.setVisibility(View.VISIBLE);
		owner.titleList.setAdapter(owner.searchAdapter);
		owner.resultList.setVisibility(View.GONE);
		owner.activity.HindeSoftInput();
	}
}
