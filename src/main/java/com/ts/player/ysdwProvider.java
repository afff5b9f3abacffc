/*
 * A ContentProvider that serves two SQLite tables, "videos" and "downloads", under the authority
 * dzwzProvider. The static UriMatcher maps each table URI to code 0 or 1 and each row URI to 10 or
 * 11. Every operation finds its table name as code % 10, so the index into tableNames must stay
 * aligned with these codes. onCreate creates the database helper that every other method depends
 * on. Changes made through insert and delete are announced with notifyChange so cursors registered
 * by query can refresh.
 */
package com.ts.player;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.regex.Pattern;

public class ysdwProvider extends ContentProvider {
	/**
	 * Order matters: index 0 must be videos and index 1 downloads, matching the matcher codes
	 * modulo 10.
	 */
	private static final String[] tableNames = { "videos", "downloads" };
	private static final android.content.UriMatcher uriMatcher = new android.content.UriMatcher(
			-1);
	private static final Pattern urlPattern = Pattern
			.compile("^(http://)(.*?)(/$)?");
	public static final Uri CONTENT_URI = Uri
			.parse("content://dzwzProvider/videos");
	public static final Uri DOWNLOAD_URI = Uri
			.parse("content://dzwzProvider/downloads");
	public static final String ID = "_id";
	public static final String CITY = "city";
	public static final String URL = "url"; // 在线url
	public static final String URL2 = "url2";
	public static final String PROVINCE = "province";
	public static final String TITLE = "title";

	public static final String CITYTYPE = "citytype";

	public static final String HDURL = "hdurl";
	public static final String LDURL = "ldurl";
	public static final String PICURL = "picurl";
	public static final String UPDATETIME = "updatetime";
	public static final String REFLASHTIME = "reflashtime";
	public static final String LASTOKTIME = "lastoktime";
	public static final String PLAYOKMODE = "playokmode";
	public static final String PLAYOKTIMES = "playoktimes";
	public static final String PLAYTIMES = "playtimes"; // 播放次数

	public static final String[] ALLCOLUMN = { CITY, URL, URL2, PROVINCE,
			TITLE, CITYTYPE, HDURL, LDURL, PICURL, UPDATETIME, REFLASHTIME,
			LASTOKTIME, PLAYOKMODE, PLAYOKTIMES, PLAYTIMES };

	public static final String ORDERTXT = "szorder";
	public static final String LOCALURI = "localuri";
	public static final String LEVEL = "level";
	public static final String PLAYOFFSET = "playoffset";
	public static final String FINISHSIZE = "finishsize";
	public static final String TOTALSIZE = "totalsize";
	public static final String ISACCEPTRANGES = "isacceptranges";
	public static final String ISCNNECTERROR = "isconnecterror";
	public static final String FAVLEVEL = "favlevel";
	public static final String LASTPLAYTIME = "lastplaytime";
	public static final String LASTAUDIOTIME = "lastaudiotime";
	public static final String ISFINISH = "isfinish";

	public static final String[] DOWNLOADCOLUMN = { CITY, URL, PROVINCE, TITLE,
			CITYTYPE, PLAYOFFSET, UPDATETIME, FINISHSIZE, TOTALSIZE, LOCALURI,
			LEVEL, PLAYOKMODE, ISACCEPTRANGES, ISCNNECTERROR, FAVLEVEL,
			LASTPLAYTIME, LASTAUDIOTIME, ISFINISH };

	private SQLiteOpenHelper dbHelper;
	static {
		// Codes 10 and 11 are the table code plus 10, so code % 10 always recovers the table
		// index.
		uriMatcher.addURI("dzwzProvider", tableNames[0], 0);
		uriMatcher.addURI("dzwzProvider", tableNames[0] + "/#", 10);
		uriMatcher.addURI("dzwzProvider", tableNames[1], 1);
		uriMatcher.addURI("dzwzProvider", tableNames[1] + "/#", 11);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		// Whole-table codes 0 and 1 fall through with the caller's where clause unchanged.
		switch (uriMatcher.match(uri)) {
		case -1:
			throw new IllegalArgumentException("Unknown URL");
		case 20:
			throw new IllegalArgumentException("Unknown URL");
		case 10:
		case 11:
			StringBuilder sb = new StringBuilder();
			if ((where != null) && (where.length() > 0)) {
				sb.append("( ");
				sb.append(where);
				sb.append(" ) AND ");
			}
			// Segment 0 is the table name and segment 1 the numeric id accepted by "#"; e.g.
			// downloads/5 with where "x" becomes "( x ) AND _id = 5" against table index 11 % 10 =
			// 1.
			String strRowId = uri.getPathSegments().get(1);
			sb.append("_id = ").append(strRowId);
			where = sb.toString();
		}
		ContentResolver res = getContext().getContentResolver();
		// The matcher runs a second time here; unmatched URIs already threw above, so the modulo
		// always yields 0 or 1.
		count = db.delete(tableNames[(uriMatcher.match(uri) % 10)], where,
				whereArgs);
		res.notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String ret = null;
		switch (uriMatcher.match(uri)) {
		case 0:
		case 1:
			// Both tables report the same directory type, and rows of either table share one item
			// type.
			ret = "vnd.android.cursor.dir/bookmark";
			break;
		case 10:
		case 11:
			ret = "vnd.android.cursor.item/bookmark";
			break;
		case 20:
			ret = "vnd.android.cursor.dir/vnd.android.search.suggest";
			break;

		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri result = null;
		switch (uriMatcher.match(uri)) {
		case 0:
			// URL is passed as the null-column hack, which SQLite needs when values is empty.
			long rowId = db.insert(tableNames[0], URL, values);
			// A failed insert returns -1, leaving result null, which then triggers the exception
			// below.
			if (rowId > 0L) {
				result = ContentUris.withAppendedId(CONTENT_URI, rowId);
			}
			break;
		case 1:
			long downloadRowId = db.insert(tableNames[1], URL, values);
			if (downloadRowId > 0L) {
				result = ContentUris.withAppendedId(DOWNLOAD_URI, downloadRowId);
			}
			break;
		case 10:
		case 20:
		case 11:
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		if (result == null) {
			throw new IllegalArgumentException("Unknown URL");
		}
		// Notifies on the new row URI, not the table URI passed in.
		getContext().getContentResolver().notifyChange(result, null);
		return result;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		dbHelper = new DatabaseHelper(context);
		return true;
	}

	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {
		int table = uriMatcher.match(url);
		if (table == -1) {
			throw new IllegalArgumentException("Unknown URL");
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String[] appendProjection = null;
		// When columns are requested, "_id AS _id" is appended so the cursor always carries _id; a
		// null or empty projection returns all columns instead.
		if ((projectionIn != null) && (projectionIn.length > 0)) {
			appendProjection = new String[projectionIn.length + 1];
			System.arraycopy(projectionIn, 0, appendProjection, 0,
					projectionIn.length);
			appendProjection[projectionIn.length] = "_id AS _id";
		}
		StringBuilder whereClause = new StringBuilder(256);
		// Row URIs first restrict by id, then any caller selection is ANDed in parentheses, e.g.
		// "(_id = 7) AND (title = ?)".
		if (table == 10 || table == 11) {
			whereClause.append("(_id = ").append(
					url.getPathSegments().get(1)).append(")");
		}
		if ((selection != null) && (selection.length() > 0)) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append('(').append(selection).append(')');
		}
		// An empty where string adds no filter, so a table URI with no selection returns every
		// row.
		Cursor ret = db.query(tableNames[(table % 10)], appendProjection,
				whereClause.toString(), selectionArgs, null, null, sortOrder,
				null);

		// Binds the cursor to the queried URI so notifyChange on that URI can trigger a refresh.
		ret.setNotificationUri(getContext().getContentResolver(), url);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;

		switch (uriMatcher.match(uri)) {
		case 0:
		case 1:
		case 10:
		case 11:
			break;
		case -1:
		case 20:
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		// With no caller where clause, the row is located by its province, city and title taken
		// from the same values being written.
		String[] sw = new String[3];

		sw[0] = values.getAsString(PROVINCE);
		sw[1] = values.getAsString(CITY);
		sw[2] = values.getAsString(TITLE);

		// For row URIs the id in the path is not added to either branch; matching relies only on
		// the where clause or the three identifying fields.
		if (where == null) {
			count = db.update(tableNames[(uriMatcher.match(uri) % 10)], values,
					"(province = ?) AND (city = ?) AND (title = ?)", sw);
		} else
			count = db.update(tableNames[(uriMatcher.match(uri) % 10)], values,
					where, whereArgs);
		return count;
	}
}
