/*
 * Holds the SQLite schema for three tables: resources, query conditions, and a relation table
 * linking the two by id. Each nested interface lists its column names together with CREATE TABLE
 * and unique CREATE INDEX statements, plus the index name used when dropping it. The two top-level
 * templates take a table or index name through String.format. Classes that implement this
 * interface use these constants unqualified.
 */
package com.galdarix.uhome.uplus.resource.delegate.database.impl;

import android.provider.BaseColumns;

interface UpResourceDatabaseTables {

    /**
     * Extends BaseColumns, yet its CREATE TABLE statement makes r_id the primary key.
     */
    interface UpResourceTable extends BaseColumns {

        String TABLE_NAME = "ur_resources";

        /* Columns */

        String CN_ID            = "r_id";
        /**
         * Create and update times are INTEGER NOT NULL, so writers must always supply both.
         */
        String CN_CREATE_TIME   = "r_create_time";
        String CN_UPDATE_TIME   = "r_update_time";
        String CN_PATH          = "r_path";
        String CN_INDEX_PATH    = "r_index_path";
        /**
         * Preset and server-latest columns are integers defaulting to 0.
         */
        String CN_PRESET        = "r_preset";
        /**
         * Name, type and version are NOT NULL and together form the unique key of idx_resource.
         */
        String CN_NAME          = "r_name";
        String CN_TYPE          = "r_type";
        String CN_VERSION       = "r_version";
        String CN_SERVER_LATEST = "r_server_latest";
        String CN_RESOURCE_TYPE = "r_resource_type";
        String CN_LINK          = "r_link";
        String CN_HASH          = "r_hash";
        String CN_MODEL         = "rd_model";
        String CN_TYPE_ID       = "rd_type_id";
        String CN_PROD_NO       = "rd_prod_no";
        String CN_TYPE_NO       = "rd_type_no";
        /**
         * Stored as TEXT holding "1" or "0", unlike force upgrade, which is an INTEGER.
         */
        String CN_HIDE_STATUS_BAR = "r_hideStatusBar";
        String CN_FORCE_UPGRADE   = "r_forceUpgrade";
        /**
         * Holds the resource rules as JSON text, or an empty string when there are none.
         */
        String CN_RES_RULES       = "r_resRules";
        /**
         * The take-off flag is TEXT and is compared against "1" when read.
         */
        String CN_RESOURCE_TAKE_OFF = "r_resourceTakeOff";
        String CN_RES_STATUS = "r_resStatus";
        String CN_RES_REMOTE_URL = "r_remoteUrl";

        /* Create table and index text */

        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "   +
                TABLE_NAME + "("                              +
                CN_ID            + " INTEGER PRIMARY KEY AUTOINCREMENT, "    +
                CN_CREATE_TIME   + " INTEGER NOT NULL, "     +
                CN_UPDATE_TIME   + " INTEGER NOT NULL, "     +
                CN_PATH          + " TEXT, "                 +
                CN_INDEX_PATH    + " TEXT, "                 +
                CN_PRESET        + " INTEGER NOT NULL DEFAULT 0, " +
                CN_NAME          + " TEXT(256) NOT NULL, "   +
                CN_TYPE          + " TEXT(64) NOT NULL, "    +
                CN_VERSION       + " TEXT(64) NOT NULL, "    +
                CN_SERVER_LATEST + " INTEGER NOT NULL DEFAULT 0, " +
                CN_RESOURCE_TYPE + " TEXT, " +
                CN_LINK          + " TEXT, "                 +
                CN_HASH          + " TEXT, "                 +
                CN_MODEL         + " TEXT, "                 +
                CN_TYPE_ID       + " TEXT, "                 +
                CN_PROD_NO       + " TEXT, "                 +
                CN_TYPE_NO       + " TEXT, "                 +
                CN_HIDE_STATUS_BAR + " TEXT, "  +
                CN_FORCE_UPGRADE + " INTEGER NOT NULL DEFAULT 0, " +
                CN_RES_RULES     + " TEXT, " +
                CN_RESOURCE_TAKE_OFF + " TEXT, " +
                CN_RES_STATUS + " TEXT NOT NULL DEFAULT '0', " +
                CN_RES_REMOTE_URL   + " TEXT " +
                ");";

        /**
         * Unique over name, type and version, so inserting a second row with the same triple fails
         * or triggers whatever conflict algorithm the insert call requests.
         */
        String CREATE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS "              +
                "idx_resource ON " + TABLE_NAME + " (" + CN_NAME + ", "        +
                CN_TYPE + ", " + CN_VERSION + ");";

        /* Index name */

        String INDEX_NAME = "idx_resource";


    }

    /**
     * Condition rows record an app version, a condition text and an integer source flag, all NOT
     * NULL.
     */
    interface UpConditionTable extends BaseColumns {

        String TABLE_NAME       = "ur_conditions";

        /* Columns */

        String CN_ID            = "c_id";
        String CN_CREATE_TIME   = "c_create_time";
        String CN_UPDATE_TIME   = "c_update_time";
        String CN_APP_VERSION   = "c_app_version";
        String CN_CONDITION     = "c_condition";
        String CN_FROM_FUNC     = "c_from_func";

        /* Create table and index text */

        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "   +
                TABLE_NAME + "("                              +
                CN_ID            + " INTEGER PRIMARY KEY AUTOINCREMENT, "  +
                CN_CREATE_TIME   + " INTEGER NOT NULL, "     +//创建时间
                CN_UPDATE_TIME   + " INTEGER NOT NULL, "     +//更新时间
                CN_APP_VERSION   + " TEXT NOT NULL, "        +//AppVersion
                CN_CONDITION     + " TEXT NOT NULL, "        +//条件
                CN_FROM_FUNC     + " INTEGER NOT NULL"       +//来源标识
                ");";

        /**
         * Lets each combination of app version, condition and source flag appear at most once.
         */
        String CREATE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS "              +
                "idx_condition ON " + TABLE_NAME + " (" + CN_APP_VERSION + ", "    +
                CN_CONDITION + ", " + CN_FROM_FUNC + ");";

        /* Index name */

        String INDEX_NAME = "idx_condition";


    }

    /**
     * Relation rows pair a condition id with a resource id, and both columns reference the other
     * tables' primary keys with ON DELETE CASCADE.
     */
    interface UpMatchingTable extends BaseColumns {

        String TABLE_NAME       = "ur_relations";

        /* Columns */

        String CN_CONDITION_ID  = "m_condition_id";
        String CN_RESOURCE_ID   = "m_resource_id";

        /* Create table and index text */

        String CREATE_TABLE     = "CREATE TABLE IF NOT EXISTS "        +
                TABLE_NAME + "("                                       +
                CN_CONDITION_ID + " INTEGER NOT NULL REFERENCES "      +
                UpConditionTable.TABLE_NAME + "(" +
                UpConditionTable.CN_ID + ") ON DELETE CASCADE, "       +
                CN_RESOURCE_ID  + " INTEGER NOT NULL REFERENCES "      +
                UpResourceTable.TABLE_NAME + "(" +
                UpResourceTable.CN_ID + ") ON DELETE CASCADE"          +
                ");";

        /**
         * Unique on the pair, so the same condition and resource cannot be linked twice.
         */
        String CREATE_INDEX     = "CREATE UNIQUE INDEX IF NOT EXISTS "              +
                "idx_relation ON " + TABLE_NAME + " (" + CN_CONDITION_ID + ", "     +
                CN_RESOURCE_ID + ");";

        /* Index name */

        String INDEX_NAME = "idx_relation";

    }

    /**
     * Filled with an index or table name through String.format. IF EXISTS keeps the statement from
     * failing when that object is absent.
     */
    String DELETE_INDEX_TEMPLATE = "DROP INDEX IF EXISTS %s";

    String DELETE_TABLE_TEMPLATE = "DROP TABLE IF EXISTS %s";

}
