package com.galdarix.uhome.uplus.device.domain.data.source.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the user's devices (by bizId) have been opened since they appeared in the device list:
 * isRead "0" marks a new device (shown with a red point), "1" one that was seen.
 */
public class UnreadDeviceDao {

    private static final String DB_NAME = "unread_device.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "UnreadDevice";

    private static volatile UnreadDeviceDao instance;
    private final SQLiteOpenHelper helper;

    private UnreadDeviceDao(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (bizId TEXT, deviceName TEXT, isRead TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static UnreadDeviceDao getInstance(Context context) {
        if (instance == null) {
            synchronized (UnreadDeviceDao.class) {
                if (instance == null) {
                    instance = new UnreadDeviceDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized void insert(String bizId, String deviceName, String isRead) {
        ContentValues values = new ContentValues();
        values.put("bizId", bizId);
        values.put("deviceName", deviceName);
        values.put("isRead", isRead);
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void updateIsRead(String bizId, String isRead) {
        ContentValues values = new ContentValues();
        values.put("isRead", isRead);
        helper.getWritableDatabase().update(TABLE, values, "bizId=?", new String[]{bizId == null ? "" : bizId});
    }

    public synchronized void delete(String bizId) {
        helper.getWritableDatabase().delete(TABLE, "bizId=?", new String[]{bizId == null ? "" : bizId});
    }

    /** Every stored bizId. */
    public synchronized List<String> selectAll() {
        List<String> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"bizId"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Whether any device has the given read state. */
    public synchronized boolean selectAll(String isRead) {
        return exists("isRead=?", new String[]{isRead});
    }

    /** Whether the device of bizId has the given read state. */
    public synchronized boolean selectAll(String bizId, String isRead) {
        return exists("bizId=? AND isRead=?", new String[]{bizId == null ? "" : bizId, isRead});
    }

    private boolean exists(String where, String[] args) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"bizId"}, where, args, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
