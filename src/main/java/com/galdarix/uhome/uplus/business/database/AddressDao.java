/*
 * Replaces the Address table with rows flattened from a JSON array of provinces, each holding a
 * "cities" array, each holding a "subcities" array, and looks up ids by name. insertAll first
 * empties the table through clearTable, then parses the JSON inside one transaction and writes one
 * row per subcity, repeating its province and city columns. queryIdByName reads back a single id
 * column, chosen by a numeric type, for an exact name match.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galdarix.uhome.uplus.basic.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDao {

	/**
	 * Supplies the database handles; every method here asks it for a fresh handle.
	 */
	private Persistence persistence;

	public AddressDao(Context mContext) {
		persistence = new Persistence(mContext);
	}

	public boolean insertAll(String address) {
		boolean bReturnValue = true;
		// The delete runs before the transaction below and is not part of it, so a later JSON
		// error rolls back only the inserts and leaves the table empty.
		bReturnValue = clearTable();
		if (!bReturnValue) {
			return false;
		}

		SQLiteDatabase db = persistence.getWritableDatabase();
		String sql = "INSERT INTO Address (prv_id,prv_name,"
				+ "city_id,city_name,"
				+ "subcity_id,subcity_name)"
				+ "VALUES(?,?,?,?,?,?)";
		// One compiled statement is reused for every row; bound values persist between executions,
		// so the province columns bound in the outer loop stay while the inner loops rebind the
		// city and subcity columns.
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		try {

			JSONArray addArr = new JSONArray(address);
			for (int i = 0; i < addArr.length(); i++) {
				JSONObject addObj = addArr.getJSONObject(i);
				JSONArray cityArr = addObj.getJSONArray("cities");
				// Example: one province with two cities of three subcities each yields six rows
				// sharing columns 1 and 2; a province or city with an empty array yields no row.
				stat.bindString(1, addObj.getString("prv_id"));
				stat.bindString(2, addObj.getString("prv_name"));

				for (int j = 0; j < cityArr.length(); j++) {

					JSONObject cityObj = cityArr.getJSONObject(j);
					JSONArray subArr = cityObj
							.getJSONArray("subcities");

					stat.bindString(3, cityObj.getString("city_id"));
					stat.bindString(4, cityObj.getString("city_name"));

					for (int k = 0; k < subArr.length(); k++) {
						JSONObject subObj = subArr.getJSONObject(k);
						stat.bindString(5, subObj.getString("subcity_id"));
						stat.bindString(6, subObj.getString("subcity_name"));
						stat.executeInsert();
					}
				}

			}

			// Reached only if every JSON read succeeded; otherwise endTransaction discards all
			// inserts made so far.
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("kk error");
			bReturnValue = false;
		} finally {
			db.endTransaction();
			System.out.println("kk finily ");
			db.close();

		}
		return bReturnValue;
	}

	/**
	 * Returns true when the table was empty (deleteRowId stays 0) or rows were deleted, since
	 * delete reports the count of removed rows; false only for a negative count.
	 */
	private boolean clearTable() {
		int deleteRowId = 0;
		SQLiteDatabase db = persistence.getReadableDatabase();
		// The distinct query over all columns serves only to test whether any row exists before
		// deleting.
		Cursor mCursor = db.query(true, "Address", null, null, null, null,
				null, null, null);
		if (mCursor != null && mCursor.getCount() > 0)
			deleteRowId = db.delete("Address", null, null);
		if (mCursor != null)
			mCursor.close();
		db.close();
		if (deleteRowId < 0) {
			return false;
		}
		return true;
	}

	/**
	 * Type 1 matches provinces and 2 matches cities; any other value matches subcities. Returns an
	 * empty string when nothing matches, otherwise the first matching id only.
	 */
	public String queryIdByName(int type, String name) {
		SQLiteDatabase db = persistence.getReadableDatabase();
		String sReturn = "";
		String[] cloumnName;
		String selection;
		String[] selectionArgs = { name };
		if (type == 1) {
			cloumnName = new String[] { "prv_id" };
			selection = "prv_name = ?";
		} else if (type == 2) {
			cloumnName = new String[] { "city_id" };
			selection = "city_name = ?";
		} else {
			cloumnName = new String[] { "subcity_id" };
			selection = "subcity_name = ?";
		}
		Cursor cursor = db.query(true, "Address", cloumnName, selection,
				selectionArgs, null, null, null, null);
		while (cursor.moveToNext()) {
			sReturn = cursor.getString(0);
			break;
		}
		cursor.close();
		Log.d("Address", "resultId=" + sReturn);
		return sReturn;
	}

}
