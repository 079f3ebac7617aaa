/*
 * Maps DeviceRouterInfo to the single TEXT column of table DEVICE_ROUTER_INFO for greenDAO. The
 * table has no primary key, so the key methods return null or false and rows are written and read
 * purely by column value. Column index 0 in Properties, cursor offset plus 0 and statement
 * parameter 1 all refer to the same DEVICE_MAC column.
 */
package com.galdarix.uhome.uplus.binding.presentation.router.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DeviceRouterInfoDao extends AbstractDao<DeviceRouterInfo, Void> {

    public static final String TABLENAME = "DEVICE_ROUTER_INFO";

    /**
     * Properties of entity DeviceRouterInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DeviceMac = new Property(0, String.class, "deviceMac", false, "DEVICE_MAC");
    }


    public DeviceRouterInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceRouterInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "DEVICE_ROUTER_INFO" ("DEVICE_MAC" TEXT);, so running it on an existing table does not
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_ROUTER_INFO\" (" + //
                "\"DEVICE_MAC\" TEXT);"); // 0: deviceMac
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_ROUTER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceRouterInfo entity) {
        // Bindings are cleared first because the statement is reused; a null MAC then leaves
        // parameter 1 as NULL instead of the previous entity's value.
        stmt.clearBindings();

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(1, deviceMac);
        }

    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceRouterInfo entity) {
        stmt.clearBindings();

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(1, deviceMac);
        }

    }

    /**
     * Nothing is copied back after an insert, since there is no key property to receive the row
     * id.
     */
    @Override
    protected final Void updateKeyAfterInsert(DeviceRouterInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(DeviceRouterInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(DeviceRouterInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public DeviceRouterInfo readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null MAC rather than an empty string.
        DeviceRouterInfo entity = new DeviceRouterInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // deviceMac
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceRouterInfo entity, int offset) {
        entity.setDeviceMac(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

}
