/*
 * Stores ItemInfo records in the itemInfo table, each tagged with a user id and a type, using
 * database handles from a Persistence helper. getContentValues and getItemInfoByCursor map the
 * same set of columns in opposite directions, so a column added to one must be added to the other.
 * insertEmcData looks up a row for the user and type first, then either updates it or inserts a
 * new one. Each method that opens a database handle closes it before returning, so no connection
 * stays open between calls.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.data.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemInfoDao {

    /**
     * Created once per dao from the constructor's context; every query and write in this class
     * goes through it.
     */
    private Persistence persistence;

    private static final String TABLE_NAME = "itemInfo";

    private Context context;

    public ItemInfoDao(Context context){
        persistence = new Persistence(context);
        this.context = context;
    }

    public void insert(ItemInfo itemInfo){
        // Stores the row with an empty-string userId. updateEmcReadStatus also matches that value
        // through its userId = '' condition.
        insert(itemInfo, "");
    }

    public void insert(ItemInfo itemInfo, String userId){
        SQLiteDatabase db = persistence.getReadableDatabase();
        ContentValues values = getContentValues(itemInfo, userId);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * 插入emc数据
     * @param itemInfo
     * @param userId
     */
    public void insertEmcData(ItemInfo itemInfo, String userId){
       // Gives upsert behaviour keyed on userId and type. Example: the first call for user "u1"
       // with type 0 inserts; a second call for the same pair updates that row instead of adding
       // another. The check and the write use separate database handles.
       if(isExist(userId, itemInfo.getType())){
           update(itemInfo, userId);
       }else{
           insert(itemInfo, userId);
       }
    }

    /**
     * 判断数据是否存在
     * @param userId
     * @param type
     * @return
     */
    private boolean isExist(String userId, int type){
        SQLiteDatabase db = persistence.getReadableDatabase();
        String sql = "SELECT * FROM itemInfo WHERE userId = ? AND type = ?";
        String[] selectionArgs = {userId, String.valueOf(type)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // Any count above zero means exists, so duplicates for the same user and type still count
        // as one match.
        if(count > 0){
            return true;
        }
        return false;
    }

    public void update(ItemInfo itemInfo, String userId){
        SQLiteDatabase db = persistence.getWritableDatabase();

        // Every row with this userId and type is rewritten. Its userId and type are set to the
        // same values they are matched on, so the row keeps its key.
        String whereClause = "userId = ? and type = ?";
        String[] whereArgs = {userId, String.valueOf(itemInfo.getType())};
        ContentValues values = getContentValues(itemInfo, userId);
        db.update(TABLE_NAME, values, whereClause, whereArgs);

        db.close();
    }

    /**
     * 更新emc是否已读（指定用户及userId为空的emc）
     * @param userId
     */
    public void updateEmcReadStatus(String userId){
        SQLiteDatabase db = persistence.getWritableDatabase();
        // Marks as read the type 0 rows that belong to the given user or that were stored with an
        // empty userId. Example: for "u1", rows (u1, 0) and ('', 0) get isReaded = 1, while (u1,
        // 1) and (u2, 0) are left unchanged.
        String whereClause = "(userId = ? or userId = '') and type = 0";
        String[] whereArgs = {userId};
        ContentValues values = new ContentValues();
        values.put("isReaded", 1);
        db.update(TABLE_NAME, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * 获取指定userId，type的itemInfo列表
     * @param userId
     * @param type
     * @return
     */
    public List<ItemInfo> getItemListByUserAndType(String userId, int type){
        List<ItemInfo> itemInfoList = new ArrayList<>();
        SQLiteDatabase db = persistence.getReadableDatabase();
        String sql = "SELECT * FROM itemInfo WHERE userId = ? AND type = ?";
        String[] selectionArgs = {userId, String.valueOf(type)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        // The cursor starts before the first row, so moveToNext visits every row in turn. An empty
        // result returns an empty list.
        while (cursor.moveToNext()){
            itemInfoList.add(getItemInfoByCursor(cursor));
        }
        cursor.close();
        db.close();
        return itemInfoList;
    }

    private ItemInfo getItemInfoByCursor(Cursor cursor){
        ItemInfo itemInfo = new ItemInfo();
        // Column names here must match the keys written in getContentValues, because
        // getColumnIndex looks each one up by name.
        itemInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        itemInfo.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        itemInfo.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        itemInfo.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
        itemInfo.setIsLogin(cursor.getInt(cursor.getColumnIndex("isLogin")));
        itemInfo.setUpdateTimeStr(cursor.getString(cursor.getColumnIndex("updateTime")));
        itemInfo.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        itemInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
        itemInfo.setRedPointSwitch(cursor.getInt(cursor.getColumnIndex("redPointSwitch")));
        // Only a stored value of exactly 1 reads back as watched. This is the inverse of the 1/0
        // encoding in getContentValues.
        itemInfo.setIsWatched(cursor.getInt(cursor.getColumnIndex("isReaded")) == 1);
        itemInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
        return itemInfo;
    }

    private ContentValues getContentValues(ItemInfo itemInfo, String userId){
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("name", itemInfo.getName());
        values.put("desc", itemInfo.getDesc());
        values.put("imgUrl", itemInfo.getImgUrl());
        values.put("linkUrl", itemInfo.getLinkUrl());
        values.put("isLogin", itemInfo.getIsLogin());
        values.put("updateTime", itemInfo.getUpdateTimeStr());
        values.put("sort", itemInfo.getSort());
        values.put("source", itemInfo.getSource());
        values.put("redPointSwitch", itemInfo.getRedPointSwitch());
        // The boolean is stored as an integer column: true becomes 1 and false becomes 0.
        values.put("isReaded", itemInfo.isWatched() ? 1 : 0);
        values.put("type", itemInfo.getType());
        return values;
    }
}
