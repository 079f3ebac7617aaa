/*
 * Opens citylist.db at version 1 and creates the city table in onCreate. The create statement is
 * built from DataContract when the class loads. It yields city(_id INTEGER PRIMARY KEY
 * AUTOINCREMENT, area_id INTEGER, then ten TEXT columns).
 */
package com.galdarix.uhome.uplus.base.location.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpSQLiteOpenHelper;

public class Persistence extends UpSQLiteOpenHelper {

    /**
     * IF NOT EXISTS makes a repeated run harmless, and the statement never alters a table that
     * already exists.
     */
    private static final String SQL_CREATE_CITY_TABLE = DataContract.CREATE_TABLE
            + DataContract.City.TABLE_NAME + "(" + DataContract.City._ID
            + DataContract.PRIMARY_KEY + "," + DataContract.City.AREA_ID
            + DataContract.TYPE_INT + DataContract.COMMA
            + DataContract.City.DISTRICT_CN + DataContract.TEXT
            + DataContract.City.DISTRICT_EN + DataContract.TEXT
            + DataContract.City.CITY_CN + DataContract.TEXT
            + DataContract.City.CITY_EN + DataContract.TEXT
            + DataContract.City.LATITUDE + DataContract.TEXT
            + DataContract.City.LONGITUDE + DataContract.TEXT
            + DataContract.City.NAME_CN + DataContract.TEXT
            + DataContract.City.NAME_EN + DataContract.TEXT
            + DataContract.City.PROVINCE_CN + DataContract.TEXT
            + DataContract.City.PROVINCE_EN + DataContract.TYPE_TEXT
            + ")";
    private static final String TAG = "Persistence";

    public static final String DATABASE_NAME = "citylist.db";

    /**
     * Raising this calls onUpgrade, whose body is empty, so existing rows and columns stay as they
     * are.
     */
    public static final int DATABASE_VERSION = 1;

    private Context mContext;

    public Persistence(Context context) {
        super(context, "MAIN",
                DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.logger().info(TAG, "onCreate");
        // Creates the only table this helper defines.
        db.execSQL(SQL_CREATE_CITY_TABLE);
    }

    /**
     * 数据库升级, 用于做数据库版本升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 降级
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
