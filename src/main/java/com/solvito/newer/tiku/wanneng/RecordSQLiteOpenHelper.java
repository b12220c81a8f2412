package com.solvito.newer.tiku.wanneng;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史库: table records(id, TeacherName = the keyword).
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

	public RecordSQLiteOpenHelper(Context context) {
		super(context, "search_records.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS records(id INTEGER PRIMARY KEY AUTOINCREMENT, TeacherName VARCHAR(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
