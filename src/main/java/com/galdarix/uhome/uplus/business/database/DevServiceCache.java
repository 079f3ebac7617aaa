/*
 * Caches per-device service content in local SQLite tables keyed by a device number (devNo):
 * recommendation lists, knowledge entries, after-sale entries, one "more" link and one
 * device-detail record. Each insert method first deletes whatever is stored under that devNo and
 * then writes the new rows, so a write replaces the cached content rather than adding to it. The
 * clear methods run only that delete step. Each query method selects by devNo, maps the cursor
 * rows back into data objects and returns them. Every method gets a database from the Persistence
 * helper, stores it in the shared db field and closes it at the end.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.data.DevDetailData;
import com.galdarix.uhome.uplus.data.DevServiceData;
import com.galdarix.uhome.uplus.data.RecommendData;

import java.util.ArrayList;
import java.util.List;

public class DevServiceCache{
    /**
     * Table names used by the methods below. All five tables are filtered by a devNo column, and
     * the three list tables are read back ordered by an _id column.
     */
    private static final String RECOMMEND_TABLE = "DevDetailRecommend";
    private static final String KNOWLEDGE_TABLE = "DevDetailKnowledge";
    private static final String AFTERSALE_TABLE = "DevDetailAfterSale";
    private static final String MOREURL_TABLE = "DevDetailRecommendMoreUrl";
    private static final String INFO_TABLE = "DevDetailInfo";
    /**
     * Supplies the database handles. It is built once per cache instance from the context given to
     * the constructor.
     */
    private Persistence persistence;
    /**
     * Holds the handle of the call in progress. Every method reassigns it on entry and closes it
     * before returning.
     */
    private SQLiteDatabase db;
    
    

    /**
     * Only creates the Persistence helper. No database is opened until one of the methods runs.
     */
    public DevServiceCache(Context mContext) {
        super();
        this.persistence = new Persistence(mContext);
    }
    
    /**
     * Replaces the recommendation rows stored for devNo with the items in datas, inserted in list
     * order. An empty list leaves devNo with no rows, which has the same effect as clearRecommend.
     * The delete and the inserts are not joined in a transaction, and SQLiteDatabase.insert
     * returns -1 rather than throwing on failure, so a row whose insert fails is simply absent
     * afterwards.
     */
    public void insertRecommend(String devNo, List<RecommendData> datas) {
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(RECOMMEND_TABLE, whereClause, whereArgs);
        // One ContentValues object is reused for every row. Each pass overwrites all eight keys,
        // so no value from the previous item reaches the next insert.
        ContentValues recommValue = new ContentValues();
        for(int i = 0; i < datas.size(); i ++) {
            RecommendData data = datas.get(i);
            recommValue.put("recommId", data.getRecommId());
            recommValue.put("recommName", data.getRecommName());
            recommValue.put("desc", data.getDesc());
            recommValue.put("imageUrl", data.getImageUrl());
            recommValue.put("linkAddr", data.getLinkAddr());
            recommValue.put("sort", data.getSort());
            recommValue.put("isLogin", data.getIsLogin());
            recommValue.put("devNo", devNo);
            db.insert(RECOMMEND_TABLE, null, recommValue);
        }
        db.close();
    }
    
    public List<RecommendData> queryRecommend(String devNo) {
        List<RecommendData> recommendDatas = new ArrayList<RecommendData>();
        db = persistence.getReadableDatabase();
        String[] columns = {"recommId", "recommName", "desc", "imageUrl", "linkAddr", "sort", "isLogin"};
        String selection = "devNo= ?";
        String[] selectionArgs = {devNo};
        // Rows are ordered by _id, not by the sort column. The sort value is only copied into each
        // object.
        String orderBy = "_id ASC";
        Cursor cursor = db.query(RECOMMEND_TABLE, columns, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            String recommId = cursor.getString(cursor.getColumnIndex("recommId"));
            String recommName = cursor.getString(cursor.getColumnIndex("recommName"));
            String desc = cursor.getString(cursor.getColumnIndex("desc"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            String linkAddr = cursor.getString(cursor.getColumnIndex("linkAddr"));
            // sort and isLogin are read as text and parsed with Integer.parseInt. A null or
            // non-numeric stored value therefore throws NumberFormatException.
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String isLogin = cursor.getString(cursor.getColumnIndex("isLogin"));
            RecommendData data = new RecommendData();
            data.setDesc(desc);
            data.setImageUrl(imageUrl);
            data.setLinkAddr(linkAddr);
            data.setRecommId(recommId);
            data.setRecommName(recommName);
            data.setSort(Integer.parseInt(sort));
            data.setIsLogin(Integer.parseInt(isLogin));
            recommendDatas.add(data);
        }
        cursor.close();
        db.close();
        return recommendDatas;
    }
    
    /**
     * Replaces the knowledge rows for devNo with the same delete-then-insert steps as
     * insertRecommend. Each row stores id, name, pictureUrl and linkAddr, plus devNo.
     */
    public void insertKnowledge(String devNo, List<DevServiceData> datas) {
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(KNOWLEDGE_TABLE, whereClause, whereArgs);
        ContentValues knowledgeValue = new ContentValues();
        for(int i = 0; i < datas.size(); i ++) {
            DevServiceData data = datas.get(i);
            knowledgeValue.put("id", data.getId());
            knowledgeValue.put("name", data.getName());
            knowledgeValue.put("pictureUrl", data.getPictureUrl());
            knowledgeValue.put("linkAddr", data.getLinkAddr());
            knowledgeValue.put("devNo", devNo);
            db.insert(KNOWLEDGE_TABLE, null, knowledgeValue);
        }
        db.close();
    }
    
    /**
     * Returns the knowledge entries for devNo in _id order, or an empty list when none are stored.
     * The id is fetched as text and parsed back to an int, so a non-numeric stored id throws
     * NumberFormatException.
     */
    public List<DevServiceData> queryKnowledge(String devNo) {
        List<DevServiceData> datas = new ArrayList<DevServiceData>();
        db = persistence.getReadableDatabase();
        String[] columns = {"id", "name", "pictureUrl", "linkAddr"};
        String selection = "devNo = ?";
        String[] selectionArgs = {devNo};
        String orderBy = "_id ASC";
        Cursor cursor = db.query(KNOWLEDGE_TABLE, columns, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            DevServiceData data = new DevServiceData();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            data.setId(Integer.parseInt(id));
            data.setName(cursor.getString(cursor.getColumnIndex("name")));
            data.setPictureUrl(cursor.getString(cursor.getColumnIndex("pictureUrl")));
            data.setLinkAddr(cursor.getString(cursor.getColumnIndex("linkAddr")));
            datas.add(data);
        }
        cursor.close();
        db.close();
        return datas;
    }
    
    /**
     * Uses the same delete-then-insert replacement and the same columns as insertKnowledge, but
     * writes to the after-sale table.
     */
    public void insertAfterSale(String devNo, List<DevServiceData> datas) {
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(AFTERSALE_TABLE, whereClause, whereArgs);
        ContentValues afterSaleValues = new ContentValues();
        for(int i = 0; i < datas.size(); i ++) {
            DevServiceData data = datas.get(i);
            afterSaleValues.put("id", data.getId());
            afterSaleValues.put("name", data.getName());
            afterSaleValues.put("pictureUrl", data.getPictureUrl());
            afterSaleValues.put("linkAddr", data.getLinkAddr());
            afterSaleValues.put("devNo", devNo);
            db.insert(AFTERSALE_TABLE, null, afterSaleValues);
        }
        db.close();
    }
    
    /**
     * Reads the after-sale table the same way queryKnowledge reads its table, including the
     * parseInt step on id.
     */
    public List<DevServiceData> queryAfterSale(String devNo) {
        List<DevServiceData> datas = new ArrayList<DevServiceData>();
        db = persistence.getReadableDatabase();
        String[] columns = {"id", "name", "pictureUrl", "linkAddr"};
        String selection = "devNo = ?";
        String[] selectionArgs = {devNo};
        String orderBy = "_id ASC";
        Cursor cursor = db.query(AFTERSALE_TABLE, columns, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            DevServiceData data = new DevServiceData();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            data.setId(Integer.parseInt(id));
            data.setName(cursor.getString(cursor.getColumnIndex("name")));
            data.setPictureUrl(cursor.getString(cursor.getColumnIndex("pictureUrl")));
            data.setLinkAddr(cursor.getString(cursor.getColumnIndex("linkAddr")));
            datas.add(data);
        }
        cursor.close();
        db.close();
        return datas;
    }
    
    /**
     * Keeps one link per device. The delete removes any earlier link stored for devNo, so after a
     * successful insert devNo has exactly the row written here.
     */
    public void insertRecommendMoreUrl(String devNo, String url) {
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(MOREURL_TABLE, whereClause, whereArgs);
        ContentValues urlValue = new ContentValues();
        urlValue.put("devNo", devNo);
        urlValue.put("linkAddr", url);
        db.insert(MOREURL_TABLE, null, urlValue);
        db.close();
    }
    
    /**
     * Returns the stored link for devNo, or the empty string when no row matches. No order is
     * given, so if several rows match, the loop keeps whichever one the cursor yields last.
     */
    public String queryRecommendMoreUrl(String devNo) {
        String url = "";
        db = persistence.getReadableDatabase();
        String[] columns = {"linkAddr"};
        String selection = "devNo = ?";
        String[] selectionArgs = {devNo};
        Cursor cursor = db.query(MOREURL_TABLE, columns, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            url = cursor.getString(cursor.getColumnIndex("linkAddr"));
        }
        cursor.close();
        db.close();
        return url;
    }
    
    /**
     * Runs only the delete step of insertRecommend and writes no new rows. The three clear methods
     * below do the same for the link, after-sale and knowledge tables.
     */
    public void clearRecommend(String devNo){
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(RECOMMEND_TABLE, whereClause, whereArgs);
        db.close();
    }
    
    public void clearRecommendMoreUrl(String devNo){
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(MOREURL_TABLE, whereClause, whereArgs);
        db.close();
    }
    
    public void clearAfterSale(String devNo){
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(AFTERSALE_TABLE, whereClause, whereArgs);
        db.close();
    }
    
    public void clearKnowledge(String devNo){
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(KNOWLEDGE_TABLE, whereClause, whereArgs);
        db.close();
    }
    
    /**
     * Replaces the detail record for the device numbered data.getDevNo(). The key comes from the
     * object itself, not from a separate argument as in the list methods.
     */
    public void insertDevInfo(DevDetailData data){
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {data.getDevNo()};
        db.delete(INFO_TABLE, whereClause, whereArgs);
        ContentValues values = new ContentValues();
        values.put("devName", data.getName());
        values.put("devLocal", data.getDeviceLoca());
        values.put("brand", data.getBrand());
        // The getClass2 value is stored under the column named class, and queryDevInfo reads that
        // column back into setClass2.
        values.put("class", data.getClass2());
        values.put("model", data.getModel());
        values.put("devNo", data.getDevNo());
        values.put("category", data.getCategory());
        values.put("launchDate", data.getLaunchDate());
        values.put("warrantyDays", data.getWarrantyDays());
        values.put("expireDate", data.getExpireDate());
        values.put("prodArea", data.getProdArea());
        values.put("bizId", data.getBizId());
        db.insert(INFO_TABLE, null, values);
        db.close();
    }
    
    public void clearDevInfo(String devNo) {
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(INFO_TABLE, whereClause, whereArgs);
        db.close();
    }
    
    /**
     * Returns the cached detail record for devNo. The result object is created before the loop, so
     * it is never null. With no matching row, none of its setters are called. With several
     * matching rows, the fields of the last row read are the ones kept.
     */
    public DevDetailData queryDevInfo(String devNo) {

        db = persistence.getReadableDatabase();
        String[] columns = { "devName", "devLocal", "brand", "class", "model", "devNo",
                "category", "launchDate", "warrantyDays", "expireDate", "prodArea", "bizId" };
        String selection = "devNo=?";
        String[] selectionArgs = {devNo};
        Cursor cursor = db.query(INFO_TABLE, columns, selection, selectionArgs, null, null, null);
        DevDetailData data = new DevDetailData();
        while (cursor.moveToNext()) {
            data.setName(cursor.getString(cursor.getColumnIndex("devName")));
            data.setDeviceLoca(cursor.getString(cursor.getColumnIndex("devLocal")));
            data.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
            data.setClass2(cursor.getString(cursor.getColumnIndex("class")));
            data.setModel(cursor.getString(cursor.getColumnIndex("model")));
            data.setDevNo(cursor.getString(cursor.getColumnIndex("devNo")));
            data.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            data.setLaunchDate(cursor.getString(cursor.getColumnIndex("launchDate")));
            data.setWarrantyDays(cursor.getString(cursor.getColumnIndex("warrantyDays")));
            data.setExpireDate(cursor.getString(cursor.getColumnIndex("expireDate")));
            data.setProdArea(cursor.getString(cursor.getColumnIndex("prodArea")));
            data.setBizId(cursor.getString(cursor.getColumnIndex("bizId")));
        }
        cursor.close();
        db.close();
        return data;
    }
}
