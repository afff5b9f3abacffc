/*
 * Builds a titleitem row for each TitleInfo in the owning PlayListView's finishedTitles, showing
 * only the title and the menu area. PlayListMenuListener replaces finishedTitles after every menu
 * action and then calls notifyDataSetChanged on finishAdapter, which is how new rows appear here.
 */
package com.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.player.TitleInfo;

/**
 * Lists finishedTitles. Each row's menu area carries its TitleInfo as tag, so finishClickListener
 * can tell which title was tapped.
 */
final class PlayListFinishedAdapter extends BaseAdapter
{
	private PlayListView playList;

	PlayListFinishedAdapter(PlayListView playListView)
	{
		playList = playListView;
	}

	@Override
	public final int getCount()
	{
		// A null list counts as empty, so getView is then never asked for a row.
		return playList.finishedTitles == null ? 0 : playList.finishedTitles.size();
	}

	@Override
	public final Object getItem(int arg0)
	{
		// getItem and getItemId carry no data. The row's TitleInfo is reached only through the
		// menu area's tag.
		return null;
	}

	@Override
	public final long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup arg2)
	{
		// Needs finishedTitles non-null and pos below its size, which getCount guarantees.
		TitleInfo titleInfo = (TitleInfo) playList.finishedTitles.get(pos);

		// A new row is inflated for every call and convertView is ignored, so nothing from a
		// previous row carries over.
		LayoutInflater inflater = playList.activity.getLayoutInflater();
		View mpItemView = inflater.inflate(R.layout.titleitem, null);
		TextView titleView = (TextView) mpItemView.findViewById(R.id.title);
		mpItemView.findViewById(R.id.date);
		ImageView menuView = (ImageView) mpItemView.findViewById(R.id.menu);
		ImageView favView = (ImageView) mpItemView.findViewById(R.id.fav);
		ProgressBar otherDownProgress = (ProgressBar) mpItemView.findViewById(R.id.otherdownprogress);
		// Finished titles need no download progress, so that bar is hidden.
		otherDownProgress.setVisibility(View.GONE);

		View layRight = (View) favView.getParent();
		// The favourite area and the progress bar are hidden, and only the menu area is shown.
		layRight.setVisibility(View.GONE);

		View layRight2 = (View) menuView.getParent();
		layRight2.setVisibility(View.VISIBLE);

		// Only the parent area holds the tag. A tap on the icon reaches the same listener, which
		// has to read the tag from the icon's parent.
		layRight2.setTag(titleInfo);
		layRight2.setOnClickListener(playList.finishClickListener);
		menuView.setOnClickListener(playList.finishClickListener);

		// Only the title is shown; the date view in the layout is left as inflated.
		titleView.setText(titleInfo.mStrTitle);

		// Odd positions get a translucent grey background, the same as the other grey-striped
		// lists.
		if ((pos & 0x01) != 0)
			mpItemView.setBackgroundColor(0x20808080);

		return mpItemView;
	}

}
