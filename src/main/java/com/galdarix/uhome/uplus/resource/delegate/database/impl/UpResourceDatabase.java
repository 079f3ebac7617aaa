/*
 * Implements the resource store on SQLite through a helper that opens the writable database on
 * each call. UpResourceCursorHelper turns resource rows, condition rows and the matching table
 * that links them into domain objects. Deleting a resource or a cached query first removes its
 * matching rows. Resource searches build their WHERE clause from whichever arguments are non-null
 * and order by id, and a query's resources are found through a subquery on the matching table.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SQLite 实现的资源数据库, 表结构见 UpResourceDatabaseTables。
 */
public class UpResourceDatabase implements UpDatabaseDelegate, UpResourceDatabaseTables {
    private final UpResourceSQLiteOpenHelper helper;

    public UpResourceDatabase(Context context, String name) {
        helper = new UpResourceSQLiteOpenHelper(context, name);
    }

    private SQLiteDatabase db() {
        // Called for every operation; SQLiteOpenHelper hands back the already open database after
        // the first call.
        return helper.getWritableDatabase();
    }

    @Override
    public void beginTransaction() {
        // SQLite binds a transaction to the calling thread, so begin, setTransactionSuccessful and
        // endTransaction must run on one thread; without setTransactionSuccessful, endTransaction
        // rolls back.
        db().beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        db().endTransaction();
    }

    @Override
    public boolean insertResourceInfo(UpResourceInfo info) {
        try {
            // insertOrThrow turns constraint errors into exceptions, which are caught here so
            // callers simply get false.
            return db().insertOrThrow(UpResourceTable.TABLE_NAME, null, UpResourceCursorHelper.getResourceValues(info)) != -1;
        } catch (Exception e) {
            UpResourceLog.logger().error("insertResourceInfo", e);
            return false;
        }
    }

    @Override
    public boolean updateResourceInfo(UpResourceInfo info) {
        ContentValues values = UpResourceCursorHelper.getResourceValues(info);
        // 下架标记由服务器同步维护, 更新时写入当前值
        values.put(UpResourceTable.CN_RESOURCE_TAKE_OFF, info.isTakeOff() ? "1" : "0");
        // Succeeds only when at least one row with the record's id was changed.
        return db().update(UpResourceTable.TABLE_NAME, values, UpResourceTable.CN_ID + "=?",
                new String[]{String.valueOf(info.getId())}) > 0;
    }

    @Override
    public boolean deleteResourceInfo(UpResourceInfo info) {
        SQLiteDatabase db = db();
        String[] args = {String.valueOf(info.getId())};
        // Matching rows go first so no relation points at a deleted resource; only the resource
        // delete decides the return value.
        db.delete(UpMatchingTable.TABLE_NAME, UpMatchingTable.CN_RESOURCE_ID + "=?", args);
        return db.delete(UpResourceTable.TABLE_NAME, UpResourceTable.CN_ID + "=?", args) > 0;
    }

    @Override
    public UpResourceInfo searchResourceInfo(String type, String name, String version) {
        // Exact match on all three columns, and Android does not accept null bind values here; if
        // several rows match, the lowest id wins because query orders by id.
        List<UpResourceInfo> list = query(UpResourceTable.CN_TYPE + "=? AND " + UpResourceTable.CN_NAME + "=? AND "
                + UpResourceTable.CN_VERSION + "=?", new String[]{type, name, version});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<UpResourceInfo> searchResourceList(String type, String name) {
        return searchResourceListByStatus(null, type, name, null);
    }

    @Override
    public List<UpResourceInfo> searchResourceListByStatus(String status, String type, String name, String version) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        appendWhere(where, args, UpResourceTable.CN_RES_STATUS, status);
        appendWhere(where, args, UpResourceTable.CN_TYPE, type);
        appendWhere(where, args, UpResourceTable.CN_NAME, name);
        appendWhere(where, args, UpResourceTable.CN_VERSION, version);
        // A column is filtered only when its argument is non-null, and with all four null every
        // row comes back. Example: status null, type T, name null, version 1 gives CN_TYPE=? AND
        // CN_VERSION=? with args [T, 1].
        return query(where.length() == 0 ? null : where.toString(), args.isEmpty() ? null : args.toArray(new String[0]));
    }

    private static void appendWhere(StringBuilder where, List<String> args, String column, String value) {
        if (value == null) {
            return;
        }
        // The separator goes only between conditions, never before the first.
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append("=?");
        args.add(value);
    }

    private List<UpResourceInfo> query(String where, String[] args) {
        Cursor cursor = db().query(UpResourceTable.TABLE_NAME, null, where, args, null, null, UpResourceTable.CN_ID);
        return UpResourceCursorHelper.toResourceList(cursor);
    }

    @Override
    public boolean insertResourceQuery(UpResourceQuery query) {
        try {
            return db().insertOrThrow(UpConditionTable.TABLE_NAME, null, UpResourceCursorHelper.getConditionValues(query)) != -1;
        } catch (Exception e) {
            UpResourceLog.logger().error("insertResourceQuery", e);
            return false;
        }
    }

    @Override
    public boolean updateResourceQuery(UpResourceQuery query) {
        return db().update(UpConditionTable.TABLE_NAME, UpResourceCursorHelper.getConditionValues(query),
                UpConditionTable.CN_ID + "=?", new String[]{String.valueOf(query.getId())}) > 0;
    }

    @Override
    public UpResourceQuery searchResourceQuery(int fromFunc, String appVersion, String condition) {
        // A null app version is matched as an empty string, the same normalisation the repository
        // applies before calling; if several rows match, the first is used.
        Cursor cursor = db().query(UpConditionTable.TABLE_NAME, null,
                UpConditionTable.CN_FROM_FUNC + "=? AND " + UpConditionTable.CN_APP_VERSION + "=? AND " + UpConditionTable.CN_CONDITION + "=?",
                new String[]{String.valueOf(fromFunc), appVersion == null ? "" : appVersion, condition}, null, null, null);
        List<UpResourceQuery> list = UpResourceCursorHelper.toConditionList(cursor);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public boolean deleteResourceQueryCache(UpResourceQuery query) {
        SQLiteDatabase db = db();
        String[] args = {String.valueOf(query.getId())};
        // Removes the query's links before the query row, so searchResourceListByQuery finds
        // nothing for it afterwards.
        db.delete(UpMatchingTable.TABLE_NAME, UpMatchingTable.CN_CONDITION_ID + "=?", args);
        return db.delete(UpConditionTable.TABLE_NAME, UpConditionTable.CN_ID + "=?", args) > 0;
    }

    @Override
    public List<UpResourceQuery> searchAllCondition() {
        return UpResourceCursorHelper.toConditionList(db().query(UpConditionTable.TABLE_NAME, null, null, null, null, null, null));
    }

    @Override
    public boolean insertRelation(UpResourceQuery query, UpResourceInfo info) {
        ContentValues values = new ContentValues();
        values.put(UpMatchingTable.CN_CONDITION_ID, query.getId());
        values.put(UpMatchingTable.CN_RESOURCE_ID, info.getId());
        // CONFLICT_IGNORE makes a duplicate link return -1 instead of failing, and the fallback
        // then counts the call as successful whenever the query already has any link.
        return db().insertWithOnConflict(UpMatchingTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1
                || !searchRelations(query).isEmpty();
    }

    @Override
    public boolean deleteRelation(UpResourceQuery query) {
        db().delete(UpMatchingTable.TABLE_NAME, UpMatchingTable.CN_CONDITION_ID + "=?", new String[]{String.valueOf(query.getId())});
        // Returns true whatever number of rows was deleted.
        return true;
    }

    @Override
    public boolean deleteRelationOfResource(long resourceId) {
        return db().delete(UpMatchingTable.TABLE_NAME, UpMatchingTable.CN_RESOURCE_ID + "=?", new String[]{String.valueOf(resourceId)}) > 0;
    }

    @Override
    public List<UpResourceRelation> searchAllRelation() {
        return UpResourceCursorHelper.toUpResourceRelationList(db().query(UpMatchingTable.TABLE_NAME, null, null, null, null, null, null));
    }

    private List<UpResourceRelation> searchRelations(UpResourceQuery query) {
        return UpResourceCursorHelper.toUpResourceRelationList(db().query(UpMatchingTable.TABLE_NAME, null,
                UpMatchingTable.CN_CONDITION_ID + "=?", new String[]{String.valueOf(query.getId())}, null, null, null));
    }

    @Override
    public List<UpResourceInfo> searchResourceListByQuery(UpResourceQuery query) {
        // A null query, as when no cached query exists for a condition, gives an empty list.
        if (query == null) {
            return Collections.emptyList();
        }
        // The subquery selects the resource ids linked to this query in the matching table, and
        // the outer query returns those resources ordered by id.
        return query(UpResourceTable.CN_ID + " IN (SELECT " + UpMatchingTable.CN_RESOURCE_ID + " FROM "
                + UpMatchingTable.TABLE_NAME + " WHERE " + UpMatchingTable.CN_CONDITION_ID + "=?)",
                new String[]{String.valueOf(query.getId())});
    }
}
