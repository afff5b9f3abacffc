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
		// Selecting localTab goes with showing txtSearch. SearchOnlineTabListener does the
		// reverse, so the two must change together.
		searchView.onlineTab.setSelected(false);
		searchView.localTab.setSelected(true);
		searchView.txtSearch.setVisibility(View.VISIBLE);
		searchView.localSearch.setVisibility(View.GONE);
	}
}
