package com.mitenia.xndb;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared connection to the XN database, reopened on the next use after closeDatabase.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public static synchronized void initializeInstance(SQLiteOpenHelper mhelper) {
        if (instance == null) {
            instance = new DatabaseManager();
            helper = mhelper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager is not initialized, call initializeInstance first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public SQLiteDatabase readDatabase() {
        return openDatabase();
    }

    public synchronized void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
