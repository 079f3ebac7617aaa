/*
 * Caches start-page entries in the StartPage table, keyed by channel, and rebuilds a StartPage
 * from the rows of one channel. Entries are written one at a time, with the database opened and
 * closed for each entry. Rows are removed by channel, by end time, or all at once.
 */
package com.galdarix.uhome.uplus.business.database;

import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.uhome.uplus.data.StartPage;

import java.util.List;

public class StartPageDao {
    private Persistence persistence;

    public StartPageDao(Context context) {
        persistence = new Persistence(context);
    }


    public void insert(StartPage.PageInfo pageInfo) {
        if (pageInfo != null) {
            SQLiteDatabase database = persistence.getWritableDatabase();
            ContentValues contentValues = getContentValues(pageInfo);
            database.insert("StartPage", null, contentValues);
            database.close();
        }
    }

    /**
     * A null list is ignored. Each element goes through the single insert, which skips null
     * elements, so a list of n pages opens and closes the database up to n times.
     */
    public void insert(List<StartPage.PageInfo> pageList) {
        if (pageList != null) {
            for (StartPage.PageInfo pageInfo : pageList) {
                insert(pageInfo);
            }
        }
    }

    /**
     * Returns a StartPage holding every row whose channel equals the argument, in whatever order
     * SQLite returns them, since no ORDER BY is given. No match gives an empty StartPage rather
     * than null.
     */
    public StartPage select(String channel) {
        StartPage startPage = new StartPage();
        String sql = "SELECT * FROM StartPage WHERE channel=?";
        String[] selectionArgs = {channel};
        SQLiteDatabase database = persistence.getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                StartPage.PageInfo pageInfo = getPageInfoByCursor(cursor);
                startPage.addPage(pageInfo);
            }
        } finally {
            cursor.close();
        }
        return startPage;
    }


    /**
     * Deletes the rows whose channel equals the argument, not the rows of other channels.
     */
    public void delelteOtherChannel(String channel) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        String whereClause = "channel=?";
        String[] whereArgs = {channel};
        database.delete("StartPage", whereClause, whereArgs);
        database.close();
    }

    public void deleteOutTime(String nowTime) {
        SQLiteDatabase database = persistence.getWritableDatabase();
        // The cutoff compares the stored endTime with nowTime using SQLite's <=, so nowTime must
        // use the same format as endTime. Rows ending exactly at nowTime are removed as well.
        String whereClause = "endTime<=?";
        String[] whereArgs = {nowTime};
        database.delete("StartPage", whereClause, whereArgs);
        database.close();
    }

    public void deleteAllData() {
        SQLiteDatabase database = persistence.getWritableDatabase();
        database.delete("StartPage", null, null);
        database.close();
    }


    private ContentValues getContentValues(StartPage.PageInfo pageInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", pageInfo.getTitle());
        contentValues.put("type", pageInfo.getType());
        contentValues.put("startTime", pageInfo.getStartTime());
        contentValues.put("endTime", pageInfo.getEndTime());
        contentValues.put("imageUrl", pageInfo.getImageUrl());
        contentValues.put("jumpUrl", pageInfo.getJumpUrl());
        contentValues.put("channel", pageInfo.getChannel());
        return contentValues;
    }


    private StartPage.PageInfo getPageInfoByCursor(Cursor cursor) {
        StartPage.PageInfo pageInfo = new StartPage.PageInfo();
        pageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        pageInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
        pageInfo.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
        pageInfo.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
        pageInfo.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
        pageInfo.setJumpUrl(cursor.getString(cursor.getColumnIndex("jumpUrl")));
        pageInfo.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
        return pageInfo;
    }
}
