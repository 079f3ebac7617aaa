/*
 * Stores fat scale readings in a single SQLite table through one helper per process, built on the
 * application context. create inserts one WeightEntity per call. loadLatestWeight reads back the
 * rows of one account, role and scale mac, highest _id first and capped by a row count, and
 * findLastRoleDataByRoleId asks it for a single row. Order comes from the autoincrement _id rather
 * than weight_time, so "latest" means last inserted.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fatscale.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.UserInfo;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fat scale readings kept on the phone, one row per locked reading, newest last.
 */
public class WeightDataDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "fat_scale_weight.db";
    private static final String TABLE = "weight_data";
    /**
     * Three placeholders, bound in this order by loadLatestWeight: account, role, mac.
     */
    private static final String WHERE_USER_AND_SCALE = "account_id=? AND role_id=? AND mac=?";
    /**
     * Created lazily by getInstance and held for the life of the process.
     */
    private static WeightDataDB instance;

    private WeightDataDB(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising this number would leave the
        // existing table as it is.
        super(context, DB_NAME, null, 1);
    }

    /**
     * synchronized so concurrent first calls cannot build two helpers. Keeping the application
     * context means no activity is held by the static field.
     */
    public static synchronized WeightDataDB getInstance(Context context) {
        if (instance == null) {
            instance = new WeightDataDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. These column names must match the
        // keys written by create and read in loadLatestWeight.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER,"
                + " role_id INTEGER, mac TEXT, weight_time TEXT, weight REAL, r1 INTEGER, bmi REAL, axunge REAL,"
                + " water REAL, muscle REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void create(WeightEntity entity) {
        ContentValues values = new ContentValues();
        values.put("account_id", entity.getAccountId());
        values.put("role_id", entity.getRoleId());
        values.put("mac", entity.getMac());
        values.put("weight_time", entity.getWeightTime());
        values.put("weight", entity.getWeight());
        values.put("r1", entity.getR1());
        values.put("bmi", entity.getBmi());
        values.put("axunge", entity.getAxunge());
        values.put("water", entity.getWater());
        values.put("muscle", entity.getMuscle());
        // Each call adds a new row and nothing is replaced, so saving the same reading twice
        // stores it twice.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The user's last reading on the scale of the mac, or null.
     */
    public WeightEntity findLastRoleDataByRoleId(UserInfo userInfo, String mac) {
        // Uses the account id and the id of userInfo as role id, so userInfo must not be null.
        List<WeightEntity> list = loadLatestWeight(userInfo.getAccountId(), userInfo.getId(), 1, mac);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The user's newest readings on the scale of the mac, newest first, at most count.
     */
    public List<WeightEntity> loadLatestWeight(int accountId, int roleId, int count, String mac) {
        List<WeightEntity> list = new ArrayList<>();
        // String.valueOf turns a null mac into the text "null", so it matches only rows holding
        // that text, not rows whose mac is NULL.
        String[] args = {String.valueOf(accountId), String.valueOf(roleId), String.valueOf(mac)};
        // try-with-resources closes the cursor even if a column lookup throws. The count becomes
        // the LIMIT text: 1 keeps the top row after ordering by _id descending, 0 returns none,
        // and in SQLite a negative count lifts the limit.
        try (Cursor c = getReadableDatabase().query(TABLE, null, WHERE_USER_AND_SCALE, args, null, null,
                "_id DESC", String.valueOf(count))) {
            while (c.moveToNext()) {
                WeightEntity entity = new WeightEntity();
                entity.setAccountId(c.getInt(c.getColumnIndexOrThrow("account_id")));
                entity.setRoleId(c.getInt(c.getColumnIndexOrThrow("role_id")));
                entity.setMac(c.getString(c.getColumnIndexOrThrow("mac")));
                entity.setWeightTime(c.getString(c.getColumnIndexOrThrow("weight_time")));
                entity.setWeight(c.getFloat(c.getColumnIndexOrThrow("weight")));
                entity.setR1(c.getInt(c.getColumnIndexOrThrow("r1")));
                entity.setBmi(c.getFloat(c.getColumnIndexOrThrow("bmi")));
                entity.setAxunge(c.getFloat(c.getColumnIndexOrThrow("axunge")));
                entity.setWater(c.getFloat(c.getColumnIndexOrThrow("water")));
                entity.setMuscle(c.getFloat(c.getColumnIndexOrThrow("muscle")));
                list.add(entity);
            }
        }
        // An empty list, never null, when no row matches.
        return list;
    }
}
