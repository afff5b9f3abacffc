package com.ui;

import android.view.View;
import android.widget.AdapterView;

final class SearchTypeItemClickListener implements AdapterView.OnItemClickListener
{

	private SearchView searchView;

	SearchTypeItemClickListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// Always hides resultList. Position 0 shows localSearch and any other position shows
		// txtSearch, the same pairs the tab listeners use.
		if (position == 0)
		{
			searchView.resultList.setVisibility(View.GONE);
			searchView.txtSearch.setVisibility(View.GONE);
			searchView.localSearch.setVisibility(View.VISIBLE);
		}
		else
		{
			searchView.resultList.setVisibility(View.GONE);
			searchView.txtSearch.setVisibility(View.VISIBLE);
			searchView.localSearch.setVisibility(View.GONE);
		}
	}
}
