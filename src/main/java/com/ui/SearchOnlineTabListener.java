package com.ui;

import android.view.View;

final class SearchOnlineTabListener implements View.OnClickListener
{
	private SearchView searchView;

	SearchOnlineTabListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onClick(View v)
	{
		// Mirror of SearchLocalTabListener: firstTab is paired with secondPanel.
		searchView.firstTab.setSelected(true);
		searchView.secondTab.setSelected(false);
		searchView.firstPanel.setVisibility(View.GONE);
		searchView.secondPanel.setVisibility(View.VISIBLE);
	}
}
