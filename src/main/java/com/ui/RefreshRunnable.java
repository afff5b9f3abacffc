/*
 * Reloads the titles of the finish listener's title view and, if that view already has an adapter,
 * notifies the adapter so the list redraws.
 */
package com.ui;

final class RefreshRunnable implements Runnable {
	private TitleFinishListener owner;

	RefreshRunnable(TitleFinishListener owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.titleView.reloadTitles();
		if (owner.titleView.titleAdapter != null) {
			owner.titleView.titleAdapter.notifyDataSetChanged();
		}
		
	}
}
