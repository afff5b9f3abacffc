/*
 * Directory-listing filter that rejects null files and names starting with a dot. It keeps .txt
 * files, .mp3 files and every other directory, and logs each name it checks.
 */
package com.ui;

import com.ts.player.utility;

import java.io.File;
import java.io.FileFilter;

final class TextAudioFileFilter implements FileFilter {
	private FileBrowser owner;

	TextAudioFileFilter(FileBrowser owner) {
		this.owner = owner;
	}

	public final boolean accept(File pathname) {
		if (pathname != null && pathname.getName() != null) {
			utility.Log("", "FileDir accept " + pathname.getName());
			if (pathname.getName().indexOf(".") == 0)
				return false;
			// The suffix test is case-sensitive, so a file named NOTE.TXT is rejected.
			if ((pathname.getName().endsWith(".txt") || pathname.getName().endsWith(".mp3"))) {
				return true;
			}
			else if(pathname.isDirectory())
				return true;
		}
		return false;
	}
}
