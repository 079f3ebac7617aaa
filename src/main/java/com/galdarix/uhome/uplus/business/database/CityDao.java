/*
 * Stores city records in the "city" table and answers lookups over them. The list form of
 * insertCity replaces the whole table in one transaction, while the single form appends one row.
 * getCityInfoList groups rows by districtCn to produce one entry per district, and
 * getDistrictByParentNameCn lists the individual cities of one district; the two code lookups map
 * between area_id, districtCn and nameCn. All queries target the table named by CITY_TABLE_NAME.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.UplusCity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CityDao {

	private Persistence persistence;
	private SQLiteDatabase db;
	private Context mContext;

	public CityDao(Context context) {
		persistence = new Persistence(context);
		mContext = context;
	}

	/**
	 * Returns -1 for a null city; otherwise the row id from SQLiteDatabase.insert, which is itself
	 * -1 when the insert fails.
	 */
	public long insertCity(UplusCity uplusCity) {
		long cityId = -1;

		if (uplusCity == null) {
			return cityId;
		}
		SQLiteDatabase db = persistence.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("area_id", uplusCity.getAreaId());
		values.put("countryCn", uplusCity.getCountryCN());
		values.put("countryEn", uplusCity.getCountryEN());
		values.put("districtCn", uplusCity.getDistrictCN());
		values.put("districtEn", uplusCity.getDistrictEN());
		values.put("latitude", uplusCity.getLatitude());
		values.put("longitude", uplusCity.getLongitude());
		values.put("nameCn", uplusCity.getNameCN());
		values.put("nameEn", uplusCity.getNameEN());
		values.put("provinceCn", uplusCity.getProvinceCN());
		values.put("provinceEn", uplusCity.getProvinceEN());
		cityId = db.insert("city", null, values);
		return cityId;
	}

	/**
	 * A null list returns before anything is cleared; an empty list clears the table and inserts
	 * nothing.
	 */
	public void insertCity(LinkedList<UplusCity> list) {
		if (list == null) {
			return;
		}
		
		// Clearing happens outside the transaction below, so if an insert throws, the rollback
		// cannot restore the previous rows.
		clearCityList();
		
		SQLiteDatabase db = persistence.getWritableDatabase();
		String sql = "insert into city(area_id,countryCn,countryEn,districtCn,districtEn,latitude,longitude,nameCn,nameEn,provinceCn,provinceEn) values(?,?,?,?,?,?,?,?,?,?,?)";
		// The statement is compiled once, rebound for each city, and closed in the finally block
		// after the transaction ends.
		SQLiteStatement statement = db.compileStatement(sql);
		db.beginTransaction();
		try {
		for (UplusCity uplusCity : list) {
			// Only area_id is bound as a number; all other columns, latitude and longitude
			// included, are bound as strings. A null string from any getter makes bindString
			// throw, which rolls back the whole batch.
			statement.bindLong(1, uplusCity.getAreaId());
			statement.bindString(2, uplusCity.getCountryCN());
			statement.bindString(3, uplusCity.getCountryEN());
			statement.bindString(4, uplusCity.getDistrictCN());
			statement.bindString(5, uplusCity.getDistrictEN());
			statement.bindString(6, uplusCity.getLatitude());
			statement.bindString(7, uplusCity.getLongitude());
			statement.bindString(8, uplusCity.getNameCN());
			statement.bindString(9, uplusCity.getNameEN());
			statement.bindString(10, uplusCity.getProvinceCN());
			statement.bindString(11, uplusCity.getProvinceEN());
			statement.executeInsert();
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			statement.close();
		}
	}

	/**
	 * 查询城市集合
	 * 
	 * @return
	 */
	public List<CityInfo> getCityInfoList() {
		// Grouping by districtCn returns one row per distinct district; in SQLite the other
		// columns of a grouped row come from one of the group's rows, so the coordinates and
		// area_id are those of some city in that district. Results are sorted by districtEn, and
		// an empty table yields an empty list, never null.
		List<CityInfo> list = new ArrayList<CityInfo>();
		SQLiteDatabase db = persistence.getReadableDatabase();

		 String[] columns = new String[] { "_id", 
				 "area_id", "districtCn", "districtEn" ,"longitude" , "latitude"};
		 String selection = null;
		 String[] selectionArgs = null;
		 String groupBy = "districtCn";
		 String having = null;
		 String orderBy = "districtEn";
		 
		 
		// CITY_TABLE_NAME is declared further down; as a static final field it is usable here
		// regardless of its position.
		Cursor cursor = db.query(CITY_TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(cursor != null && cursor.moveToFirst()){
			int colAreaId = cursor.getColumnIndexOrThrow("area_id");
			int colDistrictCn = cursor.getColumnIndexOrThrow("districtCn");
			int colDistrictEn = cursor.getColumnIndexOrThrow("districtEn");
			int colLng = cursor.getColumnIndexOrThrow("longitude");
			int colLat = cursor.getColumnIndexOrThrow("latitude");
			 	do {
			 		list.add(new CityInfo(cursor.getString(colAreaId), cursor.getString(colDistrictCn), cursor.getString(colDistrictEn), cursor.getString(colLng), cursor.getString(colLat)));
				} while (cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return list;
	}
	
	private static final String CITY_TABLE_NAME = "city";
	/**
	 * @param cityCode  城市areaId
	 * @return 返回CityInfo，null 表示没找到
	 */
	public CityInfo getCityInfoByCityCode(String cityCode) {
		 CityInfo cityInfo = null;
		// Null or empty codes return null without touching the database.
		if(TextUtils.isEmpty(cityCode)){
			return null;
		}
		 SQLiteDatabase db = persistence.getReadableDatabase();
		 String[] columns = new String[] { "_id", 
				 "area_id", "districtCn", "districtEn" };
		 String selection = "area_id = ?";
		 String[] selectionArgs = new String[] { cityCode };
		 String groupBy = "districtCn";
		 String having = null;
		 String orderBy = "districtEn";
		 
		 
		// Only the first grouped row is used, built with the three-argument CityInfo constructor,
		// so no coordinates are set.
		Cursor cursor = db.query(CITY_TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(cursor != null && cursor.moveToFirst()){
			int colAreaId = cursor.getColumnIndexOrThrow("area_id");
			int colDistrictCn = cursor.getColumnIndexOrThrow("districtCn");
			int colDistrictEn = cursor.getColumnIndexOrThrow("districtEn");
			 	cityInfo = new CityInfo(cursor.getString(colAreaId), cursor.getString(colDistrictCn), cursor.getString(colDistrictEn));
		}
		if(cursor != null){
			cursor.close();
		}
		return cityInfo;
	}

	/**
	 * Matches nameCn exactly and returns the area_id of the first matching row, or null when none
	 * matches.
	 */
	public String getCityCodeByCityName(String cityName) {
		String cityCode = null;
		SQLiteDatabase db = persistence.getReadableDatabase();
		 String[] columns = new String[] { 
				 "area_id" };
		 String selection = "nameCn = ?";
		 String[] selectionArgs = new String[] { cityName };
		 
		 
		Cursor cursor = db.query(CITY_TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		if(cursor != null && cursor.moveToFirst()){
			int colAreaId = cursor.getColumnIndexOrThrow("area_id");
			cityCode = cursor.getString(colAreaId);
		}
		if(cursor != null){
			cursor.close();
		}
		return cityCode;
	}

	
	/**
	 * Removes every row and closes the handle; insertCity(LinkedList) calls this before its batch
	 * insert.
	 */
	public void clearCityList() {
		SQLiteDatabase db = persistence.getWritableDatabase();
		db.execSQL("DELETE FROM city");
		db.close();
	}
	

	
	/**
	 * 通过父区域取区域列表
	 * 
	 * @param districtCn
	 * @return
	 */
	public List<CityInfo> getDistrictByParentNameCn(String districtCn) {
		// Each matching row becomes its own entry, without grouping. The city's nameCn and nameEn
		// go into the same CityInfo constructor slots that getCityInfoList fills with districtCn
		// and districtEn, so callers read child names from the same fields as district names.
		List<CityInfo> list = new ArrayList<CityInfo>();
		SQLiteDatabase db = persistence.getReadableDatabase();
		String[] columns = new String[] { "_id", 
				 "area_id", "nameCn", "nameEn", "longitude", "latitude" };
		String selection = "districtCn = ?";
		String[] selectionArgs = new String[] { districtCn};
		String groupBy = null;
		String having = null;
		String orderBy = "districtEn";
		
		
		Cursor cursor = db.query(CITY_TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(cursor != null && cursor.moveToFirst()){
			int colAreaId = cursor.getColumnIndexOrThrow("area_id");
			int colDistrictCn = cursor.getColumnIndexOrThrow("nameCn");
			int colDistrictEn = cursor.getColumnIndexOrThrow("nameEn");
			int colLng = cursor.getColumnIndexOrThrow("longitude");
			int colLat = cursor.getColumnIndexOrThrow("latitude");
			do {
				list.add(new CityInfo(cursor.getString(colAreaId), cursor.getString(colDistrictCn), cursor.getString(colDistrictEn), cursor.getString(colLng), cursor.getString(colLat)));
			} while (cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return list;
	}

}
