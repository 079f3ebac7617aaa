/*
 * Persists Commodity objects in the "Commondity" table and Custom objects in the "customization"
 * table, and rebuilds them from query cursors. Each public method opens a handle, runs one
 * statement and closes the handle, so calls need no particular order. The private getContentValues
 * overloads and the cursor readers share column names, so adding or renaming a column means
 * changing both sides.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.Custom;

import java.util.ArrayList;
import java.util.List;

public class CommodityDao {

	private Persistence persistence;
	
	public CommodityDao(Context context){
		persistence = new Persistence(context);
	}
	
	public void insert(Commodity comm){
		SQLiteDatabase db = persistence.getWritableDatabase();
		ContentValues values = getContentValues(comm);
		db.insert("Commondity", null, values);
		db.close();
	}
	
	public void insert(Custom custom){
		SQLiteDatabase db = persistence.getWritableDatabase();
		ContentValues values = getContentValues(custom);
		db.insert("customization", null, values);
		db.close();
	}
	
	/**
	 * Each element goes through insert(Commodity), which opens and closes the database per row
	 * without a shared transaction, so a failure midway keeps the rows already written. A null
	 * list throws from the for-each.
	 */
	public void insert(List<Commodity> list){
		for( Commodity comm : list){
			insert(comm);
		}
	}
	
	/**
	 * The type is passed as a string argument to the WHERE clause; when nothing matches, the
	 * result is an empty list.
	 */
	public List<Commodity> select(int type){
		List<Commodity> list = new ArrayList<Commodity>();
		SQLiteDatabase db = persistence.getWritableDatabase();
		String sql = "SELECT * FROM Commondity WHERE type=?";
		String selectArg = String.valueOf(type);
		String[] selectionArgs = new String[]{selectArg};
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			Commodity comm = getCommdityByCursor(cursor);
			list.add(comm);
		}				
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Returns a freshly constructed Custom when the table is empty, never null; with several rows
	 * only the first is read.
	 */
	public Custom getCustom(){
		Custom custom = new Custom();
		SQLiteDatabase db = persistence.getWritableDatabase();
		String sql = "SELECT * FROM customization";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			custom = getCustomByCursor(cursor);
			break;
		}	
		cursor.close();
		db.close();
		return custom;
	}
	
	/**
	 * Filters on both user_id and type; the result is an empty list when nothing matches.
	 */
	public List<Commodity> getAllCommdities(String userId,int type){
		List<Commodity> comms = new ArrayList<Commodity>();
		SQLiteDatabase db = persistence.getWritableDatabase();
		String sql = "SELECT * FROM Commondity WHERE user_id=? AND type=?";
		String idStr = userId;
		String typeStr = String.valueOf(type);
		String[] selectionArgs = new String[]{idStr,typeStr};
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while(cursor.moveToNext()){
			Commodity comm = getCommdityByCursor(cursor);
			comms.add(comm);
		}				
		cursor.close();
		db.close();
		return comms;
	}
	
	public void delelteByType(int type){
		SQLiteDatabase db = persistence.getWritableDatabase();
		String whereClause = "type=?";
		String[] whereArgs = new String[]{String.valueOf(type)};
		db.delete("Commondity", whereClause, whereArgs);
		db.close();
	}
	
	public void deleteByUserId(String userId){
		SQLiteDatabase db = persistence.getWritableDatabase();
		String whereClause = "user_id=?";
		// String.valueOf turns a null userId into the text "null", so such a call deletes rows
		// whose user_id is that text instead of failing.
		String[] whereArgs = new String[]{String.valueOf(userId)};
		db.delete("Commondity", whereClause, whereArgs);
		db.close();
	}
	
	public void delete(String userId, int type){
		SQLiteDatabase db = persistence.getWritableDatabase();
		String whereClause = "user_id=? AND type=?";
		String idStr = userId;
		String typeStr = String.valueOf(type);
		String[] whereArgs = new String[]{idStr,typeStr};
		db.delete("Commondity", whereClause, whereArgs);
		db.close();
	}
	
	public void deleteCustom(String userId){
		SQLiteDatabase db = persistence.getWritableDatabase();
		String whereClause = "user_id=?";		
		String[] whereArgs = new String[]{userId};
		db.delete("customization", whereClause, whereArgs);
		db.close();
	}
	
	/**
	 * With no where clause, every customization row is removed.
	 */
	public void deleteCustom(){
		SQLiteDatabase db = persistence.getWritableDatabase();
		db.delete("customization", null, null);
		db.close();
	}
	
	/**
	 * Keys must match the names read back in getCommdityByCursor; the commodity link is stored
	 * under "link_add", unlike "link_addr" in the Custom mapping below.
	 */
	private ContentValues getContentValues(Commodity comm){
		ContentValues values = new ContentValues();
		values.put("comm_id", comm.getId());
		values.put("user_id", comm.getUserId());
		values.put("comm_name"  , comm.getName());
		values.put("img_url", comm.getImgUrl());
		values.put("price", comm.getPrice());
		values.put("price_type", comm.getPriceType());
		values.put("link_add", comm.getLinkAddress());
		values.put("order_code", comm.getOrderCode());
		values.put("type", comm.getType());
		values.put("desc", comm.getDesc());
		values.put("more_link", comm.getMoreLink());
		values.put("own_integral", comm.getOwnIntegral());
		values.put("source", comm.getSource());
		return values;
	}
	
	private ContentValues getContentValues(Custom comm){
		ContentValues values = new ContentValues();
		values.put("image_url", comm.getImageUrl());
		values.put("title", comm.getTitle());
		values.put("sub_title", comm.getSubTitle());
		values.put("is_login", comm.getIsLogin());
		values.put("link_addr", comm.getLinkAddr());
		return values;
	}
	
	/**
	 * Looks each column up by name on every call; type, own_integral and source are read as ints
	 * and everything else as strings, mirroring what getContentValues stores.
	 */
	private Commodity getCommdityByCursor(Cursor cursor){
		Commodity comm = new Commodity();
		comm.setId(cursor.getString(cursor.getColumnIndex("comm_id")));
		comm.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		comm.setName(cursor.getString(cursor.getColumnIndex("comm_name")));
		comm.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
		comm.setLinkAddress(cursor.getString(cursor.getColumnIndex("link_add")));
		comm.setPrice(cursor.getString(cursor.getColumnIndex("price")));
		comm.setPriceType(cursor.getString(cursor.getColumnIndex("price_type")));
		comm.setOrderCode(cursor.getString(cursor.getColumnIndex("order_code")));
		comm.setType(cursor.getInt(cursor.getColumnIndex("type")));
		comm.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
		comm.setMoreLink(cursor.getString(cursor.getColumnIndex("more_link")));
		comm.setOwnIntegral(cursor.getInt(cursor.getColumnIndex("own_integral")));
		comm.setSource(cursor.getInt(cursor.getColumnIndex("source")));
		return comm;
	}
	
	/**
	 * Reads the five columns written by getContentValues(Custom); is_login is read back as a
	 * string.
	 */
	private Custom getCustomByCursor(Cursor cursor){
		Custom custom = new Custom();
		custom.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		custom.setSubTitle(cursor.getString(cursor.getColumnIndex("sub_title")));
		custom.setLinkAddr(cursor.getString(cursor.getColumnIndex("link_addr")));
		custom.setIsLogin(cursor.getString(cursor.getColumnIndex("is_login")));
		custom.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
		return custom;
	}
}
