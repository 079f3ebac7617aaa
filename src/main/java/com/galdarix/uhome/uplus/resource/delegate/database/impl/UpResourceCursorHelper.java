/*
 * Converts resource, condition and relation objects to and from the Android ContentValues and
 * Cursor rows of the three tables named in UpResourceDatabaseTables. The writers fill values for
 * inserts or updates without the id column. Each reader walks its cursor row by row, builds one
 * object per row and closes the cursor when done. A shared Gson instance, kept behind a soft
 * reference, writes the resource rules as JSON and parses them back on read.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class UpResourceCursorHelper implements UpResourceDatabaseTables {

    private static final int TRUE_BY_INT = 1;
    private static final int FALSE_BY_INT = 0;
    /**
     * The soft reference lets the garbage collector reclaim the Gson instance under memory
     * pressure; getGson rebuilds it on demand.
     */
    private static SoftReference<Gson> gsonRef;

    /**
     * Returns the cached Gson, creating a new one when none was made yet or the reference was
     * cleared. The method is unsynchronised, so two threads may each build their own instance.
     */
    private static Gson getGson() {
        Gson gson;
        if (gsonRef == null) {
            gson = new Gson();
            gsonRef = new SoftReference<>(gson);
        } else {
            gson = gsonRef.get();
            if (gson == null) {
                gson = new Gson();
                gsonRef = new SoftReference<>(gson);
            }
        }

        return gson;

    }

    /**
     * Builds the column values for one resource row. The id is left out, so the table's
     * autoincrement key is assigned or kept by the database.
     */
    static ContentValues getResourceValues(UpResourceInfo resource) {
        ContentValues values = new ContentValues();
        values.put(UpResourceTable.CN_CREATE_TIME, resource.getCreateTime());
        values.put(UpResourceTable.CN_UPDATE_TIME, resource.getUpdateTime());
        values.put(UpResourceTable.CN_PATH, resource.getPath());
        values.put(UpResourceTable.CN_INDEX_PATH, resource.getIndexPath());
        values.put(UpResourceTable.CN_PRESET, resource.getPreset());
        values.put(UpResourceTable.CN_NAME, resource.getName());
        values.put(UpResourceTable.CN_TYPE, resource.getType());
        values.put(UpResourceTable.CN_VERSION, resource.getVersion());
        values.put(UpResourceTable.CN_SERVER_LATEST, resource.getServerLatest());
        values.put(UpResourceTable.CN_RESOURCE_TYPE, resource.getResourceType());
        values.put(UpResourceTable.CN_LINK, resource.getLink());
        values.put(UpResourceTable.CN_HASH, resource.getHashStr());
        values.put(UpResourceTable.CN_MODEL, resource.getModel());
        values.put(UpResourceTable.CN_TYPE_ID, resource.getTypeId());
        values.put(UpResourceTable.CN_PROD_NO, resource.getProdNo());
        values.put(UpResourceTable.CN_TYPE_NO, resource.getTypeCode());
        // Hide status bar is written as the text "1" or "0", which toResourceList compares against
        // "1".
        values.put(UpResourceTable.CN_HIDE_STATUS_BAR, resource.isHideStatusBar() ? "1" : "0");
        // A null rules object is written as an empty string, which the reader treats as absent,
        // leaving resRules unset.
        values.put(UpResourceTable.CN_RES_RULES, resource.getResRules() == null ? "" : getGson().toJson(resource.getResRules()));
        values.put(UpResourceTable.CN_FORCE_UPGRADE, resource.isForceUpgrade() ? TRUE_BY_INT : FALSE_BY_INT);
        // Take-off is always written as "0" here, whatever the resource object holds.
        values.put(UpResourceTable.CN_RESOURCE_TAKE_OFF, "0");
        // An empty or null status becomes "0", the same value the column defaults to, so the NOT
        // NULL constraint is met.
        values.put(UpResourceTable.CN_RES_STATUS, TextUtils.isEmpty(resource.getResStatus()) ? "0" : resource.getResStatus());
        values.put(UpResourceTable.CN_RES_REMOTE_URL, resource.getRemoteUrl());
        return values;
    }

    /**
     * Reads every remaining row into a new UpResourceInfo. A null cursor gives an empty list, and
     * the cursor is closed in finally even if a read throws, so callers must not reuse it
     * afterwards.
     */
    static List<UpResourceInfo> toResourceList(final Cursor cursor) {
        // CopyOnWriteArrayList lets callers iterate the returned list while it is modified without
        // a ConcurrentModificationException.
        List<UpResourceInfo> resources = new CopyOnWriteArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UpResourceInfo info = new UpResourceInfo();
                    info.setId(cursor.getLong(cursor.getColumnIndex(UpResourceTable.CN_ID)));
                    info.setCreateTime(cursor.getLong(cursor.getColumnIndex(UpResourceTable.CN_CREATE_TIME)));
                    info.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UpResourceTable.CN_UPDATE_TIME)));
                    info.setPath(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_PATH)));
                    info.setIndexPath(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_INDEX_PATH)));
                    info.setPreset(cursor.getInt(cursor.getColumnIndex(UpResourceTable.CN_PRESET)));
                    info.setName(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_NAME)));
                    info.setType(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_TYPE)));
                    info.setVersion(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_VERSION)));
                    info.setServerLatest(cursor.getInt(cursor.getColumnIndex(UpResourceTable.CN_SERVER_LATEST)));
                    info.setResourceType(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RESOURCE_TYPE)));
                    info.setLink(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_LINK)));
                    info.setHashStr(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_HASH)));
                    info.setModel(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_MODEL)));
                    info.setTypeId(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_TYPE_ID)));
                    info.setProdNo(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_PROD_NO)));
                    info.setTypeCode(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_TYPE_NO)));
                    // Only the exact text "1" reads as true; "0", null or any other value gives
                    // false.
                    info.setHideStatusBar("1".equals(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_HIDE_STATUS_BAR))));
                    // Force upgrade is true only for the integer 1; a 0 or any other stored number
                    // reads as false.
                    boolean isForceUpgrade = TRUE_BY_INT == cursor.getInt(cursor.getColumnIndex(UpResourceTable.CN_FORCE_UPGRADE));
                    info.setForceUpgrade(isForceUpgrade);
                    String resRulesJsonStr = cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RES_RULES));
                    // An empty or null column skips the setter entirely. Rules text that fails to
                    // parse is logged and stored as null rather than failing the whole read.
                    if (!TextUtils.isEmpty(resRulesJsonStr)) {
                        JsonObject resRulesJsonObj = null;
                        try {
                            resRulesJsonObj = getGson().fromJson(resRulesJsonStr, JsonObject.class);
                        } catch (JsonSyntaxException e) {
                            UpResourceLog.logger().warn(" db resRules is not json", e);
                        }
                        info.setResRules(resRulesJsonObj);
                    }
                    // Take-off uses the same "1" test as hide status bar, so the "0" written by
                    // getResourceValues reads back as false.
                    info.setTakeOff("1".equals(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RESOURCE_TAKE_OFF))));
                    // Status is taken as the stored text, with no mapping back from "0".
                    info.setResStatus(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RES_STATUS)));
                    info.setRemoteUrl(cursor.getString(cursor.getColumnIndex(UpResourceTable.CN_RES_REMOTE_URL)));
                    resources.add(info);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resources;
    }

    /**
     * Values for one condition row, again without the id, so the database assigns it on insert.
     */
    static ContentValues getConditionValues(UpResourceQuery condition) {
        ContentValues values = new ContentValues();
        values.put(UpConditionTable.CN_CREATE_TIME, condition.getCreateTime());
        values.put(UpConditionTable.CN_UPDATE_TIME, condition.getUpdateTime());
        values.put(UpConditionTable.CN_APP_VERSION, condition.getAppVersion());
        values.put(UpConditionTable.CN_CONDITION, condition.getCondition());
        values.put(UpConditionTable.CN_FROM_FUNC, condition.getFromFunc());
        return values;
    }

    /**
     * Follows the same pattern as toResourceList: a null cursor gives an empty list, and the
     * cursor is always closed.
     */
    static List<UpResourceQuery> toConditionList(final Cursor cursor) {
        List<UpResourceQuery> conditions = new CopyOnWriteArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UpResourceQuery condition = new UpResourceQuery();
                    condition.setId(cursor.getLong(cursor.getColumnIndex(UpConditionTable.CN_ID)));
                    condition.setCreateTime(cursor.getLong(cursor.getColumnIndex(UpConditionTable.CN_CREATE_TIME)));
                    condition.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UpConditionTable.CN_UPDATE_TIME)));
                    condition.setAppVersion(cursor.getString(cursor.getColumnIndex(UpConditionTable.CN_APP_VERSION)));
                    condition.setCondition(cursor.getString(cursor.getColumnIndex(UpConditionTable.CN_CONDITION)));
                    condition.setFromFunc(cursor.getInt(cursor.getColumnIndex(UpConditionTable.CN_FROM_FUNC)));
                    conditions.add(condition);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conditions;
    }

    /**
     * Reads relation rows as pairs of resource id and condition id and closes the cursor
     * afterwards, like the other readers.
     */
    static List<UpResourceRelation> toUpResourceRelationList(Cursor cursor) {
        List<UpResourceRelation> upResourceRelationList = new CopyOnWriteArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UpResourceRelation upResourceRelation = new UpResourceRelation();
                    upResourceRelation.setResourceId(cursor.getLong(cursor.getColumnIndex(UpMatchingTable.CN_RESOURCE_ID)));
                    upResourceRelation.setConditionId(cursor.getLong(cursor.getColumnIndex(UpMatchingTable.CN_CONDITION_ID)));
                    upResourceRelationList.add(upResourceRelation);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return upResourceRelationList;

    }

}
