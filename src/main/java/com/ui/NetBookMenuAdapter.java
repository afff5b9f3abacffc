/*
 * Adapter that always shows two rows labelled with 菜单 plus the row index, for example 菜单1 for
 * position 1. It uses the menu dialog's row layout with the menu area hidden and odd rows shaded.
 * The menuWindow is read only for its activity's layout inflater.
 */
package com.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class NetBookMenuAdapter extends BaseAdapter
{
	private NetBookMenuWindow menuWindow;

	NetBookMenuAdapter(NetBookMenuWindow menuWindow)
	{
		this.menuWindow = menuWindow;
	}

	@Override
	public final int getCount()
	{
		// The count is fixed and does not depend on the window's contents.
		return 2;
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
		LayoutInflater inflater = menuWindow.activity.getLayoutInflater();
		View mpItemView = inflater.inflate(R.layout.menu_dialog_item, null);
		TextView titleView = (TextView) mpItemView.findViewById(R.id.title);
		mpItemView.findViewById(R.id.date);
		// The icon view is looked up but not changed, so it keeps the layout's default.
		mpItemView.findViewById(R.id.imageView1);

		View layRight2 = (View) ((ImageView) mpItemView.findViewById(R.id.menu)).getParent();
		layRight2.setVisibility(View.GONE);
		titleView.setText("菜单" + position);

		if ((position & 0x01) != 0)
			mpItemView.setBackgroundColor(0x20808080);
		return mpItemView;
	}
}
