/*
 * Exercises the app's storage layer under Robolectric: the DownloadData and RtspData singletons
 * that write and read rows, the utility and config preference helpers, the baseutil zip text
 * cache, and the ysdwProvider download URI. DownloadData reads rows inserted through
 * ysdwProvider.DOWNLOAD_URI, which ties the provider and the singleton to one table. Each test
 * builds its own Activity and uses it only as the Context for these calls.
 */
package com.ts.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.base.MyCoder;
import com.base.baseutil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Fills only the three key fields that the download table looks a row up by, with province and
	 * city fixed to "txt" and "local", so getTitleInfo(act, "txt", "local", name) finds the row
	 * again.
	 */
	private static TitleInfo title(String name) {
		TitleInfo ti = new TitleInfo();
		ti.mStrProvince = "txt";
		ti.mStrCity = "local";
		ti.mStrTitle = name;
		return ti;
	}

	@Test
	public void downloadRowsKeepWhatANewTitleInfoLeavesAlone() {
		// setup runs create, start and resume, which gives a live Context for the data calls.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadData dd = DownloadData.Instance();
		TitleInfo ti = title("/sdcard/书.txt");
		ti.mStrUrl = "5,isnew";
		dd.UpdateOrInsert(act, ti, false);
		// a new row counts as unfinished and never played
		assertEquals(1, dd.getUnfinish(act, false).size());
		assertTrue(dd.getLastPlay(act).isEmpty());

		// A second TitleInfo for the same title carries only finish fields, and the third carries
		// only play fields. The asserts below show that UpdateOrInsert merges each one into the
		// existing row instead of replacing it.
		TitleInfo done = title(ti.mStrTitle);
		done.mnIsFinish = 1;
		done.mnAcceptRanges = 1;
		done.mnConnectError = 2;
		done.mnUpdataTime = 12345;
		done.mnFinishSize = 900;
		dd.UpdateOrInsert(act, done, true);
		TitleInfo played = title(ti.mStrTitle);
		played.mnLastPlayTime = 99;
		played.mPlayOffset = "42";
		dd.UpdateOrInsert(act, played, false);

		// The one row now holds the url from the first write, the finish fields from the second
		// and the play fields from the third. Fields that a later object leaves unset never
		// overwrote what was stored.
		TitleInfo row = dd.getTitleInfo(act, "txt", "local", ti.mStrTitle);
		assertEquals("5,isnew", row.mStrUrl);
		assertEquals(1, row.mnIsFinish);
		assertEquals(1, row.mnAcceptRanges);
		assertEquals(2, row.mnConnectError);
		assertEquals(12345, row.mnUpdataTime);
		assertEquals(900, row.mnFinishSize);
		assertEquals(99, row.mnLastPlayTime);
		assertEquals("42", row.mPlayOffset);
		// With mnIsFinish now 1, the row has moved from the unfinished list to the finished one,
		// and mnLastPlayTime 99 puts it in the last-play list, which was empty before.
		assertTrue(dd.getUnfinish(act, true).isEmpty());
		assertEquals(1, dd.getfinish(act).size());
		assertEquals(1, dd.getLastPlay(act).size());
	}

	@Test
	public void catalogueRowsComeInTheirOrderAndKeepPlayCounts() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		RtspData rd = RtspData.Instance();
		rd.Insert(act, "小说", "A城", "t1", "xml/a.data", "1", "2");
		rd.Insert(act, "小说", "B城", "t2", "xml/b.data", "1", "1");
		// A城 was inserted first with "2" as its last argument and B城 second with "1", yet B城 comes
		// back first, so the list is ordered by that argument and not by insertion.
		assertEquals(Arrays.asList("B城", "A城"), rd.getCityOfProvinc(act, "小说", true, null));

		videodata v = rd.getVideoData(act, "小说", "A城", "t1");
		// getVideoData returns the row as a videodata. Changing its fields and passing it back to
		// UpdateOrInsert writes them into the same row, and mStrUrl keeps its inserted value.
		assertEquals(0, v.mLastOkTime);
		v.mLastOkTime = 500;
		v.mPlayOkTime = 3;
		rd.UpdateOrInsert(act, v);
		List last = rd.getLastPlay(act);
		assertEquals(1, last.size());
		videodata row = (videodata) last.get(0);
		assertEquals("xml/a.data", row.mStrUrl);
		assertEquals(500, row.mLastOkTime);
		assertEquals(3, row.mPlayOkTime);
	}

	@Test
	public void preferencesPathsZipCacheAndKey() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		utility u = utility.Instance();
		u.initContext(act);
		// The null context still works because the value lands in act's default SharedPreferences.
		// The helper therefore falls back on the context given to initContext, so that call must
		// come first, and the null reads below depend on it too.
		u.SaveIntPreference(null, "textsize", 20);
		assertEquals(20, u.getIntPreferencesValue(act, "textsize", 0));
		assertEquals(20, PreferenceManager.getDefaultSharedPreferences(act).getInt("textsize", 0));
		// Keys never written return the caller's default unchanged: true, 60 and the empty string.
		assertTrue(u.getBoolPreferencesValue(null, "autoplaynext", true));
		assertEquals(60, u.getIntPreferencesValue(null, "stopmin", 60));
		assertEquals("", u.getPreferencesValue(null, "pos:小说", ""));

		// The sdcard path ends in '/', so names can be appended directly, and the record path lies
		// under it.
		assertTrue(config.getSdcardPath().endsWith("/"));
		assertTrue(config.getRecordPath().startsWith(config.getSdcardPath()));
		// SaveFileVersion only stores a pending version. GetLoadFileVersion stays empty until
		// SaveLoadFileVersion commits it, after which it reads "7".
		config.Instance().SaveFileVersion(act, "rtsp.xml", "7");
		assertEquals("", config.Instance().GetLoadFileVersion(act, "rtsp.xml"));
		config.Instance().SaveLoadFileVersion(act, "rtsp.xml");
		assertEquals("7", config.Instance().GetLoadFileVersion(act, "rtsp.xml"));

		// chapter text cache: the entry name callers give is ""
		String zip = new File(act.getCacheDir(), "c1.data").getPath();
		// getStrFromZipFile takes only the zip path and returns the text whole, newline included.
		baseutil.SavetoZipfile("第一章\n正文", zip, "");
		assertEquals("第一章\n正文", baseutil.getStrFromZipFile(zip));

		// Nothing in this test sets a key, and isKeyValid reports false.
		assertFalse(MyCoder.instance().isKeyValid(act));
	}

	@Test
	public void aDownloadRowUriReachesThatRowAlone() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ContentResolver cr = act.getContentResolver();
		ContentValues v = new ContentValues();
		v.put("province", "txt");
		v.put("city", "local");
		v.put("title", "a.txt");
		// The insert returns the table URI with the new row id appended, which is what the
		// assertion rebuilds with ContentUris.
		Uri row = cr.insert(ysdwProvider.DOWNLOAD_URI, v);
		assertEquals(ContentUris.withAppendedId(ysdwProvider.DOWNLOAD_URI, ContentUris.parseId(row)), row);
		v.put("title", "b.txt");
		cr.insert(ysdwProvider.DOWNLOAD_URI, v);

		// The id URI selects only the a.txt row, although b.txt sits in the same table. Deleting
		// through it removes exactly one row and leaves b.txt readable through DownloadData.
		try (Cursor c = cr.query(row, ysdwProvider.DOWNLOADCOLUMN, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("a.txt", c.getString(c.getColumnIndex("title")));
		}
		assertEquals(1, cr.delete(row, null, null));
		assertNotNull(DownloadData.Instance().getTitleInfo(act, "txt", "local", "b.txt"));
	}

	@Test
	public void cityListsFollowTheirFilterAndNewRows() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		RtspData rd = RtspData.Instance();
		rd.Insert(act, "散文", "A", "t1", "xml/a.data", "1", "1");
		rd.Insert(act, "散文", "B", "t2", "xml/b.data", "3", "2");
		// Both rows here have the same province. With true every city comes back; with false only
		// A, whose fifth argument is "1" where B has "3".
		assertEquals(Arrays.asList("A", "B"), rd.getCityOfProvinc(act, "散文", true, null));
		assertEquals(Arrays.asList("A"), rd.getCityOfProvinc(act, "散文", false, null));

		DownloadData dd = DownloadData.Instance();
		dd.Insert(act, "散文", "A", "t1", "u1", "1");
		dd.Insert(act, "散文", "B", "t2", "u2", "3");
		// The download table filters the same way, and a city added later with "1" (C) joins the
		// false list in its place.
		assertEquals(Arrays.asList("A"), dd.getCityOfProvinc(act, "散文", false, null));
		assertEquals(Arrays.asList("A", "B"), dd.getCityOfProvinc(act, "散文", true, null));
		dd.Insert(act, "散文", "C", "t3", "u3", "1");
		assertEquals(Arrays.asList("A", "C"), dd.getCityOfProvinc(act, "散文", false, null));
	}
}
