/*
 * Caches device-detail content in SQLite, with rows keyed by device number in five tables:
 * recommendations, knowledge items, after-sale items, a "more" link and device info. Each insert
 * method first deletes the device's existing rows in its table and then writes the new ones, so it
 * replaces rather than appends. The clear methods only delete, and the query methods rebuild model
 * objects from the stored rows. Every method gets its own database from Persistence, keeps it in
 * the db field for that call only, and closes it before returning.
 */
package com.galdarix.uhome.uplus.device.domain.data.source.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import com.galdarix.uhome.uplus.device.domain.model.DevDetailData;
import com.galdarix.uhome.uplus.device.domain.model.DevServiceData;
import com.galdarix.uhome.uplus.device.domain.model.RecommendData;

import java.util.ArrayList;
import java.util.List;

public class DevServiceCache {
    /**
     * Every delete and query here filters on a devNo column in these tables, and the
     * recommendation, knowledge and after-sale tables are read back ordered by an _id column.
     */
    private static final String RECOMMEND_TABLE = "DevDetailRecommend";
    private static final String KNOWLEDGE_TABLE = "DevDetailKnowledge";
    private static final String AFTERSALE_TABLE = "DevDetailAfterSale";
    private static final String MOREURL_TABLE = "DevDetailRecommendMoreUrl";
    private static final String INFO_TABLE = "DevDetailInfo";


    /**
     * Created once per cache instance; every method uses it to get a readable or writable
     * database.
     */
    private Persistence persistence;

    /**
     * Holds a database for one method only: each method assigns it at the start and closes it at
     * the end, so it is never kept open between calls.
     */
    private SQLiteDatabase db;

    public DevServiceCache(Context mContext) {
        persistence = new Persistence(mContext);
    }

    public void insertRecommend(String devNo, List<RecommendData> datas) {
        // An empty list still runs the delete, which leaves the device with no recommendation
        // rows, the same as clearRecommend.
        db = persistence.getWritableDatabase();
        String whereclause ="devNo=?";
        String[] whereArgs = {devNo};
        db.delete(RECOMMEND_TABLE, whereclause, whereArgs);
        // One ContentValues is reused for every row, which works because each pass puts the same
        // eight keys and so overwrites all of the previous row's values before the next insert.
        ContentValues recommValue = new ContentValues();
        for (int i = 0; i < datas.size(); i++) {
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

    /**
     * 查询
     */
    public List<RecommendData> queryRecommend(String devNo) {
        // The list is returned empty, never null, when the device has no rows.
        List<RecommendData> recommendDatas = new ArrayList<RecommendData>();
        db = persistence.getReadableDatabase();
        String[] columns = {"recommId" ,"recommName",
                "desc","imageUrl","linkAddr",
                "sort","isLogin"};
        String selection = "devNo" + "= ?";
        String[] selectionArgs = {devNo};
        String sortOrder = "_id" + " ASC";
        Cursor cursor = db.query(RECOMMEND_TABLE, columns, selection, selectionArgs, null, null, sortOrder);
        while (cursor.moveToNext()) {
            String recommId = cursor.getString(cursor.getColumnIndex("recommId"));
            String recommName = cursor.getString(cursor.getColumnIndex("recommName"));
            String desc = cursor.getString(cursor.getColumnIndex("desc"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            String linkAddr = cursor.getString(cursor.getColumnIndex("linkAddr"));
            String sort = cursor.getString(cursor.getColumnIndex("sort"));
            String isLogin = cursor.getString(cursor.getColumnIndex("isLogin"));
            
            RecommendData data = new RecommendData();
            data.setDesc(desc);
            data.setImageUrl(imageUrl);
            data.setLinkAddr(linkAddr);
            data.setRecommId(recommId);
            data.setRecommName(recommName);
            // sort and isLogin are read back as text and parsed, so they must hold integer text;
            // for example, a stored 3 comes back as "3" and becomes 3 again.
            data.setSort(Integer.parseInt(sort));
            data.setIsLogin(Integer.parseInt(isLogin));
            recommendDatas.add(data);
        }
        cursor.close();
        db.close();
        return recommendDatas;
    }

    /*********************************
     * 问题→知识数据库  *
     *********************************/
    /**
     * 插入
     */
    public void insertKnowledge(String devNo, List<DevServiceData> datas) {
        // Uses the same delete-then-insert replacement as insertRecommend, with four data keys
        // plus devNo reused in one ContentValues.
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(KNOWLEDGE_TABLE, whereClause, whereArgs);
        ContentValues knowledgeValue = new ContentValues();
        for (int i = 0; i < datas.size(); i++) {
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
     * 查询
     */
    public List<DevServiceData>  queryKnowledge(String devNo) {
        // An empty list is returned when nothing is stored for the device.
        List<DevServiceData> datas = new ArrayList<DevServiceData>();
        db = persistence.getReadableDatabase();
        String[] columns = {"id" ,"name",
                "pictureUrl","linkAddr"};
        String selection = "devNo"+ " = ?";
        String[] selectionArgs = {devNo};
        String sortOrder ="_id" + " ASC";
        Cursor cursor = db.query(KNOWLEDGE_TABLE, columns, selection, selectionArgs, null, null, sortOrder);
        while (cursor.moveToNext()) {
            DevServiceData data = new DevServiceData();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            // id is read as text and parsed to int; for example, a stored 12 reads as "12" and
            // sets id 12.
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
    /*********************************
     * 问题→售后数据库  *
     *********************************/

    /**
     * 插入
     */
    public void insertAfterSale(String devNo, List<DevServiceData> datas) {
        // Has the same shape as insertKnowledge but writes to the after-sale table, so both lists
        // share the id, name, pictureUrl and linkAddr columns.
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(AFTERSALE_TABLE, whereClause, whereArgs);
        ContentValues afterSaleValues = new ContentValues();
        for (int i = 0; i < datas.size(); i++) {
            DevServiceData data = datas.get(i);
            afterSaleValues.put("id", data.getId());
            afterSaleValues.put("name", data.getName());
            afterSaleValues.put("pictureUrl", data.getPictureUrl());
            afterSaleValues.put("linkAddr", data.getLinkAddr());
            afterSaleValues.put("devNo",devNo);
            db.insert(AFTERSALE_TABLE, null, afterSaleValues);
        }
        db.close();
    }

    /**
     * 查询
     */
    public List<DevServiceData>  queryAfterSale(String devNo) {
        // Mirrors queryKnowledge against the after-sale table, including the int parse of id and
        // the empty list when nothing matches.
        List<DevServiceData> datas = new ArrayList<DevServiceData>();
        db = persistence.getReadableDatabase();
        String[] columns = {"id" ,"name",
                "pictureUrl","linkAddr"};
        String selection ="devNo" + " = ?";
        String[] selectionArgs = {devNo};
        String sortOrder ="_id" + " ASC";
        Cursor cursor = db.query(AFTERSALE_TABLE, columns, selection, selectionArgs, null, null, sortOrder);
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

    /*********************************************************************
     * RecommendMoreUrl  *
     *********************************************************************/
    /**
     * 插入
     */
    public void insertRecommendMoreUrl(String devNo, String url) {
        // Deleting first means this method leaves exactly one link row for the device.
        db = persistence.getWritableDatabase();
        String whereClause = "devNo=?";
        String[] whereArgs = {devNo};
        db.delete(MOREURL_TABLE, whereClause, whereArgs);
        ContentValues valuesMoreUrl = new ContentValues();
        valuesMoreUrl.put("devNo", devNo);
        valuesMoreUrl.put("linkAddr", url);
        db.insert(MOREURL_TABLE, null, valuesMoreUrl);
        db.close();
    }

    /**
     * 查询
     */
    public String  queryRecommendMoreUrl(String devNo) {
        db = persistence.getReadableDatabase();
        String[] columns = {"linkAddr"};
        String selection = "devNo" + " = ?";
        String[] selectionArgs = {devNo};
        // The empty string is what the caller gets when no row matches.
        String url = "";
        Cursor cursor2 = db.query(MOREURL_TABLE, columns, selection, selectionArgs, null, null, null);
        // If several rows matched, url would end up holding the last one read.
        while (cursor2.moveToNext()){
            url = cursor2.getString(cursor2.getColumnIndex("linkAddr"));
        }
        cursor2.close();
        db.close();
        return url;
    }
    
     /**
      * Each clear method deletes one table's rows for the device and inserts nothing, so later
      * queries return an empty list or an empty string.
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

    public void insertDevInfo(DevDetailData data){
        // The device number comes from the model itself, so data.getDevNo() decides which existing
        // row is replaced.
        db = persistence.getWritableDatabase();
        String selection = "devNo=?";
        String[] selectionArgs = {data.getDevNo()};
        db.delete(INFO_TABLE,selection,selectionArgs);
        ContentValues values = new ContentValues();
        values.put("devName",data.getName());
        values.put("devLocal",data.getDeviceLoca());
        values.put("brand",data.getBrand());
        // The model's class2 value is stored in a column named class, and queryDevInfo reads it
        // back from there.
        values.put("class",data.getClass2());
        values.put("model",data.getModel());
        values.put("devNo",data.getDevNo());
        values.put("category",data.getCategory());
        values.put("launchDate",data.getLaunchDate());
        values.put("warrantyDays",data.getWarrantyDays());
        values.put("expireDate",data.getExpireDate());
        values.put("prodArea",data.getProdArea());
        values.put("bizId",data.getBizId());
        db.insert(INFO_TABLE, null, values);
        db.close();
    }
    public void clearDevInfo(String devNo){
        db = persistence.getWritableDatabase();
        String selection = "devNo=?";
        String[] selectionArgs = {devNo};
        db.delete(INFO_TABLE,selection,selectionArgs);
        db.close();
    }
    public DevDetailData queryDevInfo(String devNo){
        // Always returns a DevDetailData; when no row matches, its fields are simply left unset,
        // so a null check cannot tell a missing device apart.
        db = persistence.getReadableDatabase();
        String[] columns ={"devName","devLocal",
                "brand","class",
                "model","devNo"
                ,"category","launchDate"
                ,"warrantyDays","expireDate"
                ,"prodArea","bizId"
        };
        String selection = "devNo=?";
        String[] selectionArgs ={devNo};
        Cursor cursor = db.query(INFO_TABLE,columns,selection,selectionArgs,null,null,null);
        DevDetailData data = new DevDetailData();
        // Each matching row overwrites all twelve fields, so if several rows matched, the last one
        // read would win.
        while (cursor.moveToNext()){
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
