/*
 * Stores and loads contacts in the im_person table via a per-user DbHelper, with synchronized
 * insert, update, delete and query operations that match the notification DAO. Query results are
 * mapped row by row through getPersonByCursor, which is public and static, so other code can map
 * im_person rows from its own cursors. Cursors are closed in finally blocks, so a mapping error
 * still releases them. Gender, height, weight and the flag columns are stored as text and
 * converted on read.
 */
package com.galdarix.uhome.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.im.entity.Gender;
import com.galdarix.uhome.im.entity.Person;

import java.util.ArrayList;
import java.util.List;

public class PersonDAO {
	private DbHelper dbHelper;
	
	public PersonDAO(Context context,String userId) {
		dbHelper = DbHelper.getInstance(context, userId);
	}
	
	/**
	 * Any part may be null, as SQLiteDatabase.query allows. The selected columns must cover every
	 * name that getPersonByCursor reads.
	 */
	public synchronized List<Person> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit){

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("im_person", columns, selection,  
                selectionArgs, groupBy, having, orderBy, limit); 
		
		List<Person> list = new ArrayList<Person>() ;
		try {
			while (c.moveToNext()) {
				Person p = getPersonByCursor(c);
				list.add(p);
			}
		} finally {
			c.close();
		}
		return list;
	}
	
	public synchronized List<Person> query(String sql, String[] selectionArgs){
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		List<Person> list = new ArrayList<Person>();
		try {
			while (c.moveToNext()) {
				Person p = getPersonByCursor(c);
				list.add(p);
			}
		} finally {
			c.close();
		}
		return list;		
	}
	
	public synchronized int update (ContentValues values, String whereClause,  
            String[] whereArgs){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update("im_person", values, whereClause, whereArgs);
	}
	
	public synchronized long insert(ContentValues values){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.insert("im_person", null, values);
	}
	
	/**
	 * Inserts the entries one by one and returns the sum of the successful row IDs, not a count.
	 * For IDs 3 and 4 it returns 7, and a failed insert returning -1 is skipped.
	 */
	public synchronized long insert(List<ContentValues> arrayValues){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long flag = 0;
		for (int i = 0; i < arrayValues.size(); i++) {
			ContentValues values = arrayValues.get(i);
			long l = db.insert("im_person", null, values);
			if (l > 0) {
				flag += l;
			}
		}
		return flag;
	}
	
	public synchronized int delete(String whereClause,  
            String[] whereArgs){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("im_person", whereClause, whereArgs);
	}
	
	/**
	 * Maps the cursor's current row to a Person by column name. A null cursor yields null.
	 */
	public static Person getPersonByCursor(Cursor cursor){
		Person person = null;
		if (cursor != null) {
			person = new Person();
			person.setmPersonId(cursor.getString(cursor.getColumnIndex("mPersonId")));
			person.setmNickName(cursor.getString(cursor.getColumnIndex("mNickName")));
			person.setmNote(cursor.getString(cursor.getColumnIndex("mNote")));
			person.setmBrithday(cursor.getString(cursor.getColumnIndex("mBrithday")));
			// A String switch cannot take null, so a null mGender value throws
			// NullPointerException out of this method. Any text other than man, woman or unknown
			// maps to UNKNOWN.
			String sGender = cursor.getString(cursor.getColumnIndex("mGender".toString()));
			switch (sGender) {
			case "man":
				person.setmGender(Gender.MALE);
				break;
			case "woman":
				person.setmGender(Gender.FEMALE);
				break;
			case "unknown":
				person.setmGender(Gender.UNKNOWN);
				break;
			default:
				person.setmGender(Gender.UNKNOWN);
				break;
			}
			// Height and weight share one try, so if height is "170" but weight is empty, both end
			// as 0.0.
			try {
				float mheight = Float.parseFloat(cursor.getString(cursor.getColumnIndex("mHeight")));
				person.setmHeight(mheight);
				float mweight = Float.parseFloat(cursor.getString(cursor.getColumnIndex("mWeight")));
				person.setmWeight(mweight);
			} catch (NumberFormatException | NullPointerException e) {
				e.printStackTrace();
				person.setmHeight(0.0f);
				person.setmWeight(0.0f);
			}
			
			person.setFriendId(cursor.getString(cursor.getColumnIndex("friendId")));
			// Boolean.parseBoolean gives true only for "true" in any letter case, and false for
			// null or other text such as "1".
			try {
				person.setActivated(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("activated"))));
			}catch (Exception e) {
				e.printStackTrace();
				person.setActivated(false);
			}
			
			person.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
			person.setPhotoUrl(cursor.getString(cursor.getColumnIndex("photoUrl")));
			person.setLoginName(cursor.getString(cursor.getColumnIndex("loginName")));
			try {
				person.setIsOwner(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isOwner"))));
			}catch (Exception e) {
				e.printStackTrace();
				person.setIsOwner(false);
			}
			person.setGroupCard(cursor.getString(cursor.getColumnIndex("groupCard")));
			person.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
			person.setPersonType(cursor.getString(cursor.getColumnIndex("personType")));
		}
		return person;		
	}
}
