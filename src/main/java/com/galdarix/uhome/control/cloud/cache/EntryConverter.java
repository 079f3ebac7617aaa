/*
 * Maps an entity to ContentValues for SQLite writes, and maps a Cursor row back to an entity for
 * reads.
 */
package com.galdarix.uhome.control.cloud.cache;

import android.content.ContentValues;
import android.database.Cursor;

public interface EntryConverter<T> {
    ContentValues toContentValues(T entity);
    T fromCursor(Cursor cursor);
}
