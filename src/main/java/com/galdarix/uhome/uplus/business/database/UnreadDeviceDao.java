package com.galdarix.uhome.uplus.business.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;

import java.util.ArrayList;
import java.util.List;

/**
 * The UnreadDevice table: one row per device (its bizId, in the dizId column) with its card type
 * and whether the user has seen it (isRead "1") or not yet ("0"). The device list shows a red
 * point while any row is unread.
 */
public class UnreadDeviceDao {

    private static final String TABLE_NAME = "UnreadDevice";
    private static final String BIZID = "dizId";
    private static final String TYPE = "type";
    private static final String IS_READ = "isRead";

    private static UnreadDeviceDao instance;

    private final Persistence persistence;

    private UnreadDeviceDao(Context context) {
        persistence = new Persistence(context.getApplicationContext());
    }

    public static synchronized UnreadDeviceDao getInstance(Context context) {
        if (instance == null) {
            instance = new UnreadDeviceDao(context);
        }
        return instance;
    }

    public void insert(String bizId, String type, String isRead) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BIZID, bizId);
        values.put(TYPE, type);
        values.put(IS_READ, isRead);
        database.insert(TABLE_NAME, null, values);
    }

    /** The bizIds of all stored devices. */
    public List<String> selectAll() {
        List<String> bizIds = new ArrayList<String>();
        SQLiteDatabase database = persistence.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, new String[]{BIZID}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                bizIds.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return bizIds;
    }

    /** Whether any stored device has this read state. */
    public boolean selectAll(String isRead) {
        return exists(IS_READ + "=?", new String[]{isRead});
    }

    /** Whether the device is stored with this read state. */
    public boolean selectAll(String bizId, String isRead) {
        return exists(BIZID + "=? AND " + IS_READ + "=?", new String[]{bizId, isRead});
    }

    private boolean exists(String selection, String[] selectionArgs) {
        SQLiteDatabase database = persistence.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, new String[]{BIZID}, selection, selectionArgs, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void updateIsRead(String bizId, String isRead) {
        ContentValues values = new ContentValues();
        values.put(IS_READ, isRead);
        persistence.getWritableDatabase().update(TABLE_NAME, values, BIZID + "=?", new String[]{bizId});
    }

    /** Sets the device's card type. */
    public void update(String bizId, String type) {
        ContentValues values = new ContentValues();
        values.put(TYPE, type);
        persistence.getWritableDatabase().update(TABLE_NAME, values, BIZID + "=?", new String[]{bizId});
    }

    public void delete(String bizId) {
        persistence.getWritableDatabase().delete(TABLE_NAME, BIZID + "=?", new String[]{bizId});
    }
}
