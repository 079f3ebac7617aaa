/*
 * Converts between DeviceEntry objects and SQLite rows through Android's Cursor and ContentValues.
 * The untyped EntryConverter methods cast their argument and delegate to the typed readEntry and
 * toValues. Column names are spelled out by hand in both directions, so a column that is added or
 * renamed must change in both methods and still match the table's columns.
 */
package com.galdarix.uhome.control.cloud.cache.device;

import android.content.ContentValues;
import android.database.Cursor;

import com.galdarix.uhome.control.cloud.cache.EntryConverter;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;

class DeviceEntryConverter implements EntryConverter {

    @Override
    public ContentValues toContentValues(Object e) {
        // Anything that is not a DeviceEntry fails here with a ClassCastException.
        return toValues((DeviceEntry) e);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntry(cursor);
    }

    /**
     * Reads the row at the cursor's current position, so the caller must have moved the cursor
     * onto a row first. Every column name used here must be present in the query's projection.
     */
    public DeviceEntry readEntry(final Cursor cursor) {
        DeviceEntry deviceEntry = new DeviceEntry();
        deviceEntry.setId(cursor.getInt(cursor.getColumnIndex("id")));
        deviceEntry.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        deviceEntry.setName(cursor.getString(cursor.getColumnIndex("name")));
        deviceEntry.setDevId(cursor.getString(cursor.getColumnIndex("dev_id")));
        deviceEntry.setDeviceTmpId(cursor.getString(cursor.getColumnIndex("dev_tmp_id")));
        deviceEntry.setUplusId(cursor.getString(cursor.getColumnIndex("uplus_id")));
        deviceEntry.setOnline(cursor.getInt(cursor.getColumnIndex("online")));
        deviceEntry.setMachineId(cursor.getString(cursor.getColumnIndex("machine_id")));
        deviceEntry.setProductCode(cursor.getString(cursor.getColumnIndex("product_code")));
        deviceEntry.setElementAddr(cursor.getInt(cursor.getColumnIndex("element_addr")));
        // Only the stored value 1 becomes true; 0 or any other integer reads as false.
        deviceEntry.setGroup(cursor.getInt(cursor.getColumnIndex("is_group")) == 1);
        deviceEntry.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
        deviceEntry.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
        deviceEntry.setParentDevId(cursor.getString(cursor.getColumnIndex("parent_dev_id")));
        deviceEntry.setDevVer(cursor.getString(cursor.getColumnIndex("dev_ver")));
        deviceEntry.setDevRole(cursor.getInt(cursor.getColumnIndex("dev_role")));
        deviceEntry.setMeshDevKey(cursor.getString(cursor.getColumnIndex("mesh_dev_key")));
        // bind_timestamp is the only column read as a long; the other numeric columns are read as
        // ints.
        deviceEntry.setBindTimestamp(cursor.getLong(cursor.getColumnIndex("bind_timestamp")));
        deviceEntry.setStateCode(cursor.getInt(cursor.getColumnIndex("state_code")));
        deviceEntry.setQualityLevel(cursor.getInt(cursor.getColumnIndex("quality_level")));
        deviceEntry.setControlStrategy(cursor.getString(cursor.getColumnIndex("control_strategy")));
        deviceEntry.setGroupAbility(cursor.getInt(cursor.getColumnIndex("group_ability")));
        deviceEntry.setGroupRole(cursor.getInt(cursor.getColumnIndex("group_role")));
        deviceEntry.setGroupIds(cursor.getString(cursor.getColumnIndex("group_ids")));
        deviceEntry.setIsBLEAutoConnect(cursor.getInt(cursor.getColumnIndex("is_ble_auto_connect")));
        deviceEntry.setPid(cursor.getString(cursor.getColumnIndex("pid")));
        deviceEntry.setDataFormat(cursor.getString(cursor.getColumnIndex("data_format")));
        deviceEntry.setUpRouter(cursor.getInt(cursor.getColumnIndex("up_router")));
        return deviceEntry;
    }

    /**
     * Every column readEntry reads except id is written here. Values built by this method
     * therefore never set the row id, and an update with them leaves the existing id as it is.
     */
    public ContentValues toValues(final DeviceEntry deviceEntry) {
        ContentValues values = new ContentValues();
        values.put("user_id", deviceEntry.getUserId());
        values.put("uplus_id", deviceEntry.getUplusId());
        values.put("online", deviceEntry.getOnline());
        values.put("machine_id", deviceEntry.getMachineId());
        // isGroup goes in as a Boolean, which SQLite stores as 1 or 0, so it matches the == 1
        // check in readEntry.
        values.put("is_group", deviceEntry.isGroup());
        values.put("channel", deviceEntry.getChannel());
        values.put("dev_role", deviceEntry.getDevRole());
        values.put("mesh_dev_key", deviceEntry.getMeshDevKey());
        values.put("bind_timestamp", deviceEntry.getBindTimestamp());
        values.put("state_code", deviceEntry.getStateCode());
        values.put("quality_level", deviceEntry.getQualityLevel());
        values.put("group_ability", deviceEntry.getGroupAbility());
        values.put("group_role", deviceEntry.getGroupRole());
        values.put("is_ble_auto_connect", deviceEntry.getIsBLEAutoConnect());

        values.put("name", deviceEntry.getName());
        values.put("dev_id", deviceEntry.getDevId());
        values.put("dev_tmp_id", deviceEntry.getDeviceTmpId());
        values.put("product_code", deviceEntry.getProductCode());
        values.put("element_addr", deviceEntry.getElementAddr());
        values.put("group_id", deviceEntry.getGroupId());
        values.put("parent_dev_id", deviceEntry.getParentDevId());
        values.put("dev_ver", deviceEntry.getDevVer());
        values.put("control_strategy", deviceEntry.getControlStrategy());
        values.put("group_ids", deviceEntry.getGroupIds());
        values.put("pid", deviceEntry.getPid());
        values.put("data_format", deviceEntry.getDataFormat());
        values.put("up_router", deviceEntry.getUpRouter());
        return values;
    }
}
