/*
 * Keeps download records for handouts in a static HashMap keyed by handout id, and mirrors them in
 * the SQLite table downloadhandout of the database handout. init must run first: it builds the
 * helper, creates the map and loads every stored row into it. The add, update, remove and status
 * methods change only the map; saveData then replaces the whole table with the map's contents in
 * one transaction. The count, size and lookup methods read the map, and most of them return an
 * empty or zero result when init has not run.
 */
package com.solvito.tiku.chapter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.download.DownloadInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSetHandout {
    private static SQLiteOpenHelper sqLiteOpenHelper;
    private static final String DOWNLOADINFO = "downloadhandout";

    /**
     * Filled by reloadData and the mutators, which lock on this map object itself.
     */
    private static Map<String, DownloadInfo> downloadInfoHandoutMap;

    public static void init(Context context) {
        // Database version 2: a fresh install gets onCreate's full schema, while a database stored
        // at a lower version goes through onUpgrade to gain the three later columns.
        sqLiteOpenHelper = new SQLiteOpenHelper(context, "handout", null, 2) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (newVersion > oldVersion) {
                    // Column definitions handed to addColumn; VERCHAR contains CHAR, so SQLite
                    // gives these columns text affinity.
                    String[] strings = new String[]{"courseName VERCHAR",
                            "webcastCourseId INTEGER", "applicationSubjectId INTEGER"};
                    addColumn(db, strings, DOWNLOADINFO);

                }
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder sb = new StringBuilder();

                // The last three columns match those added in onUpgrade, so both paths end with
                // the same column names.
                sb.append("CREATE TABLE IF NOT EXISTS ").append(DOWNLOADINFO)
                        .append("(").append("id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                        .append("videoId VERCHAR, ").append("progress INTEGER, ")
                        .append("progressText VERCHAR, ").append("status INTEGER, ")
                        .append("TeacherName VERCHAR, ").append("chapterCourseId INTEGER, ")
                        .append("handoutURL VERCHAR, ").append("handoutId INTEGER, ")
                        .append("siteId INTEGER, ").append("size FLOAT, ")
                        .append("parentSiteId INTEGER, ").append("subjectId INTEGER, ")
                        .append("createTime DATETIME, ").append("courseName VERCHAR, ")
                        .append("webcastCourseId INTEGER, ").append("applicationSubjectId INTEGER)");

                db.execSQL(sb.toString());
            }

        };
        downloadInfoHandoutMap = new HashMap<String, DownloadInfo>();
        reloadData();
    }

    private static void addColumn(SQLiteDatabase db, String[] string, String Table) {
        if (db == null || string == null || string.length < 1
                || TextUtils.isEmpty(Table)) {
            return;
        }

        Cursor cursor = db.query(
                Table, null, null,
                null, null, null, null);
        if (cursor == null) {
            return;
        }
        String[] columns = cursor.getColumnNames();
        String updateDate = "_temp_" + Table;
        // Rebuilds the table rather than altering it: rename the old one, create the new one with
        // the old and added columns, copy the rows, then drop the old one.
        String update = "alter table " + Table + " rename to " + updateDate;
        db.execSQL(update);


        if (columns.length < 1) {
            return;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists " + Table + "(");
        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                // The first existing column becomes the key, and the rest are declared without a
                // type. Example: old columns id, videoId and progress plus the three new ones give
                // (id integer primary key autoincrement, videoId, progress, courseName VERCHAR,
                // webcastCourseId INTEGER, applicationSubjectId INTEGER).
                sql.append(columns[i] + " integer primary key autoincrement,");
                continue;
            }
            sql.append(columns[i] + ",");
        }
        for (int i = 0; i < string.length; i++) {
            if (i == string.length - 1) {
                sql.append(string[i] + ")");
                continue;
            }
            sql.append(string[i] + ",");
        }
        String sqlTable = sql.toString();
        db.execSQL(sqlTable);
        StringBuffer sqlAdd = new StringBuffer();
        // select * supplies the old columns in order, and one ' ' literal is appended per new
        // column so the value count matches; the new columns start as a single space.
        sqlAdd.append("insert into " + Table + " select *,");
        for (int i = 0; i < string.length; i++) {
            if (i == string.length - 1) {
                sqlAdd.append("' '" + " from " + updateDate);
                continue;
            }
            sqlAdd.append("' '" + ",");
        }
        db.execSQL(sqlAdd.toString());

        String deleteTable = "drop table " + updateDate;
        db.execSQL(deleteTable);
        cursor.close();
    }

    private static void reloadData() {
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Rows are read under the map's lock; a later row with the same handout id replaces an
            // earlier one.
            synchronized (downloadInfoHandoutMap) {
                cursor = db.rawQuery("SELECT * FROM " + DOWNLOADINFO, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        DownloadInfo downloadInfo = buildDownloadInfo(cursor);
                        downloadInfoHandoutMap.put(downloadInfo.getHandoutId(), downloadInfo);
                    } catch (ParseException e) {
                        Log.e("Parse date error", e.getMessage());
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("cursor error", e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Deletes all rows, then inserts one per map entry. If anything throws, endTransaction runs
     * without success being marked, so the delete is rolled back and the previous rows remain. The
     * database is closed afterwards, and the helper reopens it on the next get call.
     */
    public static void saveData() {
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            db.delete(DOWNLOADINFO, null, null);
            Log.v("jiangyiDownloadFragment", "downloadInfoHandoutMap.values() : " + downloadInfoHandoutMap.size());
            for (DownloadInfo downloadInfo : downloadInfoHandoutMap.values()) {
                ContentValues values = new ContentValues();
                values.put("videoId", downloadInfo.getVideoId());
                values.put("progress", downloadInfo.getProgress());
                values.put("progressText", downloadInfo.getProgressText());
                values.put("status", downloadInfo.getStatus());
                values.put("TeacherName", downloadInfo.getName());
                values.put("chapterCourseId", downloadInfo.getChapterCourseId());
                values.put("handoutURL", downloadInfo.getHandoutURL());
                values.put("handoutId", downloadInfo.getHandoutId());
                values.put("siteId", downloadInfo.getSiteId());
                values.put("size", downloadInfo.getChapterSize());
                values.put("parentSiteId", downloadInfo.getParentSiteId());
                values.put("subjectId", downloadInfo.getSubjectId());
                // Uses the same pattern buildDownloadInfo parses, so saved rows load back.
                values.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(downloadInfo.getCreateTime()));
                values.put("courseName", downloadInfo.getCourseName());
                values.put("webcastCourseId", downloadInfo.getWebcastCourseId());
                values.put("applicationSubjectId", downloadInfo.getApplicationSubjectId());
                Log.v("jiangyiDownloadFragment", "saveData");
                db.insert(DOWNLOADINFO, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("db error", "dbdddddd" + e.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    public static List<DownloadInfo> getDownloadInfos() {
        if (downloadInfoHandoutMap == null) {
            return new ArrayList<DownloadInfo>();
        }
        List<DownloadInfo> list = new ArrayList<DownloadInfo>(downloadInfoHandoutMap.values());
        // Adding to or removing from the returned list leaves the map unchanged, but the
        // DownloadInfo objects are shared.
        Collections.sort(list, new SortByDate());
        return list;
    }

    public static boolean hasDownloadInfo(String handoutId) {
        if (downloadInfoHandoutMap == null) {
            return false;
        }
        return downloadInfoHandoutMap.containsKey(handoutId);
    }

    public static DownloadInfo getDownloadInfo(String handoutId) {
        return downloadInfoHandoutMap.get(handoutId);
    }

    public static void addDownloadInfo(DownloadInfo downloadInfo) {
        synchronized (downloadInfoHandoutMap) {
            // Keeps an existing record with the same id; updateDownloadInfo replaces it instead.
            if (!downloadInfoHandoutMap.containsKey(downloadInfo.getHandoutId())) {
                downloadInfoHandoutMap.put(downloadInfo.getHandoutId(), downloadInfo);
            }
        }
    }

    public static void removeDownloadInfo(String handoutId) {
        if (downloadInfoHandoutMap == null || handoutId == null) {
            return;
        }
        synchronized (downloadInfoHandoutMap) {
            downloadInfoHandoutMap.remove(handoutId);
        }
    }

    public static void updateDownloadInfo(DownloadInfo downloadInfo) {
        synchronized (downloadInfoHandoutMap) {
            downloadInfoHandoutMap.put(downloadInfo.getHandoutId(), downloadInfo);
        }
    }

    public static void updateAllDownloadPause() {
        synchronized (downloadInfoHandoutMap) {
            for (Map.Entry<String, DownloadInfo> DownInfo : downloadInfoHandoutMap.entrySet()) {
                DownloadInfo downloadInfo = DownInfo.getValue();
                // Every record except those with status 400 is set to 300, in memory only until
                // saveData runs.
                if (downloadInfo.getStatus() != 400) {
                    downloadInfo.setStatus(300);
                }
            }
        }
    }

    public static void updateAllDownloadWait() {
        synchronized (downloadInfoHandoutMap) {
            for (Map.Entry<String, DownloadInfo> DownInfo : downloadInfoHandoutMap.entrySet()) {
                DownloadInfo downloadInfo = DownInfo.getValue();
                // Records with status 200 or 400 keep it; all others become 100.
                if (downloadInfo.getStatus() != 200 && downloadInfo.getStatus() != 400) {
                    downloadInfo.setStatus(100);
                }
            }
        }
    }


    private static DownloadInfo buildDownloadInfo(Cursor cursor) throws ParseException {
        // A null createTime makes parse throw NullPointerException, which is not a ParseException,
        // so it ends reloadData's loop.
        String createTimeStr = cursor.getString(cursor.getColumnIndex("createTime"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date createTime = dateFormat.parse(createTimeStr);
        // Arguments follow the DownloadInfo constructor's order, not the table's, so handoutId
        // comes before handoutURL. createTime is passed as epoch milliseconds.
        return new DownloadInfo(
                cursor.getString(cursor.getColumnIndex("videoId")),
                cursor.getInt(cursor.getColumnIndex("progress")),
                cursor.getString(cursor.getColumnIndex("progressText")),
                cursor.getInt(cursor.getColumnIndex("status")),
                cursor.getString(cursor.getColumnIndex("TeacherName")),
                cursor.getInt(cursor.getColumnIndex("chapterCourseId")),
                cursor.getInt(cursor.getColumnIndex("handoutId")),
                cursor.getString(cursor.getColumnIndex("handoutURL")),
                cursor.getInt(cursor.getColumnIndex("siteId")),
                cursor.getFloat(cursor.getColumnIndex("size")),
                cursor.getInt(cursor.getColumnIndex("parentSiteId")),
                cursor.getInt(cursor.getColumnIndex("subjectId")),
                createTime.getTime(),
                cursor.getString(cursor.getColumnIndex("courseName")),
                cursor.getInt(cursor.getColumnIndex("webcastCourseId")),
                cursor.getInt(cursor.getColumnIndex("applicationSubjectId"))
        );
    }

    public static int getDownloadFinishNumber() {
        if (downloadInfoHandoutMap == null) {
            return 0;
        }
        int number = 0;
        for (DownloadInfo downloadInfo : downloadInfoHandoutMap.values()) {
            // Counts records across all subjects whose status is not 400 and whose subject id is
            // neither -1 nor -2.
            if (downloadInfo.getStatus() != 400 && downloadInfo.getSubjectId() != -2 && downloadInfo.getSubjectId() != -1) {
                number++;
            }
        }
        return number;
    }

    public static int getDownloadFinishNumber1(int subjectId) {
        if (downloadInfoHandoutMap == null) {
            return 0;
        }
        int number = 0;
        for (DownloadInfo downloadInfo : downloadInfoHandoutMap.values()) {
            // Same status test as above, limited to one subject id and with no exclusion of -1 or
            // -2.
            if (downloadInfo.getStatus() != 400 && downloadInfo.getSubjectId() == subjectId) {
                number++;
            }
        }
        return number;
    }

    public static int getDownloadStateById(String audioId) {
        if (downloadInfoHandoutMap == null) {
            return -1;
        }
        // -1 also comes back when init has not run or the id is unknown.
        DownloadInfo downloadInfo = downloadInfoHandoutMap.get(audioId + "");

        if (downloadInfo == null) {
            return -1;
        }

        return downloadInfo.getStatus();
    }

    public static float getDownloadSize() {
        if (downloadInfoHandoutMap == null) {
            return 0;
        }
        float size = 0;
        for (DownloadInfo downloadInfo : downloadInfoHandoutMap.values()) {
            if (downloadInfo.getStatus() == 400) {

                // Only records with status 400 in the current subject count.
                if (downloadInfo.getSubjectId() == ExamApplication.getSubjectID()) {
                    Log.v("SDcardDir", "Downloader.FINISH :: " + downloadInfo.getChapterSize());
                    size += downloadInfo.getChapterSize() / 1024f;
                }
            }
        }
        // Dividing by 1024 and multiplying back leaves the sum, then the cast drops the fraction:
        // sizes 1.5 and 2.7 give 4.2, which is returned as 4.0.
        long srcFolderSize = (long) (size * 1024);
        Log.v("SDcardDir", "dataSetHandout -- size :: " + srcFolderSize);
        return srcFolderSize;
    }
}
