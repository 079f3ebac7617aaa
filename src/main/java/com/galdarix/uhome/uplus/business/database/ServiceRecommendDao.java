/*
 * Stores recommendation entries in the ServiceRecommend table, optionally tagged with a user id
 * and a per-row read flag. The list insert writes all fourteen columns through getContentValues,
 * including userId, while the single-row insert writes only the nine display columns. Reads either
 * return every row with those nine fields filled, or one user's rows fully mapped by
 * getRecommByCursor, both ordered by ordercode descending. updateReadStatus sets the read flag,
 * and deleteAll or deleteByUser remove rows.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.data.ServiceRecommend;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecommendDao {
    //成功
    public static final int SUCCESS = 0;
    //失败
    public static final int FAILED = 1;
    private static final String TABLE_NAME = "ServiceRecommend";
    private Persistence persistence;

    public ServiceRecommendDao(Context context) {
        persistence = new Persistence(context);
    }

    /**
     * Writes only the nine display columns. isReaded, redPointSwitch, updateTime, recommId and
     * userId are not set here, so such rows hold whatever the table gives unset columns. The
     * result is FAILED only when SQLite's insert returns -1.
     */
    public int insertAll(String version, String title, String subTitle, String urlOne, String urltwo, String linkaddr, int ordercode, int islogin, int publishStatus) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("version", version);
        contentValues.put("title", title);
        contentValues.put("subTitle", subTitle);
        contentValues.put("url1", urlOne);
        contentValues.put("url2", urltwo);
        contentValues.put("linkadd", linkaddr);
        contentValues.put("ordercode", ordercode);
        contentValues.put("islogin", islogin);
        contentValues.put("publishStatus", publishStatus);
        long insert = database.insert(TABLE_NAME, null, contentValues);
        if (insert == -1) {
            return FAILED;
        }

        return SUCCESS;
    }

    /**
     * Inserts each entry tagged with userId. Only the last entry's outcome is returned: an earlier
     * failure is overwritten by a later success, and an empty list gives SUCCESS.
     */
    public int insertAll(List<ServiceRecommend> comList, String userId) {
        int result = SUCCESS;
        SQLiteDatabase database = persistence.getWritableDatabase();
        for (ServiceRecommend rec : comList) {
            ContentValues contentValues = getContentValues(rec, userId);
            long insert = database.insert(TABLE_NAME, null, contentValues);
            if (insert == -1) {
                result = FAILED;
                // A failed row is skipped, not retried, and the loop carries on.
                continue;
            } else {
                result = SUCCESS;
            }
        }
        database.close();
        return result;
    }

    /**
     * Returns every row for every user. Only the nine display fields are read, so the read flag,
     * red-point switch, update time and id are left unset on the returned objects.
     */
    public ArrayList<ServiceRecommend> selectServiceRecAll() {
        ArrayList<ServiceRecommend> contentList = new ArrayList<ServiceRecommend>();
        SQLiteDatabase db = persistence.getReadableDatabase();
        String sql = "select * from " + TABLE_NAME + " order by ordercode DESC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ServiceRecommend content = new ServiceRecommend();
                content.setVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
                content.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                content.setSubTitle(cursor.getString(cursor.getColumnIndexOrThrow("subTitle")));
                // url1 and url2 feed the Ios2x and Ios3x URL fields respectively, the same pairing
                // getContentValues uses when writing.
                content.setIos2xUrl(cursor.getString(cursor.getColumnIndexOrThrow("url1")));
                content.setIos3xUrl(cursor.getString(cursor.getColumnIndexOrThrow("url2")));
                content.setLinkAddress(cursor.getString(cursor.getColumnIndexOrThrow("linkadd")));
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

    public void updateReadStatus(String userId, String recommId) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        // Matches this user's row for recommId and also a row stored with an empty userId; every
        // match gets isReaded 1, which getRecommByCursor reports as watched.
        String where = "(userId = ? or userId = '') AND  recommId = ?";
        String[] whereArgs = {userId, recommId};
        ContentValues cv = new ContentValues();
        cv.put("isReaded", 1);
        database.update(TABLE_NAME, cv, where, whereArgs);
        database.close();
    }

    /**
     * Exact userId match only, so rows stored with an empty userId are left out here, even though
     * updateReadStatus also updates them.
     */
    public List<ServiceRecommend> getRecomListByUser(String userId) {
        List<ServiceRecommend> recommList = new ArrayList<ServiceRecommend>();
        SQLiteDatabase database = persistence.getReadableDatabase();
        String where = "SELECT * FROM ServiceRecommend WHERE userId = ? order by ordercode DESC";
        String[] whereArgs = {userId};
        Cursor cursor = database.rawQuery(where, whereArgs);
        while (cursor.moveToNext()) {
            recommList.add(getRecommByCursor(cursor));
        }
        cursor.close();
        return recommList;
    }

    /**
     * Removes the rows of all users at once. deleteByUser below limits the delete to one userId
     * and leaves rows with an empty userId in place.
     */
    public void deleteAll() {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String sql = "delete from " + TABLE_NAME;
        db.execSQL(sql);
    }

    public void deleteByUser(String userId) {
        SQLiteDatabase db = persistence.getReadableDatabase();
        String sql = "delete from " + TABLE_NAME + " where userId=?";
        db.execSQL(sql, new Object[]{userId});
    }


    /**
     * Maps the row at the cursor's current position to a ServiceRecommend. The caller moves and
     * closes the cursor.
     */
    private ServiceRecommend getRecommByCursor(Cursor cursor) {
        ServiceRecommend recomm = new ServiceRecommend();
        recomm.setVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
        recomm.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        recomm.setSubTitle(cursor.getString(cursor.getColumnIndexOrThrow("subTitle")));
        recomm.setIos2xUrl(cursor.getString(cursor.getColumnIndexOrThrow("url1")));
        recomm.setIos3xUrl(cursor.getString(cursor.getColumnIndexOrThrow("url2")));
        recomm.setLinkAddress(cursor.getString(cursor.getColumnIndexOrThrow("linkadd")));
        recomm.setOrderCode(cursor.getInt(cursor.getColumnIndexOrThrow("ordercode")));
        recomm.setIsLogin(cursor.getInt(cursor.getColumnIndexOrThrow("islogin")));
        recomm.setPublishStatus(cursor.getInt(cursor.getColumnIndexOrThrow("publishStatus")));
        // Only a stored value of 1 means watched; any other stored value gives false.
        recomm.setIsWatched(cursor.getInt(cursor.getColumnIndex("isReaded")) == 1 ? true : false);
        recomm.setRedPointSwitch(cursor.getInt(cursor.getColumnIndex("redPointSwitch")));
        recomm.setUpdateTimeStr(cursor.getString(cursor.getColumnIndex("updateTime")));
        recomm.setId(cursor.getString(cursor.getColumnIndex("recommId")));
        return recomm;
    }


    /**
     * Builds the full row, userId included. isWatched is stored as 1 or 0 so that
     * getRecommByCursor can read it back.
     */
    private ContentValues getContentValues(ServiceRecommend rec, String userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("version", rec.getVersion());
        contentValues.put("title", rec.getTitle());
        contentValues.put("subTitle", rec.getSubTitle());
        contentValues.put("url1", rec.getIos2xUrl());
        contentValues.put("url2", rec.getIos3xUrl());
        contentValues.put("linkadd", rec.getLinkAddress());
        contentValues.put("ordercode", rec.getOrderCode());
        contentValues.put("islogin", rec.getIsLogin());
        contentValues.put("publishStatus", rec.getPublishStatus());
        contentValues.put("isReaded", rec.isWatched() ? 1 : 0);
        contentValues.put("redPointSwitch", rec.getRedPointSwitch());
        contentValues.put("updateTime", rec.getUpdateTimeStr());
        contentValues.put("recommId", rec.getId());
        contentValues.put("userId", userId);
        return contentValues;
    }
}
