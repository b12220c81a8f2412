package com.solvito.tiku.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 直播回放下载库: one row per downloaded live recording (LiveVod).
 */
public class MyHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "livevod";

	public MyHelper(Context context) {
		super(context, "livevod.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, number VARCHAR, "
				+ "vodid VARCHAR, parentid VARCHAR, parentname VARCHAR, status VARCHAR, localPath VARCHAR, size VARCHAR, "
				+ "EsubjectId INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
