package com.solvito.tiku.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 直播回放下载记录 (table livevod) of DatabaseUtil: one row per downloaded recording.
 */
public class MyHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "livevod.db";
	public static final String TABLE_NAME = "livevod";

	public MyHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_NAME
				+ "(_id integer primary key autoincrement, number text, vodid text, parentid text, parentname text,"
				+ " status text, localPath text, size text, EsubjectId integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
