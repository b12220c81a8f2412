/*
 * Wraps one SQLite database, opened writable in the constructor and held until Close, with reads,
 * inserts, updates and deletes on the vedio_time table of id and len strings. Each VedioTime is
 * built from column 0 as id and column 1 as len, so both readers depend on that column order of
 * select *.
 */
package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataHelper {
	private static String DB_NAME = "wtk.db";
	private static int DB_VERSION = 1;
	private SqliteHelper dbHelper;
	private SQLiteDatabase db;
	
	public DataHelper(Context context){
		dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION);
		// The handle is opened once here and shared by every method, so no method can run after
		// Close.
		db = dbHelper.getWritableDatabase();
	}
	
	public void Close(){
		db.close();
		dbHelper.close();
	}
	
	public VedioTime getVedioTime(String id){    //通过ID获取VedioTime对象
		
		VedioTime retVT=null;
		String whereClause="select * from vedio_time where id=?";
		String [] whereArgs=new String[]{id};
		Cursor cursor=db.rawQuery(whereClause, whereArgs);
		// Only the first matching row is read; null is returned when no row has this id.
		if (cursor.moveToNext()){
			
			retVT=new VedioTime();
			retVT.setId(cursor.getString(0));
			retVT.setLen(cursor.getString(1));
		}
		cursor.close();
		return retVT;
	}
	
	
	public void updateVedioTime(VedioTime vt){    //更新VedioTime
		
		ContentValues  values = new ContentValues();
		values.put("id", vt.getId());
		values.put("len", vt.getLen());
		String id=vt.getId();
		String where="id=?";
		// Rows whose id equals vt's id are rewritten; nothing is inserted when no row matches.
		db.update("vedio_time", values, where, new String[]{"" + id});
	}
	
	public void insertVedioTime(VedioTime vt){    //插入VedioTime
		ContentValues  values = new ContentValues();
		values.put("id",vt.getId());
		values.put("len", vt.getLen());
		db.insert("vedio_time", null, values);
	}
	
	public void deleteVedioTime(String id){   //删除对应ID的VedioTime
		String sql="id=?";
		String []whereArg=new String[]{id};
		db.delete("vedio_time", sql, whereArg);
	}
	
	/**
	 * Without ORDER BY, which row comes first is left to SQLite.
	 */
	public VedioTime getVedioTime(){    //获取第一条VedioTime对象
		
		VedioTime retVT=null;
		String whereClause="select * from vedio_time";
		Cursor cursor=db.rawQuery(whereClause, new String[]{});
		if (cursor.moveToNext()){
			retVT=new VedioTime();
			retVT.setId(cursor.getString(0));
			retVT.setLen(cursor.getString(1));
		}
		cursor.close();
		return retVT;
	}
	
	
	public void deleteVedioTime(){   //删除全部VedioTime
		String sql="delete from vedio_time";
		db.execSQL(sql);
	}
}
