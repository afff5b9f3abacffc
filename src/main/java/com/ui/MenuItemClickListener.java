/*
 * Handles taps in the menu dialog's list. In role mode it applies the tapped role through
 * setRoleByName, notifies menuListener with the position and closes the dialog. Otherwise it
 * passes the tapped menu id and titleInfo to menuListener and closes only when OnMessage returns
 * 0.
 */
package com.ui;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
	private MenuDialog dialog;

	MenuItemClickListener(MenuDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		if (dialog.menuType == MenuDialog.MENUTYPE_SOUNDMAN)
		{
			if (position < MenuDialog.ROLE_NAMES.length)
			{
				MenuDialog.setRoleByName(MenuDialog.ROLE_NAMES[position]);
				// The next dismiss runs in any case, so the role dialog closes whatever OnMessage
				// returns.
				if (dialog.menuListener != null && dialog.menuListener.OnMessage(position, null) == 0)
					dialog.dismiss();
				dialog.dismiss();
			}
		}
		else
		{
			if (dialog.menuIds != null && dialog.menuListener != null && position < dialog.menuIds.length)
				if (dialog.menuListener.OnMessage(dialog.menuIds[position], dialog.titleInfo) == 0)
					dialog.dismiss();
		}
	}
}
