/*
 * Implements the generic Repository contract over the cloud_device table. Each call becomes a
 * query, insert, update or delete on the database supplied by the injected SQLiteOpenHelper. Rows
 * become DeviceEntry objects and back through the EntryConverter. WHERE clauses and batch
 * statements come from the SqlBuilder as a SqlSegment holding SQL text and bind args. Database
 * errors are caught and logged, and the method returns an empty list, null or 0 instead of
 * throwing. Batch saves are cut into chunks of at most 100 entries, and each chunk becomes one
 * batch insert statement.
 */
package com.galdarix.uhome.control.cloud.cache.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.cloud.cache.CloudDeviceDbHelper;
import com.galdarix.uhome.control.cloud.cache.EntryConverter;
import com.galdarix.uhome.control.cloud.cache.SqlBuilder;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntryExample;
import com.galdarix.uhome.control.cloud.cache.entity.SqlSegment;
import com.galdarix.uhome.usdk.base.db.Repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CloudDeviceRepository implements Repository<DeviceEntry, DeviceEntryExample, Integer> {

    /**
     * The largest number of entries per batch insert statement. saveInChunks slices the list at
     * multiples of this value.
     */
    private static final int BATCH_SIZE = 100;
    private final SQLiteOpenHelper dbHelper;
    private final EntryConverter<DeviceEntry> converter;
    private final SqlBuilder<DeviceEntry, DeviceEntryExample> sqlBuilder;

    CloudDeviceRepository(SQLiteOpenHelper databaseHelper,
                          EntryConverter<DeviceEntry> cursorBuilder,
                          SqlBuilder<DeviceEntry, DeviceEntryExample> sqlBuilder) {
        this.dbHelper = databaseHelper;
        this.converter = cursorBuilder;
        this.sqlBuilder = sqlBuilder;
    }

    @Override
    public List<DeviceEntry> findAll() {
        List<DeviceEntry> deviceList = new ArrayList<DeviceEntry>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // A null selection returns every row in the table for all users, not only one user's
            // rows.
            cursor = db.query(CloudDeviceDbHelper.TABLE_NAME, null, null,
                    null, null, null, null);
            while (cursor.moveToNext()) {
                DeviceEntry entry = converter.fromCursor(cursor);
                deviceList.add(entry);
            }
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: findAll error!", e);
        } finally {
            closeCursor(cursor);
        }
        return deviceList;
    }

    @Override
    public List<DeviceEntry> findAllByExample(DeviceEntryExample example) {
        List<DeviceEntry> deviceList = new ArrayList<>(10);
        Cursor cursor = null;
        try {
            // The segment is built before the database is opened. An exception from the builder is
            // logged like a query error and yields an empty list.
            SqlSegment sqlSegment = sqlBuilder.buildByExample(example);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(CloudDeviceDbHelper.TABLE_NAME, null, sqlSegment.sql,
                    sqlSegment.args, null, null, null);
            while (cursor.moveToNext()) {
                DeviceEntry entry = converter.fromCursor(cursor);
                deviceList.add(entry);
            }
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: findByExample error!", e);
        } finally {
            closeCursor(cursor);
        }
        return deviceList;
    }

    @Override
    public DeviceEntry findById(Integer id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The id is bound as its string form, so 7 becomes "7". A null id becomes "null",
            // which matches no row.
            cursor = db.query(CloudDeviceDbHelper.TABLE_NAME, null, "id=?", new
                    String[]{id + ""}, null, null, null);
            // Only the first row is read. Because id is the integer primary key, at most one row
            // can match.
            if (cursor.moveToNext()) {
                DeviceEntry entry = converter.fromCursor(cursor);
                return entry;
            }
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: findById " +
                    "error, id is %d e = %s!", id, e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @Override
    public DeviceEntry findByExample(DeviceEntryExample example) {
        Cursor cursor = null;
        try {
            SqlSegment sqlSegment = sqlBuilder.buildByExample(example);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(CloudDeviceDbHelper.TABLE_NAME, null, sqlSegment.sql,
                    sqlSegment.args, null, null, null);
            // Only the first matching row is returned, even if the example matches several. No
            // orderBy is given, so which row comes first is up to SQLite.
            if (cursor.moveToNext()) {
                DeviceEntry entry = converter.fromCursor(cursor);
                return entry;
            }
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: findByExample error!", e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int saveAll(List modelList) {
        // A null list throws NullPointerException from tList.size() in saveInChunks, because that
        // call sits outside any catch.
        return saveInChunks((List<DeviceEntry>) modelList);
    }

    @Override
    public int save(DeviceEntry model) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = converter.toContentValues(model);
            // SQLiteDatabase.insert returns -1 on failure, so this method returns -1 in that case
            // but 0 when an exception is caught. Callers that test for a value above 0 treat both
            // as failure.
            long rowId = db.insert(CloudDeviceDbHelper.TABLE_NAME, null, values);
            uSDKLogger.d("CloudDeviceRepository: save device entry = %s, id = %d",
                    model, rowId);
            return (int) rowId;
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: save device error", e);
        }
        return 0;
    }

    private int insertBatch(List<DeviceEntry> tList) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            SqlSegment sqlSegment = sqlBuilder.buildBatchInsert(tList);
            database.execSQL(sqlSegment.sql, sqlSegment.args);
            // The list size is reported as the saved count for the chunk. An exception counts the
            // whole chunk as 0 rows.
            return tList.size();
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: saveAll error", e);
        }
        return 0;
    }

    private int saveInChunks(List<DeviceEntry> tList) {
        int totalSize = tList.size();
        int rowCount = 0;
        int lastNum = 0;
        // A list shorter than 100 goes out in one batch, and that includes an empty list, which
        // still reaches buildBatchInsert.
        if (tList.size() < BATCH_SIZE) {
            return insertBatch(tList);
        } else {
            // For example, 250 entries give parts = 2, which inserts [0,100) and [100,200).
            // lastNum then ends at 200, so [200,250) goes in the tail batch. Exactly 200 entries
            // leave no tail.
            int parts = totalSize / BATCH_SIZE;
            for (int i = 0; i < parts; i++) {
                int fromIndex = i * BATCH_SIZE;
                int endIndex = (i + 1) * BATCH_SIZE;
                // subList returns a view of the caller's list, so the list must not change
                // structurally while the chunks are inserted.
                rowCount += insertBatch(tList.subList(fromIndex, endIndex));
                lastNum = endIndex;
            }

            if (lastNum < totalSize) {
                rowCount += insertBatch(tList.subList(lastNum, totalSize));
            }
        }
        return rowCount;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int deleteInBatch(Iterable iterables) {
        List<Integer> idList = new ArrayList<>();
        List<String> devIdList = new ArrayList<>();
        List<String> tmpIdList = new ArrayList<>();

        // Each entry adds at most one key, chosen in this order: a positive row id, else a
        // non-blank devId, else a non-blank temporary id. An entry with none of these adds no
        // condition. A null iterable or a null element throws before the try block.
        for (DeviceEntry entry : (Iterable<DeviceEntry>) iterables) {
            if (entry.getId() > 0) {
                idList.add(entry.getId());
            } else if (StringUtil.isNotBlank(entry.getDevId())) {
                devIdList.add(entry.getDevId());
            } else if (StringUtil.isNotBlank(entry.getDeviceTmpId())) {
                tmpIdList.add(entry.getDeviceTmpId());
            }
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The one delete runs inside a transaction that finishTransaction ends. The delete is
            // committed only if setTransactionSuccessful is reached first.
            db.beginTransaction();
            Map<String, List<?>> inConditionMap = new HashMap<>();
            inConditionMap.put("id", idList);
            inConditionMap.put("dev_id", devIdList);
            inConditionMap.put("dev_tmp_id", tmpIdList);
            // All three keys go into the map even when their lists are empty. How the lists are
            // combined into the WHERE clause is decided by the SqlBuilder.
            SqlSegment sqlSegment = sqlBuilder.buildInCondition(inConditionMap);
            int row = db.delete(CloudDeviceDbHelper.TABLE_NAME, sqlSegment.sql, sqlSegment.args);
            db.setTransactionSuccessful();
            return row;
        } catch (Exception e) {
            uSDKLogger.e("DeviceRepository: batch delete error", e);
        } finally {
            finishTransaction(db);
        }
        return 0;
    }

    @Override
    public int deleteById(Integer id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null id makes id.toString() throw. That exception is caught, so the method returns
            // 0.
            return db.delete(CloudDeviceDbHelper.TABLE_NAME, "id = ?", new String[]{id.toString()});
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: deleteById error " +
                    "id = %d, e = %s", id, e);
        }
        return 0;
    }

    @Override
    public int deleteAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row in the table for all users and returns the
            // number of rows deleted.
            return db.delete(CloudDeviceDbHelper.TABLE_NAME, null, null);
        } catch (Exception e) {
            uSDKLogger.e("CloudDeviceRepository: deleteAll error", e);
        }
        return 0;
    }

    @Override
    public int deleteByExample(DeviceEntryExample example) {
        try {
            SqlSegment sqlSegment = sqlBuilder.buildByExample(example);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            return database.delete(CloudDeviceDbHelper.TABLE_NAME, sqlSegment.sql, sqlSegment.args);
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: deleteByExample error %s!", e);
        }
        return 0;
    }

    @Override
    public int updateById(Integer id, DeviceEntry model) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = converter.toContentValues(model);
            return database.update(CloudDeviceDbHelper.TABLE_NAME, values,
                    "id = ?", new String[]{id.toString()});
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: updateById error %s!", e);
        }
        return 0;
    }

    @Override
    public int updateByExample(DeviceEntryExample example, DeviceEntry model) {
        try {
            SqlSegment sqlSegment = sqlBuilder.buildByExample(example);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = converter.toContentValues(model);
            // Every row that matches the example gets the same converted values, and the result is
            // the number of rows changed.
            return database.update(CloudDeviceDbHelper.TABLE_NAME, values, sqlSegment.sql, sqlSegment.args);
        } catch (Exception e) {
            uSDKLogger.w("CloudDeviceRepository: updateByExample error %s!", e);
        }
        return 0;
    }

    /**
     * A RuntimeException from close is logged at error level. Any other exception is ignored.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (RuntimeException e) {
            uSDKLogger.e("CloudDeviceRepository: Close cursor", e);
        } catch (Exception ignored) {

        }
    }

    /**
     * db is still null when getWritableDatabase failed, so then there is no transaction to end.
     * Otherwise endTransaction commits only if the transaction was marked successful.
     */
    private static void finishTransaction(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.endTransaction();
            }
        } catch (Exception e) {
            uSDKLogger.e("CloudDeviceRepository: submit transaction", e);
        }
    }
}
