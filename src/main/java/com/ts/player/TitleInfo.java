/*
 * Mutable record used by both catalogue and download code. Clone copies every field one by one,
 * and because strings are immutable the copy and the original can change independently.
 */
package com.ts.player;

/**
 * One title of the catalogue or of the download list. The 10s and the 1 below are the values
 * DownloadData.UpdateOrInsert leaves alone.
 */
public class TitleInfo {
	/**
	 * Every string starts null, so readers must allow for null.
	 */
	public String mStrProvince = null;
	public String mStrCity = null;
	public String mStrTitle = null;
	public String mStrUrl = null;
	public String mStrLocalUrl = null;
	public String mStrType = null;
	public String mPlayOffset = null;
	public int mPlayMode = 0;
	public int mnFavLevel = 0;
	public int mnLevel = 0;
	public int mnLastAudioTime = 0;
	public int mnLastPlayTime = 0;
	public int mnTotalSize = 0;
	public int mnFinishSize = 0;
	public int mnIsFinish = 10;
	public int mnAcceptRanges = 10;
	public int mnConnectError = 10;
	public long mnUpdataTime = 1;
	public boolean mbIsDownLoadDB = false;
	public boolean mbIsDownLoadPlay = false;

	/**
	 * A field added to the class must also be copied here, or copies get its default value.
	 */
	public TitleInfo Clone() {
		TitleInfo ti = new TitleInfo();
		ti.mStrProvince = mStrProvince;
		ti.mStrCity = mStrCity;
		ti.mStrTitle = mStrTitle;
		ti.mStrUrl = mStrUrl;
		ti.mStrLocalUrl = mStrLocalUrl;
		ti.mStrType = mStrType;
		ti.mPlayOffset = mPlayOffset;
		ti.mPlayMode = mPlayMode;
		ti.mnFavLevel = mnFavLevel;
		ti.mnLevel = mnLevel;
		ti.mnLastAudioTime = mnLastAudioTime;
		ti.mnLastPlayTime = mnLastPlayTime;
		ti.mnTotalSize = mnTotalSize;
		ti.mnFinishSize = mnFinishSize;
		ti.mnIsFinish = mnIsFinish;
		ti.mnAcceptRanges = mnAcceptRanges;
		ti.mnConnectError = mnConnectError;
		ti.mnUpdataTime = mnUpdataTime;
		ti.mbIsDownLoadDB = mbIsDownLoadDB;
		ti.mbIsDownLoadPlay = mbIsDownLoadPlay;
		return ti;
	}
}
