/*
 * Opens or creates dzwz.db with two independent tables, one row per catalogue title in videos and
 * one per downloaded title in downloads; no key links the two.
 */
package com.ts.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database behind ysdwProvider: the catalogue (videos) and the download list (downloads). */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "dzwz.db";
	/**
	 * SQLiteOpenHelper compares this number with the one stored in the file to choose between
	 * onCreate and onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so edits
		// to these statements never reach an existing install unless the version changes.
		db.execSQL("CREATE TABLE videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, url TEXT, url2 TEXT, "
				+ "province TEXT, title TEXT, citytype TEXT, hdurl TEXT, ldurl TEXT, picurl TEXT, "
				+ "updatetime INTEGER DEFAULT 0, reflashtime INTEGER DEFAULT 0, lastoktime INTEGER DEFAULT 0, "
				+ "playokmode INTEGER DEFAULT 0, playoktimes INTEGER DEFAULT 0, playtimes INTEGER DEFAULT 0, "
				+ "szorder TEXT)");
		// Counters, flags and times default to 0, so an insert that omits them reads back 0.
		db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, url TEXT, "
				+ "province TEXT, title TEXT, citytype TEXT, playoffset TEXT, updatetime INTEGER DEFAULT 0, "
				+ "finishsize INTEGER DEFAULT 0, totalsize INTEGER DEFAULT 0, localuri TEXT, "
				+ "level INTEGER DEFAULT 0, playokmode INTEGER DEFAULT 0, isacceptranges INTEGER DEFAULT 0, "
				+ "isconnecterror INTEGER DEFAULT 0, favlevel INTEGER DEFAULT 0, lastplaytime INTEGER DEFAULT 0, "
				+ "lastaudiotime INTEGER DEFAULT 0, isfinish INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
