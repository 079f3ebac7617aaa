/*
 * Collects the SQL fragments and column names shared by the schema builder and the DAO, so each
 * table and column name is written in one place. The fragments are concatenated verbatim into
 * statements, which is why each type string starts with a space and why TEXT carries its own
 * trailing comma while TYPE_TEXT does not.
 */
package com.galdarix.uhome.uplus.messagecenter.data.database;

import android.provider.BaseColumns;

final public class DataContract {

    public static final String COMMA = ",";
    public static final String TEXT = " TEXT,";
    public static final String TYPE_TEXT = " TEXT";
    public static final String TYPE_INT = " INTEGER";
    /**
     * INT8 contains "INT", so SQLite gives the column integer affinity.
     */
    public static final String TYPE_LONG = " INT8";
    /**
     * AUTOINCREMENT keeps ids from being reused, so a larger _ID means a later insert; the DAO's
     * newest-first ordering and its history trimming rely on this.
     */
    public static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS ";
    public static final String DROP_TABLE =
            "DROP TABLE IF EXISTS ";

    // The column update type
    public enum ColumnUpdateType {
        INSERT,
        DELETE,
        UPDATE
    }

    //内容列表
    public static final class PushMessage implements BaseColumns {
        public static final String TABLE_NAME = "PushMessage";

        /**
         * A push id is treated as unique only together with userid; the DAO checks that pair
         * before inserting.
         */
        public static final String PUSH_ID = "pushId";
        public static final String PUSH_TYPE = "pushType";
        public static final String MESSAGE_TYPE = "messageType";
        public static final String ACTION_TYPE = "actionType";
        public static final String ACTION = "action";
        public static final String TITLE = "title";
        public static final String TEXT = "text";
        public static final String URL = "url";
        public static final String PARAMS = "params";
        public static final String ACCESS = "access";
        public static final String TIME = "time";
        public static final String USERID = "userid";
        /**
         * Holds 1 for unread and 0 for read.
         */
        public static final String UNREAD = "unread";
    }

}
