package com.solvito.tiku.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 题库数据: the saved accounts and the downloaded papers (ExamORM's two tables).
 */
public class ExamProvider extends ContentProvider {
	public static final String AUTHORITY = "com.solvito.chengrenGK.gk";
	private static final String TABLE_ACCOUNT = "account";
	private static final String TABLE_EXAM_DOWNLOAD = "exam_download";
	public static final Uri TABLE_ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ACCOUNT);
	public static final Uri TABLE_EXAM_DOWNLOAD_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_EXAM_DOWNLOAD);
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, TABLE_ACCOUNT, 1);
		MATCHER.addURI(AUTHORITY, TABLE_EXAM_DOWNLOAD, 2);
	}

	public static SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new SQLiteOpenHelper(getContext(), "exam.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ ExamORM.AccountColumns.USER_NAME + " TEXT, " + ExamORM.AccountColumns.PASSWORD + " TEXT, "
						+ ExamORM.AccountColumns.USER_ID + " INTEGER, " + ExamORM.AccountColumns.LAST_TIME + " INTEGER, "
						+ ExamORM.AccountColumns.IS_AUTO_LOGIN + " INTEGER)");
				db.execSQL("CREATE TABLE " + TABLE_EXAM_DOWNLOAD + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ ExamORM.ExamDownloadColumns.PAPER_ID + " INTEGER, " + ExamORM.ExamDownloadColumns.PAPER_CONTENT
						+ " TEXT, " + ExamORM.ExamDownloadColumns.USER_ID + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
			case 1:
				return TABLE_ACCOUNT;
			case 2:
				return TABLE_EXAM_DOWNLOAD;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mOpenHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
