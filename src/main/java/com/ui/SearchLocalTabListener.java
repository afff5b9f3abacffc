package com.ui;

import android.view.View;

final class SearchLocalTabListener implements View.OnClickListener
{
	private SearchView searchView;

	SearchLocalTabListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onClick(View v)
	{
		// Selecting secondTab goes with showing firstPanel. SearchOnlineTabListener does the
		// reverse, so the two must change together.
		searchView.firstTab.setSelected(false);
		searchView.secondTab.setSelected(true);
		searchView.firstPanel.setVisibility(View.VISIBLE);
		searchView.secondPanel.setVisibility(View.GONE);
	}
}
