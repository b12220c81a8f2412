/*
 * Stores downloaded exam papers and the last signed-in account through the app's content provider,
 * using an Android ContentResolver for every read and write. Paper rows are tied to the current
 * account by a numeric key built from userId plus area id times subjectId, with the area forced to
 * 1 when VersionConfig.getGWyuanState() is false. The insert and query methods for papers compute
 * that key the same way, so a change to the formula must be made in every place at once. A single
 * instance is shared, and a background handler thread is started when the class loads.
 */
package com.solvito.tiku.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.PaperDownloadIdInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamORM {

	private static final String TAG = "ExamORM";
	
	private static final HandlerThread sWorkerThread;
	public static final Handler sWorker;

	public static final class AccountColumns {
		public static final String USER_NAME = "user_name";
		public static final String PASSWORD = "password";
		public static final String USER_ID = "user_id";
		public static final String LAST_TIME = "last_time";
		public static final String IS_AUTO_LOGIN = "is_auto_login";
	}
	
	/**
	 * Column order here fixes the cursor column order for account queries, but the readers look
	 * columns up by name, so reordering is harmless.
	 */
	public static final String[] ACCOUNT_PROJECTION = new String[] {
		AccountColumns.USER_NAME,
		AccountColumns.PASSWORD,
		AccountColumns.USER_ID,
		AccountColumns.LAST_TIME,
		AccountColumns.IS_AUTO_LOGIN,
	};
	
	
	public static final class ExamDownloadColumns {
		public static final String PAPER_ID = "paper_id";
		public static final String PAPER_CONTENT = "paper_content";
		public static final String USER_ID = "user_id";
	}
	
	/**
	 * Paper readers use only PAPER_ID or PAPER_CONTENT from this projection, found by name.
	 */
	public static final String[] EAXMDOWNLOAD_PROJECTION = new String[] {
			ExamDownloadColumns.PAPER_ID,
			ExamDownloadColumns.PAPER_CONTENT,
			ExamDownloadColumns.USER_ID,
	};
	
	
	
	
	static {
		// The thread must be started before getLooper() is called, or the Handler would have no
		// looper to bind to; posted work then runs off the main thread.
		sWorkerThread = new HandlerThread("exam-orm");
		sWorkerThread.start();
		sWorker = new Handler(sWorkerThread.getLooper());
	}
	
	/**
	 * Holds the first Context passed in; later calls to getInstance reuse it and ignore their
	 * argument.
	 */
	private static ExamORM mExamORM;

	private Context mContext;

	private ExamORM(Context context) {
		mContext = context;
	}
	
	/**
	 * Synchronized so two threads calling first at once cannot create two instances.
	 */
	public static synchronized ExamORM getInstance(Context context) {
		if (null == mExamORM) {
			mExamORM = new ExamORM(context);
		}
		Log.d("ExamORMAUTH","ExamProvider: com.solvito.chengrenGK.gk" + " ,TABLE_ACCOUNT_URI = "+ExamProvider.TABLE_ACCOUNT_URI);
		return mExamORM;
	}

	/**
	 * 把paper data insert或update到数据库
	 * @param AreaId
	 * @param paperId
	 * @param paperJson
	 */
	
	public void insertExamDownload(int AreaId,int paperId, String paperJson) {

		ContentResolver resolver = mContext.getContentResolver();
		try {
			// 先删除，再插入
			if (papersDownloaded(paperId)) {
				// Existing rows are removed by paper id alone, whatever user key they carry, so
				// any older copy of this paper is removed before the new row is inserted.
				final String where = ExamDownloadColumns.PAPER_ID + " = "+ paperId;
				resolver.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, where,
						null);
			}
			// With the flag off, every area maps to 1, so the key depends only on user and
			// subject.
			if(!VersionConfig.getGWyuanState()){
				
				AreaId = 1;
			}
			
			// Example: userId 100, AreaId 3, subjectId 7 gives 100 + 3 * 7 = 121; with the flag
			// off AreaId becomes 1 and the key is 107. Any failure, including in the insert, is
			// swallowed silently.
			int userKey = Integer.parseInt(""+(ExamApplication.getAccountInfo().userId + (AreaId) * ExamApplication.getAccountInfo().subjectId));
			Log.v("ExamORMKey", "insertExamDownload--->  :paperId = "+paperId +" ,userKey = "+userKey +",AreaID*subjectId = "+((AreaId) * ExamApplication.getAccountInfo().subjectId));
			ContentValues values = new ContentValues();
			values.put(ExamDownloadColumns.PAPER_ID, paperId);
			values.put(ExamDownloadColumns.PAPER_CONTENT, paperJson);
			values.put(ExamDownloadColumns.USER_ID, userKey);

			Uri uri = resolver.insert(ExamProvider.TABLE_EXAM_DOWNLOAD_URI,
					values);
			Log.v("ExamORMKey", "insertExamDownload--->  :uri = "+uri);
			values.clear();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Removes every row for this paper id regardless of user key; errors are only printed.
	 */
	public void deletePapersJson(int paperId){
		ContentResolver resolver = mContext.getContentResolver();
		try {
			final String where = ExamDownloadColumns.PAPER_ID + " = "+ paperId;
			resolver.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, where,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String queryPapersJson(int paperId,int AreaId) {
		// The existence check matches paper id only, so a paper stored under another user key
		// still passes and falls to the keyed query below.
		if(!papersDownloaded(paperId)) {
			return null;
		}

		ContentResolver resolver = mContext.getContentResolver();
		String paperJson = null;
		
		int useAreaId = AreaId;
		
		Cursor c = null;
		try {
			
			if(!VersionConfig.getGWyuanState()){
				useAreaId =1;
			}
			
			// Matches both paper id and the same user key formula used by insertExamDownload, so
			// the area id given here must equal the one used when saving.
			final String where = ExamDownloadColumns.PAPER_ID + " = " + paperId+" AND "+
			ExamDownloadColumns.USER_ID + " = " + 
			Integer.parseInt(""+(ExamApplication.getAccountInfo().userId + (useAreaId) * ExamApplication.getAccountInfo().subjectId));
			
			c = resolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI,
					EAXMDOWNLOAD_PROJECTION, where, null, null);
			
			// If no row matches, the cursor stays before the first row and getString throws; the
			// catch then returns null.
			c.moveToNext();
			
			final int index = c.getColumnIndexOrThrow(ExamDownloadColumns.PAPER_CONTENT);
			
			paperJson = c.getString(index);
		} catch (Exception e) {
			paperJson = null;
		} finally {
			closeCursor(c);
		}
		return paperJson;
	}
	
	/**
	 * Returns the ids of papers saved under the current account key, using the app's current exam
	 * area; any error yields the rows read so far, or an empty list.
	 */
	public List<PaperDownloadIdInfo> queryAllPapers(){
		ContentResolver resolver = mContext.getContentResolver();
		List<PaperDownloadIdInfo> infoList = new ArrayList<PaperDownloadIdInfo>();
		Cursor c = null;
		try {
			int useAreaId = ExamApplication.getExamAreaId();
			if(!VersionConfig.getGWyuanState()){
				useAreaId=1;
			}
			final String where = ExamDownloadColumns.USER_ID + " = "+
			Integer.parseInt(""+(ExamApplication.getAccountInfo().userId + (useAreaId) * ExamApplication.getAccountInfo().subjectId));
			Log.v("ExamORMKey", "queryAllPapers -->: where = "+where +",userID = "+ExamApplication.getAccountInfo().userId + ",AreaID*subjectId = "+((useAreaId) * ExamApplication.getAccountInfo().subjectId));
			c = resolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI,
					EAXMDOWNLOAD_PROJECTION, where, null, null);
			
			if(null != c && c.getCount() > 0){
				c.moveToFirst();
				do {
					PaperDownloadIdInfo info = new PaperDownloadIdInfo();
					info.setPaperId(c.getInt(c
							.getColumnIndexOrThrow(ExamDownloadColumns.PAPER_ID)));

					// Subject id comes from the current account, not from the stored row.
					info.setSubjectId(ExamApplication.getAccountInfo().subjectId);
					infoList.add(info);
				} while (c.moveToNext());
			}
			
		} catch (Exception e) {
		} finally {
			closeCursor(c);
		}
		
		return infoList;
	}

	/**
	 * Unlike the other readers, a query failure here is not caught and reaches the caller.
	 */
	public boolean papersDownloaded(int paperId) {
		ContentResolver resolver = mContext.getContentResolver();
		final String where = ExamDownloadColumns.PAPER_ID + " = " + paperId;
		Cursor c = resolver.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI,
				EAXMDOWNLOAD_PROJECTION, where, null, null);
		try {
			return (null != c) && c.getCount() > 0;
		} finally {
			closeCursor(c);
		}
	}
	
	/**
	 * insert以前，可能已经存在了
	 * @param user
	 */
	public void insertOrUpdateAccount(AccountInfo user, long lastTime, int autoLogin) {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor c = null;
		try {

			final String where = ExamORM.AccountColumns.USER_NAME + " = ?";
			final String[] whereArgs = new String[] { String.valueOf(user.userName) };
			
			// The delete uses no selection, so it targets the whole account table before the
			// lookup by user name.
			resolver.delete(ExamProvider.TABLE_ACCOUNT_URI, null, null);

			c = resolver.query(ExamProvider.TABLE_ACCOUNT_URI,
					ACCOUNT_PROJECTION, where, whereArgs, null);

			ContentValues values = new ContentValues();
			values.put(ExamORM.AccountColumns.USER_NAME, user.userName);
			values.put(ExamORM.AccountColumns.PASSWORD, "");
			values.put(ExamORM.AccountColumns.LAST_TIME, lastTime);
			values.put(ExamORM.AccountColumns.IS_AUTO_LOGIN, autoLogin);
			values.put(ExamORM.AccountColumns.USER_ID, user.userId);
			// Updates the matching row when the lookup found one, otherwise inserts; the password
			// column is always written as an empty string.
			if (null != c && c.getCount() > 0) {
				resolver.update(ExamProvider.TABLE_ACCOUNT_URI, values,
						where, whereArgs);
			} else {
				resolver.insert(ExamProvider.TABLE_ACCOUNT_URI,
						values);
			}
			values.clear();
		} finally {
			closeCursor(c);
		}
	}

	/**
	 * Sorting by last_time descending makes the first row the most recent login; only id, name and
	 * password are filled, and null is returned when there are no rows or on error.
	 */
	public AccountInfo queryLastUser() {
		ContentResolver resolver = mContext.getContentResolver();
		AccountInfo user = null;
		Cursor c = null;
		try {
			c = resolver.query(ExamProvider.TABLE_ACCOUNT_URI,
					ACCOUNT_PROJECTION, null, null,ExamORM.AccountColumns.LAST_TIME+" DESC");
			if (null != c && c.getCount() > 0) {
				user = new AccountInfo();
				c.moveToFirst();
				user.userId = (c
						.getInt(c
								.getColumnIndexOrThrow(ExamORM.AccountColumns.USER_ID)));
				user.userName = (c.getString(c
						.getColumnIndexOrThrow(ExamORM.AccountColumns.USER_NAME)));
				user.password = (c.getString(c
						.getColumnIndexOrThrow(ExamORM.AccountColumns.PASSWORD)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return user;
	}

	/**
	 * Accepts null or already closed cursors, so finally blocks can call it unconditionally.
	 */
	public void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
	
	/**
	 * Deletes all downloaded paper rows, wrapped in a transaction opened on the provider's helper
	 * database; errors are printed and the transaction is still ended.
	 */
	public void clearCache() {
		ContentResolver resolver = mContext.getContentResolver();
		
		SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			resolver.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		
	}
	
	
}
