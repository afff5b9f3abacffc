/*
 * Adapter for the menu dialog's list. In MENUTYPE_SOUNDMAN mode the rows are the fixed ROLE_NAMES
 * with no icon set. Otherwise each row shows the MENU_TITLES and MENU_ICONS entries chosen by
 * dialog.menuIds, whose values are indexes into both arrays.
 */
package com.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class MenuDialogAdapter extends BaseAdapter
{
	private MenuDialog dialog;

	MenuDialogAdapter(MenuDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final int getCount()
	{
		// Role mode ignores menuIds; otherwise a null menuIds gives an empty list.
		return MenuDialog.MENUTYPE_SOUNDMAN == dialog.menuType ? MenuDialog.ROLE_NAMES.length : dialog.menuIds == null ? 0 : dialog.menuIds.length;
	}

	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = dialog.activity.getLayoutInflater();
		View mpItemView = inflater.inflate(R.layout.menu_dialog_item, null);
		TextView titleView = (TextView) mpItemView.findViewById(R.id.title);
		mpItemView.findViewById(R.id.date);
		ImageView typeIconView = (ImageView) mpItemView.findViewById(R.id.imageView1);

		View layRight2 = (View) ((ImageView) mpItemView.findViewById(R.id.menu)).getParent();
		// The menu area is hidden on every row of this dialog.
		layRight2.setVisibility(View.GONE);

		if (MenuDialog.MENUTYPE_SOUNDMAN == dialog.menuType)
			titleView.setText(MenuDialog.ROLE_NAMES[position]);
		else
		{
			// menuIds[position] selects both title and icon. For example, with menuIds {3, 0}, row
			// 0 shows MENU_TITLES[3] with MENU_ICONS[3].
			titleView.setText(MenuDialog.MENU_TITLES[dialog.menuIds[position]]);
			typeIconView.setImageResource(MenuDialog.MENU_ICONS[dialog.menuIds[position]]);
		}
		// Shades odd rows, as the other list adapters do.
		if ((position & 0x01) != 0)
			mpItemView.setBackgroundColor(0x20808080);
		return mpItemView;
	}
}
