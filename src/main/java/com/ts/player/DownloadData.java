/*
 * Keeps the download table behind ysdwProvider.DOWNLOAD_URI, whose rows are keyed by province,
 * city and title. Writes mostly go through UpdateOrInsert, which looks up the key first and then
 * updates or inserts; every insert empties the city cache that getCityOfProvinc fills. Reads come
 * back as TitleInfo objects built by getTitledata, or as plain lists of names. canRecord checks
 * free external storage before a download, and ensureStorageDirs creates the folders once per
 * instance before a local file path is built. Query errors are caught, and the method returns its
 * default or whatever it had gathered.
 */
package com.ts.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadData {
	/**
	 * Shared object handed out by Instance(); the constructor is also public, so other instances
	 * can exist.
	 */
	private static  DownloadData instance = null;
	/**
	 * Set on the first call to ensureStorageDirs, before any folder is made, so the folder work
	 * runs once per instance even if a step fails.
	 */
	private boolean dirsReady = false;// 文件夹是否已经准备好

	/**
	 * Maps a cache key string to a list of city names from getCityOfProvinc; emptied whenever a
	 * row is inserted.
	 */
	private HashMap cityBuffer = new HashMap();

	public DownloadData() {

	}

	/**
	 * Creates the object on first use and returns that same object afterwards.
	 */
	public static DownloadData Instance() {
		if (instance == null) {
			instance = new DownloadData();
		}
		return instance;
	}

	/**
	 * Creates the audiobook folder, the record folder and its txt subfolder; a plain file found at
	 * any of these paths is deleted first so a directory can take its place.
	 */
	private void ensureStorageDirs() {
		if (!dirsReady) {
			dirsReady = true;
			File file = new File(config.getSdcardPath() + "有声读物");
			if (!file.exists() || file.isFile()) {
				if (file.isFile()) {
					file.delete();
				}
				file.mkdir();
			}
			// This folder is created before its txt child because mkdir creates only the last path
			// element and fails if the parent is missing.
			file = new File(config.getRecordPath());
			if (!file.exists() || file.isFile()) {
				if (file.isFile()) {
					file.delete();
				}
				file.mkdir();
			}
			file = new File(config.getRecordPath() + "/txt");
			if (!file.exists() || file.isFile()) {
				if (file.isFile()) {
					file.delete();
				}
				file.mkdir();
			}
			// After creation, a record path that is not a writable directory shows a message, and
			// the method still returns normally.
			file = new File(config.getRecordPath());
			if (!file.canWrite() || !file.isDirectory()) {
				mainActivity.ShowMessage("没有找到sdcard，不能进行录像");
			}
		}
	}

	/**
	 * Decides whether canRecord's low-space message may repeat; only canRecord reads it, and it
	 * only ever sets it back to false.
	 */
	public static boolean bIsShowError = false;
	/**
	 * Time in milliseconds of the last repeated low-space message; it is stored only while
	 * bIsShowError is true.
	 */
	public static long mLastShowTime = 0;

	/**
	 * Returns true when at least 20 MB (20,971,520 bytes) is free. For example, 4096-byte blocks
	 * with 5120 available give exactly 20,971,520, which passes. A removed card (-1) or an
	 * unmounted one (0) always fails.
	 */
	public static boolean canRecord(boolean bIsShow) {
		boolean bHasSize = false;
		long size = getAvailableExternalMemorySize();

		if (size < 20 * 1024 * 1024) {
			float freeSize = size / 1024;
			// When bIsShowError is false, the message shows on every low-space call. When it is
			// true, the message shows only if bIsShow is set and more than 10,000 ms have passed
			// since mLastShowTime.
			if ((bIsShowError == false || bIsShow)
					&& (bIsShowError == false || Math.abs(System
							.currentTimeMillis() - mLastShowTime) > 10 * 1000)) {
				// freeSize holds kilobytes, so dividing again gives megabytes; 10,485,760 free
				// bytes give 10240 and the text reads 10.0M.
				mainActivity.ShowMessage("sdcard 空间不足,只剩"
						+ freeSize / 1024 + "M,下载停止");

				if (bIsShowError == true) {
					mLastShowTime = System.currentTimeMillis();
				}
			}

			utility.Log("", "sdcard 空间不足,只剩" + freeSize / 1024
					+ "M,下载停止");
			bHasSize = false;
		} else {
			// Enough space clears the flag, so the next low-space result shows its message at
			// once.
			bIsShowError = false;
			float freeSize = (size / 1024) / 1024.0F;

			utility.Log("", "sdcard 空间充足,还有" + freeSize + "M,可以下载");
			bHasSize = true;
		}

		return bHasSize;
	}

	/**
	 * 获取手机外部可用空间大小
	 * 
	 * @return 以字节为单位的容量，未挂载时为0，已移除时为-1
	 */
	public static long getAvailableExternalMemorySize() {

		long size = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are long, so the product stays a 64-bit byte count.
			size = blockSize * availableBlocks;

		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {
			// Any other state, such as shared or unmounted, leaves size at 0, which canRecord also
			// treats as too little space.
			size = -1;
		}
		return size;

	}

	/**
	 * 获取手机外部总的存储空间大小
	 * 
	 * @return 以字节为单位的容量，未挂载时为0，已移除时为-1
	 */
	public static long getTotalExternalMemorySize() {

		long size = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			size = blockCount * blockSize;

		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {
			size = -1;
		}
		return size;

	}

	/**
	 * Passes no selection to the provider's delete, asking it to clear the whole download table.
	 */
	public void DeleteAll(Activity context) {

		ContentResolver cr = context.getContentResolver();
		cr.delete(ysdwProvider.DOWNLOAD_URI, null, null);
	}

	/**
	 * Inserts without looking for an existing row with the same province, city and title. It
	 * clears the city cache because the new row may add a city to a province's list.
	 */
	public synchronized void FirstInsert(Activity context, String province,
			String city, String title, String url, String citytype) {
		ContentValues values = new ContentValues();
		values.put("city", city);
		values.put("province", province);
		values.put("title", title);
		values.put("url", url);
		values.put("citytype", citytype);

		ContentResolver cr = context.getContentResolver();
		
		cr.insert(ysdwProvider.DOWNLOAD_URI, values);
		cityBuffer.clear();
	}

	/**
	 * Same as the overload above, except that null arguments are left out of the row and localurl
	 * is stored in the localuri column.
	 */
	public synchronized void FirstInsert(Activity context, String province,
			String city, String title, String url, String localurl,
			String citytype) {
		ContentValues values = new ContentValues();
		if (city != null) {
			values.put("city", city);
		}

		if (province != null) {
			values.put("province", province);
		}

		if (title != null) {
			values.put("title", title);
		}
		if (url != null) {
			values.put("url", url);
		}
		if (localurl != null) {
			values.put("localuri", localurl);
		}
		if (citytype != null) {
			values.put("citytype", citytype);
		}

		ContentResolver cr = context.getContentResolver();
		cr.insert(ysdwProvider.DOWNLOAD_URI, values);
		cityBuffer.clear();
	}

	/**
	 * Puts all five fields, even null ones, and then lets UpdateOrInsert choose between update and
	 * insert using province, city and title.
	 */
	public synchronized void Insert(Activity context, String province,
			String city, String title, String url, String citytype) {
		ContentValues values = new ContentValues();
		values.put("city", city);
		values.put("province", province);
		values.put("title", title);
		values.put("url", url);
		values.put("citytype", citytype);

		UpdateOrInsert(context, values);
	}

	/**
	 * Null arguments are left out so that an update keeps the stored values of those columns.
	 */
	public synchronized void Insert(Activity context, String province,
			String city, String title, String url, String citytype,
			boolean bUpdateTime) {
		ContentValues values = new ContentValues();
		if (city != null) {
			values.put("city", city);
		}
		if (province != null) {
			values.put("province", province);
		}
		if (title != null) {
			values.put("title", title);
		}
		if (url != null) {
			values.put("url", url);
		}
		if (citytype != null) {
			values.put("citytype", citytype);
		}
		// 更新时间（秒）
		if (bUpdateTime) {
			// Seconds, not milliseconds: a clock reading of 12,345 ms stores 12.
			values.put("updatetime", System.currentTimeMillis() / 1000);
		}
		UpdateOrInsert(context, values);
	}

	// localurl 不写入数据库
	public synchronized void InsertOrUpdate(Activity context, String province,
			String city, String title, String url, String localurl,
			String citytype) {
		ContentValues values = new ContentValues();
		if (city != null) {
			values.put("city", city);
		}

		if (province != null) {
			values.put("province", province);
		}

		if (title != null) {
			values.put("title", title);
		}
		if (url != null) {
			values.put("url", url);
		}
		if (citytype != null) {
			values.put("citytype", citytype);
		}

		UpdateOrInsert(context, values);
	}

	/**
	 * Writes the page number into the playokmode column. A null context falls back to the main
	 * activity, and the call does nothing if neither is available.
	 */
	public synchronized void UpdateBookMark(Activity context, String province,
			String city, String title, int nPage) {
		if (context == null) {
			context = mainActivity.s_MainActivity;
		}

		if (context == null) {
			return;
		}
		ContentValues values = new ContentValues();

		values.put("province", province);
		values.put("city", city);
		values.put("title", title);

		// This update call passes no selection of its own.
		values.put("playokmode", nPage);
		utility.Log("", "UpdateBookMark " + province + "  " + city + " "
				+ title + " " + nPage);
		ContentResolver cr = context.getContentResolver();

		cr.update(ysdwProvider.DOWNLOAD_URI, values, null, null);
	}

	/**
	 * Finds a row by the province, city and title in values. If one exists it is updated;
	 * otherwise values is inserted and the city cache is cleared.
	 */
	public synchronized void UpdateOrInsert(Activity context,
			ContentValues values) {

		if (context == null) {
			context = mainActivity.s_MainActivity;
		}

		if (context == null) {
			return;
		}

		// A key missing from values gives a null argument here.
		String[] seletionArg = { values.getAsString("province"),
				values.getAsString("city"),
				values.getAsString("title") };
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// The parentheses in this selection balance only when the provider wraps it in an
			// outer pair, which yields three ANDed equality tests.
			cursor = cr
					.query(ysdwProvider.DOWNLOAD_URI, new String[] {
							"province", "city",
							"title", "isfinish" },
							"province =?) AND (city =?) AND (title =? ", seletionArg,
							null);
			if (cursor != null && cursor.moveToFirst()) {
				String strCity = cursor.getString(cursor
						.getColumnIndex("city"));

				String strProvince = cursor.getString(cursor
						.getColumnIndex("province"));

				String strTitle = cursor.getString(cursor
						.getColumnIndex("title"));

				// 10 表示保留数据库中原有的完成状态
				if (values != null && values.getAsInteger("isfinish") != null
						&& values.getAsInteger("isfinish") == 10) {
					// Replaces the 10 marker with the row's stored isfinish, so an update sent
					// with 10 keeps the current finish state.
					values.put("isfinish", cursor.getInt(cursor
							.getColumnIndex("isfinish")));
				}

				cr.update(ysdwProvider.DOWNLOAD_URI, values, null, null);

				utility.Log("", "UpdateOrInsert: update");

			} else {
				utility.Log("", "UpdateOrInsert: insert");
				cr.insert(ysdwProvider.DOWNLOAD_URI, values);
				cityBuffer.clear();
			}

		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Turns a TitleInfo into column values and hands them to the ContentValues overload. Province,
	 * city and title must all be non-null, or nothing is written. Marker values leave their
	 * columns untouched: 1 for the update time, 0 for most counters, and 10 for the range,
	 * connect-error and finish flags.
	 */
	public synchronized void UpdateOrInsert(Activity context, TitleInfo info,
			boolean updatasize) {

		if (info == null || info.mStrProvince == null || info.mStrCity == null
				|| info.mStrTitle == null) {
			return;
		}

		ContentValues values = new ContentValues();
		if (info.mStrUrl != null) {
			values.put("url", info.mStrUrl);
		}

		if (info.mStrCity != null) {
			values.put("city", info.mStrCity);
		}

		if (info.mStrProvince != null) {
			values.put("province", info.mStrProvince);
		}

		if (info.mStrTitle != null) {
			values.put("title", info.mStrTitle);
		}
		// 更新本地文件路径
		if (info.mStrLocalUrl != null) {
			values.put("localuri", info.mStrLocalUrl);
		}

		if (info.mStrType != null) {
			values.put("citytype", info.mStrType);
		}
		// 1 表示不更新时间
		if (info.mnUpdataTime != 1) {
			values.put("updatetime", info.mnUpdataTime);
		}
		// A finish size of 0 is still written when updatasize is true; only negative sizes, or
		// updatasize false, leave the column alone.
		if (info.mnFinishSize >= 0 && updatasize) {
			if (info.mnFinishSize == 0) {
				utility.Log("", "insert download UpdateOrInsert updatasize ");
			}
			values.put("finishsize", info.mnFinishSize);
		}

		if (info.mnTotalSize != 0) {
			values.put("totalsize", info.mnTotalSize);
		}

		if (info.mPlayMode != 0) {
			values.put("playokmode", info.mPlayMode);
		}

		if (info.mnLevel != 0) {
			values.put("level", info.mnLevel);
		}

		if (info.mnFavLevel != 0) {
			values.put("favlevel", info.mnFavLevel);
		}

		if (info.mnAcceptRanges != 10) {
			values.put("isacceptranges", info.mnAcceptRanges);
		}

		if (info.mnConnectError != 10) {
			values.put("isconnecterror", info.mnConnectError);
		}

		if (info.mnLastAudioTime != 0) {
			values.put("lastaudiotime", info.mnLastAudioTime);
		}

		if (info.mnLastPlayTime != 0) {
			values.put("lastplaytime", info.mnLastPlayTime);
		}
		// 10 表示不更新完成状态
		if (info.mnIsFinish == 10) {
			utility.Log("",
					"insert download UpdateOrInsert" + info.mStrLocalUrl + " "
							+ info.mnIsFinish);
		} else if (info.mnIsFinish != 10) {
			values.put("isfinish", info.mnIsFinish);
		}

		// An empty offset string is treated like null and skipped.
		if (info.mPlayOffset != null && info.mPlayOffset.length() > 0) {
			values.put("playoffset", info.mPlayOffset);
		}

		UpdateOrInsert(context, values);
	}

	/**
	 * Returns the distinct cities of a province. Rows are filtered by citytype when it is given.
	 * With no citytype, bOnlyGlobal true takes every row in the province, and false leaves out
	 * citytype 2 and 3.
	 */
	public List getCityOfProvinc(Activity context, String province,
			boolean bOnlyGlobal, String citytype) {
		Cursor cursor = null;

		// The cache key is the province with both filters, and an insert empties the cache. A later
		// call with the same key gets the same list instance, not a copy.
		String key = province + "," + bOnlyGlobal + "," + citytype;
		// Arguments "P", true and null give the key "P,true,null".
		if (cityBuffer.containsKey(key)) {
			List listCity = (List) cityBuffer.get(key);
			utility.Log("", "getCityOfProvinc return buff");
			return listCity;
		}

		String seletion = null;
		String seletionArg[] = null;
		if (citytype != null) {
			// The GROUP BY after the closing parenthesis folds rows with the same city into one,
			// given the same outer parentheses as the other queries.
			seletion = "citytype = ?) AND (province =?) GROUP BY  (city";

			seletionArg = new String[] { citytype, province };
		} else if (bOnlyGlobal) {
			seletion = "province =?) GROUP BY  (city";
			seletionArg = new String[] { province };
		} else {
			seletion = "citytype != ?) AND (citytype != ?) AND (province =?) GROUP BY  (city";
			seletionArg = new String[] { "3", "2", province };
		}

		List datalist = new ArrayList<String>();

		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr
					.query(ysdwProvider.DOWNLOAD_URI,
							new String[] { "city" }, seletion,
							seletionArg, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String strCity = cursor.getString(cursor
							.getColumnIndex("city"));

					datalist.add(strCity);

				}
			}
		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		// Empty results are not cached, so a province with no rows is queried again on the next
		// call.
		if (datalist.size() > 0) {
			// 读取到数据后缓存
			cityBuffer.put(key, datalist);
		}
		return datalist;
	}

	/**
	 * Lists favourites, which are rows with favlevel above 10. When bDown is true, rows whose
	 * isfinish is 4 or 5 are left out.
	 */
	public synchronized List getFavList(Activity context, boolean bDown) {
		Cursor cursor = null;

		String seletion = "favlevel > 10 ";

		if (bDown) {
			seletion += " AND isfinish !=4 ";
			seletion += " AND isfinish !=5 ";
		}

		List datalist = new ArrayList<TitleInfo>();

		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI,
					ysdwProvider.DOWNLOADCOLUMN, seletion, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					TitleInfo infodata = getTitledata(cursor);
					datalist.add(infodata);
				}
			}
		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return datalist;
	}

	/**
	 * Returns at most 20 played titles, newest lastplaytime first, by adding LIMIT 20 to the sort
	 * clause. Rows with lastplaytime 0 were never played and are skipped.
	 */
	public synchronized List getLastPlay(Activity context) {

		List datalist = new ArrayList<TitleInfo>();

		String[] Column = ysdwProvider.DOWNLOADCOLUMN;

		List listCity = new ArrayList();
		Cursor cursor = null;

		try {

			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI, Column,
					"lastplaytime != ?", new String[] { "0" },
					"lastplaytime desc LIMIT 20");

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String str = cursor.getString(cursor
							.getColumnIndex("title"));
					TitleInfo infodata = getTitledata(cursor);
					datalist.add(infodata);
				}
			}
		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return datalist;
	}

	/**
	 * Returns the highest favlevel above 10, or 1 when no row is a favourite. The sort and LIMIT 1
	 * leave a single row, so the loop reads only one value.
	 */
	public synchronized int getMaxFavLevel(Activity context) {

		String[] Column = new String[] { "favlevel" };
		List listCity = new ArrayList();
		int nMax = 1;
		Cursor cursor = null;
		try {

			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI, Column,
					"favlevel > 10 ", null,
					"favlevel desc LIMIT 1");

			if (cursor != null) {
				while (cursor.moveToNext()) {
					nMax = cursor.getInt(cursor
							.getColumnIndex("favlevel"));
				}
			}
		} catch (Exception e) {
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		return nMax;
	}

	/**
	 * Lists distinct provinces, optionally only those with the given citytype.
	 */
	public List getProvincs(Activity context, String citytype) {
		Cursor cursor = null;

		String seletionArg[] = null;

		// 0=0 is always true, which lets the GROUP BY follow in the same selection text when there
		// is no filter.
		String seletion = "0=0) GROUP BY  (province";
		String[] Column = new String[] { "province" };

		if (citytype != null) {
			seletion = "citytype=?) GROUP BY  (province";
			seletionArg = new String[] { citytype };
		}

		List datalist = new ArrayList<String>();

		try {

			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI, Column, seletion,
					seletionArg, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String strProvince = cursor.getString(cursor
							.getColumnIndex("province"));
					datalist.add(strProvince);
				}
			}

		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return datalist;
	}

	/**
	 * Returns the first row matching all three keys as a TitleInfo. It returns null when any key
	 * is null, when no context is available, when nothing matches, or when the query throws.
	 */
	public synchronized TitleInfo getTitleInfo(Activity context,
			String province, String city, String title) {
		if (context == null) {
			context = mainActivity.s_MainActivity;
		}

		if (context == null) {
			return null;
		}

		if (province == null || city == null || title == null) {
			return null;
		}

		String[] Column = ysdwProvider.DOWNLOADCOLUMN;

		List listCity = new ArrayList();
		Cursor cursor = null;

		try {
			String seletionArg[] = { province, city, title };

			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI, Column,
					"province =?) AND (city =?) AND (title =? ",
					seletionArg, null);

			if (cursor != null && cursor.moveToNext()) {
				TitleInfo info = getTitledata(cursor);

				return info;

			} else {
				return null;
			}

		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Fills only title, url and playOkMode in each TitleInfo; the other fields keep the TitleInfo
	 * defaults.
	 */
	public List getTitleInfoOfCity(Activity context, String province,
			String city, String citytype) {

		Cursor cursor = null;

		String[] Column = new String[] { "title", "url",
				"playokmode" };

		String seletion = "province = ?) AND (city =?";

		String seletionArg[] = { province, city };

		// The citytype test is put in front, so the argument order becomes citytype, province,
		// city to match the placeholders.
		if (citytype != null) {
			seletion = "citytype = ?) AND ("
					+ seletion;
			seletionArg = new String[] { citytype, province, city };
		}

		List datalist = new ArrayList<TitleInfo>();

		try {

			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI, Column, seletion,
					seletionArg, null);

			if (cursor != null) {

				while (cursor.moveToNext()) {

					TitleInfo info = new TitleInfo();
					info.mStrTitle = cursor.getString(cursor
							.getColumnIndex("title"));
					info.mStrUrl = cursor.getString(cursor
							.getColumnIndex("url"));
					info.mPlayMode = cursor.getInt(cursor
							.getColumnIndex("playokmode"));
					datalist.add(info);
				}

			}
		} catch (Exception e) {
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return datalist;
	}

	/**
	 * Returns just the title strings for one province and city.
	 */
	public synchronized List getTitleOfCity(Activity context, String province,
			String city) {

		List listCity = new ArrayList();
		Cursor cursor = null;

		String[] Column = new String[] { "title" };

		String seletion = "province = ?) AND (city =?";
		String seletionArg[] = { province, city };

		try {

			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI, Column, seletion,
					seletionArg, null);

			while (cursor.moveToNext()) {

				String strTitle = cursor.getString(cursor
						.getColumnIndex("title"));

				listCity.add(strTitle);

			}

		} catch (Exception e) {
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return listCity;
	}

	/**
	 * Copies one cursor row into a new TitleInfo without moving the cursor. The cursor must
	 * contain every column read here, which is why the callers project
	 * ysdwProvider.DOWNLOADCOLUMN.
	 */
	public synchronized TitleInfo getTitledata(Cursor cursor) {
		TitleInfo info = new TitleInfo();
		info.mStrType = cursor.getString(cursor
				.getColumnIndex("citytype"));
		info.mStrCity = cursor.getString(cursor
				.getColumnIndex("city"));
		info.mStrProvince = cursor.getString(cursor
				.getColumnIndex("province"));
		info.mStrTitle = cursor.getString(cursor
				.getColumnIndex("title"));
		info.mStrUrl = cursor.getString(cursor
				.getColumnIndex("url"));

		info.mPlayMode = cursor.getInt(cursor
				.getColumnIndex("playokmode"));

		info.mnTotalSize = cursor.getInt(cursor
				.getColumnIndex("totalsize"));

		info.mnFinishSize = cursor.getInt(cursor
				.getColumnIndex("finishsize"));

		info.mStrLocalUrl = cursor.getString(cursor
				.getColumnIndex("localuri"));

		info.mnFavLevel = cursor.getInt(cursor
				.getColumnIndex("favlevel"));

		info.mnLevel = cursor.getInt(cursor.getColumnIndex("level"));

		info.mnLastAudioTime = cursor.getInt(cursor
				.getColumnIndex("lastaudiotime"));

		info.mnLastPlayTime = cursor.getInt(cursor
				.getColumnIndex("lastplaytime"));

		info.mnAcceptRanges = cursor.getInt(cursor
				.getColumnIndex("isacceptranges"));

		info.mnConnectError = cursor.getInt(cursor
				.getColumnIndex("isconnecterror"));

		info.mStrType = cursor.getString(cursor
				.getColumnIndex("citytype"));

		info.mnIsFinish = cursor.getInt(cursor
				.getColumnIndex("isfinish"));

		info.mnUpdataTime = cursor.getLong(cursor
				.getColumnIndex("updatetime"));

		info.mPlayOffset = cursor.getString(cursor
				.getColumnIndex("playoffset"));

		// Marks the object as having been loaded from the download table.
		info.mbIsDownLoadDB = true;

		return info;
	}

	/**
	 * 获取未完成的条目
	 * 
	 * @param context
	 * @param Local
	 *            为 true 时也包括连接出错的条目
	 */
	public synchronized List getUnfinish(Activity context, boolean Local) {

		List listCity = new ArrayList();

		String[] Column = ysdwProvider.DOWNLOADCOLUMN;
		Cursor cursor = null;

		if (context == null) {
			return listCity;
		}

		// Unfinished means isfinish is 0. When Local is false, rows whose isconnecterror is 2 are
		// also left out.
		String seletion = "isfinish =0 ";
		if (!Local) {
			seletion += " AND isconnecterror !=2 ";
		}

		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI, Column, seletion, null,
					null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					TitleInfo infodata = getTitledata(cursor);

					listCity.add(infodata);
				}
			}
		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return listCity;

	}

	/**
	 * Returns the url for a key, leaving out rows with citytype 3. It returns null when no row
	 * matches and also when the query throws, since url is still null then.
	 */
	public String getUri(Activity context, String province, String city,
			String title) {
		String url = null;

		String[] Column = new String[] { "url" };

		Cursor cursor = null;

		List listUrl = new ArrayList();

		try {
			String seletionArg[] = { "3", province, city, title };

			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ysdwProvider.DOWNLOAD_URI, Column,
					"citytype != ?) AND (province =?) AND (city =?) AND (title =? ",
					seletionArg, null);

			if (cursor != null && cursor.moveToNext()) {
				url = cursor.getString(cursor
						.getColumnIndex("url"));

			} else {
				return null;
			}

		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return url;
	}

	/**
	 * Returns every row whose isfinish is exactly 1, fully filled by getTitledata.
	 */
	public synchronized List getfinish(Activity context) {
		Cursor cursor = null;
		String[] Column = ysdwProvider.DOWNLOADCOLUMN;

		List datalist = new ArrayList<TitleInfo>();

		try {
			ContentResolver cr = context.getContentResolver();

			cursor = cr
					.query(ysdwProvider.DOWNLOAD_URI, Column,
							"isfinish = 1 ", null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					TitleInfo infodata = getTitledata(cursor);

					datalist.add(infodata);
				}
			}

		} catch (Exception e) {

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		return datalist;
	}

	/**
	 * Gives a TitleInfo a local mp3 path only when its path is null or shorter than 4 characters.
	 * Province "P", city "C" and title "T" give the record path followed by /PCT.mp3.
	 */
	public void initFileName(Activity context, TitleInfo info) {
		if (info == null || info.mStrProvince == null || info.mStrCity == null
				|| info.mStrTitle == null) {
			return;
		}

		if (info.mStrLocalUrl == null || info.mStrLocalUrl.length() < 4) {
			ensureStorageDirs();

			info.mStrLocalUrl = config.getRecordPath() + "/"
					+ info.mStrProvince + info.mStrCity + info.mStrTitle
					+ ".mp3";
		}
	}

	/**
	 * Builds a path in the txt subfolder from the title alone, so entries with the same title in
	 * different cities get the same file name.
	 */
	public void initTxtLoadFileName(Activity context, TitleInfo info) {
		if (info == null || info.mStrProvince == null || info.mStrCity == null
				|| info.mStrTitle == null) {
			return;
		}

		if (info.mStrLocalUrl == null || info.mStrLocalUrl.length() < 4) {

			ensureStorageDirs();

			info.mStrLocalUrl = config.getRecordPath() + "/txt/"
					+ info.mStrTitle + ".txt";
		}
	}
}
