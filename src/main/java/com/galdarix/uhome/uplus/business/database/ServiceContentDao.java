/*
 * Stores service entries in the ServiceContent table and lists them by ordercode, highest first.
 * Writes report SUCCESS (0) or FAILED (1) depending on whether SQLite's insert returned -1, and
 * reads rebuild ServiceContent objects from the same eight columns. deleteAll empties the table
 * with one statement.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.data.ServiceContent;

import java.util.ArrayList;
import java.util.List;

public class ServiceContentDao {
    //成功
    public static final int SUCCESS = 0;
    //失败
    public static final int FAILED = 1;
    private Persistence persistence;

    public ServiceContentDao(Context context) {
        persistence = new Persistence(context);
    }

    /**
     * Writes one row from the separate arguments and closes the database before returning the
     * status code.
     */
    public int insertAll(String version, String name, String urlOne, String urtwo, String linkaddr, int ordercode, int islogin, int publishStatus) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("version", version);
        contentValues.put("name", name);
        contentValues.put("url1", urlOne);
        contentValues.put("url2", urtwo);
        contentValues.put("linkaddr", linkaddr);
        contentValues.put("ordercode", ordercode);
        contentValues.put("islogin", islogin);
        contentValues.put("publishStatus", publishStatus);

        // -1 is SQLite's failure value; any other id means the row was added.
        long insert = database.insert("ServiceContent", null, contentValues);
        int result;
        if (insert == -1) {
            result = FAILED;
        } else {
            result = SUCCESS;
        }

        database.close();
        return result;
    }

    /**
     * Inserts each entry in list order. The returned code reflects only the last entry: a failed
     * first row followed by a good second row gives SUCCESS, and an empty list returns SUCCESS
     * without inserting anything.
     */
    public int insertAll(List<ServiceContent> comList) {
        int result = SUCCESS;
        SQLiteDatabase database = persistence.getWritableDatabase();
        for (ServiceContent rec : comList) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("version", rec.getVersion());
            // The name column holds the entry's circle name, and selectServiceContentAll maps it
            // back into the same field.
            contentValues.put("name", rec.getCircleName());
            contentValues.put("url1", rec.getUrlOne());
            contentValues.put("url2", rec.getUrlTwo());
            contentValues.put("linkaddr", rec.getLinkAddress());
            contentValues.put("ordercode", rec.getOrderCode());
            contentValues.put("islogin", rec.getIsLogin());
            contentValues.put("publishStatus", rec.getPublishStatus());
            long insert = database.insert("ServiceContent", null, contentValues);
            if (insert == -1) {
                result = FAILED;
                // A failure does not stop the loop; the remaining rows are still attempted.
                continue;
            } else {
                result = SUCCESS;
            }
        }
        return result;
    }



    /**
     * 查询所有
     */
    public List<ServiceContent> selectServiceContentAll() {
        ArrayList<ServiceContent> contentList = new ArrayList<ServiceContent>();
        SQLiteDatabase db = persistence.getReadableDatabase();
        // Rows come back by ordercode descending; rows with equal ordercode have no defined order
        // between them.
        String sql = "select * from ServiceContent order by ordercode DESC";
        Cursor cursor = db.rawQuery(sql, null);
        // An empty table or a null cursor yields an empty list. getColumnIndexOrThrow throws if
        // one of the eight columns is absent from the result.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ServiceContent content = new ServiceContent();
                content.setCircleName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                content.setVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
                content.setUrlOne(cursor.getString(cursor.getColumnIndexOrThrow("url1")));
                content.setUrlTwo(cursor.getString(cursor.getColumnIndexOrThrow("url2")));
                content.setLinkAddress(cursor.getString(cursor.getColumnIndexOrThrow("linkaddr")));
                content.setOrderCode(cursor.getInt(cursor.getColumnIndexOrThrow("ordercode")));
                content.setIsLogin(cursor.getInt(cursor.getColumnIndexOrThrow("islogin")));
                content.setPublishStatus(cursor.getInt(cursor.getColumnIndexOrThrow("publishStatus")));
                contentList.add(content);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return contentList;
    }


    /**
     * Removes every row of ServiceContent at once, with no filter.
     */
    public void deleteAll() {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String sql = "delete from ServiceContent";
        db.execSQL(sql);
    }

}
