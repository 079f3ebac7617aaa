/*
 * Defines the SQLite schema for cached cloud devices in the usdk_os.db database and lets Android's
 * SQLiteOpenHelper create or migrate it. On first open, onCreate builds the cloud_device table and
 * then its indexes on dev_id, user_id and dev_tmp_id. On a version change, onUpgrade either adds
 * the three columns that version 2 introduced or drops and rebuilds the table.
 */
package com.galdarix.uhome.control.cloud.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CloudDeviceDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "cloud_device";
    private static final String DB_NAME = "usdk_os.db";
    private static final int INITIAL_VERSION = 1;
    /**
     * Passed to the superclass, so opening a database stored at version 1 triggers onUpgrade with
     * oldVersion 1 and newVersion 2.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * The last three columns (pid, data_format, up_router) are the ones onUpgrade adds to version
     * 1 databases, so their definitions here and in onUpgrade must match for both paths to give
     * the same table.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement, "
            + "user_id character(64), "
            + "name character(64), "
            + "dev_id character(32), "
            + "dev_tmp_id character(64), "
            + "uplus_id text, "
            + "online integer, "
            + "machine_id character(32), "
            + "product_code character(32), "
            + "element_addr integer, "
            + "is_group boolean, "
            + "group_id character(64), "
            + "channel integer, "
            + "parent_dev_id character(64), "
            + "dev_ver character(16), "
            + "dev_role integer, "
            + "mesh_dev_key character(64), "
            + "bind_timestamp long, "
            + "state_code integer, "
            + "quality_level integer, "
            + "control_strategy character(64), "
            + "group_ability integer, "
            + "group_role integer, "
            + "group_ids text, "
            + "is_ble_auto_connect integer, "
            + "pid text, "
            + "data_format character(8) default \"0\", "
            + "up_router integer default 0 "
            + ");";

    private static final String CREATE_DEV_ID_INDEX_SQL = "create index `idx_dev_id` on " + TABLE_NAME
            + "(`dev_id`)";

    private static final String CREATE_DEV_TMP_ID_INDEX_SQL = "create index `idx_dev_tmp_id` on " + TABLE_NAME
            + "(`dev_tmp_id`)";

    private static final String CREATE_USER_ID_INDEX_SQL = "create index `idx_user_id` on " + TABLE_NAME
            + "(`user_id`)";

    public CloudDeviceDbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_DEV_ID_INDEX_SQL);
        db.execSQL(CREATE_USER_ID_INDEX_SQL);
        db.execSQL(CREATE_DEV_TMP_ID_INDEX_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an exact 1 to 2 upgrade keeps existing rows. With old 1 and new 2 the table is
        // altered in place, and any other version pair takes the else branch.
        if (newVersion > oldVersion && newVersion == DATABASE_VERSION && oldVersion == INITIAL_VERSION) {
            db.execSQL("alter table " + TABLE_NAME + " add column pid text;");
            db.execSQL("alter table " + TABLE_NAME + " add column data_format character(8) default \"0\";");
            db.execSQL("alter table " + TABLE_NAME + " add column up_router integer default 0;");
        } else {
            // Every cached row is lost here. onCreate then recreates the table and all three
            // indexes.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
