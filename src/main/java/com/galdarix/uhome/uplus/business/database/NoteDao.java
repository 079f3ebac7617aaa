/*
 * Reads and writes rows of the Note table through a database handle taken from the Persistence
 * instance made in the constructor. Queries bind their arguments, walk the returned cursor, turn
 * each row into a NoteInfo through getNoteInfoByCursor, and close the cursor; writes go the other
 * way through getContentValues. The paged list queries for a user return notes in a fixed order:
 * pinned notes first, then unpinned notes of status 0, then unpinned notes of status 1, each group
 * sorted by reminder_time. Timestamps are text in the yyyy-MM-dd HH:mm:ss form that getCurrentTime
 * produces, and text comparison of values in that form follows time order.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplus.data.NoteInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 笔记Dao层
 *
 */
public class NoteDao {
    /**
     * Rows per page for the paged queries; the offset for page n is (n - 1) * PAGE_SIZE.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Source of the database handle; each method fetches the writable database again instead of
     * keeping one.
     */
    private Persistence persistence;

    public NoteDao(Context context) {
        persistence = new Persistence(context);
    }

    /******************************************* select **************************************************/
    /**
     * 查询数据库所有笔记列表（分页）
     */
    public List<NoteInfo> selectNoteList(String userId, int currPage) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        List<NoteInfo> noteList = new ArrayList<>();

        // Pages start at 1: page 1 begins at row 0, and page 3 begins at row (3 - 1) * 20 = 40, so
        // LIMIT then returns rows 40 to 59.
        int startPostion = (currPage - 1) * PAGE_SIZE;

        getCurrentTime();
        // Each branch tags its rows with a constant num, so the outer ORDER BY keeps pinned notes
        // (1) ahead of unpinned status 0 (2) and unpinned status 1 (3). Rows with state 3 are left
        // out, and an unpinned note whose status is neither 0 nor 1 matches no branch and is never
        // returned.
        String sqlAll = "SELECT *, '1' AS num FROM Note WHERE is_top=1 AND state!=3 AND user_id=?"
                + " UNION SELECT *, '2' AS num FROM (SELECT * FROM Note WHERE user_id=? AND state!=3 AND is_top != 1 AND status=0)"
                + " UNION SELECT *, '3' AS num FROM (SELECT * FROM Note WHERE user_id=? AND state!=3 AND is_top != 1 AND status=1)";
        // The offset and page size are bound as the last two arguments, so in selectionArgs they
        // must come after the user id, which is repeated once for each branch.
        String sql = "SELECT * FROM (" + sqlAll + ") ORDER BY num, reminder_time LIMIT ?,?";
        // String.valueOf turns a null userId into the text "null", which is then bound like any
        // other id.
        String user = String.valueOf(userId);
        String[] selectionArgs = {user, user, user, String.valueOf(startPostion), String.valueOf(PAGE_SIZE)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            NoteInfo note = getNoteInfoByCursor(cursor);
            noteList.add(note);
        }
        cursor.close();
        return noteList;
    }

    /**
     * 查询指定设备的笔记列表（分页）
     *
     * @param userId     用户Id
     * @param deviceType 设备类型
     */
    public List<NoteInfo> selectNoteListByDeviceType(String userId, String deviceType, int currPage) {
        // Null arguments become empty strings, so no null is bound into the query; Android's
        // string argument binding rejects null.
        deviceType = deviceType == null ? "" : deviceType;
        userId = userId == null ? "" : userId;

        SQLiteDatabase db = persistence.getWritableDatabase();
        List<NoteInfo> noteList = new ArrayList<>();

        int startPostion = (currPage - 1) * PAGE_SIZE;

        getCurrentTime();
        String sqlAll = "SELECT *, '1' AS num FROM Note WHERE is_top=1 AND state!=3 AND user_id=? AND device_type=?"
                + " UNION SELECT *, '2' AS num FROM (SELECT * FROM Note WHERE user_id=? AND device_type=? AND state!=3 AND is_top != 1 AND status=0)"
                + " UNION SELECT *, '3' AS num FROM (SELECT * FROM Note WHERE user_id=? AND device_type=? AND state!=3 AND is_top != 1 AND status=1)";
        String sql = "SELECT * FROM (" + sqlAll + ") ORDER BY num, reminder_time LIMIT ?,?";
        Log.i("sql", "sql=" + sql);
        // Arguments follow the placeholders in order: the user id and device type once for each of
        // the three branches, then the offset and the page size.
        String[] selectionArgs = {userId, deviceType, userId, deviceType, userId, deviceType,
                String.valueOf(startPostion), String.valueOf(PAGE_SIZE)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            NoteInfo note = getNoteInfoByCursor(cursor);
            noteList.add(note);
        }
        cursor.close();
        return noteList;
    }

    /**
     * 查询指定设备的笔记列表（从第一页到currPage页）
     */
    public List<NoteInfo> selectNoteListByDeviceTypeInCount(String userId, String deviceType, int currPage) {
        deviceType = deviceType == null ? "" : deviceType;
        userId = userId == null ? "" : userId;

        SQLiteDatabase db = persistence.getWritableDatabase();
        List<NoteInfo> noteList = new ArrayList<>();

        String sqlAll = "SELECT *, '1' AS num FROM Note WHERE is_top=1 AND state!=3 AND user_id=? AND device_type=?"
                + " UNION SELECT *, '2' AS num FROM (SELECT * FROM Note WHERE user_id=? AND device_type=? AND state!=3 AND is_top != 1 AND status=0)"
                + " UNION SELECT *, '3' AS num FROM (SELECT * FROM Note WHERE user_id=? AND device_type=? AND state!=3 AND is_top != 1 AND status=1)";
        // Unlike the paged version, this query always starts at row 0 and returns the first
        // currPage pages together.
        String sql = "SELECT * FROM (" + sqlAll + ") ORDER BY num, reminder_time LIMIT 0,?";
        Log.i("sql", "sql=" + sql);
        // The limit is currPage * PAGE_SIZE, so currPage 3 gives up to 60 rows, covering pages 1
        // to 3.
        String[] selectionArgs = {userId, deviceType, userId, deviceType, userId, deviceType,
                String.valueOf(currPage * PAGE_SIZE)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            NoteInfo note = getNoteInfoByCursor(cursor);
            noteList.add(note);
        }
        cursor.close();
        return noteList;
    }

    /**
     * 条件查询笔记总数
     */
    public int selectNoteCount(String selection, String[] selectionArgs) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        // Counts by fetching every matching row and reading the cursor size. The caller's
        // selection and arguments go to the query unchanged, and a null selection counts all
        // notes.
        Cursor cursor = db.query("Note", null, selection, selectionArgs, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 查询所有逾期笔记
     */
    public List<NoteInfo> selectOverdueNoteList(String userId) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        List<NoteInfo> noteList = new ArrayList<>();

        // A note is overdue when its status is 0 and its delay_time is at or before now. The test
        // compares strings, and it matches time order because both sides use the zero-padded
        // yyyy-MM-dd HH:mm:ss form, so 09:05:00 sorts before 10:00:00 on the same day. Unlike the
        // list queries, there is no state filter here.
        String currTime = getCurrentTime();
        String sql = "SELECT * FROM Note WHERE status=0 AND delay_time <=? AND user_id=?";
        String[] selectionArgs = {currTime, String.valueOf(userId)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            NoteInfo note = getNoteInfoByCursor(cursor);
            noteList.add(note);
        }
        cursor.close();
        return noteList;
    }

    /**
     * 条件查询笔记列表
     */
    public List<NoteInfo> selectNoteListAll(String selection, String[] selectionArgs) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        List<NoteInfo> noteList = new ArrayList<>();

        // Returns matching notes in storage order with no sorting; when nothing matches, the list
        // is empty.
        Cursor cursor = db.query("Note", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            NoteInfo note = getNoteInfoByCursor(cursor);
            noteList.add(note);
        }
        cursor.close();
        return noteList;
    }

    /**
     * 根据ID查询笔记
     */
    public NoteInfo selectNoteById(int id) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        NoteInfo notepad = null;
        String sql = "SELECT * FROM Note WHERE id=?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        // Only the first matching row is read; null is returned when no note has this id.
        if (cursor.moveToNext()) {
            notepad = getNoteInfoByCursor(cursor);
        }
        cursor.close();
        return notepad;
    }
    /**
     * Looks up by the note_id text column instead of the numeric id, and returns the first match
     * or null.
     */
    public NoteInfo selectNoteByNoteId(String noteId) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        NoteInfo notepad = null;
        String sql = "SELECT * FROM Note WHERE note_id=?";
        String[] selectionArgs = {noteId};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.moveToNext()) {
            notepad = getNoteInfoByCursor(cursor);
        }
        cursor.close();
        return notepad;
    }

    /******************************************* insert **************************************************/
    /**
     * 插入单条笔记
     */
    public long insert(NoteInfo note) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        ContentValues values = getContentValues(note);
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return db.insert("Note", null, values);
    }

    /**
     * 插入多条笔记
     */
    public boolean insert(List<NoteInfo> noteList) {
        // Each note is first deleted by note_id, so inserting a note that is already stored
        // replaces it instead of adding a second row. The loop stops at the first failed insert,
        // and notes written before that point stay in the table because no transaction wraps the
        // loop.
        boolean isSuccess = true;
        for (NoteInfo note : noteList) {
            if (delNoteByNoteId(note.getNoteId()) < 0) {
                isSuccess = false;
                break;
            }

            if (insert(note) == -1) {
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }

    /******************************************* delete **************************************************/
    /**
     * 根据id删除指定笔记
     */
    public int delNoteById(int id) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String whereClause = "id=?";
        String[] selectionArgs = {String.valueOf(id)};
        return db.delete("Note", whereClause, selectionArgs);
    }

    /**
     * Deletes every row with this note_id and returns how many were removed, which is 0 when none
     * matched.
     */
    public int delNoteByNoteId(String noteId) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String whereClause = "note_id=?";
        String[] selectionArgs = {noteId};
        return db.delete("Note", whereClause, selectionArgs);
    }

    /**
     * 根据用户id删除笔记
     */
    public int delNoteByUserId(String userId) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        // Removes all of the user's notes whatever their state.
        String whereClause = "user_id=?";
        String[] selectionArgs = {String.valueOf(userId)};
        return db.delete("Note", whereClause, selectionArgs);
    }

    /**
     * 根据用户id删除所有非本地笔记
     */
    public int delNoteByUserIdNoNative(String userId) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        // Keeps the user's rows whose state is 1 and deletes all the others.
        String whereClause = "user_id=? and state <> ?";
        String[] selectionArgs = {userId, "1"};
        return db.delete("Note", whereClause, selectionArgs);
    }

    /**
     * 查询用户状态不等于state的笔记
     */
    public List<NoteInfo> selectNoteListByState(String userId,int state) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        List<NoteInfo> list = new ArrayList<>();

        // Returns the user's notes whose state differs from the given value, in storage order.
        String whereClause = "user_id=? and state <> ?";
        String sql = "SELECT * FROM " + "Note WHERE " + whereClause;
        String[] selectionArgs = {userId, String.valueOf(state)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            NoteInfo notepad = getNoteInfoByCursor(cursor);
            list.add(notepad);
        }
        cursor.close();
        return list;
    }

    /******************************************* update **************************************************/
    /**
     * 更新多条笔记
     */
    public boolean update(List<NoteInfo> noteList) {
        boolean isSuccess = true;
        // Every note is attempted even after a failure; the result is false if any single update
        // matched no row.
        for (NoteInfo note : noteList) {
            int count = update(note);
            if (count == 0) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 更新一条笔记
     * 根据id更新，id不存在时根据note_id更新
     */
    public int update(NoteInfo note) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String whereClause = "id=?";
        String[] selectionArgs = {String.valueOf(note.getId())};
        // The values never include id, so the update cannot change the key it matches on, and
        // update_time is always reset to the current time.
        ContentValues values = getContentValues(note);

        // If no row has the note's id and the note has a non-empty note_id, the match switches to
        // note_id. If neither matches, the update changes nothing and returns 0.
        if(!isExist(note.getId()) && !TextUtils.isEmpty(note.getNoteId())) {
            whereClause = "note_id=?";
            selectionArgs = new String[]{String.valueOf(note.getNoteId())};
        }

        return db.update("Note", values, whereClause, selectionArgs);
    }

    /**
     * 判断是否存在指定笔记
     */
    private boolean isExist(int id) {
        // Existence is judged by whether a query on id returns at least one row; the finally block
        // closes the cursor on every return path.
        SQLiteDatabase db = persistence.getWritableDatabase();
        Cursor cursor = null;
        try {
            String whereClause = "id=?";
            String[] selectionArgs = {String.valueOf(id)};
            cursor = db.query("Note", null, whereClause, selectionArgs, null, null, null);
            if (cursor == null) {
                return false;
            } else if (cursor.getCount() <= 0) {
                return false;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * 按条件批量更新笔记
     */
    public int update(ContentValues values, String whereClause, String[] selectionArgs) {
        // Passes the caller's values and condition straight to SQLiteDatabase.update on the Note
        // table, and returns the number of rows changed.
        return persistence.getWritableDatabase().update("Note", values, whereClause, selectionArgs);
    }

    /**
     * 更新置顶标志
     */
    public int updIsTop(int id, boolean isTop) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String whereClause = "id=?";
        String[] selectionArgs = {String.valueOf(id)};
        ContentValues values = new ContentValues();
        // Stores the flag as 1 or 0, which fits the is_top=1 test used by the list queries.
        values.put("is_top", isTop ? 1 : 0);
        return db.update("Note", values, whereClause, selectionArgs);
    }

    /**
     * 重置所有置顶笔记
     */
    private int resetIsTop() {
        SQLiteDatabase db = persistence.getWritableDatabase();
        String whereClause = "is_top=?";
        String[] selectionArgs = {"1"};
        ContentValues values = new ContentValues();
        // Clears the pinned flag on every row that has it set, and returns how many rows changed.
        values.put("is_top", 0);
        return db.update("Note", values, whereClause, selectionArgs);
    }

    private ContentValues getContentValues(NoteInfo note) {
        // Maps a NoteInfo to column values with booleans stored as 1 or 0; id is not written.
        ContentValues values = new ContentValues();
        values.put("note_id", note.getNoteId());
        values.put("home_id", note.getHomeId());
        values.put("user_id", note.getUserId());
        values.put("create_time", note.getCreateTime());
        // update_time comes from the clock, not from the note, on every insert and every update.
        values.put("update_time", getCurrentTime());
        values.put("reminder_time", note.getReminderTime());
        values.put("title", note.getTitle());
        values.put("content", note.getContent());
        values.put("device_type", note.getDeviceTypeCode());
        values.put("is_top", note.isTop() ? 1 : 0);
        values.put("state", note.getState());
        values.put("version", note.getVersion());
        values.put("watched", note.isWatched() ? 1 : 0);
        values.put("status", note.getStatus());
        values.put("delay_time", note.getDelayTime());
        return values;
    }

    /**
     * Reads columns by name, so it depends on the Note columns listed here. is_top counts as set
     * only when it equals exactly 1, while watched counts as set for any nonzero value.
     */
    private NoteInfo getNoteInfoByCursor(Cursor cursor) {
        NoteInfo note = new NoteInfo();

        note.setId(cursor.getInt(cursor.getColumnIndex("id")));
        note.setNoteId(cursor.getString(cursor.getColumnIndex("note_id")));
        note.setContent(cursor.getString(cursor.getColumnIndex("content")));
        note.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
        note.setDeviceTypeCode(cursor.getString(cursor.getColumnIndex("device_type")));
        note.setHomeId(cursor.getLong(cursor.getColumnIndex("home_id")));
        note.setIsTop(cursor.getInt(cursor.getColumnIndex("is_top")) == 1);
        note.setReminderTime(cursor.getString(cursor.getColumnIndex("reminder_time")));
        note.setState(cursor.getInt(cursor.getColumnIndex("state")));
        note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        note.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
        note.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        note.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        note.setWatched(cursor.getInt(cursor.getColumnIndex("watched")) != 0);
        note.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        note.setDelayTime(cursor.getString(cursor.getColumnIndex("delay_time")));
        return note;
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentTime() {
        // A new formatter on each call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between calls. The pattern uses the device's default time zone
        // and zero-pads every field.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 查询用户最近更新的笔记
     */
    public NoteInfo getNoteLatestUpdate(String userId) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        NoteInfo notepad = null;
        // A null or empty userId skips the query and returns null.
        if (!TextUtils.isEmpty(userId)) {
            // Sorting update_time descending as text picks the newest note because every value
            // shares the fixed-width format from getCurrentTime. Rows with state 3 are excluded,
            // and LIMIT 0,1 keeps only the first row.
            String sql = "SELECT * FROM Note where state !='3' and user_id= ? ORDER BY update_time DESC limit 0,1";
            Cursor cursor = db.rawQuery(sql, new String[]{userId});
            if (cursor != null && cursor.moveToNext()) {
                notepad = getNoteInfoByCursor(cursor);
            }
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return notepad;
    }
}
