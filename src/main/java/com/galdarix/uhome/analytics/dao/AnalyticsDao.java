/*
 * Stores analytics records with their key/value headers, plus trace blobs, in SQLite, and reads
 * them back in batches of up to 50 unsent, unexpired rows per user or per bid. Writers open a
 * transaction and commit only when the key insert succeeded. deleteItems and deleteTraces then
 * remove the rows that were read, and deleteItems flags leftovers with send_flag 1 so later reads
 * skip them. cleanUp and deleteExpiredTraces remove flagged and expired rows using the expiry days
 * from AnalyticsManager's config. Every trace insert schedules a count check that trims the oldest
 * traces. All public methods synchronize on the single instance, and repeated read failures make a
 * shared per-table counter drop that table.
 */
package com.galdarix.uhome.analytics.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.thread.uSDKAsyncTask;
import com.zalteno.library.common.util.ListUtil;

import com.galdarix.uhome.analytics.core.AnalyticsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class AnalyticsDao {

    /**
     * Created once in the private constructor; every method asks it for a readable or writable
     * handle.
     */
    private AnalyticsDbHelper dbHelper;
    /**
     * Set lazily by getInstance under the class lock, so one instance serves the whole process.
     */
    private static AnalyticsDao instance = null;
    /**
     * Formats timedate for new analytics rows in local time, in the form the strftime expressions
     * in the expiry queries parse. Only insertItem uses it, and that method is synchronized, so
     * the formatter is never used by two threads at once.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Shared by findItemsWithHeaders, findItemsWithoutHeaders and getUserIds. Each failure
     * compares the value before incrementing, so the 52nd failure since the last reset triggers
     * resetTable on uanalytics_table and sets the counter back to 0.
     */
    private int uanalyticsErrorCount;
    /**
     * Same scheme for the trace table, shared by queryTraces, queryTracesWithLimit and
     * getTraceBids.
     */
    private int traceErrorCount;

    private AnalyticsDao(Context context) {
        dbHelper = new AnalyticsDbHelper(context);
        uanalyticsErrorCount = 0;
        traceErrorCount = 0;
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * a short-lived context; the context passed on later calls is ignored.
     */
    public static synchronized AnalyticsDao getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsDao(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Drains the caller's queue into the trace table inside one transaction. Items with an empty
     * bid or empty content, and items whose insert throws, are dropped. Items whose insert returns
     * a non-positive id are put back into traceItems after the transaction ends, so the caller
     * still holds them. If the outer block throws, the items not yet polled stay in the queue.
     */
    public synchronized void insertTraces(Queue<TraceItem> traceItems) {

        if (traceItems == null || traceItems.isEmpty()) {
            uSDKLogger.error("insert traces with null or empty");
            return;
        }

        // One ContentValues is reused for every item and cleared at the end of each loop pass, so
        // no column of one item carries into the next.
        ContentValues values = new ContentValues();
        SQLiteDatabase database = null;
        Queue<TraceItem> queue = new LinkedList<>();
        long id = -1L;
        int count = 0;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            // poll removes each item from the caller's queue as it is read. The skip branches poll
            // for themselves before continue, because continue bypasses the poll at the end of the
            // loop.
            TraceItem item = traceItems.poll();
            while (null != item) {
                try {
                    final String bid = item.getBid();
                    if (TextUtils.isEmpty(bid)) {
                        uSDKLogger.error("insert trace fail because bid == null");
                        item = traceItems.poll();

                        continue;
                    }

                    byte[] bytes = item.getContent();
                    if (null == bytes || bytes.length == 0) {
                        uSDKLogger.error("insert trace fail bid:%s  with null content", bid);
                        item = traceItems.poll();

                        continue;
                    }

                    values.put("trace_content", item.getContent());
                    values.put("timestamp", item.getTimestamp());
                    values.put("b_id", item.getBid());

                    // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a
                    // positive id counts as stored.
                    id = database.insert("trace", null, values);
                    if (id > 0) {
                        ++count;
                    } else {
                        queue.offer(item);
                        uSDKLogger.error("insert trace failed, id = %d, item = %s", id, item);
                    }
                } catch (Exception e) {
                    uSDKLogger.error("insert trace occur exception. Exception -> %s", e);
                }

                values.clear();
                item = traceItems.poll();
            }
        } catch (Exception e) {
            uSDKLogger.error("insert traces exception -> %s", e);
        }

        if (database != null) {
            // Commits as soon as at least one row went in. With count 0 the transaction rolls
            // back, which loses nothing because no insert succeeded.
            if (count > 0) {
                database.setTransactionSuccessful();
            }

            AnalyticsDao.endTransaction(database);
        }

        // The failed items are appended only after the loop has drained traceItems, so the loop
        // never polls them again in this call.
        if (!queue.isEmpty()) {
            traceItems.addAll(queue);
        }

        uSDKLogger.info("insert traces success count[%d], failed count[%d]", count, queue.size());
        // Queued after every batch, even one that stored no rows.
        this.scheduleMaxCountCheck();
    }

    /**
     * Single-item form: returns true when the insert gave a positive row id, and the finally block
     * then commits that row. A null item, an empty bid or empty content returns false before the
     * database is touched, and then no count check is scheduled.
     */
    public synchronized boolean insertTrace(TraceItem item) {

        if (null == item) {
            uSDKLogger.error("insert one trace with null");
            return false;
        }

        String bid = item.getBid();
        if (TextUtils.isEmpty(bid)) {
            uSDKLogger.error("insert one trace fail because bid == null");
            return false;
        }

        byte[] bytes = item.getContent();
        if (null == bytes || bytes.length == 0) {
            uSDKLogger.error("insert one trace fail bid:%s  with null content", bid);
            return false;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            ContentValues values = new ContentValues();

            values.put("trace_content", item.getContent());
            values.put("timestamp", item.getTimestamp());
            values.put("b_id", item.getBid());

            boolean success = database.insert("trace", null, values) > 0;
            if (success) {
                database.setTransactionSuccessful();
            }

            return success;
        } catch (Exception e) {
            uSDKLogger.error("insertOneTrace excp -> %s", e);
            return false;
        } finally {
            // Ends the transaction, committing only if setTransactionSuccessful ran, then
            // schedules the count check on every path that entered the try, including exceptions.
            AnalyticsDao.endTransaction(database);
            this.scheduleMaxCountCheck();
        }
    }

    /**
     * Writes one analytics row, plus one header row per entry of headerList, in a single
     * transaction. Returns true only when the row id is positive and the transaction was marked
     * successful. item and headerList must not be null, and any exception rolls everything back
     * and returns false.
     */
    public synchronized boolean insertItem(AnalyticsItem item, List<ItemHeader> headerList) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            ContentValues values = new ContentValues();

            values.put("session", item.getSession());
            values.put("contentdata", item.getContent());
            values.put("uid", item.getUid());
            // timedate is the insert time, not a time carried by the item, so expiry is measured
            // from when the row was stored.
            values.put("timedate", dateFormat.format(new Date()));
            values.put("cmd", item.getCmd());

            long itemId = database.insert("uanalytics_table", null, values);
            uSDKLogger.info("itemId = %d", itemId);
            // Each header object passed in gets the new row id written into it, so the caller's
            // list matches the stored rows; the results of the header inserts are not checked.
            if (itemId != 0 && headerList.size() > 0) {
                int index = 0;
                for (ItemHeader header : headerList) {
                    header.setItemId((int)itemId);
                    ContentValues headerValues = new ContentValues();
                    headerValues.put("item_id", itemId);
                    headerValues.put("key", header.getKey());
                    headerValues.put("value", header.getValue());

                    database.insert("uanalytics_header", null, headerValues);
                    ++index;
                }

                if (index != headerList.size()) {
                    uSDKLogger.info("header save count not equals list size! headerCount = %d, size = %d", index, headerList.size());
                    return false;
                }
            }

            // Commit depends only on the item's row id. Returning false here leaves the
            // transaction unmarked, so endTransaction also rolls back any header rows written
            // above.
            if (itemId > 0) {
                database.setTransactionSuccessful();
            } else {
                return false;
            }
        } catch (Exception e) {
            uSDKLogger.error("insertOneEvent excp -> %s", e);
            return false;
        } finally {
            AnalyticsDao.endTransaction(database);
        }
        return true;
    }

    /**
     * Removes uploaded items and their header rows inside one transaction, keeping the header
     * deletes in the same transaction as their item. deletionMap records, per item id, whether the
     * analytics row was actually deleted.
     */
    public synchronized void deleteItems(ArrayList<AnalyticsItem> itemList) {
        if (ListUtil.isEmpty(itemList)) {
            return;
        }

        // Keyed by item id. SparseBooleanArray.get returns false for a missing key, so an id that
        // was never appended also reads as not deleted.
        SparseBooleanArray deletionMap = new SparseBooleanArray();
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            for (int i = 0; i < itemList.size(); ++i) {
                AnalyticsItem item = itemList.get(i);
                int deleteRowCount = database.delete("uanalytics_table", "item_id=?", new String[]{item.getItemId() + ""});
                uSDKLogger.debug("Delete item: %d, result: %d", item.getItemId(), deleteRowCount);
                deletionMap.append(item.getItemId(), deleteRowCount > 0);

                // A rollback restores the item and its headers together, because both deletes
                // share this transaction.
                int itemDeletedCount = database.delete("uanalytics_header", "item_id=?", new String[]{item.getItemId() + ""});
                uSDKLogger.debug("Delete header item: %d, result: %d", item.getItemId(), itemDeletedCount);
            }

            if (deletionMap.size() == itemList.size()) {
                database.setTransactionSuccessful();
            } else {
                // Collects the items whose map entry is false, and flags them through
                // markItemsSent. The whole transaction, deletions included, commits only if every
                // one of those updates matched a row.
                List<AnalyticsItem> uploadFailedList = new ArrayList<>();

                for (AnalyticsItem item : itemList) {
                    if (!deletionMap.get(item.getItemId())) {
                        uploadFailedList.add(item);
                    }
                }

                boolean success = markItemsSent(database, uploadFailedList);
                if (success) {
                    database.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            uSDKLogger.error("deleteEventItems error", e);
        } finally {
            endTransaction(database);
        }
    }

    /**
     * Sets send_flag to 1 on each listed item within the caller's transaction. Returns true only
     * if every update touched at least one row, and true for an empty list. Flagged rows fail the
     * send_flag = 0 test in the find queries and are removed later by purgeSentItems.
     */
    private boolean markItemsSent(SQLiteDatabase database, List<AnalyticsItem> uploadFailedList) {
        int index = 0;
        for (int i = 0; i < uploadFailedList.size(); ++i) {
            AnalyticsItem item = uploadFailedList.get(i);
            ContentValues values = new ContentValues();
            values.put("send_flag", 1);
            int result = database.update("uanalytics_table", values, "item_id=?", new String[]{item.getItemId() + ""});
            uSDKLogger.info("update send flag item: %d, result: %d", item.getItemId(), result);

            if (result > 0) {
                ++index;
            }
        }
        if (index == uploadFailedList.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes traces by primary id and commits whatever matched; an id with no row is not
     * reported. An exception rolls back the whole batch.
     */
    public synchronized void deleteTraces(ArrayList<TraceItem> itemList) {
        if (ListUtil.isEmpty(itemList)) {
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            for (int i = 0; i < itemList.size(); ++i) {
                TraceItem item = itemList.get(i);
                database.delete("trace",
                        "id=?",
                        new String[]{"" + item.getId()}
                );
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.error("deleteTraceItems error", e);
        } finally {
            endTransaction(database);
        }
    }

    /**
     * Each purge runs in its own transaction, sent rows first, so a failure in one does not undo
     * the other.
     */
    public synchronized void cleanUp() {
        // 清理上传成功标记过的数据
        this.purgeSentItems();

        // 清理过期数据
        this.deleteExpiredItems();
    }

    /**
     * 清理上传成功标记过的数据
     */
    private void purgeSentItems() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            int markedCount = deleteSentItemRows(database);
            uSDKLogger.info("Schedule delete marked send_flag=1 count = %d", markedCount);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.error("Schedule delete marked data error", e);
        } finally {
            endTransaction(database);
        }
    }

    /**
     * 清理过期数据
     */
    private void deleteExpiredItems() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            // Expiry days are read from the config on each call, so a config change takes effect
            // at the next cleanup.
            int expiredDays = AnalyticsManager.getInstance().getConfig().getExpireTime();
            int expiredCount = deleteItemsOlderThan(database, expiredDays);
            uSDKLogger.info("Schedule delete expired %d days data count = %d", expiredDays, expiredCount);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.error("Schedule delete expired data error", e);
        } finally {
            endTransaction(database);
        }
    }

    /**
     * Returns the item_id of every row with send_flag 1, in no set order, or an empty list when
     * none match.
     */
    private List<Integer> findSentItemIds(SQLiteDatabase database) {
        Cursor cursor = database.query(
                "uanalytics_table",
                null,
                "send_flag=?",
                new String[]{"1"},
                null, null, null
        );

        List<Integer> itemIdList = new ArrayList<>();
        while (cursor.moveToNext()) {
            itemIdList.add(cursor.getInt(cursor.getColumnIndex("item_id")));
        }
        cursor.close();

        return itemIdList;
    }

    /**
     * For each flagged id, deletes the header rows before the analytics row. Returns how many
     * analytics rows were removed; an empty id list returns 0 without any delete.
     */
    private int deleteSentItemRows(SQLiteDatabase database) {
        List<Integer> itemIdList = findSentItemIds(database);
        if (itemIdList.isEmpty()) {
            uSDKLogger.error("Schedule send success data but not mark list is empty!");
            return 0;
        } else {
            uSDKLogger.info("Schedule send success data but not mark list: %s", itemIdList);
        }

        int deleteCount = 0;
        for (Integer itemId : itemIdList) {
            int itemDeletedCount = database.delete("uanalytics_header", "item_id = ?", new String[]{String.valueOf(itemId)});
            uSDKLogger.info("Schedule delete header of item: %d, result: %d", itemId, itemDeletedCount);

            int analyticsDeletedCount = database.delete("uanalytics_table", "item_id = ?", new String[]{String.valueOf(itemId)});
            uSDKLogger.info("Schedule delete analytics of item: %d, result: %d", itemId, analyticsDeletedCount);

            deleteCount += analyticsDeletedCount;
        }

        return deleteCount;
    }

    /**
     * Compares elapsed seconds since timedate with the limit. For example, 7 days gives 604800, so
     * rows older than that are removed. Header rows of these items are left in place. timedate
     * holds local wall-clock time, so 'now' is read in local time as well.
     */
    private int deleteItemsOlderThan(SQLiteDatabase database, int days) {
        int deleteCount = database.delete(
                "uanalytics_table",
                "strftime('%s', 'now', 'localtime') - strftime('%s', timedate) > " + daysToSeconds(days),
                null
        );

        return deleteCount;
    }

    /**
     * Removes traces whose millisecond timestamp is before now minus the expiry; for 7 days the
     * cutoff is now − 604,800,000 ms. The long literals keep the product in long, so large day
     * counts do not overflow int.
     */
    public synchronized void deleteExpiredTraces() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            int expiredDays = AnalyticsManager.getInstance().getConfig().getExpireTime();
            int deleteCount = database.delete(
                    "trace",
                    "timestamp < ?",
                    new String[]{String.valueOf(System.currentTimeMillis() - (expiredDays * 24L * 60L * 60L * 1000L))}
            );
            uSDKLogger.info("Schedule delete expired %d days trace db item count = %d", expiredDays, deleteCount);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.error("Schedule delete expired trace db item error", e);
        } finally {
            endTransaction(database);
        }
    }

    /**
     * Deletes the oldest 1% of traces by timestamp, in its own transaction on the given handle.
     * For maxCount 50,000 the limit is 500; below 100 the cast gives 0 and nothing is removed.
     */
    private void deleteOverflowTraces(SQLiteDatabase database, int maxCount) {
        try {
            database.beginTransaction();
            int limit = (int) (maxCount * 0.01);
            int deleteCount = database.delete("trace", "id in (select id from trace order by timestamp limit 0, " + limit + ")", null
            );
            uSDKLogger.info("Schedule delete transfinite trace item count = %d, maximumCount = %d, limit = %d", deleteCount, maxCount, limit);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            uSDKLogger.error("Schedule delete transfinite trace db item error", e);
        } finally {
            endTransaction(database);
        }
    }

    /**
     * Returns up to 50 unsent, unexpired items of userId that have at least one header row,
     * loading each item's headers with a second query. A null or empty userId is bound as an empty
     * string, which matches rows stored with uid ''. On an exception, the items read so far are
     * returned.
     */
    public synchronized List<AnalyticsItem> findItemsWithHeaders(String userId) {
        int days = AnalyticsManager.getInstance().getConfig().getExpireTime();
        List<AnalyticsItem> itemList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            int seconds = daysToSeconds(days);
            // Joining against distinct header item ids yields each item once, even when it has
            // several headers. The age test keeps rows newer than the limit, the mirror of the
            // test in deleteItemsOlderThan.
            String sql = "select u.* from (select distinct item_id from uanalytics_header" +
                            " where item_id not null) uh, uanalytics_table as u" +
                            " where uh.item_id = u.item_id" +
                            " and u.uid = ?" +
                            " and u.send_flag = 0" +
                            " and (strftime('%s', 'now', 'localtime') - strftime('%s', u.timedate)" +
                            " < " + seconds + ")" +
                            " limit 0, " + 50;
            cursor = database.rawQuery(sql, new String[]{TextUtils.isEmpty(userId) ? "" : userId});

            while (cursor.moveToNext()) {
                AnalyticsItem item = new AnalyticsItem();

                item.setItemId(cursor.getInt(cursor.getColumnIndex("item_id")));
                item.setSession(cursor.getLong(cursor.getColumnIndex("session")));
                item.setContent(cursor.getBlob(cursor.getColumnIndex("contentdata")));
                item.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                item.setCmd(cursor.getInt(cursor.getColumnIndex("cmd")));
                item.setSendFlag(cursor.getInt(cursor.getColumnIndex("send_flag")));

                Cursor headerCursor = database.query(
                        "uanalytics_header",
                        null,
                        "item_id = ?",
                        new String[]{String.valueOf(item.getItemId())},
                        null, null, null
                );

                // Sized from getCount, so the list does not grow while the headers are read.
                List<ItemHeader> headerList = new ArrayList<>(headerCursor.getCount());
                while (headerCursor.moveToNext()) {
                    ItemHeader header = new ItemHeader();

                    header.setHeaderId(headerCursor.getInt(headerCursor.getColumnIndex("header_id")));
                    header.setItemId(headerCursor.getInt(headerCursor.getColumnIndex("item_id")));
                    header.setKey(headerCursor.getString(headerCursor.getColumnIndex("key")));
                    header.setValue(headerCursor.getString(headerCursor.getColumnIndex("value")));

                    headerList.add(header);
                }
                item.setHeaders(headerList);

                headerCursor.close();

                itemList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures here bump the shared uanalytics counter described at its field.
            if (this.uanalyticsErrorCount++ > 50) {
                this.resetTable("uanalytics_table");
                this.uanalyticsErrorCount = 0;
            }
        } finally {
            AnalyticsDao.closeCursor(cursor);
        }

        return itemList;
    }

    /**
     * Same filters as findItemsWithHeaders, but for items with no header rows, returned without
     * headers. The 50-row limit applies in SQL before sorting, so the sort orders only the fetched
     * rows.
     */
    public synchronized ArrayList<AnalyticsItem> findItemsWithoutHeaders(String userId) {
        ArrayList<AnalyticsItem> itemList = new ArrayList<>();

        int days = AnalyticsManager.getInstance().getConfig().getExpireTime();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            int seconds = daysToSeconds(days);
            // The NOT IN subquery excludes ids that have header rows. The not-null filter keeps
            // nulls out of that list, since in SQL one null would make NOT IN match no row.
            String sql = "select u.*"
                    + " from uanalytics_table as u"
                    + " where u.item_id"
                    + " not in (select distinct item_id"
                    + " from uanalytics_header where item_id not null)"
                    + " and u.uid = ?"
                    + " and u.send_flag = 0"
                    + " and (strftime('%s', 'now', 'localtime')"
                    + " - strftime('%s', u.timedate)"
                    + " < " + seconds + ")"
                    + " limit 0, " + 50;

            cursor = database.rawQuery(sql, new String[]{TextUtils.isEmpty(userId) ? "" : userId});

            while (cursor.moveToNext()) {
                AnalyticsItem item = new AnalyticsItem();

                item.setItemId(cursor.getInt(cursor.getColumnIndex("item_id")));
                item.setSession(cursor.getLong(cursor.getColumnIndex("session")));
                item.setContent(cursor.getBlob(cursor.getColumnIndex("contentdata")));
                item.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                item.setCmd(cursor.getInt(cursor.getColumnIndex("cmd")));
                item.setSendFlag(cursor.getInt(cursor.getColumnIndex("send_flag")));

                itemList.add(item);
            }

            // Sorts by session ascending; Long.compare avoids the overflow that subtraction could
            // cause on large session values.
            Collections.sort(itemList, (AnalyticsItem obj1, AnalyticsItem obj2) -> {
                return Long.compare(obj1.getSession(), obj2.getSession());
            });
        } catch (Exception e) {
            uSDKLogger.error("Find event by user error", e);
            if (this.uanalyticsErrorCount++ > 50) {
                this.resetTable("uanalytics_table");
                this.uanalyticsErrorCount = 0;
            }
        } finally {
            AnalyticsDao.closeCursor(cursor);
        }

        return itemList;
    }

    /**
     * Returns up to 50 traces for bid that are newer than the expiry cutoff, in ascending id
     * order; the cutoff is computed as in deleteExpiredTraces.
     */
    public synchronized ArrayList<TraceItem> queryTraces(String bid) {
        Cursor cursor = null;
        ArrayList<TraceItem> itemList = new ArrayList<>();
        try {
            int days = AnalyticsManager.getInstance().getConfig().getExpireTime();
            long expireMillis = System.currentTimeMillis() - (days * 24L * 60L * 60L * 1000L);
            uSDKLogger.info("Database: expireMillis expireMillis = %d, days = %d", expireMillis, days);
            cursor = dbHelper.getReadableDatabase().query(
                    "trace", null,
                    "b_id=? and timestamp > ?",
                    new String[]{bid, String.valueOf(expireMillis)},
                    null, null, "id", "50"
            );

            while (cursor.moveToNext()) {
                TraceItem item = new TraceItem();

                item.setContent(cursor.getBlob(cursor.getColumnIndex("trace_content")));
                item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setBid(cursor.getString(cursor.getColumnIndex("b_id")));

                itemList.add(item);
            }

        } catch (Exception e) {
            uSDKLogger.error("getTraceList excp", e);
            if (this.traceErrorCount++ > 50) {
                this.resetTable("trace");
                this.traceErrorCount = 0;
            }
        } finally {
            AnalyticsDao.closeCursor(cursor);
        }

        return itemList;
    }

    public synchronized ArrayList<TraceItem> queryTracesWithLimit(String bid, int limit) {
        ArrayList<TraceItem> itemList = new ArrayList<>();
        // A zero or negative limit falls back to 150; for example, 0 returns at most 150 rows.
        limit = (limit > 0 ? limit : 150);

        Cursor cursor = null;
        try {
            int days = AnalyticsManager.getInstance().getConfig().getExpireTime();
            long expireMillis = System.currentTimeMillis() - (days * 24L * 60L * 60L * 1000L);
            uSDKLogger.info("Database ==> expireMillis expireMillis = %d, days = %d, limit = %d", expireMillis, days, limit);
            cursor = dbHelper.getReadableDatabase().query(
                    "trace", null,
                    "b_id=? and timestamp > ?",
                    new String[]{bid, String.valueOf(expireMillis)},
                    null, null, "id", "" + limit
            );

            while (cursor.moveToNext()) {
                TraceItem item = new TraceItem();

                item.setContent(cursor.getBlob(cursor.getColumnIndex("trace_content")));
                item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setBid(cursor.getString(cursor.getColumnIndex("b_id")));

                itemList.add(item);
            }

        } catch (Exception e) {
            uSDKLogger.error("getTraceList excp", e);
            if (this.traceErrorCount++ > 50) {
                this.resetTable("trace");
                this.traceErrorCount = 0;
            }
        } finally {
            AnalyticsDao.closeCursor(cursor);
        }

        return itemList;
    }

    /**
     * Distinct uid values in uanalytics_table, sorted by uid. No filter applies, so users whose
     * rows are all sent or expired are still listed.
     */
    public synchronized ArrayList<String> getUserIds() {
        ArrayList<String> userList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    true, "uanalytics_table", new String[]{"uid"},
                    null, null, null, null, "uid", null
            );

            while (cursor.moveToNext()) {
                userList.add(cursor.getString(cursor.getColumnIndex("uid")));
            }

        } catch (Exception e) {
            uSDKLogger.error("getUserList excp", e);
            if (this.uanalyticsErrorCount++ > 50) {
                this.resetTable("uanalytics_table");
                this.uanalyticsErrorCount = 0;
            }
        } finally {
            AnalyticsDao.closeCursor(cursor);
        }

        return userList;
    }

    /**
     * Distinct b_id values in the trace table, sorted by b_id; expired traces still contribute
     * their bid.
     */
    public synchronized ArrayList<String> getTraceBids() {
        ArrayList<String> bidList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    true, "trace", new String[]{"b_id"},
                    null, null, null, null, "b_id", null
            );

            while (cursor.moveToNext()) {
                bidList.add(cursor.getString(cursor.getColumnIndex("b_id")));
            }

        } catch (Exception e) {
            uSDKLogger.error("getTraceBIdList error", e);
            if (this.traceErrorCount++ > 50) {
                this.resetTable("trace");
                this.traceErrorCount = 0;
            }
        } finally {
            AnalyticsDao.closeCursor(cursor);
        }

        return bidList;
    }

    /**
     * Defers checkMaxCount through uSDKAsyncTask.schedule with a delay argument of 1; the check
     * itself does not take the instance lock.
     */
    private void scheduleMaxCountCheck() {
        uSDKAsyncTask.schedule(this::checkMaxCount, 1L);
    }

    /**
     * Counts trace rows and trims when the count reaches the configured maximum times 10,000. For
     * example, a maximum of 5 gives 50,000, and at 50,000 rows or more the oldest 500 are deleted.
     * Errors are only logged, and the cursor is always closed.
     */
    private void checkMaxCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery("select count(*) from trace", null);
            int count = 0;
            if (cursor.getColumnCount() > 0 && cursor.moveToNext()) {
                count = cursor.getInt(0);

                uSDKLogger.info("Current trace count = %d", count);

                int maximumCount = AnalyticsManager.getInstance().getConfig().getMaximumCount() * 10000;
                if (count >= maximumCount) {
                    this.deleteOverflowTraces(database, maximumCount);
                }
            }
        } catch (Exception e) {
            uSDKLogger.info("checkMaximumCount error", e);
        } finally {
            AnalyticsDao.closeCursor(cursor);
        }
    }

    /**
     * Null-safe close used in finally blocks, so a failing close never replaces the method's
     * result.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException re) {
                uSDKLogger.info("Close cursor", re);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Null-safe, since database stays null when getWritableDatabase threw. Android's
     * endTransaction commits only if setTransactionSuccessful was called after beginTransaction,
     * and otherwise rolls back.
     */
    private static void endTransaction(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Exception e) {
                uSDKLogger.info("submit transaction", e);
            }
        }
    }

    /**
     * Recovery step reached after repeated read failures. It drops the named table, discarding all
     * its rows, then passes the database to the helper's onCreate; a failure here is only logged.
     */
    private void resetTable(String table) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.execSQL("DROP TABLE IF EXISTS " + table);
            dbHelper.onCreate(database);
        } catch (Exception e) {
            uSDKLogger.info("terrible situation database reset error!!!", e);
        }
    }

    /**
     * 天数转秒
     */
    private int daysToSeconds(int days) {
        // Uses int arithmetic: 7 days gives 604,800, and the result stays within int range up to
        // 24,855 days.
        return days * 24 * 60 * 60;
    }

}
