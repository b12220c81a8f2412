package com.solvito.tiku.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The ExamORM store: the last account (table account) and the downloaded papers (table exam_download),
 * one table per URI.
 */
public class ExamProvider extends ContentProvider {
	public static final String AUTHORITY = "com.solvito.chengrenGK.gk";
	public static final String TABLE_ACCOUNT = "account";
	public static final String TABLE_EXAM_DOWNLOAD = "exam_download";
	public static final Uri TABLE_ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ACCOUNT);
	public static final Uri TABLE_EXAM_DOWNLOAD_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_EXAM_DOWNLOAD);

	public static SQLiteOpenHelper mOpenHelper;

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "exam.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_ACCOUNT + "(_id integer primary key autoincrement, "
					+ ExamORM.AccountColumns.USER_NAME + " text, " + ExamORM.AccountColumns.PASSWORD + " text, "
					+ ExamORM.AccountColumns.USER_ID + " integer, " + ExamORM.AccountColumns.LAST_TIME + " integer, "
					+ ExamORM.AccountColumns.IS_AUTO_LOGIN + " integer)");
			db.execSQL("create table " + TABLE_EXAM_DOWNLOAD + "(_id integer primary key autoincrement, "
					+ ExamORM.ExamDownloadColumns.PAPER_ID + " integer, " + ExamORM.ExamDownloadColumns.PAPER_CONTENT + " text, "
					+ ExamORM.ExamDownloadColumns.USER_ID + " integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getLastPathSegment();
		if (TABLE_ACCOUNT.equals(table) || TABLE_EXAM_DOWNLOAD.equals(table)) {
			return table;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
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
		int n = mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}
}
