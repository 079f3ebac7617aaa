/*
 * Maps plain classes to SQLite tables by reflection. Every public operation first goes through
 * table(), which opens the writable database and runs CREATE TABLE IF NOT EXISTS for the class, so
 * no call order is needed. fields() decides the columns, values() turns an object into
 * ContentValues for insert, and query() with read() turns cursor rows back into objects. Column
 * names that callers pass in go through column() before they are put into SQL text.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The toothbrush's own database (one per brush id). Each stored class gets a table named after it
 * whose columns are the class's instance fields (text, whole numbers, decimals, booleans), made on
 * first use; rows are read back into new instances through the no-argument constructor. A class's
 * "id" field, or else its first field, identifies a row. Values always go in as parameters.
 */
public class ToothBrushOpenHelper extends SQLiteOpenHelper implements IOpenHelper {

    /**
     * onUpgrade does nothing, so raising this number migrates no table.
     */
    private static final int VERSION = 1;

    public ToothBrushOpenHelper(Context context, String id) {
        // One file per brush: id "A1" opens toothbrush_A1.db.
        super(context, "toothbrush_" + id + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are made per class on first use.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void save(Object domain) {
        SQLiteDatabase db = table(domain.getClass());
        // The table is the simple class name, so same-named classes from different packages share
        // one table. No key check is made, so saving an object twice stores two rows.
        db.insert(domain.getClass().getSimpleName(), null, values(domain));
    }

    @Override
    public void saveAll(Collection<? extends Object> domains) {
        for (Object domain : domains) {
            // Each object is its own insert with no surrounding transaction, so objects saved
            // before an exception stay stored.
            save(domain);
        }
    }

    @Override
    public void delete(Object entity) {
        Field key = key(entity.getClass());
        SQLiteDatabase db = table(entity.getClass());
        // Removes every row whose key column equals the object's key value, which is passed as
        // text.
        db.delete(entity.getClass().getSimpleName(), key.getName() + " = ?", new String[]{String.valueOf(get(key, entity))});
    }

    @Override
    public void deleteAll(Collection<? extends Object> entities) {
        for (Object entity : entities) {
            delete(entity);
        }
    }

    @Override
    public <T> void clear(Class<T> clazz) {
        // Deletes all rows but keeps the table.
        table(clazz).delete(clazz.getSimpleName(), null, null);
    }

    @Override
    public <T> T queryById(Class<T> clazz, Object id) {
        List<T> rows = query(clazz, key(clazz).getName() + " = ?", new String[]{String.valueOf(id)}, null, null);
        // Returns null when nothing matches. If several rows share the key, only the first one the
        // cursor yields is returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public <T> List<T> queryAll(Class<T> clazz) {
        return query(clazz, null, null, null, null);
    }

    @Override
    public <T> List<T> queryAll(Class<T> clazz, String orderColumn) {
        return query(clazz, null, null, column(clazz, orderColumn), null);
    }

    @Override
    public <T> List<T> queryAll(Class<T> clazz, String orderColumn, int topNumber) {
        // topNumber becomes the LIMIT: 7 returns at most seven rows, in ascending order of the
        // column.
        return query(clazz, null, null, column(clazz, orderColumn), String.valueOf(topNumber));
    }

    /**
     * The rows whose dateColumn lies between the two bounds (both included), in that column's
     * order. The dates compare as text, so they must share one sortable form.
     */
    @Override
    public <T> List<T> queryWeekData(Class<T> clazz, String dateColumn, String firstDate, String secondDate) {
        // The name is checked against the fields before it is joined into the WHERE and ORDER BY
        // text.
        String column = column(clazz, dateColumn);
        return query(clazz, column + " >= ? AND " + column + " <= ?", new String[]{firstDate, secondDate}, column, null);
    }

    private <T> List<T> query(Class<T> clazz, String selection, String[] args, String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        List<Field> fields = fields(clazz);
        try (Cursor cursor = table(clazz).query(clazz.getSimpleName(), null, selection, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; otherwise the reflective exception
                // is wrapped below.
                T row = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // Columns missing from the table or holding NULL leave the field at what the
                    // constructor set, for example 0 for an int.
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            // try-with-resources closes the cursor on this path too.
            throw new IllegalStateException("cannot read " + clazz.getName(), e);
        }
        return rows;
    }

    private SQLiteDatabase table(Class<?> clazz) {
        SQLiteDatabase db = getWritableDatabase();
        // Runs on every call. IF NOT EXISTS makes repeats harmless, but it also means a table made
        // earlier is not altered when the class gains or loses fields.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
        List<Field> fields = fields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Class<?> type = fields.get(i).getType();
            // String maps to TEXT, float and double map to REAL, and every other type maps to
            // INTEGER. HistoryDataBean gets toothDate TEXT, score INTEGER and time INTEGER.
            String sqlType = type == String.class ? "TEXT" : (type == float.class || type == double.class) ? "REAL" : "INTEGER";
            sql.append(i > 0 ? ", " : "").append(fields.get(i).getName()).append(' ').append(sqlType);
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static ContentValues values(Object domain) {
        ContentValues values = new ContentValues();
        for (Field field : fields(domain.getClass())) {
            Object value = get(field, domain);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                // Booleans are stored as 1 or 0, and read() turns them back with != 0.
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                // Other numbers widen to long, so int 42 is stored as 42L.
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                // Any other non-null value is stored as its toString text.
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        // Types not listed above come back as text.
        return cursor.getString(index);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            // Static and synthetic fields are skipped. setAccessible lets private fields be read
            // and set.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field key(Class<?> clazz) {
        List<Field> fields = fields(clazz);
        for (Field field : fields) {
            if ("id".equals(field.getName())) {
                return field;
            }
        }
        if (fields.isEmpty()) {
            throw new IllegalArgumentException(clazz.getName() + " has no fields to store");
        }
        // With no field named id, the first field getDeclaredFields returns becomes the key.
        return fields.get(0);
    }

    /** A column name the caller gave, accepted only when it is one of the class's fields. */
    private static String column(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return name;
            }
        }
        // Also thrown for a null name, which matches no field.
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no column " + name);
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
