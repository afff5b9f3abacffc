/*
 * Click handler for rows of the local search results. It looks up the tapped entry in the owner's
 * filtered titles only when that list is non-null and the index is in range.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

final class LocalSearchItemClickListener implements
		AdapterView.OnItemClickListener {
	private localsearchView owner;

	LocalSearchItemClickListener(localsearchView owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView arg0, View arg1, int id,
			long arg3) {
		if(owner.filteredTitles!=null && owner.filteredTitles.size()>id)
		{
			owner.filteredTitles.get(id);
		}
	}
}
