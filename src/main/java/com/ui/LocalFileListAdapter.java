/*
 * Builds list rows for local files. In browsing mode the rows come from playList.fileBrowser; in
 * list mode they come from the paths in playList.localTxtFiles. For a .txt or .mp3 entry it looks
 * up a TitleInfo in DownloadData and inserts a new one on a miss, so drawing a row can write to
 * the database. That TitleInfo becomes the tag of the row's menu area, and
 * playList.localFileClickListener handles taps there.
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

import java.io.File;

/**
 * Shows either the current directory of the file browser (fileBrowsing) or the local txt files. In
 * fileBrowsing mode row 0 is always the parent-directory entry, so file rows are shifted by one.
 */
final class LocalFileListAdapter extends BaseAdapter
{
	private PlayListView playList;

	LocalFileListAdapter(PlayListView playListView)
	{
		playList = playListView;
	}

	@Override
	public final int getCount()
	{
		// fileBrowsing mode counts the files plus one for the parent entry. An empty directory still
		// gives 1, but the count stays 0 until a file browser exists.
		if (playList.fileBrowsing)
		{
			int filesLen = 0;
			if (playList.fileBrowser != null)
			{
				if (playList.fileBrowser.mCurFiles != null)
					filesLen = playList.fileBrowser.mCurFiles.length;
				filesLen += 1; // entry for the parent directory
			}
			return filesLen;
		}
		else
		{
			// List mode counts the localTxtFiles paths, and a null list counts as zero.
			return playList.localTxtFiles == null ? 0 : playList.localTxtFiles.size();
		}
	}

	@Override
	public final Object getItem(int arg0)
	{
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
		String fileName = " ";
		File fileItem = null;
		TitleInfo tagItem = null;

		LayoutInflater inflater = playList.activity.getLayoutInflater();
		// A new row is inflated on every call; convertView is not reused.
		View mpItemView = inflater.inflate(R.layout.titleitem, null);
		TextView titleView = (TextView) mpItemView.findViewById(R.id.title);
		mpItemView.findViewById(R.id.date);
		ImageView typeIconView = (ImageView) mpItemView.findViewById(R.id.imageView1);
		ImageView menuView = (ImageView) mpItemView.findViewById(R.id.menu);
		ImageView favView = (ImageView) mpItemView.findViewById(R.id.fav);
		ProgressBar otherDownProgress = (ProgressBar) mpItemView.findViewById(R.id.otherdownprogress);
		otherDownProgress.setVisibility(View.GONE);
		View layRight = (View) favView.getParent();
		// The fav area is hidden on every local row.
		layRight.setVisibility(View.GONE);

		if (playList.fileBrowsing)
		{
			// The parent-directory row returns early with no tag or listener. INVISIBLE keeps the
			// menu area's space, so the title stays aligned with the other rows.
			if (pos == 0)
			{
				View layRight2 = (View) menuView.getParent();
				layRight2.setVisibility(View.INVISIBLE);
				titleView.setText("返回上级目录...");
				if (typeIconView != null)
					typeIconView.setImageResource(R.drawable.pre_folder);
				return mpItemView;
			}
			// Shifts the index so that row 1 maps to mCurFiles[0].
			pos-- ;

			// The browser is created on first use and starts at the sdcard root.
			if (playList.fileBrowser == null)
				playList.fileBrowser = new FileBrowser(playList);
			if (playList.fileBrowser == null)
				return mpItemView;

			// getFile returns null past the end, which leaves a blank row instead of throwing.
			fileItem = playList.fileBrowser.getFile(pos);
			if (fileItem == null)
				return mpItemView;
			// The absolute path serves both as the display source and as the key for the
			// DownloadData lookup.
			fileName = fileItem.getAbsolutePath();
		}
		else
		{
			fileName = (String) playList.localTxtFiles.get(pos);
		}

		// Directories get the folder icon and an invisible menu area, and receive no tag.
		if (playList.fileBrowsing && fileItem != null && fileItem.isDirectory())
		{
			View layRight2 = (View) menuView.getParent();
			layRight2.setVisibility(View.INVISIBLE);
			if (typeIconView != null)
				typeIconView.setImageResource(R.drawable.folder);
		}
		else
		{
			View layRight2 = (View) menuView.getParent();
			layRight2.setVisibility(View.VISIBLE);

			// The type is chosen by substring, not by suffix, so "a.txt.bak" also counts as txt. A
			// name containing both ".txt" and ".mp3" takes the txt branch.
			if (fileName.contains(".txt"))
			{
				if (typeIconView != null)
					typeIconView.setImageResource(R.drawable.text_txt_icon);
				// The lookup keys on province "txt", city "local" and the path. On a miss a record
				// with mnIsFinish 5 is inserted, so each new file is stored the first time its row
				// is drawn.
				tagItem = DownloadData.Instance().getTitleInfo(null, "txt", "local", fileName);
				if (tagItem == null)
				{
					tagItem = new TitleInfo();
					tagItem.mStrProvince = "txt";
					tagItem.mStrCity = "local";
					tagItem.mStrTitle = fileName;
					tagItem.mStrLocalUrl = fileName;
					tagItem.mStrUrl = "";
					tagItem.mnIsFinish = 5;
					DownloadData.Instance().UpdateOrInsert(playList.activity, tagItem, false);
				}
			}
			else if (fileName.contains(".mp3"))
			{
				if (typeIconView != null)
					typeIconView.setImageResource(R.drawable.text_mp3_icon);
				// Same flow as the txt branch, but it uses province "mp3" and inserts with
				// mnIsFinish 6.
				tagItem = DownloadData.Instance().getTitleInfo(null, "mp3", "local", fileName);
				if (tagItem == null)
				{
					tagItem = new TitleInfo();
					tagItem.mStrProvince = "mp3";
					tagItem.mStrCity = "local";
					tagItem.mStrTitle = fileName;
					tagItem.mStrLocalUrl = fileName;
					tagItem.mStrUrl = "";
					tagItem.mnIsFinish = 6;
					DownloadData.Instance().UpdateOrInsert(playList.activity, tagItem, false);
					utility.Log("", "save local mp3");
				}
			}
			// A file matching neither type gets no tag or click listener, yet its menu area stays
			// visible.
			if (tagItem != null)
			{
				layRight2.setTag(tagItem);
				layRight2.setOnClickListener(playList.localFileClickListener);
				menuView.setOnClickListener(playList.localFileClickListener);
			}
		}

		// fileBrowsing mode shows only the part after the last '/', e.g. "/mnt/sdcard/a.txt" shows
		// "a.txt". A lone leading '/' (index 0) keeps the full name, e.g. "/a.txt".
		String tempName = playList.fileBrowsing ? ((fileName.lastIndexOf("/") > 0) ? fileName.substring(fileName.lastIndexOf("/") + 1) : fileName) : fileName;
		titleView.setText(tempName);

		// In browsing mode pos has already been decremented. So row 1 (pos 0) is unshaded and row
		// 2 (pos 1) is shaded.
		if ((pos & 0x01) != 0)
			mpItemView.setBackgroundColor(0x20808080);

		return mpItemView;
	}

}
