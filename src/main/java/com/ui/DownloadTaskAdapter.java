/*
 * List adapter for unfinished download titles kept in playList.unfinishedTitles. getCount loads
 * that list from DownloadData when it is null or empty, and getView reads the same list by
 * position. Each row carries its TitleInfo as a tag, and playList.unfinishClickListener handles
 * taps on its menu area.
 */
package com.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.player.DownloadData;
import com.ts.player.TitleInfo;
import com.ts.player.utility;

final class DownloadTaskAdapter extends BaseAdapter
{
	private PlayListView playList;

	DownloadTaskAdapter(PlayListView playList)
	{
		this.playList = playList;
	}

	// 返回数据项的数目
	@Override
	public int getCount()
	{
		// The reload runs on every count while the list is empty, so an empty result queries
		// DownloadData again each time the list asks.
		if (playList.unfinishedTitles == null || playList.unfinishedTitles.size() <= 0)
			playList.unfinishedTitles = DownloadData.Instance().getUnfinish(playList.activity, true);
		return playList.unfinishedTitles == null ? 0 : playList.unfinishedTitles.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	// 返回一个视图对象

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2)
	{
		// Relies on getCount having filled unfinishedTitles; the position indexes it directly.
		TitleInfo titleInfo = (TitleInfo) playList.unfinishedTitles.get(pos);

		LayoutInflater inflater = playList.activity.getLayoutInflater();
		// A new row is inflated on every call; convertView is not reused.
		View mpItemView = inflater.inflate(R.layout.titleitem, null);
		TextView titleView = (TextView) mpItemView.findViewById(R.id.title);
		mpItemView.findViewById(R.id.date);
		ImageView menuView = (ImageView) mpItemView.findViewById(R.id.menu);
		ImageView favView = (ImageView) mpItemView.findViewById(R.id.fav);
		ProgressBar otherDownProgress = (ProgressBar) mpItemView.findViewById(R.id.otherdownprogress);

		View layRight = (View) favView.getParent();
		View layRight2 = (View) menuView.getParent();

		// Both right-hand containers carry the TitleInfo, so a click handler can read it from
		// whichever one was tapped.
		layRight.setTag(titleInfo);
		layRight2.setTag(titleInfo);
		layRight2.setOnClickListener(playList.unfinishClickListener);
		menuView.setOnClickListener(playList.unfinishClickListener);

		otherDownProgress.setVisibility(View.GONE);

		if (titleInfo != null && titleInfo.mnTotalSize != 0)
		{
			// The product is computed as a long before dividing. For example, 512 finished of 2048
			// gives 51200 / 2048 = 25 percent.
			int progressPercent = (int) (titleInfo.mnFinishSize * 100L / titleInfo.mnTotalSize);
			titleView.setText(titleInfo.mStrTitle + " " + progressPercent + "%");

			otherDownProgress.setVisibility(View.VISIBLE);
			otherDownProgress.setMax(100);
			otherDownProgress.setProgress(progressPercent);
		}

		utility.Log("", "下载任务 " + titleInfo.mnConnectError + " " + titleInfo.mnIsFinish);
		String downPauseInfo = "";
		// These are the values PlayListMenuListener's pause action sets: mnConnectError 2 and
		// mnIsFinish 0.
		if (titleInfo.mnConnectError == 2 && (titleInfo.mnIsFinish == 10 || titleInfo.mnIsFinish == 0))
		{
			downPauseInfo = "(下载暂停)";
		}

		titleView.setText(titleInfo.mStrTitle + downPauseInfo);

		// Odd positions get a translucent gray background to stripe the list. For example, 3 & 1 =
		// 1 is shaded and 2 & 1 = 0 is not.
		if ((pos & 0x01) != 0)
			mpItemView.setBackgroundColor(0x20808080);

		return mpItemView;
	}

}
