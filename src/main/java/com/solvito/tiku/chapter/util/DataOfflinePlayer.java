/*
 * Keeps video playback positions in a local SQLite table until they are sent to the server. init
 * must run before any other method, because it creates the shared helper that the others use.
 * insertofflineData replaces the row for a user, site and subject with the new position.
 * getAllDataOfflinePlayer reads the rows for the current account, and delOfflineData removes a row
 * once it has been uploaded. Each method opens the database and closes it before it returns.
 */
package com.solvito.tiku.chapter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 临时存储本地视频播放数据
 */
public class DataOfflinePlayer {
	/**
	 * Each row holds the user, site and subject it belongs to, plus the course id and the playback
	 * position.
	 */
	private static final String DataOffLine = "dataofflineplayer"; // table name

	/**
	 * Null until init runs, so calling another method first throws a NullPointerException.
	 */
	private static SQLiteOpenHelper sqLiteOpenHelper;

	public static void init(Context context) {
		// The database is named "offlinePlayer" at version 1, and onCreate builds the table only
		// when the database file is first made; onUpgrade does nothing, so raising the version
		// would leave the old table as it is.
		sqLiteOpenHelper = new SQLiteOpenHelper(context, "offlinePlayer", null, 1) {

					@Override
					public void onCreate(SQLiteDatabase db) {
						String sSql = "CREATE TABLE IF NOT EXISTS " + DataOffLine + "(id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, siteId INTEGER, subjectId INTEGER, "
										+ "currentPosition INTEGER, chapterCourseId INTEGER)";
						db.execSQL(sSql);
					}

					@Override
					public void onUpgrade(SQLiteDatabase sqldatabase, int i, int j) {

					}

				};

	}

	// 保存或更新视频播放数据
	public static void insertofflineData(OfflinePlayerInfo playerInfo) {
		SQLiteDatabase sd = sqLiteOpenHelper.getReadableDatabase();
		// The delete and the insert share one transaction: if anything throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the delete, so the old
		// row stays.
		sd.beginTransaction();
		try {
			// The ids are integers concatenated into the clause, for example "userId = 5 AND
			// siteId = 2 AND subjectId = 7".
			String strWhere = "userId = " + playerInfo.getUserId() + " AND siteId = " + playerInfo.getSiteId()
					+ " AND subjectId = " + playerInfo.getSubjectId();
			Log.v("DataOfflinePlayer", "where = " + strWhere);
			sd.delete(DataOffLine, strWhere, null);

			ContentValues values = new ContentValues();
			values.put("userId", playerInfo.getUserId());
			values.put("siteId", playerInfo.getSiteId());
			values.put("subjectId", playerInfo.getSubjectId());
			values.put("currentPosition", playerInfo.getCurrentPosition());
			values.put("chapterCourseId", playerInfo.getChapterCourseId());
			sd.insert(DataOffLine, null, values);
			sd.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is logged and swallowed, so the caller cannot tell whether the save
			// worked.
			Log.v("DataOfflinePlayer", e.getMessage());
		} finally {
			sd.endTransaction();
		}

		sd.close();
	}

	// 得到没有保存到服务器视频播放记录
	public static List<OfflinePlayerInfo> getAllDataOfflinePlayer() {
		SQLiteDatabase sd = sqLiteOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The filter uses the logged-in account's user and subject, not siteId, so rows for
			// every site of that subject come back.
			cursor = sd.query(DataOffLine, null, "userId=? AND subjectId=?", new String[] { ExamApplication.getAccountInfo().userId + "",
			        ExamApplication.getAccountInfo().subjectId + "" }, null, null, null);
			Log.v("DataOfflinePlayer", "cursor = " + cursor);
			List<OfflinePlayerInfo> arrayList = new ArrayList<OfflinePlayerInfo>();
			// On an empty result, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The per-row try skips one unreadable row and keeps reading the rest.
				try {
					OfflinePlayerInfo playerInfo = buildOfflinePlayerInfo(cursor);
					arrayList.add(playerInfo);
				} catch (Exception e) {
					Log.v("DataOfflinePlayer", ".moveTo = " + e.getMessage());
				}
				cursor.moveToNext();
			}
			return arrayList;
		} catch (Exception e) {
			Log.v("DataOfflinePlayer", e.getMessage());
		} finally {
			// The finally block runs before either return, so the cursor and the database are
			// closed in both cases.
			if (cursor != null)
				cursor.close();
			sd.close();
		}
		// Null is reached only when the query or the list setup throws; an empty table gives an
		// empty list instead.
		return null;
	}

	// 删除保存到服务器视频播放记录
	public static void delOfflineData(OfflinePlayerInfo playerInfo) {
		SQLiteDatabase sd = sqLiteOpenHelper.getReadableDatabase();
		try {
			// The userId comes from the current account rather than playerInfo, so only that
			// account's row for this site and subject is deleted.
			String strWhere = "userId = " + ExamApplication.getAccountInfo().userId + " AND siteId = " + playerInfo.getSiteId()
					+ " AND subjectId = " + playerInfo.getSubjectId();
			Log.v("DataOfflinePlayer", "where = " + strWhere);
			sd.delete(DataOffLine, strWhere, null);
		} catch (Exception e) {
			Log.v("DataOfflinePlayer", e.getMessage());
		} finally {
			sd.close();
		}
	}

	/**
	 * The column names must match onCreate; getColumnIndex returns -1 for a missing one, getInt
	 * then throws, and the caller's per-row catch skips that row.
	 */
	private static OfflinePlayerInfo buildOfflinePlayerInfo(Cursor c) {
		OfflinePlayerInfo info = new OfflinePlayerInfo();
		info.setChapterCourseId(c.getInt(c.getColumnIndex("chapterCourseId")));
		info.setCurrentPosition(c.getInt(c.getColumnIndex("currentPosition")));
		info.setSiteId(c.getInt(c.getColumnIndex("siteId")));
		info.setSubjectId(c.getInt(c.getColumnIndex("subjectId")));
		info.setUserId(c.getInt(c.getColumnIndex("userId")));
		return info;
	}
}
