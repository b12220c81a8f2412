package com.solvito.tiku.chapter.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.download.DownloadInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static in-memory cache of video download records keyed by video id, mirrored to the
 * downloadvideo SQLite table (the video twin of DataSetHandout). init runs first.
 */
public class DataSetVadio {
    private static SQLiteOpenHelper sqLiteOpenHelper;
    private static final String DOWNLOADINFO = "downloadvideo";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Map<String, DownloadInfo> downloadInfoMap;

    public static void init(Context context) {
        sqLiteOpenHelper = new SQLiteOpenHelper(context, "video", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + DOWNLOADINFO + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "videoId VERCHAR, progress INTEGER, progressText VERCHAR, status INTEGER, "
                        + "TeacherName VERCHAR, chapterCourseId INTEGER, handoutURL VERCHAR, handoutId INTEGER, "
                        + "siteId INTEGER, size FLOAT, parentSiteId INTEGER, subjectId INTEGER, createTime DATETIME, "
                        + "courseName VERCHAR, webcastCourseId INTEGER, applicationSubjectId INTEGER, "
                        + "hqVideoUrl VERCHAR, hqLocalPath VERCHAR)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        downloadInfoMap = new HashMap<String, DownloadInfo>();
        reloadData();
    }

    private static void reloadData() {
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            synchronized (downloadInfoMap) {
                cursor = db.rawQuery("SELECT * FROM " + DOWNLOADINFO, null);
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                while (cursor.moveToNext()) {
                    DownloadInfo info = new DownloadInfo(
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
                            dateFormat.parse(cursor.getString(cursor.getColumnIndex("createTime"))).getTime(),
                            cursor.getString(cursor.getColumnIndex("courseName")),
                            cursor.getInt(cursor.getColumnIndex("webcastCourseId")),
                            cursor.getInt(cursor.getColumnIndex("applicationSubjectId")));
                    info.setHqVideoUrl(cursor.getString(cursor.getColumnIndex("hqVideoUrl")));
                    info.setHqLocalPath(cursor.getString(cursor.getColumnIndex("hqLocalPath")));
                    downloadInfoMap.put(info.getVideoId(), info);
                }
            }
        } catch (Exception e) {
            Log.e("DataSetVadio", "reload: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Replaces the table with the map, in one transaction. */
    public static void saveData() {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(DOWNLOADINFO, null, null);
            synchronized (downloadInfoMap) {
                for (DownloadInfo info : downloadInfoMap.values()) {
                    ContentValues values = new ContentValues();
                    values.put("videoId", info.getVideoId());
                    values.put("progress", info.getProgress());
                    values.put("progressText", info.getProgressText());
                    values.put("status", info.getStatus());
                    values.put("TeacherName", info.getName());
                    values.put("chapterCourseId", info.getChapterCourseId());
                    values.put("handoutURL", info.getHandoutURL());
                    values.put("handoutId", info.getHandoutId());
                    values.put("siteId", info.getSiteId());
                    values.put("size", info.getChapterSize());
                    values.put("parentSiteId", info.getParentSiteId());
                    values.put("subjectId", info.getSubjectId());
                    values.put("createTime", new SimpleDateFormat(DATE_FORMAT).format(info.getCreateTime()));
                    values.put("courseName", info.getCourseName());
                    values.put("webcastCourseId", info.getWebcastCourseId());
                    values.put("applicationSubjectId", info.getApplicationSubjectId());
                    values.put("hqVideoUrl", info.getHqVideoUrl());
                    values.put("hqLocalPath", info.getHqLocalPath());
                    db.insert(DOWNLOADINFO, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("DataSetVadio", "save: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public static List<DownloadInfo> getDownloadInfos() {
        if (downloadInfoMap == null) {
            return new ArrayList<DownloadInfo>();
        }
        List<DownloadInfo> list = new ArrayList<DownloadInfo>(downloadInfoMap.values());
        Collections.sort(list, new SortByDate());
        return list;
    }

    public static boolean hasDownloadInfo(String videoId) {
        return downloadInfoMap != null && downloadInfoMap.containsKey(videoId);
    }

    public static DownloadInfo getDownloadInfo(String videoId) {
        return downloadInfoMap.get(videoId);
    }

    /** An entry with the same video id is kept; updateDownloadInfo overwrites. */
    public static void addDownloadInfo(DownloadInfo downloadInfo) {
        synchronized (downloadInfoMap) {
            if (!downloadInfoMap.containsKey(downloadInfo.getVideoId())) {
                downloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
            }
        }
    }

    public static void removeDownloadInfo(String videoId) {
        if (downloadInfoMap == null || videoId == null) {
            return;
        }
        synchronized (downloadInfoMap) {
            downloadInfoMap.remove(videoId);
        }
    }

    public static void updateDownloadInfo(DownloadInfo downloadInfo) {
        synchronized (downloadInfoMap) {
            downloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
        }
    }

    /** Every entry not finished (400) is paused (300). */
    public static void updateAllDownloadPause() {
        synchronized (downloadInfoMap) {
            for (DownloadInfo info : downloadInfoMap.values()) {
                if (info.getStatus() != 400) {
                    info.setStatus(300);
                }
            }
        }
    }

    /** Every entry neither downloading (200) nor finished (400) waits (100). */
    public static void updateAllDownloadWait() {
        synchronized (downloadInfoMap) {
            for (DownloadInfo info : downloadInfoMap.values()) {
                if (info.getStatus() != 200 && info.getStatus() != 400) {
                    info.setStatus(100);
                }
            }
        }
    }

    /** Entries of the subject not yet finished. */
    public static int getDownloadFinishNumber1(int subjectId) {
        if (downloadInfoMap == null) {
            return 0;
        }
        int number = 0;
        for (DownloadInfo info : downloadInfoMap.values()) {
            if (info.getStatus() != 400 && info.getSubjectId() == subjectId) {
                number++;
            }
        }
        return number;
    }

    public static int getDownloadStateById(String videoId) {
        if (downloadInfoMap == null) {
            return -1;
        }
        DownloadInfo info = downloadInfoMap.get(videoId + "");
        return info == null ? -1 : info.getStatus();
    }

    /** Sum of the sizes of the finished videos of the current subject. */
    public static float getDownloadSize() {
        if (downloadInfoMap == null) {
            return 0;
        }
        float size = 0;
        for (DownloadInfo info : downloadInfoMap.values()) {
            if (info.getStatus() == 400 && info.getSubjectId() == ExamApplication.getSubjectID()) {
                size += info.getChapterSize();
            }
        }
        return size;
    }
}
