/*
 * Base class for SQLite helpers that checks, through UpBundlePolicy, that the concrete subclass
 * belongs to the bundle's package, throwing Error otherwise. The database file name is built from
 * a fixed prefix, the bundle name and the given name, so bundles cannot share files by choosing
 * the same name.
 */
package com.galdarix.uhome.uplus.base;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 数据库名按包名加前缀，并校验包间访问许可的SQLiteOpenHelper基类。
 */
public abstract class UpSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME_PREFIX = "up_database_";

    /**
     * Example: bundle "user" and name "cache.db" give "up_database_user_cache.db".
     */
    private static String getDatabaseName(String bundleName, String name) {
        return DB_NAME_PREFIX + bundleName + "_" + name;
    }

    protected final String bundleName;

    public UpSQLiteOpenHelper(Context context, String bundleName, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, getDatabaseName(bundleName, name), factory, version);

        this.bundleName = bundleName;

        // getClass() is the runtime subclass, so its package must match the bundle's prefix; the
        // check runs after the SQLiteOpenHelper constructor, which does not open the database.
        UpBundlePolicy.getInstance().validateAccessPermission(bundleName, getClass());
    }

    public UpSQLiteOpenHelper(Context context, String bundleName, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, getDatabaseName(bundleName, name), factory, version, errorHandler);

        this.bundleName = bundleName;

        UpBundlePolicy.getInstance().validateAccessPermission(bundleName, getClass());
    }
}
