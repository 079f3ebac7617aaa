/*
 * Keeps network ping results as JSON text in the NetTest table, where each row's id is stored in
 * the netID column. savePingResult appends one raw string. getPingResult reads every row and wraps
 * each one as an object with "id" and "data" fields. deletePingResult removes rows by netID, so
 * ids taken from getPingResult output can be passed back to it.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTestDao {
    private Persistence persistence;

    public NetTestDao(Context context) {
        this.persistence = new Persistence(context);
    }

    public boolean savePingResult(String pingResult) {
        boolean result = false;
        // A null or empty string returns false and writes nothing.
        if (pingResult != null && !"".equals(pingResult)) {
            SQLiteDatabase db = this.persistence.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pingResult", pingResult);
            long flag = db.insert("NetTest", null, values);
            if (flag > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取所有ping测试数据
     */
    public JSONArray getPingResult() {
        SQLiteDatabase db = this.persistence.getWritableDatabase();
        JSONArray testData = new JSONArray();
        Cursor c = db.query("NetTest", null, null, null, null, null, null);
        if (c.moveToFirst()) {
            // Walks exactly getCount rows, moving the cursor by hand at the end of each pass.
            for (int i = 0; i < c.getCount(); i++) {
                String dataStr = c.getString(c.getColumnIndex("pingResult"));
                String id = c.getString(c.getColumnIndex("netID"));
                try {
                    // A row whose text is not valid JSON is skipped, so the returned array can
                    // hold fewer entries than the table has rows.
                    JSONObject jsonData = new JSONObject(dataStr);
                    JSONObject obj = new JSONObject();
                    obj.put("id", id);
                    obj.put("data", jsonData);
                    testData.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }

        }
        c.close();
        return testData;
    }

    /**
     * 根据id删除ping测试数据
     */
    public void deletePingResult(ArrayList<String> commitTestIDs) {
        SQLiteDatabase db = this.persistence.getWritableDatabase();
        for (int i = 0; i < commitTestIDs.size(); i++) {
            String[] whereArgs = new String[]{String.valueOf(commitTestIDs.get(i))};
            // Issues one delete per id. An id that matches no row changes nothing.
            db.delete("NetTest", "netID = ?", whereArgs);
        }
    }
}
