/*
 * Stores and reads push messages in the PushMessage table through the Persistence helper, with one
 * DAO instance per process. Reads run a query and hand the cursor to trimData, which turns every
 * row into a PushInfoBean, closes the cursor and wraps the list in an Observable. Insert skips a
 * message whose user and push id pair is already stored, and after a successful insert it trims
 * that user's rows to the newest 100 by calling query. All database work happens when a method is
 * called, before anyone subscribes; the returned Observables only carry the finished result.
 */
package com.galdarix.uhome.uplus.messagecenter.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.messagecenter.domain.usecase.QueryPushInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PushInfoDao {

    /**
     * Created by the first getInstance call and kept afterwards, together with the context passed
     * on that call.
     */
    private static PushInfoDao instance;

    private Context mContext;
    private Persistence persistence;

    private PushInfoDao(Context context) {
        this.mContext = context;
        persistence = new Persistence(mContext);
    }

    public static PushInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new PushInfoDao(context);
        }
        return instance;
    }

    /**
     * Emits one page of the user's messages, newest first, optionally narrowed by read state.
     */
    public Observable<List<PushInfoBean>> queryPushInfo(final QueryPushInfo.RequestValue requestValue) {
        SQLiteDatabase db = persistence.getWritableDatabase();

        String userId = requestValue.getUserId();
        String selection;
        String[] selectionArgs;
        // With ReadState.ALL only the user filter applies; any other state also adds a condition
        // on the unread column.
        if (requestValue.getState().equals(QueryPushInfo.RequestValue.ReadState.ALL)) {
            selection = DataContract.PushMessage.USERID + " = ?";
            selectionArgs = new String[]{userId};
        } else {
            selection = DataContract.PushMessage.USERID + " = ? and " + DataContract.PushMessage.UNREAD + " = ?";
            selectionArgs = new String[]{userId, String.valueOf(requestValue.getState())};
        }

        // Newest first, because AUTOINCREMENT ids grow in insertion order.
        String order = DataContract.PushMessage._ID + " desc";
        // SQLite's "offset,count" form: a start index of 20 with a max count of 10 gives "20,10",
        // which selects the 21st to 30th newest rows.
        String limit = requestValue.getStartIndex() + "," + requestValue.getMaxCount();
        Cursor cursor = db.query(DataContract.PushMessage.TABLE_NAME, null, selection, selectionArgs, null, null, order, limit);

        return trimData(cursor);
    }

    /**
     * Removes the rows matching both the user and the push id, then emits true if at least one row
     * was deleted and false if none matched.
     */
    public Observable<Boolean> deletePushInfo(String userId, String pushId) {

        SQLiteDatabase db = persistence.getReadableDatabase();

        String whereClause = DataContract.PushMessage.USERID + " = ? and " + DataContract.PushMessage.PUSH_ID + " = ?";
        String[] whereArgs = new String[]{userId, pushId};

        int counts = db.delete(DataContract.PushMessage.TABLE_NAME, whereClause, whereArgs);
        return Observable.just(counts > 0);
    }

    public Observable<Boolean> insertPushInfo(PushInfoBean pushInfo) {

        // A null message emits false without touching the database.
        if (pushInfo == null) {
            return Observable.just(false);
        }

        ContentValues values = new ContentValues();
        values.put(DataContract.PushMessage.PUSH_ID, pushInfo.getPushId());
        values.put(DataContract.PushMessage.PUSH_TYPE, pushInfo.getPushType());
        values.put(DataContract.PushMessage.MESSAGE_TYPE, pushInfo.getMessageType());
        values.put(DataContract.PushMessage.ACTION_TYPE, pushInfo.getActionType());
        values.put(DataContract.PushMessage.ACTION, pushInfo.getAction());
        values.put(DataContract.PushMessage.TITLE, pushInfo.getTitle());
        values.put(DataContract.PushMessage.TEXT, pushInfo.getText());
        values.put(DataContract.PushMessage.URL, pushInfo.getUrl());
        // Params is stored as the bean's raw text; the repository later parses it as a JSON
        // object.
        values.put(DataContract.PushMessage.PARAMS, pushInfo.getParams());
        values.put(DataContract.PushMessage.ACCESS, pushInfo.getAccess());
        values.put(DataContract.PushMessage.TIME, pushInfo.getTime());
        values.put(DataContract.PushMessage.USERID, pushInfo.getUserId());
        // The boolean is stored as 1 or 0; trimData treats only 1 as unread.
        values.put(DataContract.PushMessage.UNREAD, pushInfo.isUnread() ? 1 : 0);
        boolean ack = false;

        SQLiteDatabase db = persistence.getWritableDatabase();
        String selection = DataContract.PushMessage.USERID + " = ? and " + DataContract.PushMessage.PUSH_ID + " = ?";
        String[] selectionArgs = new String[]{pushInfo.getUserId(), pushInfo.getPushId()};

        // Counts the rows that already have this user and push id; if one exists, nothing is
        // stored and false is emitted.
        Cursor c = db.query(DataContract.PushMessage.TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
        int existing = c.getCount();
        c.close();
        if (existing < 1) {
            long counts = db.insert(DataContract.PushMessage.TABLE_NAME, null, values);
            // insert returns the new row id, or -1 on failure, so a positive value means the row
            // was written.
            if (counts > 0) {
                // Keep only the newest 100 messages of this user
                List<PushInfoBean> list = query(0, 100, pushInfo.getUserId());
                // The last entry of the newest-first list is the 100th newest row, or the user's
                // oldest row if there are fewer.
                PushInfoBean lastPushInfo = list.get(list.size() - 1);

                // The delete is bounded by _ID and userid, so only this user's older rows are
                // removed. For example, if this user's newest 100 have ids 151 to 250, this
                // user's rows with id below 151 go.
                String whereClause = DataContract.PushMessage._ID + "< ? and " + DataContract.PushMessage.USERID + " = ?";
                String[] whereArgs = new String[2];
                // The id is the _ID column read back as text; the column's integer affinity makes
                // SQLite compare it as a number.
                whereArgs[0] = lastPushInfo.getId();
                whereArgs[1] = pushInfo.getUserId();
                // If the user has 100 rows or fewer, the cutoff is their smallest id, so nothing
                // is deleted.
                db.delete(DataContract.PushMessage.TABLE_NAME, whereClause, whereArgs);
                ack = true;
            }
        }
        return Observable.just(ack);
    }

    /**
     * Synchronously reads one page of a user's rows, newest first and without a read-state filter,
     * and returns them as a plain list; insertPushInfo uses it to find the trimming cutoff.
     */
    public List<PushInfoBean> query(int startIndex, int limitCount, String userId) {
        SQLiteDatabase db = persistence.getWritableDatabase();

        String selection = DataContract.PushMessage.USERID + " = ?";
        String[] selectionArgs = new String[]{userId};

        String order = DataContract.PushMessage._ID + " desc";
        String limit = startIndex + "," + limitCount;
        Cursor c = db.query(DataContract.PushMessage.TABLE_NAME, null, selection, selectionArgs, null, null, order, limit);

        // blockingGet returns at once because trimData's Observable already holds a finished list;
        // an empty page gives an empty list.
        List<PushInfoBean> pushInfoList = trimData(c).flatMap(val -> Observable.fromIterable(val)).toList().blockingGet();
        return pushInfoList;
    }

    /**
     * Marks read every row with this push id, whatever its user, and returns the number of rows
     * changed; an unknown id returns 0.
     */
    public int updatePushInfoHaveRead(String pushId) {

        SQLiteDatabase db = persistence.getReadableDatabase();

        ContentValues values = new ContentValues();
        // SQLite stores the text "0" as integer 0 in this INTEGER-affinity column, which matches
        // the 1/0 convention that trimData reads.
        values.put(DataContract.PushMessage.UNREAD, "0");

        String whereClause = DataContract.PushMessage.PUSH_ID + " = ?";
        String[] whereArgs = new String[]{pushId};
        return db.update(DataContract.PushMessage.TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * Reads every remaining row, then closes the cursor, so callers must not use the cursor
     * afterwards. Columns are looked up by name, so their order in the table does not matter.
     */
    private Observable<List<PushInfoBean>> trimData(Cursor cursor) {

        List<PushInfoBean> pushInfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            PushInfoBean pushInfo = new PushInfoBean();
            pushInfo.setId(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage._ID)));
            pushInfo.setPushId(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.PUSH_ID)));
            pushInfo.setPushType(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.PUSH_TYPE)));
            pushInfo.setMessageType(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.MESSAGE_TYPE)));
            pushInfo.setActionType(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.ACTION_TYPE)));
            pushInfo.setAction(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.ACTION)));
            pushInfo.setTitle(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.TITLE)));
            pushInfo.setText(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.TEXT)));
            pushInfo.setUrl(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.URL)));
            pushInfo.setParams(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.PARAMS)));
            pushInfo.setAccess(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.ACCESS)));
            pushInfo.setTime(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.TIME)));
            pushInfo.setUserId(cursor.getString(cursor.getColumnIndex(DataContract.PushMessage.USERID)));

            // Any stored value other than 1 is read as false, that is, as read.
            int unread = cursor.getInt(cursor.getColumnIndex(DataContract.PushMessage.UNREAD));
            if (unread == 1) {
                pushInfo.setUnread(true);
            } else {
                pushInfo.setUnread(false);
            }

            pushInfos.add(pushInfo);
        }
        cursor.close();
        return Observable.just(pushInfos);
    }

}
