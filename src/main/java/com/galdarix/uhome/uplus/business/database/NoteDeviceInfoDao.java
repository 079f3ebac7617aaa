/*
 * Stores and reads NoteDeviceInfo records in the NoteDevice table, keyed by dev_code. Writes go
 * through getContentValues, which flattens the int icon array into one comma-separated text
 * column. Reads rebuild each object through getDeviceInfoByCursor, which splits that text back
 * into ints. The insert, delete, clear and update methods close the database handle after their
 * single statement, while the select methods use the readable handle and do not close it.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.data.NoteDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class NoteDeviceInfoDao {
    /**
     * Source of database handles; each method fetches a new one.
     */
    private Persistence persistence;

    public NoteDeviceInfoDao(Context context) {
        persistence = new Persistence(context);
    }

    /******************************************* insert **************************************************/
    /**
     * 插入单条设备信息
     */
    public long insert(NoteDeviceInfo device) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        ContentValues values = getContentValues(device);
        // Holds the new row id, or -1 when the insert fails.
        long count = db.insert("NoteDevice", null, values);
        db.close();
        return count;
    }

    /**
     * 插入多条设备信息
     */
    public boolean insert(List<NoteDeviceInfo> deviceList) {
        boolean isSuccess = true;
        // All devices are attempted even after a failure; the result is false if any insert
        // returned a negative id.
        for (NoteDeviceInfo device : deviceList) {
            if(insert(device) < 0) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /******************************************* select **************************************************/
    /**
     * 查询所有在数据库中的设备列表
     */
    public List<NoteDeviceInfo> selectAllDevice() {
        List<NoteDeviceInfo> deviceList = new ArrayList<>();
        String sql = "SELECT * FROM NoteDevice";
        // Returns every device row in storage order; an empty table gives an empty list.
        Cursor cursor = persistence.getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()){
            NoteDeviceInfo note = getDeviceInfoByCursor(cursor);
            deviceList.add(note);
        }
        cursor.close();
        return deviceList;
    }

    /**
     * 根据设备code查询设备，未找到时返回默认设备
     */
    public NoteDeviceInfo selectDeviceByCode(String code) {
        NoteDeviceInfo device = null;
        String sql = "SELECT * FROM NoteDevice WHERE dev_code=?";
        String[] selectionArgs = {code};
        SQLiteDatabase db = persistence.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.moveToNext()) {
            device = getDeviceInfoByCursor(cursor);
        }
        cursor.close();
        // When no row has this code, a NoteDeviceInfo built from an empty string and "00" is
        // returned instead, so the result is never null.
        if(device==null){
            device= new NoteDeviceInfo("","00");
        }
        return device;
    }

    /******************************************* delete **************************************************/

    /**
     * 根据设备code删除指定设备
     */
    public int delByDevCode(String devCode) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String whereClause = "dev_code=?";
        String[] selectionArgs = {String.valueOf(devCode)};
        int count = db.delete("NoteDevice", whereClause, selectionArgs);
        db.close();
        return count;
    }

    /**
     * 清空设备表
     */
    public void clear() {
        SQLiteDatabase db = persistence.getWritableDatabase();
        // Deletes every row but keeps the table itself.
        String deviceStr = "DELETE FROM NoteDevice";
        db.execSQL(deviceStr);
        db.close();
    }

    /**
     * 更新设备信息
     */
    public int updDevice(NoteDeviceInfo device){
        SQLiteDatabase db = persistence.getWritableDatabase();
        // Matches on dev_code, so the device's code must already be stored. Returns the number of
        // rows changed, which is 0 for an unknown code.
        String whereClause = "dev_code=?";
        String[] selectionArgs = {device.getDevCode()};
        ContentValues values = getContentValues(device);
        int count = db.update("NoteDevice", values, whereClause, selectionArgs);
        db.close();
        return count;
    }

    private ContentValues getContentValues(NoteDeviceInfo device) {
        ContentValues values = new ContentValues();
        values.put("dev_code", device.getDevCode());
        values.put("dev_name", device.getDevName());
        values.put("url", device.getUrl());
        values.put("version", device.getVersion());
        values.put("dev_num", device.getDevNum());
        // Icons are joined with commas: {3, 7, 9} becomes "3,7,9", while a null or empty array
        // stores "".
        String icns = "";
        if(device.getIcon()!=null) {
            for (int i = 0; i < device.getIcon().length; i++) {
                if(i==0){
                    icns = "" + device.getIcon()[i];
                }else{
                    icns += "," + device.getIcon()[i];
                }
            }
        }
        values.put("icons", icns);
        return values;
    }

    private NoteDeviceInfo getDeviceInfoByCursor(Cursor cursor) {
        NoteDeviceInfo device = new NoteDeviceInfo();
        device.setDevCode(cursor.getString(cursor.getColumnIndex("dev_code")));
        device.setDevName(cursor.getString(cursor.getColumnIndex("dev_name")));
        device.setDevNum(cursor.getInt(cursor.getColumnIndex("dev_num")));
        device.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        String strIcons = cursor.getString(cursor.getColumnIndex("icons"));
        int[] intIcons=null;
        try {
            // An empty string leaves the icon array null. A null column value makes split throw,
            // which is caught and also leaves the array null. A bad entry such as "3,x,9" throws
            // after an array of length 3 was allocated and filled up to that entry, so the device
            // gets {3, 0, 0}.
            if(!"".equals(strIcons)) {
                String[] arrStrIcon = strIcons.split(",");
                intIcons=new int[arrStrIcon.length];
                for (int i = 0; i < arrStrIcon.length; i++) {
                    intIcons[i] = Integer.valueOf(arrStrIcon[i]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        device.setIcon(intIcons);
        return device;
    }
}
