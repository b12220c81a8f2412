/*
 * Creates the SQLite database named by DBNAME at version DBVESION and, the first time it is
 * created, builds three tables: listChat for chat messages, listGroup for service-group entries
 * per customer, and listInfoIn for stored session parameters. XNDbhelper reads and writes these
 * tables by column name, so any column renamed here must also be renamed there.
 */
package com.mitenia.xndb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContrastedDbHelper extends SQLiteOpenHelper {

    /**
     * Version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an
     * existing database instead of onCreate.
     */
    private static int DBVESION = 1;
    private static String DBNAME = "XN";

    /**
     * Name and version come from the static fields; the null cursor factory selects the default
     * cursor.
     */
    public ContrastedDbHelper(Context context) {
        super(context, DBNAME, null, DBVESION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. Most columns are declared varchar,
        // so counts and dates are stored as strings and parsed by the code that reads them. SQLite
        // does not enforce the declared lengths.
        db.execSQL("create table listChat(" +
                "id integer primary key autoincrement,"+
                "siteid varchar(50),"+"sellerid varchar(50),"+"customerid varchar(50),"+
                "csid varchar(50),"+"msgtype varchar(50),"+"settingid varchar(50),"+
                "sessionid varchar(50),"+"url varchar(200),"+"sourceurl varchar(200),"+
                "format varchar(120),"+"voiceurl varchar(200),"+"length varchar(20),"+
                "remark varchar(30),"+"msgid varchar(50),"+"sendstatus varchar(10),"+
                "csname varchar(20),"+"csgroup varchar(50),"+"mdate varchar(20),"+
                "text varchar(200),"+"isComMeg varchar(20),"+"localfile varchar(50),"+"total varchar(20),"+"extension varchar(10), " +
                "usericon varchar(200), " +
                "customername varchar(40))");
        db.execSQL("create table listGroup(" +
                "id integer primary key autoincrement,"+
                "siteid varchar(50),"+"sellerid varchar(50),"+"customerid varchar(50),"+
                "csid varchar(50),"+"msgtype varchar(50),"+"settingid varchar(50),"+
                "url varchar(200),"+"csgroup varchar(20),"+"imageurl varchat(200),"+
                "currency varchar(50),"+"price varchar(50),"+"stock varchar(20),"+
                "category varcahr(20),"+"name varchar(20),"+"csname varchat(50),"+"total varchar(20))");
        db.execSQL("create table listInfoIn(" +
                "id integer primary key autoincrement," +
                "siteid varchar(50),"+
                "sellerid varchar(50),"+
                "settingid varchar(50),"+
                "groupname varchar(50),"+
                "customerid varchar(50),"+
                "customername varchar(50),"+
                "itemparam varchar(200),"+
                "erpparam varchar(200),"+
                "customerconent varchar(20),"+
                "targetname varchat(200)," +
                "total integer," +
                "nowstatus varchar(10))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
