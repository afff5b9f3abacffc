/*
 * Moves the book view one page back: it decrements currentPage, asks EsouParser for that page's
 * URL from headInfo, and loads it.
 */
package com.ui;

import android.view.View;

import com.base.EsouParser;

final class PrevPageClickListener implements View.OnClickListener
{
	private TxtBookPageAdapter holder;

	PrevPageClickListener(TxtBookPageAdapter holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		// Does nothing until headInfo is set, and stops at page 1, so this handler never takes
		// currentPage below 1.
		if (holder.bookView.headInfo != null && holder.bookView.currentPage > 1)
		{
			holder.bookView.currentPage -= 1;
			String url = EsouParser.Instance().getTitleUrl(holder.bookView.headInfo, holder.bookView.currentPage);
			holder.bookView.loadPage(url);
		}
	}
}
