/*
 * Holds one video entry as public fields with no behaviour: location and title text, several
 * stream addresses, a picture address, and counters and timestamps for play and refresh history.
 */
package com.ts.player;

/** One row of the videos table (see RtspData.getVideodata). */
public class videodata {
	public String mStrProvince = null;
	public String mStrCity = null;
	public String mStrTitle = null;
	public String mStrUrl = null;
	public String mStrUrl2 = null;
	public String mStrHDUrl = null;
	public String mStrLDUrl = null;
	public String mStrPicUrl = null;
	public String mStrVideoType = null;
	public String mStrOrder = null;
	public long mLastOkTime = 0;
	public long mLastReflashTime = 0;
	public long mLastUpdateTime = 0;
	public int mPlayOkTime = 0;
	public int mPlayTimes = 0;
	public int mPlayMode = 0;
}
