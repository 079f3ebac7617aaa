/*
 * Opens the resource database at a given path, builds its three tables and indexes on first
 * creation, and brings older schemas up to version 11. Versions 7 and below, and any downgrade,
 * are handled by dropping everything and recreating it. Versions 8 to 10 are upgraded in place by
 * adding columns, each step falling through to the next.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.uhome.uplus.resource.UpResourceLog;

@SuppressWarnings("NullableProblems")
class UpResourceSQLiteOpenHelper extends SQLiteOpenHelper implements UpResourceDatabaseTables {

    private static final int CURRENT_DB_VERSION = 11;
    private static final int OLD_DB_VERSION_V8 = 8;
    private static final int OLD_DB_VERSION_V9 = 9;
    private static final int OLD_DB_VERSION_V10 = 10;
    /**
     * Highest old version that is wiped rather than migrated.
     */
    private static final int DB_UPGRADE_VIE_DROP_TABLES_LAST_VERSION = 7;

    /**
     * The path is passed as the database name, so it names the file the helper opens.
     */
    UpResourceSQLiteOpenHelper(Context context, String path) {
        super(context, path, null, CURRENT_DB_VERSION);
    }

    /**
     * The condition and resource tables are created before the relation table whose columns
     * reference them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UpResourceTable.CREATE_TABLE);
        db.execSQL(UpResourceTable.CREATE_INDEX);
        db.execSQL(UpConditionTable.CREATE_TABLE);
        db.execSQL(UpConditionTable.CREATE_INDEX);
        db.execSQL(UpMatchingTable.CREATE_TABLE);
        db.execSQL(UpMatchingTable.CREATE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UpResourceLog.logger().info(" onUpgrade oldVersion {} newVersion {}", oldVersion, newVersion);
        if (oldVersion <= DB_UPGRADE_VIE_DROP_TABLES_LAST_VERSION) {
            doDelete(db);
            onCreate(db);
        } else {
            // The cases fall through until V10. From version 8 this runs upgradeToV9, upgradeToV10
            // and upgradeToV11 in turn, from 9 it runs the last two, and from 10 only the last.
            switch (oldVersion) {
                case OLD_DB_VERSION_V8: {
                    upgradeToV9(db);
                }
                case OLD_DB_VERSION_V9: {
                    upgradeToV10(db);
                }
                case OLD_DB_VERSION_V10: {
                    upgradeToV11(db);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards all stored data and starts again with an empty current schema.
        doDelete(db);
        onCreate(db);
    }

    /**
     * Drops the relation table first, then the tables it references, each index before its table.
     */
    void doDelete(SQLiteDatabase db) {
        db.execSQL(String.format(DELETE_INDEX_TEMPLATE, UpMatchingTable.INDEX_NAME));
        db.execSQL(String.format(DELETE_TABLE_TEMPLATE, UpMatchingTable.TABLE_NAME));
        db.execSQL(String.format(DELETE_INDEX_TEMPLATE, UpConditionTable.INDEX_NAME));
        db.execSQL(String.format(DELETE_TABLE_TEMPLATE, UpConditionTable.TABLE_NAME));
        db.execSQL(String.format(DELETE_INDEX_TEMPLATE, UpResourceTable.INDEX_NAME));
        db.execSQL(String.format(DELETE_TABLE_TEMPLATE, UpResourceTable.TABLE_NAME));
    }

    private void upgradeToV9(SQLiteDatabase db) {
        // ignore exist
        try {
            db.execSQL("ALTER TABLE " + UpResourceTable.TABLE_NAME + " ADD " + UpResourceTable.CN_FORCE_UPGRADE + " INTEGER NOT NULL DEFAULT 0 ;");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV9 addForceUpgrade exception ", e);
        }
        try {
            db.execSQL("ALTER TABLE " + UpResourceTable.TABLE_NAME + " ADD " + UpResourceTable.CN_RES_RULES + " TEXT ;");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV9 addRules exception", e);
        }
        try {
            db.execSQL("ALTER TABLE " + UpResourceTable.TABLE_NAME + " ADD " + UpResourceTable.CN_RESOURCE_TAKE_OFF + " TEXT ;");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV9 addTakeOff exception ", e);
        }
    }

    private void upgradeToV10(SQLiteDatabase db) {
        try {
            // SQLite allows adding a NOT NULL column only with a non-null default, which also
            // fills '0' into existing rows.
            db.execSQL("ALTER TABLE " + UpResourceTable.TABLE_NAME + " ADD " + UpResourceTable.CN_RES_STATUS + " TEXT NOT NULL DEFAULT '0'");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV10 addResStatus exception ", e);
        }
    }

    private void upgradeToV11(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + UpResourceTable.TABLE_NAME + " ADD " + UpResourceTable.CN_RES_REMOTE_URL + " TEXT");
        } catch (SQLException e) {
            UpResourceLog.logger().error(" upgradeToV11 add r_remoteUrl exception ", e);
        }
    }
}
