/*
 * Stores LiveVod records in the table named by MyHelper.TABLE_NAME, with rows addressed by either
 * number or vodid. Every method gets a handle from the helper, runs one statement, and closes the
 * database before returning, so no handle is kept between calls. All public methods are
 * synchronized on the instance, which stops one call from closing the database under another on
 * the same object. Reads copy the eight columns into a new LiveVod by column name, so the
 * projection order can change freely.
 */
package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvito.tiku.json.LiveVod;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {
	/**
	 * Source of every database handle; each method asks it for a fresh one.
	 */
	private MyHelper helper;
	

	public DatabaseUtil(Context context) {
		helper = new MyHelper(context);
	}
	
	/**
	 * Returns false only when execSQL throws SQLException; other exceptions propagate, and the
	 * database is closed in either case.
	 */
	public synchronized boolean Insert(LiveVod vod){
		boolean result = true;
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql="";
		sql = "insert into "
				+ MyHelper.TABLE_NAME
				+ "(number,vodid,parentid,parentname,status,localPath,size,EsubjectId) values (?,?,?,?,?,?,?,?)";
		try {
			Log.v("InsertSQl", "---"+vod.number);
			// Each value is bound as text through string concatenation, so a null field is stored
			// as the four characters "null" and an EsubjectId of 5 as "5".
			db.execSQL(sql, new Object[] { "" + vod.number, "" + vod.vodid,
					"" + vod.parentId, "" + vod.parentName, "" + vod.status,
					"" + vod.localPath, "" + vod.size, "" + vod.EsubjectId });
		} catch (SQLException e) {
			Log.e("err", "insert failed");
			result = false;
		}finally{
			db.close();
		}
		return result;
	}
	
	/**
	 * Finds rows by the old vodid and rewrites all eight columns, so vod.vodid may differ from
	 * oldvodId to rename the entry; matching no row changes nothing.
	 */
	public synchronized void UpdateVodId(LiveVod vod, String oldvodId){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values= new ContentValues();
		Log.v("LiveLoad", "LiveVod.number = " + vod.number);
		values.put("number", vod.number);
		values.put("vodid", vod.vodid);
		values.put("parentid", vod.parentId);
		values.put("parentname", vod.parentName);
		values.put("status", vod.status);
		values.put("localPath", vod.localPath);
		values.put("size", vod.size);
		values.put("EsubjectId", vod.EsubjectId);
		db.update(MyHelper.TABLE_NAME, values, "vodid=?", new String[] {
				oldvodId + "" });
		db.close();
	}
	/**
	 * Same as UpdateVodId but rows are matched on the old number.
	 */
	public synchronized void UpdateNumber(LiveVod vod,String oldnumber){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values= new ContentValues();
		values.put("number", vod.number);
		values.put("vodid", vod.vodid);
		values.put("parentid", vod.parentId);
		values.put("parentname", vod.parentName);
		values.put("status", vod.status);
		values.put("localPath", vod.localPath);
		values.put("size", vod.size);
		values.put("EsubjectId", vod.EsubjectId);
		db.update(MyHelper.TABLE_NAME, values, "number=?", new String[] {
				oldnumber + "" });
		db.close();
	}
	
	public synchronized void DeleteByVodId(String vodId){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(MyHelper.TABLE_NAME, "vodid=?",new String[] {vodId + "" });
		db.close();
	}
	
	public synchronized void DeleteByNumber(String number){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(MyHelper.TABLE_NAME, "number=?",new String[] {number + "" });
		db.close();
	}
	
	public synchronized void DeleteAll(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause removes every row in the table.
		db.delete(MyHelper.TABLE_NAME,null,null);
		db.close();
	}
	
	/*
	 * vodid=?查询
	 */
	public synchronized LiveVod queryByVodId(String vodId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(MyHelper.TABLE_NAME, new String[] { "number",
				"vodid", "parentid", "parentname", "status", "localPath",
				"size", "EsubjectId" }, "vodid=?",
				new String[] { vodId + "" }, null, null, null);
		LiveVod vod = null;
		// Only the first row is read even if several share the vodid; null means no match.
		if (c.moveToNext()) {
			vod = new LiveVod();
			vod.number = c.getString(c.getColumnIndex("number"));
			vod.vodid = c.getString(c.getColumnIndex("vodid"));
			vod.parentId = c.getString(c.getColumnIndex("parentid"));
			vod.parentName = c.getString(c.getColumnIndex("parentname"));
			vod.status = c.getString(c.getColumnIndex("status"));
			vod.localPath = c.getString(c.getColumnIndex("localPath"));
			vod.size = c.getString(c.getColumnIndex("size"));
			// EsubjectId is read as an int while the other columns are read as strings.
			vod.EsubjectId = c.getInt(c.getColumnIndex("EsubjectId"));
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return vod;
	}
	
	public synchronized LiveVod queryByNumber(String number) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(MyHelper.TABLE_NAME, new String[] { "number",
				"vodid", "parentid", "parentname", "status", "localPath",
				"size", "EsubjectId" }, "number=?",
				new String[] { number + "" }, null, null, null);
		LiveVod vod = null;
		if (c.moveToNext()) {
			vod = new LiveVod();
			vod.number = c.getString(c.getColumnIndex("number"));
			vod.vodid = c.getString(c.getColumnIndex("vodid"));
			vod.parentId = c.getString(c.getColumnIndex("parentid"));
			vod.parentName = c.getString(c.getColumnIndex("parentname"));
			vod.status = c.getString(c.getColumnIndex("status"));
			vod.localPath = c.getString(c.getColumnIndex("localPath"));
			vod.size = c.getString(c.getColumnIndex("size"));
			vod.EsubjectId = c.getInt(c.getColumnIndex("EsubjectId"));
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return vod;
	}
	
	
	/**
	 * Returns just the first row with the given status, or null, so a caller sees one entry per
	 * call.
	 */
	public synchronized LiveVod queryByState(String state) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(MyHelper.TABLE_NAME, new String[] { "number",
				"vodid", "parentid", "parentname", "status", "localPath",
				"size", "EsubjectId" }, "status=?",
				new String[] { state + "" }, null, null, null);
		LiveVod vod = null;
		if (c.moveToNext()) {
			vod = new LiveVod();
			vod.number = c.getString(c.getColumnIndex("number"));
			vod.vodid = c.getString(c.getColumnIndex("vodid"));
			vod.parentId = c.getString(c.getColumnIndex("parentid"));
			vod.parentName = c.getString(c.getColumnIndex("parentname"));
			vod.status = c.getString(c.getColumnIndex("status"));
			vod.localPath = c.getString(c.getColumnIndex("localPath"));
			vod.size = c.getString(c.getColumnIndex("size"));
			vod.EsubjectId = c.getInt(c.getColumnIndex("EsubjectId"));
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return vod;
	}
	
	//查询目录名
	public synchronized String queryById(String parentId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Starts as the empty string, so a parentId with no rows yields "" rather than null.
		String parentName="";
		Cursor c = db.query(MyHelper.TABLE_NAME, new String[] { "parentname" }, "parentid=?",
				new String[] { parentId + "" }, null, null, null);
		String name = null;
		if (c.moveToNext()) {
			name = c.getString(c.getColumnIndex("parentname"));
			parentName = name;
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return parentName;
	}
	
	public synchronized List<LiveVod> queryAll(){
		List<LiveVod> list = new ArrayList<LiveVod>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(MyHelper.TABLE_NAME, new String[] { "number",
				"vodid", "parentid", "parentname", "status", "localPath",
				"size", "EsubjectId" }, null, null, null, null, null);
		LiveVod vod = null;
		// A new LiveVod is made on each pass so list entries never share one object; an empty
		// table yields an empty list, never null.
		while (c.moveToNext()) {
			vod = new LiveVod();
			vod.number = c.getString(c.getColumnIndex("number"));
			vod.vodid = c.getString(c.getColumnIndex("vodid"));
			vod.parentId = c.getString(c.getColumnIndex("parentid"));
			vod.parentName = c.getString(c.getColumnIndex("parentname"));
			vod.status = c.getString(c.getColumnIndex("status"));
			vod.localPath = c.getString(c.getColumnIndex("localPath"));
			vod.size = c.getString(c.getColumnIndex("size"));
			vod.EsubjectId = c.getInt(c.getColumnIndex("EsubjectId"));
			list.add(vod);
		}
		c.close();
		db.close();
		return list;
	}
}
