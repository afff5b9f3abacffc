/*
 * Switches the search view to the online tab: it marks onlineTab selected, hides txtSearch and
 * shows localSearch.
 */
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
		// Mirror of SearchLocalTabListener: onlineTab is paired with localSearch.
		searchView.onlineTab.setSelected(true);
		// Clearing localTab keeps exactly one tab marked selected.
		searchView.localTab.setSelected(false);
		searchView.txtSearch.setVisibility(View.GONE);
		searchView.localSearch.setVisibility(View.VISIBLE);
	}
}
