/*
 * Stores device records from a sync list in the deviceAddInfo table and reads them back.
 * insertDevAll appends one row per DevSyncDataInfo and returns SUCCESS or FAILED. getAllDevice
 * rebuilds every stored field from each row, while getOneDevice returns only barcodes, and
 * deleteData empties the table. Each method gets a database from the Persistence helper, stores it
 * in the shared db field and closes it at the end.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galdarix.uhome.uplus.data.DevSyncDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息列表
 */
public class DeviceAddInfoDao {
    // 数据表
    private static final String TABLE_NAME = "deviceAddInfo";

    /**
     * Handle of the call in progress. Every method reassigns it and closes it.
     */
    private SQLiteDatabase db;

    /**
     * Supplies the handles. It is built once in the constructor.
     */
    private Persistence persistence;

    public static final int SUCCESS = 0; // 成功
    public static final int FAILED = 1; // 失败

    public DeviceAddInfoDao(Context mContext) {
        this.persistence = new Persistence(mContext);
    }

    /**
     * 插入“设备信息”数据
     */
    public int insertDevAll(List<DevSyncDataInfo> syncList) {
        // Nothing here deletes existing rows or checks for duplicates before inserting. An empty
        // list writes nothing and returns SUCCESS.
        int result = SUCCESS;
        db = persistence.getWritableDatabase();
        for (DevSyncDataInfo dev : syncList) {
            // A new ContentValues is created for each device, so each insert carries only that
            // device's eleven values.
            ContentValues contentValues = new ContentValues();
            contentValues.put("offUid", dev.getOffUid()); // 用户Id
            contentValues.put("barcode", dev.getBarcode()); // 设备Id
            // The product number goes into the column named proNo, which getAllDevice reads back
            // with setProdNo.
            contentValues.put("proNo", dev.getProdNo()); // 设备编码
            contentValues.put("buyDate", dev.getBuyDate()); // 购买时间
            contentValues.put("class1", dev.getClass1()); // 设备类别
            contentValues.put("class2", dev.getClass2()); // 设备类别
            contentValues.put("brand", dev.getBrand()); // 品牌
            contentValues.put("model", dev.getModel()); // 型号
            contentValues.put("launchdate", dev.getLaunchdate()); // 发布时间
            contentValues.put("category", dev.getCategory()); // 商品分类
            contentValues.put("typeId", dev.getTypeId());
            Log.i("HAHA", "=====dev.getDeviceId()====" + dev.getBarcode());
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, and the check below
            // relies on that value.
            long insert = db.insert(TABLE_NAME, null, contentValues);
            // 结果只反映最后一条记录的插入情况
            if (insert == -1L) {
                result = FAILED;
            } else {
                result = SUCCESS;
            }
        }
        db.close();
        return result;
    }

    /**
     * 查询单个设备
     */
    public List<DevSyncDataInfo> getOneDevice(String deviceId) {
        // Selects the rows whose deviceId column equals the argument, but copies only barcode into
        // each result object. All other fields of the returned objects are left unset. No match
        // gives an empty list.
        List<DevSyncDataInfo> resultList = new ArrayList<DevSyncDataInfo>();
        DevSyncDataInfo temp;
        db = persistence.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where deviceId = ?", new String[] { deviceId });
        while (cursor.moveToNext()) {
            temp = new DevSyncDataInfo();
            String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
            temp.setBarcode(barcode);

            resultList.add(temp);
        }
        cursor.close();
        db.close();
        return resultList;
    }

    /**
     * 查询所有设备
     */
    public List<DevSyncDataInfo> getAllDevice() {
        List<DevSyncDataInfo> resultList = new ArrayList<DevSyncDataInfo>();
        DevSyncDataInfo devInfo;
        db = persistence.getReadableDatabase();
        // Reads every row in the table, with no filter or ordering clause.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        // The finally block closes the cursor and the database even when getColumnIndexOrThrow
        // throws IllegalArgumentException for a missing column.
        try {
        // For an empty table this check skips the loop, and the method returns an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                devInfo = new DevSyncDataInfo();
                devInfo.setOffUid(cursor.getString(cursor.getColumnIndexOrThrow("offUid")));
                devInfo.setBarcode(cursor.getString(cursor.getColumnIndexOrThrow("barcode")));

                devInfo.setProdNo(cursor.getString(cursor.getColumnIndexOrThrow("proNo")));
                devInfo.setBuyDate(cursor.getString(cursor.getColumnIndexOrThrow("buyDate")));
                devInfo.setClass1(cursor.getString(cursor.getColumnIndexOrThrow("class1")));
                devInfo.setClass2(cursor.getString(cursor.getColumnIndexOrThrow("class2")));
                devInfo.setBrand(cursor.getString(cursor.getColumnIndexOrThrow("brand")));
                devInfo.setModel(cursor.getString(cursor.getColumnIndexOrThrow("model")));
                devInfo.setLaunchdate(cursor.getString(cursor.getColumnIndexOrThrow("launchdate")));
                devInfo.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("category")));
                devInfo.setTypeId(cursor.getString(cursor.getColumnIndexOrThrow("typeId")));

                resultList.add(devInfo);
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return resultList;
    }

    /**
     * 清空表数据
     */
    public void deleteData() {
        // Runs a DELETE with no WHERE clause, so every row in the table is removed.
        db = persistence.getReadableDatabase();
        String sql = "delete from " + TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }
}
