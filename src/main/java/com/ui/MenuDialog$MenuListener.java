package com.ui;

import com.ts.player.TitleInfo;

public interface MenuDialog$MenuListener 
{
	/**
	 * nAction is one of the MENU_ ids, and titleInfo is the title the menu was opened for.
	 */
	int OnMessage(int nAction, TitleInfo titleInfo);
}
