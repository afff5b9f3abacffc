/*
 * Plain public-field record of one book, where only mCurChapterName starts non-null, as an empty
 * string.
 */
package com.base;

/** One book of the online-novel API (search.m item). */
public class EsuoTitle {
	public String name;
	public String author;
	public String category;
	public String desc;
	public String mCurChapterName = "";
	public int gid;
	public int nid;
	public int chapter_count;
	public int status;
	public int last_time;
}
