/*
 * Opens the net-book reader menu for a tapped view. It takes the TitleInfo from the view's tag, or
 * from its parent's tag if the view has none, and passes it to TogleMenu with arguments 50 and 0.
 */
package com.ui;

import android.view.View;

import com.ts.player.TitleInfo;

final class TitleTagClickListener implements View.OnClickListener
{
	private TxtBookView bookView;

	TitleTagClickListener(TxtBookView bookView)
	{
		this.bookView = bookView;
	}

	@Override
	public final void onClick(View v)
	{
		TitleInfo titleInfo = (TitleInfo) v.getTag();
		if (titleInfo == null)
			titleInfo = (TitleInfo) ((View) v.getParent()).getTag();
		bookView.TogleMenu(v, 50, 0, titleInfo, MenuDialog.NETBOOK_READER);
	}

}
