/*
 * Reads and writes the group table of the current user's database through a shared DbHelper,
 * mapping rows to Group objects and Group objects to ContentValues. Each public method is
 * synchronized on the DAO object, so calls through one GroupDAO run one at a time, but separate
 * GroupDAO objects do not lock each other. queryMemberList reads a group's comma-separated MEMBERS
 * list and fetches the matching rows from the person table, using PersonDAO to build each Person.
 */
package com.galdarix.uhome.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdarix.uhome.im.db.ConstProvider.GroupColumns;
import com.galdarix.uhome.im.db.ConstProvider.PersonColumns;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.Person;

import java.util.ArrayList;
import java.util.List;

public class GroupDAO {

    private DbHelper dbHelper;

    public GroupDAO(Context context, String userId) {
        // Goes through DbHelper.getInstance, so userId only counts if no helper exists yet.
        // Otherwise this DAO uses whichever database the shared helper already opened.
        dbHelper = DbHelper.getInstance(context, userId);
    }

    /**
     * A null columns array selects every column. Any projection must include all the columns
     * getGroupByCursor reads, since getColumnIndex returns -1 for a missing one. No match gives an
     * empty list, never null.
     */
    public synchronized List<Group> query(String[] columns, String selection,
                                          String[] selectionArgs, String groupBy, String having,
                                          String orderBy, String limit) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query(GroupColumns.TABLE_NAME, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
        List<Group> list = new ArrayList<Group>();
        while (c.moveToNext()) {
            Group g = getGroupByCursor(c);
            list.add(g);
        }
        c.close();
        return list;
    }

    /**
     * The SQL must select every column getGroupByCursor reads, under the same names.
     */
    public synchronized List<Group> query(String sql, String[] selectionArgs) {


        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery(sql, selectionArgs);
        List<Group> list = new ArrayList<Group>();
        while (c.moveToNext()) {
            Group g = getGroupByCursor(c);
            list.add(g);
        }
        c.close();
        return list;
    }

    /**
     * Returns the number of rows changed; a null whereClause updates every row.
     */
    public synchronized int update(ContentValues values, String whereClause,
                                   String[] whereArgs) {

        int flag = dbHelper.getWritableDatabase().update(GroupColumns.TABLE_NAME, values,
                whereClause, whereArgs);
        return flag;

    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public synchronized long insert(ContentValues values) {

        long flag = dbHelper.getWritableDatabase().insert(GroupColumns.TABLE_NAME, null,
                values);
        return flag;

    }

    /**
     * Returns the sum of the row ids of successful inserts, not a count: ids 3 and 4 plus one
     * failed insert (-1, skipped) give 7. Each insert commits on its own, so a failure part way
     * through leaves earlier rows in place.
     */
    public synchronized long insert(List<ContentValues> arrayValues) {


        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long flag = 0L;
        for (int i = 0; i < arrayValues.size(); i++) {
            ContentValues values = arrayValues.get(i);
            long l = db.insert(GroupColumns.TABLE_NAME, null, values);
            if (l > 0) {
                flag += l;
            }
        }
        return flag;

    }

    /**
     * Returns the number of rows removed; a null whereClause removes every row.
     */
    public synchronized int delete(String whereClause, String[] whereArgs) {

        int flag = dbHelper.getWritableDatabase().delete(GroupColumns.TABLE_NAME,
                whereClause, whereArgs);
        return flag;

    }

    /**
     * 根据群id从数据库获取群成员
     *
     * @param groupId 组id来自群表的第二个字段
     * @return 群成员列表
     */
    public synchronized List<Person> queryMemberList(String groupId) {

        // Stays empty when no group matches, when its MEMBERS is empty, or when the list holds
        // only commas.
        List<Person> list = new ArrayList<Person>();

        List<Group> groupList = query(null, GroupColumns.GROUP_ID + "=?",
                new String[]{groupId}, null, null, null, null);
        if (groupList != null && groupList.size() > 0) {
            // If several rows share the id, only the first matching group is used.
            Group group = groupList.get(0);
            String whereClause = "";
            String memberArray = group.getMembers();
            if (!TextUtils.isEmpty(memberArray)) {
                // split drops trailing empty pieces, so "," gives a zero-length array, which the
                // length check below catches.
                String[] members = memberArray.split(",");
                if (members.length > 0) {
                    // one placeholder per member id
                    for (int i = 0; i < members.length; i++) {
                        whereClause += "?,";
                    }
                    // Trims the last comma: members "a,b,c" give "?,?,?", and the selection
                    // becomes mPersonId in (?,?,?) with args {a, b, c}.
                    whereClause = whereClause.subSequence(0,
                            whereClause.length() - 1).toString();


                    SQLiteDatabase db = dbHelper.getReadableDatabase();

                    // Persons come back in table order, not in the order of MEMBERS, and ids with
                    // no person row are simply missing from the result.
                    Cursor c = db.query(PersonColumns.TABLE_NAME, null,
                            PersonColumns.PERSON_ID + " in (" + whereClause + ")",
                            members, null, null, null, null);
                    try {
                        while (c.moveToNext()) {
                            Person p = PersonDAO.getPersonByCursor(c);
                            list.add(p);
                        }
                    } finally {
                        c.close();
                    }
                }
            }
        }

        return list;
    }

    /**
     * Returns null only for a null cursor. Unparsable numeric text falls back to fixed defaults
     * instead of failing the whole query.
     */
    private Group getGroupByCursor(Cursor cursor) {
        Group group = null;
        if (cursor != null) {
            group = new Group();
            group.setGroupId(cursor.getString(cursor
                    .getColumnIndex(GroupColumns.GROUP_ID)));
            group.setOwnerId(cursor.getString(cursor
                    .getColumnIndex(GroupColumns.OWNER_ID)));
            group.setGroupName(cursor.getString(cursor
                    .getColumnIndex(GroupColumns.GROUP_NAME)));
            group.setMembers(cursor.getString(cursor
                    .getColumnIndex(GroupColumns.MEMBERS)));
            group.setDesc(cursor.getString(cursor
                    .getColumnIndex(GroupColumns.DESC)));
            group.setMemberMaxSize(cursor.getInt(cursor
                    .getColumnIndex(GroupColumns.GROUP_MAX_SIZE)));
            try {
                // Integer.parseInt also throws NumberFormatException on null, so a missing value
                // takes the 300 fallback too.
                group.setMemberCurrentSize(Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(GroupColumns.CURRENT_MEMBER_SIZE))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                group.setMemberCurrentSize(300);
            }
            group.setGroupIcon(cursor.getString(cursor
                    .getColumnIndex(GroupColumns.GROUP_ICON)));
            group.setNoticeContent(cursor.getString(cursor
                    .getColumnIndex(GroupColumns.NOTICE_CONTENT)));
            try {
                // A null or non-numeric valid time likewise becomes 10000L.
                group.setNoticeValidTime(Long.parseLong(cursor.getString(cursor
                        .getColumnIndex(GroupColumns.NOTICE_VALID_TIME))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                group.setNoticeValidTime(10000L);
            }
            group.setNoticeCreateTime(cursor.getString(cursor
                    .getColumnIndex(GroupColumns.NOTICE_CREATE_TIME)));
            try {
                // parseBoolean never throws. Null, or any text other than "1" or "true" ignoring
                // case, gives false.
                String onTop = cursor.getString(cursor.getColumnIndex(GroupColumns.IS_ON_TOP));
                // The "1" check covers a Boolean written by getGroupContentValues, which SQLite
                // keeps as 1 or 0 and this TEXT column returns as "1" or "0".
                group.setOnTop("1".equals(onTop) || Boolean.parseBoolean(onTop));
            } catch (Exception e) {
                e.printStackTrace();
                group.setOnTop(false);
            }

            try {
                String undisturb = cursor.getString(cursor.getColumnIndex(
                        GroupColumns.IS_UNDISTURB));
                group.setUndisturb("1".equals(undisturb) || Boolean.parseBoolean(undisturb));
            } catch (Exception e) {
                e.printStackTrace();
                group.setUndisturb(false);
            }
        }
        return group;
    }

    /**
     * Leaves out GROUP_ID, so a caller inserting these values must add GROUP_ID itself for query
     * and queryMemberList to find the row by id. The two flags go in as Booleans, which matches
     * the "1" check when they are read back.
     */
    public ContentValues getGroupContentValues(Group group) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(GroupColumns.OWNER_ID, group.getOwnerId());
        contentValues.put(GroupColumns.GROUP_NAME, group.getGroupName());
        contentValues.put(GroupColumns.MEMBERS, group.getMembers());
        contentValues.put(GroupColumns.DESC, group.getDesc());
        contentValues.put(GroupColumns.GROUP_MAX_SIZE, group.getMemberMaxSize());
        contentValues.put(GroupColumns.CURRENT_MEMBER_SIZE, group.getMemberCurrentSize());
        contentValues.put(GroupColumns.GROUP_ICON, group.getGroupIcon());
        contentValues.put(GroupColumns.NOTICE_CONTENT, group.getNoticeContent());
        contentValues.put(GroupColumns.NOTICE_VALID_TIME, group.getNoticeValidTime());
        contentValues.put(GroupColumns.NOTICE_CREATE_TIME, group.getNoticeCreateTime());
        contentValues.put(GroupColumns.IS_ON_TOP, group.isOnTop());
        contentValues.put(GroupColumns.IS_UNDISTURB, group.isUndisturb());
        contentValues.put(GroupColumns.TYPE, group.getContactType().toString());
        return contentValues;
    }

}
