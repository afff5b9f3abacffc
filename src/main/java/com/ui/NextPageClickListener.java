/*
 * Moves the book view one page forward: it increments currentPage, asks EsouParser for that page's
 * URL from headInfo, and loads it.
 */
package com.ui;

import android.view.View;

import com.base.EsouParser;

final class NextPageClickListener implements View.OnClickListener
{
	private TxtBookPageAdapter holder;

	NextPageClickListener(TxtBookPageAdapter holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		// Does nothing until headInfo is set, and stops at page 300, so this handler never takes
		// currentPage past 300.
		if (holder.bookView.headInfo != null && holder.bookView.currentPage < 300)
		{
			holder.bookView.currentPage += 1;
			String url = EsouParser.Instance().getTitleUrl(holder.bookView.headInfo, holder.bookView.currentPage);
			holder.bookView.loadPage(url);
		}
	}
}
