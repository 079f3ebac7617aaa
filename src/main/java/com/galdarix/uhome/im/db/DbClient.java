/*
 * Wraps ContentResolver insert, delete, update and query calls for the IM provider. Each outcome
 * becomes a DataResult holding data, a text description and SUCCESS or FAILURE, which is passed to
 * an optional callback on the calling thread before the method returns. A single shared instance
 * holds the Context. init must run before any other method, since it sets the Context used by
 * every operation and creates the listener list that registration uses.
 */
package com.galdarix.uhome.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.listener.DbChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库操作类
 */
public class DbClient {
    private static final String TAG = DbClient.class.getSimpleName();
    private Context context;
    private List<DbChangeListener> listenerList;

    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    public static DbClient instance = null;

    public static DbClient getInstance() {
        if (instance == null) {
            instance = new DbClient();
        }
        return instance;
    }

    /**
     * Each call replaces the listener list with an empty one, so listeners registered before a
     * second init are dropped.
     */
    public void init(Context context) {
        getInstance().context = context;
        listenerList = new ArrayList<DbChangeListener>();
    }

    /**
     * contains uses equals, so registering the same listener twice keeps one entry.
     */
    public void regDbListener(DbChangeListener dbChangeListener) {
        if (!listenerList.contains(dbChangeListener)) {
            listenerList.add(dbChangeListener);
        }
    }

    public void unregDbListener(DbChangeListener dbChangeListener) {
        if (listenerList.contains(dbChangeListener)) {
            listenerList.remove(dbChangeListener);
        }
    }

    public void insert(Uri uri, ContentValues contentValues,
                       OperationCallback<DataResult<Uri>> call) {

        Uri insertUri = context.getContentResolver().insert(uri, contentValues);
        DataResult<Uri> uriDataResult = new DataResult<Uri>();
        String personId = insertUri != null ? insertUri.getLastPathSegment() : null;
        if (TextUtils.isEmpty(personId)) {
            Log.d(TAG, "insert failure!");
            uriDataResult.setData(null);
            uriDataResult.setDesc("insert failed");
            uriDataResult.setError(OperationError.FAILURE);
        } else {
            Log.d(TAG, "insert success! the id is " + personId);
            uriDataResult.setData(insertUri);
            uriDataResult.setDesc("insert success");
            uriDataResult.setError(OperationError.SUCCESS);
        }
        if (call != null) {
            call.onResult(uriDataResult);
        }

    }

    public void delete(Uri uri, String where, String[] whereArgs,
                       OperationCallback<DataResult<Integer>> call) {

        int rows = context.getContentResolver().delete(uri, where, whereArgs);
        DataResult<Integer> DataResult = new DataResult<Integer>();
        // Zero rows removed counts as FAILURE, though the data still carries the count 0.
        if (rows > 0) {
            Log.d(TAG, "insert success");
            DataResult.setData(rows);
            DataResult.setDesc("insert success");
            DataResult.setError(OperationError.SUCCESS);
        } else {
            Log.d(TAG, "insert failed");
            DataResult.setData(rows);
            DataResult.setDesc("insert failed");
            DataResult.setError(OperationError.FAILURE);
        }
        if (call != null) {
            call.onResult(DataResult);
        }
    }

    /**
     * Same rule as delete: rows > 0 is SUCCESS. The callback is typed to OperationResult, so a
     * caller that needs the row count must cast to DataResult<Integer>.
     */
    public void update(Uri uri, ContentValues contentValues, String where,
                       String[] whereArgs, OperationCallback<OperationResult> call) {

        int rows = context.getContentResolver().update(uri, contentValues,
                where, whereArgs);
        DataResult<Integer> DataResult = new DataResult<Integer>();
        if (rows > 0) {
            Log.d(TAG, "insert success");
            DataResult.setData(rows);
            DataResult.setDesc("insert success");
            DataResult.setError(OperationError.SUCCESS);
        } else {
            Log.d(TAG, "insert failed");
            DataResult.setData(rows);
            DataResult.setDesc("insert failed");
            DataResult.setError(OperationError.FAILURE);
        }
        if (call != null) {
            call.onResult(DataResult);
        }
    }

    public void query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder,
                      OperationCallback<DataResult<Cursor>> call) {
        Cursor cursor = context.getContentResolver().query(uri, projection,
                selection, selectionArgs, sortOrder);
        DataResult<Cursor> dataResult = new DataResult<Cursor>();
        // A query with no rows is reported as FAILURE and its cursor is closed here. On SUCCESS
        // the open cursor is handed to the callback, which then owns it and must close it.
        if (cursor != null && cursor.getCount() > 0) {
            Log.d(TAG, "query success");
            dataResult.setData(cursor);
            dataResult.setDesc("query success");
            dataResult.setError(OperationError.SUCCESS);
        } else {
            Log.d(TAG, "query failed");
            if (cursor != null) {
                cursor.close();
            }
            dataResult.setData(null);
            dataResult.setError(OperationError.FAILURE);
            dataResult.setDesc("query failed");
        }
        if (call != null) {
            call.onResult(dataResult);
        }
    }


}
