package com.galdarix.uhome.uplus.business.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.account.presentation.login.UserNameData;
import com.galdarix.uhome.uplus.community.old.business.database.Persistence;

import java.util.ArrayList;
import java.util.List;

/**
 * The UserName table: the accounts that have logged in on this phone, each with its login type
 * ("quick" for SMS login, "normal" for password login) and the time of its last login. The login
 * screen offers them, latest first, in its account drop-down.
 */
public class UserNameDao {

    private static final String TABLE_NAME = "UserName";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String TIME = "time";

    private final Persistence persistence;

    public UserNameDao(Context context) {
        persistence = new Persistence(context.getApplicationContext());
    }

    /** Stores a login; an account already stored under the type only gets the new time. */
    public void insert(String name, String type) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TIME, System.currentTimeMillis());
        int updated = database.update(TABLE_NAME, values, NAME + "=? AND " + TYPE + "=?", new String[]{name, type});
        if (updated == 0) {
            values.put(NAME, name);
            values.put(TYPE, type);
            database.insert(TABLE_NAME, null, values);
        }
    }

    /** The accounts stored under the type, latest login first. */
    public List<UserNameData> selectAll(String type) {
        List<UserNameData> list = new ArrayList<UserNameData>();
        SQLiteDatabase database = persistence.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, new String[]{NAME, TYPE, TIME}, TYPE + "=?", new String[]{type},
                null, null, TIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new UserNameData(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Removes the account stored under the type: 0 when it was removed, -1 when none was stored. */
    public int delete(String name, String type) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        int deleted = database.delete(TABLE_NAME, NAME + "=? AND " + TYPE + "=?", new String[]{name, type});
        return deleted > 0 ? 0 : -1;
    }
}
