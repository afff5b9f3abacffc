/*
 * Keeps a current directory, starting at the sdcard root, and a filtered listing of its entries.
 * The listing goes through TextAudioFileFilter and puts directories ahead of files. The
 * constructor lists the root at once, refreshFiles rebuilds mCurFiles from whatever mCurDirFile
 * holds, and getFile reads that array by index.
 */
package com.ui;

import com.ts.player.config;

import java.io.File;

final class FileBrowser
{
	private PlayListView playList;

	String rootPath;
	String sdcardPath;
	String mCurDir;

	public File[] mCurFiles;
	public File mCurDirFile;

	FileBrowser(PlayListView playList)
	{
		this.playList = playList;

		// These fixed paths are overwritten by config.getSdcardDir. If that returns null, mCurDir
		// and mCurDirFile stay unset and mCurFiles stays null.
		rootPath = "/mnt/sdcard";
		sdcardPath = "/mnt/sdcard";
		mCurFiles = null;
		mCurDirFile = null;
		rootPath = config.getSdcardDir();
		sdcardPath = config.getSdcardDir();
		if (rootPath != null)
		{
			mCurDir = rootPath;
			mCurDirFile = new File(rootPath);
			refreshFiles();
		}
	}

	final File getFile(int pos)
	{
		// A missing listing or an index past the end returns null instead of throwing.
		if (mCurFiles == null || mCurFiles.length <= pos)
		{
			return null;
		}
		return mCurFiles[pos];
	}

	final boolean refreshFiles()
	{
		// Cleared first, so a failed or empty listing leaves mCurFiles null rather than keeping
		// the previous directory's entries.
		mCurFiles = null;
		if (mCurDirFile == null)
			return false;

		File[] fileList = mCurDirFile.listFiles(new TextAudioFileFilter(this));
		if (fileList == null || fileList.length == 0)
		{
			return false;
		}
		else
		{
			// Two passes fill the array while keeping listing order within each group. For
			// example, [a.txt, dir1, b.mp3, dir2] becomes [dir1, dir2, a.txt, b.mp3].
			mCurFiles = new File[fileList.length];
			int index = 0;
			if (mCurFiles != null)
			{
				// directories first, then files
				for (int i = 0; i < fileList.length; i++)
				{
					if (fileList[i].isDirectory())
					{
						mCurFiles[index] = fileList[i];
						index++;
					}
				}
				for (int i = 0; i < fileList.length; i++)
				{
					if (!fileList[i].isDirectory())
					{
						mCurFiles[index] = fileList[i];
						index++;
					}
				}
				return true;
			}
		}
		return false;
	}
}
