/*
 * Keeps a version code per resource name in the ResourceVersion table, written by an
 * update-or-insert and read back as a string. Each helper opens the database and closes it before
 * returning.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 资源版本
 */
public class ResourceVersionDao {
	private Persistence persistence;

	public ResourceVersionDao(Context context){
		persistence = new Persistence(context);
	}
	
	/**
	 * 更新或插入
	 */
	public void update(String versionName,String versionCode){
		// The existence check runs first, so a name gets a new row only the first time it is seen;
		// later calls overwrite version_code on the matching rows.
		if(isExist(versionName)){
			SQLiteDatabase database = persistence.getWritableDatabase();
		
			String whereClause = "version_name=?";
			String[] whereArgs = {versionName};
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("version_code", versionCode);
			database.update("ResourceVersion", contentValues , whereClause , whereArgs);
			database.close();
		}else{
			insert(versionName,versionCode);
		}
	}
	
	/**
	 * 插入版本记录
	 */
	private long insert(String versionName, String versionCode) {
		SQLiteDatabase db = persistence.getWritableDatabase();
		ContentValues cv = getContentValues(versionName,versionCode);
		// SQLite returns -1 here on failure; update does not look at this value.
		long rowid = db.insert("ResourceVersion", null, cv);
		db.close();
		return rowid;
	} 
	
	/**
	 * 检查是否已经插入记录
	 */
	private boolean isExist(String versionName) {
		SQLiteDatabase database = persistence.getReadableDatabase();

		String sql = "version_name=?";
		String[] selectionArgs = {versionName};

		Cursor cursor = database.query("ResourceVersion", null, sql, selectionArgs, null, null, null);
		boolean isExist = false;
		// Any matching row counts as existing, and a null cursor is treated as no match.
		if(cursor!=null&&cursor.getCount()>0){
			isExist = true;
		}
		if(cursor!=null&&!cursor.isClosed()){
			cursor.close();
		}
		database.close();
		return isExist;
	}
	
	
	
	/**
	 * 获取资源版本号
	 */
	public String getVersionCode(String versionName){
		// Returns "" when no row has this name; if several rows match, the first row returned
		// supplies the code.
		String versionCode = "";
		SQLiteDatabase database = persistence.getReadableDatabase();
		String sql = "SELECT * FROM ResourceVersion WHERE version_name=?";
		String[] selectionArgs = {versionName};
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		if (cursor.moveToNext()) {
			versionCode = cursor.getString(cursor.getColumnIndex("version_code"));
		}
		if(cursor!=null&&!cursor.isClosed()){
			cursor.close();
		}
		database.close();
		return versionCode;
	}
	
	

	private ContentValues getContentValues(String versionName,String versionCode){
		ContentValues contentValues = new ContentValues();
		contentValues.put("version_name", versionName);
		contentValues.put("version_code", versionCode);
		return contentValues;
	}
}
