/*
 * Defines the app's local SQLite database through SQLiteOpenHelper. A fixed set of CREATE TABLE
 * statements, each guarded with IF NOT EXISTS, runs from onCreate on a fresh database and again at
 * the end of every upgrade and downgrade, which rebuilds whatever tables are absent. onUpgrade
 * drops tables by version threshold. For tables that gained columns it calls upgradeTables, which
 * renames the table aside, lets onCreate build the current schema, and copies the rows across by
 * position using getColumnNames, trimColumn and getColumns. tabIsExist guards that path, so
 * dropped or never-created tables are skipped.
 */
package com.galdarix.uhome.uplus.community.old.business.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened by name and version: the framework compares DATABASE_VERSION with the version stored in
 * the file and then calls onCreate, onUpgrade or onDowngrade before handing out the database.
 */
public class Persistence  extends SQLiteOpenHelper {
    private static final String TAG = "Persistence";


    /**
     * Passed to the superclass as the file name inside the app's database directory.
     */
    public final static String DATABASE_NAME = "uplus.db";


    /**
     * Raising this makes the next open run onUpgrade with the stored version as oldVersion. The
     * branches there test thresholds only up to 13, so going from 13 to 14 only empties and
     * recreates CommunityPushMessage.
     */
    public final static int DATABASE_VERSION = 14;

    /**
     * Every statement uses IF NOT EXISTS, which is what lets onCreate run again on a populated
     * database: existing tables keep their rows and their current columns, and only missing tables
     * are built.
     */
    private static final String SQL_CREATE_NETTEST_TABLE =
            "CREATE TABLE IF NOT EXISTS NetTest (_id INTEGER PRIMARY KEY AUTOINCREMENT,netID TEXT,pingResult TEXT)";

    private static final String SQL_CREATE_USER_TABLE =
            "CREATE TABLE IF NOT EXISTS User (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,homeId TEXT,name TEXT,"
                    + "avatar TEXT,mobile TEXT,status INTEGER,isManager INTEGER,birthday TEXT,gender INTEGER,"
                    + "weight INTEGER,height INTEGER,noteName TEXT)";

    /**
     * INT8 gives timestamp integer affinity, since the declared type contains INT. upgradeTables
     * pairs old and new columns by position after removing currentUserId from the new list, so the
     * remaining columns must keep the same relative order as in the older table.
     */
    private static final String SQL_CREATE_MESSAGE_TABLE =
            "CREATE TABLE IF NOT EXISTS Message (_id INTEGER PRIMARY KEY AUTOINCREMENT,currentUserId TEXT,homeId TEXT,"
                    + "taskId TEXT,userId TEXT,userName TEXT,userHeadUrl TEXT,type INTEGER,state INTEGER,"
                    + "textContent TEXT,mediaContent TEXT,mediaType TEXT,mediaState INTEGER,urlContent TEXT,"
                    + "optionContent TEXT,optionAction TEXT,eventContent TEXT,eventType TEXT,eventExtData TEXT,"
                    + "timestamp INT8,version TEXT,unread INTEGER)";


    private static final String SQL_CREATE_NOTE_TABLE =
            "CREATE TABLE IF NOT EXISTS Note(_id INTEGER PRIMARY KEY AUTOINCREMENT,home_id TEXT,user_id TEXT,"
                    + "create_time TEXT,update_time TEXT,reminder_time TEXT,title TEXT,content TEXT,device_type TEXT,"
                    + "is_top TEXT,version TEXT,state TEXT,watched TEXT,status TEXT,delay_time TEXT)";

    private static final String SQL_CREATE_NOTEDEVICE_TABLE =
            "CREATE TABLE IF NOT EXISTS NoteDevice(_id INTEGER PRIMARY KEY AUTOINCREMENT,dev_code TEXT,dev_name TEXT,"
                    + "icons TEXT,url TEXT,version TEXT,dev_num TEXT)";

    private static final String SQL_CREATE_CITY_TABLE =
            "CREATE TABLE IF NOT EXISTS city(_id INTEGER PRIMARY KEY AUTOINCREMENT,area_id INTEGER,countryCn TEXT,"
                    + "countryEn TEXT,districtCn TEXT,districtEn TEXT,latitude TEXT,longitude TEXT,nameCn TEXT,"
                    + "nameEn TEXT,provinceCn TEXT,provinceEn TEXT)";

    private static final String SQL_CREATE_COMMONDITY_TABLE =
            "CREATE TABLE IF NOT EXISTS Commondity(_id INTEGER PRIMARY KEY AUTOINCREMENT,comm_id TEXT,user_id TEXT,"
                    + "comm_name TEXT,img_url TEXT,price TEXT,price_type TEXT,link_add TEXT,order_code TEXT,type TEXT,"
                    + "desc TEXT,more_link TEXT,own_integral TEXT,source TEXT)";


    private static final String SQL_CREATE_CUSTOM_TABLE =
            "CREATE TABLE IF NOT EXISTS customization(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,"
                    + "image_url TEXT,is_login TEXT,link_addr TEXT,sub_title TEXT,title TEXT)";

    private static final String SQL_CREATE_ADDRESS_TABLE =
            "CREATE TABLE IF NOT EXISTS Address(_id INTEGER PRIMARY KEY AUTOINCREMENT,prv_id TEXT,prv_name TEXT,"
                    + "city_id TEXT,city_name TEXT,subcity_id TEXT,subcity_name TEXT)";

    /**
     * name and type have no declared type, so SQLite gives them no affinity and stores each value
     * with the type it was bound with; UnreadDevice below is declared the same way.
     */
    private static final String SQL_CREATE_USERNAME_TABLE =
            "CREATE TABLE IF NOT EXISTS UserName(_id INTEGER PRIMARY KEY AUTOINCREMENT,name,type,time INTEGER)";

    private static final String SQL_CREATE_RESOURCEVERSION_TABLE=
            "CREATE TABLE IF NOT EXISTS ResourceVersion(_id INTEGER PRIMARY KEY AUTOINCREMENT,version_name TEXT,"
                    + "version_code INTEGER)";

    private static final String SQL_CREATE_SERVICECONTENT_TABLE =
            "CREATE TABLE IF NOT EXISTS ServiceContent(_id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT,"
                    + "version TEXT,name TEXT,url1 TEXT,url2 TEXT,linkaddr TEXT,ordercode INTEGER,islogin INTEGER,"
                    + "publishStatus INTEGER)";


    private static final String SQL_CREATE_SERVICERECOMMEND_TABLE =
            "CREATE TABLE IF NOT EXISTS ServiceRecommend(_id INTEGER PRIMARY KEY AUTOINCREMENT,version TEXT,"
                    + "title TEXT,subTitle TEXT,url1 TEXT,url2 TEXT,ordercode INTEGER,linkadd INTEGER,islogin INTEGER,"
                    + "isReaded TEXT,redPointSwitch TEXT,updateTime TEXT,userId TEXT,type TEXT,recommId TEXT,"
                    + "publishStatus INTEGER)";

    private static final String SQL_CREATE_PUSHMESSAGE_TABLE =
            "CREATE TABLE IF NOT EXISTS PushMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT,pushId TEXT,pushType TEXT,"
                    + "messageType TEXT,actionType TEXT,action TEXT,title TEXT,text TEXT,url TEXT,access TEXT,"
                    + "time TEXT,userid TEXT,unread INTEGER)";

    private static final String SQL_CREATE_DEVRECOMMEND_TABLE =
            "CREATE TABLE IF NOT EXISTS DevDetailRecommend(_id INTEGER PRIMARY KEY AUTOINCREMENT,devNo TEXT,sort TEXT,"
                    + "recommId TEXT,recommName TEXT,desc TEXT,imageUrl TEXT,isLogin TEXT,linkAddr TEXT)";


    private static final String SQL_CREATE_DEVKNOWLEDGE_TABLE =
            "CREATE TABLE IF NOT EXISTS DevDetailKnowledge(_id INTEGER PRIMARY KEY AUTOINCREMENT,devNo TEXT,id TEXT,"
                    + "name TEXT,pictureUrl TEXT,linkAddr TEXT)";

    private static final String SQL_CREATE_DEVAFTERSALE_TABLE =
            "CREATE TABLE IF NOT EXISTS DevDetailAfterSale(_id INTEGER PRIMARY KEY AUTOINCREMENT,devNo TEXT,id TEXT,"
                    + "name TEXT,pictureUrl TEXT,linkAddr TEXT)";

    private static final String SQL_CREATE_DEVRECOMMEND_MOREURL_TABLE =
            "CREATE TABLE IF NOT EXISTS DevDetailRecommendMoreUrl(_id INTEGER PRIMARY KEY AUTOINCREMENT,devNo TEXT,"
                    + "linkAddr TEXT)";

    /**
     * The oldVersion < 10 branch of onUpgrade treats expireDate as new. Rows copied there get NULL
     * in it, because it is left out of the INSERT column list.
     */
    private static final String SQL_CREATE_DEVINFO_TABLE =
            "CREATE TABLE IF NOT EXISTS DevDetailInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,devName TEXT,"
                    + "devLocal TEXT,brand TEXT,class TEXT,model TEXT,devNo TEXT,category TEXT,launchDate TEXT,"
                    + "warrantyDays TEXT,expireDate TEXT,prodArea TEXT,bizId TEXT)";

    private static final String SQL_CREATE_DEVICE_ADD_INFO_TABLE =
            "CREATE TABLE IF NOT EXISTS deviceAddInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,barcode TEXT,"
                    + "buyDate TEXT,brand TEXT,category TEXT,class1 TEXT,class2 TEXT,launchdate TEXT,model TEXT,"
                    + "offUid TEXT,proNo TEXT,typeId TEXT)";

    private static final String SQL_CREATE_ITEM_INFO_TABLE =
            "CREATE TABLE IF NOT EXISTS itemInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,name TEXT,"
                    + "desc TEXT,imgUrl TEXT,linkUrl TEXT,isLogin TEXT,updateTime TEXT,sort TEXT,source TEXT,"
                    + "redPointSwitch TEXT,isReaded TEXT,type TEXT)";

    /**
     * onDowngrade does not drop this table, so on a downgrade it keeps its rows.
     */
    private static final String SQL_CREATE_UNREAD_DEVICE =
            "CREATE TABLE IF NOT EXISTS UnreadDevice(_id INTEGER PRIMARY KEY AUTOINCREMENT,dizId,type,isRead,userId)";

    private static final String SQL_CREATE_START_PAGE =
            "CREATE TABLE IF NOT EXISTS StartPage(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,type TEXT,"
                    + "startTime TEXT,endTime TEXT,imageUrl TEXT,jumpUrl TEXT,channel TEXT)";

    private final static String SQL_CREATE_FAMILY_CIRCLE_PUSH_MESSAGE =
            "CREATE TABLE IF NOT EXISTS FamilyCirclePushMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT,pushId TEXT,"
                    + "pushUserId TEXT,apiType TEXT,userId TEXT,nickname TEXT,avatar TEXT,time TEXT,homeId TEXT,"
                    + "commentId TEXT,commentedId TEXT,content TEXT,repliedUserId TEXT,repliedUserName TEXT,"
                    + "type TEXT,urls TEXT,desc TEXT,unread INTEGER)";

    private final static String SQL_CREATE_COMMUNITY_PUSH_MESSAGE =
            "CREATE TABLE IF NOT EXISTS CommunityPushMessage(_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,"
                    + "pushUserId TEXT,apiType TEXT,userId TEXT,nickname TEXT,avatar TEXT,time TEXT,"
                    + "communityId TEXT,content TEXT,type TEXT,groupId TEXT,groupName TEXT,groupIcon TEXT,"
                    + "commentId TEXT,commentedId TEXT,commentContent TEXT,repliedUserId TEXT,repliedUserName TEXT,"
                    + "repliedCommentContent TEXT,linkPhotoUrl TEXT,linkTitle TEXT,linkUrl TEXT,photoUrl TEXT,"
                    + "unread INTEGER,createTime INTEGER);";

    /**
     * The context is kept only so onUpgrade can delete a separate database file. The helper opens
     * nothing until a database is first requested.
     */
    public Persistence(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Called on a brand-new file, and also directly by onUpgrade, onDowngrade and upgradeTables.
     * The statement order does not matter, since no table references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.logger().debug("onCreate");
        db.execSQL(SQL_CREATE_NETTEST_TABLE);
        db.execSQL(SQL_CREATE_USER_TABLE);
        db.execSQL(SQL_CREATE_MESSAGE_TABLE);
        db.execSQL(SQL_CREATE_NOTE_TABLE);
        db.execSQL(SQL_CREATE_NOTEDEVICE_TABLE);
        db.execSQL(SQL_CREATE_CITY_TABLE);
        db.execSQL(SQL_CREATE_COMMONDITY_TABLE);
        db.execSQL(SQL_CREATE_CUSTOM_TABLE);
        db.execSQL(SQL_CREATE_ADDRESS_TABLE);
        db.execSQL(SQL_CREATE_USERNAME_TABLE);
        db.execSQL(SQL_CREATE_RESOURCEVERSION_TABLE);
        db.execSQL(SQL_CREATE_SERVICECONTENT_TABLE);
        db.execSQL(SQL_CREATE_SERVICERECOMMEND_TABLE);
        db.execSQL(SQL_CREATE_PUSHMESSAGE_TABLE);
        db.execSQL(SQL_CREATE_DEVRECOMMEND_TABLE);
        db.execSQL(SQL_CREATE_DEVKNOWLEDGE_TABLE);
        db.execSQL(SQL_CREATE_DEVAFTERSALE_TABLE);
        db.execSQL(SQL_CREATE_DEVRECOMMEND_MOREURL_TABLE);
        db.execSQL(SQL_CREATE_DEVINFO_TABLE);
        db.execSQL(SQL_CREATE_DEVICE_ADD_INFO_TABLE);
        db.execSQL(SQL_CREATE_ITEM_INFO_TABLE);
        db.execSQL(SQL_CREATE_UNREAD_DEVICE);
        db.execSQL(SQL_CREATE_START_PAGE);
        db.execSQL(SQL_CREATE_FAMILY_CIRCLE_PUSH_MESSAGE);
        db.execSQL(SQL_CREATE_COMMUNITY_PUSH_MESSAGE);


    }

    /**
     * The version blocks are cumulative: each one runs for any oldVersion below its threshold.
     * From oldVersion 9, the < 7 and < 8 blocks are skipped, the < 10 block adds columns to four
     * tables that still exist, the < 13 block adds currentUserId to Message, and onCreate fills in
     * anything missing. From oldVersion 5, the tables dropped in the < 7 block make tabIsExist
     * return false, so upgradeTables returns early for them and onCreate builds them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.logger().debug("onUpgrade oldVersion=" + oldVersion + " ,newVersion=" + newVersion);
        // This runs before any version check, so CommunityPushMessage loses all its rows on every
        // upgrade, whatever oldVersion is.
        db.execSQL("DROP TABLE IF EXISTS CommunityPushMessage");
        if (oldVersion < 7) {
            db.execSQL("DROP TABLE IF EXISTS NetTest");
            db.execSQL("DROP TABLE IF EXISTS User");
            db.execSQL("DROP TABLE IF EXISTS Message");
            db.execSQL("DROP TABLE IF EXISTS Note");
            db.execSQL("DROP TABLE IF EXISTS NoteDevice");

            db.execSQL("DROP TABLE IF EXISTS city");
            db.execSQL("DROP TABLE IF EXISTS Commondity");
            db.execSQL("DROP TABLE IF EXISTS customization");
            db.execSQL("DROP TABLE IF EXISTS Address");
            db.execSQL("DROP TABLE IF EXISTS UserName");
            db.execSQL("DROP TABLE IF EXISTS ResourceVersion");
            db.execSQL("DROP TABLE IF EXISTS ServiceContent");
            db.execSQL("DROP TABLE IF EXISTS ServiceRecommend");
            db.execSQL("DROP TABLE IF EXISTS PushMessage");
            db.execSQL("DROP TABLE IF EXISTS DevDetailRecommend");
            db.execSQL("DROP TABLE IF EXISTS DevDetailKnowledge");
            db.execSQL("DROP TABLE IF EXISTS DevDetailAfterSale");
            db.execSQL("DROP TABLE IF EXISTS DevDetailRecommendMoreUrl");

            // Removes a separate database file named uplus2.db through the Context; it is not a
            // table in db. deleteDatabase returns false, without throwing, when that file is
            // absent.
            mContext.deleteDatabase("uplus2.db");
        }

        if (oldVersion < 8) {
            // For databases older than 8, dropping here means the DevDetailInfo migration in the
            // next block finds no table and skips it, and onCreate rebuilds DevDetailInfo empty.
            db.execSQL("DROP TABLE IF EXISTS DevDetailInfo");
        }

        // INSERT marks a column that exists only in the new schema. trimColumn removes it from the
        // new column list so both lists line up for the copy.
        if (oldVersion < 10) {
            //DevDetailInfo表多一个expireDate字段
            Map<String, DataContract.ColumnUpdateType> devInfoColumns = new HashMap<String, DataContract.ColumnUpdateType>();
            devInfoColumns.put("expireDate", DataContract.ColumnUpdateType.INSERT);
            upgradeTables(db, "DevDetailInfo", devInfoColumns);

            //Commondity表多一个source字段
            Map<String, DataContract.ColumnUpdateType> commondtiyColumns = new HashMap<String, DataContract.ColumnUpdateType>();
            commondtiyColumns.put("source", DataContract.ColumnUpdateType.INSERT);
            upgradeTables(db, "Commondity", commondtiyColumns);

            //PushMessage表多两个字段userid和unread
            Map<String, DataContract.ColumnUpdateType> pushMessageColumns = new HashMap<String, DataContract.ColumnUpdateType>();
            pushMessageColumns.put("userid", DataContract.ColumnUpdateType.INSERT);
            pushMessageColumns.put("unread", DataContract.ColumnUpdateType.INSERT);
            // For example, an old PushMessage table with the 11 columns from _id to time, against
            // 13 in the new one: removing userid and unread leaves 11 against 11, so the rows are
            // copied.
            upgradeTables(db, "PushMessage", pushMessageColumns);

            //ServiceRecommend增加userId，redPointSwitch,isReaded,updateTime,type,recommId
            Map<String, DataContract.ColumnUpdateType> serRecommColumns = new HashMap<String, DataContract.ColumnUpdateType>();
            serRecommColumns.put("userId", DataContract.ColumnUpdateType.INSERT);
            serRecommColumns.put("redPointSwitch", DataContract.ColumnUpdateType.INSERT);
            serRecommColumns.put("isReaded", DataContract.ColumnUpdateType.INSERT);
            serRecommColumns.put("updateTime", DataContract.ColumnUpdateType.INSERT);
            serRecommColumns.put("type", DataContract.ColumnUpdateType.INSERT);
            serRecommColumns.put("recommId", DataContract.ColumnUpdateType.INSERT);
            upgradeTables(db, "ServiceRecommend", serRecommColumns);
        }
        // Message gets the same treatment: currentUserId is left out of the copy and reads NULL
        // for existing rows.
        if (oldVersion < 13) {
            Map<String, DataContract.ColumnUpdateType> messageColumns = new HashMap<String, DataContract.ColumnUpdateType>();
            messageColumns.put("currentUserId", DataContract.ColumnUpdateType.INSERT);
            upgradeTables(db, "Message", messageColumns);
        }
        // Runs last, so every table dropped above, including CommunityPushMessage, exists again
        // before the helper returns the database.
        onCreate(db);
    }

    /**
     * Overrides the superclass default, which throws on a lower version. Twenty tables are dropped
     * and recreated empty. itemInfo, UnreadDevice, StartPage, FamilyCirclePushMessage and
     * CommunityPushMessage are not dropped, so they keep their rows and whatever columns they
     * already had.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS NetTest");
        db.execSQL("DROP TABLE IF EXISTS User");
        db.execSQL("DROP TABLE IF EXISTS Message");
        db.execSQL("DROP TABLE IF EXISTS Note");
        db.execSQL("DROP TABLE IF EXISTS NoteDevice");
        db.execSQL("DROP TABLE IF EXISTS city");
        db.execSQL("DROP TABLE IF EXISTS Commondity");
        db.execSQL("DROP TABLE IF EXISTS customization");
        db.execSQL("DROP TABLE IF EXISTS Address");
        db.execSQL("DROP TABLE IF EXISTS UserName");
        db.execSQL("DROP TABLE IF EXISTS ResourceVersion");
        db.execSQL("DROP TABLE IF EXISTS ServiceContent");
        db.execSQL("DROP TABLE IF EXISTS ServiceRecommend");
        db.execSQL("DROP TABLE IF EXISTS PushMessage");
        db.execSQL("DROP TABLE IF EXISTS DevDetailRecommend");
        db.execSQL("DROP TABLE IF EXISTS DevDetailKnowledge");
        db.execSQL("DROP TABLE IF EXISTS DevDetailAfterSale");
        db.execSQL("DROP TABLE IF EXISTS DevDetailRecommendMoreUrl");
        db.execSQL("DROP TABLE IF EXISTS DevDetailInfo");
        db.execSQL("DROP TABLE IF EXISTS deviceAddInfo");
        onCreate(db);
    }
    /**
     * Rebuilds one table to the schema in onCreate while keeping its rows. The steps are: rename
     * the table to a temp name, recreate it, list the columns of both, trim them by the map, copy,
     * then drop the temp table. Columns are paired by position, not by name. If the trimmed lists
     * differ in length, nothing is copied and the rows go away with the temp table.
     */
    protected void upgradeTables(SQLiteDatabase db, String tableName,
                                 Map<String, DataContract.ColumnUpdateType> columnsMap) {
        // A null map or a table that is not there leaves the database untouched. This covers
        // tables dropped earlier in onUpgrade.
        if (columnsMap == null || !tabIsExist(db, tableName)) {
            return;
        }
        try {
            db.beginTransaction();
            // If a table named tableName_temp already exists, the rename throws. The catch prints
            // the error, and the transaction ends without being marked successful, so its changes
            // are not committed.
            String tempTableName = tableName  + "_temp";
            //迁移表中数据到新建的临时表中
            String sqlAlert = "ALTER TABLE " + tableName + " RENAME TO "
                    + tempTableName;
            // The rename frees the original name, so the onCreate call that follows creates the
            // table with its current columns. That call also creates any other table missing at
            // that moment.
            db.execSQL(sqlAlert);
            //在新建的数据库中新建表
            onCreate(db);
            //使用旧表和新表中存在的字段
            List<String> oldColumnList = getColumnNames(db, tempTableName);
            List<String> newColumnList = getColumnNames(db, tableName);

            //处理字段名
            trimColumn(oldColumnList, newColumnList, columnsMap);
            // Only the lengths are compared. For Commondity, the old table has 13 columns and
            // lacks source, while the new one has 14; removing source gives 13 and 13, so rows are
            // copied.
            if (oldColumnList.size() == newColumnList.size()) {
                String oldColumns = getColumns(oldColumnList);
                String newColumns = getColumns(newColumnList);
                //将临时表中的数据拷贝到新表中
                String sqlInsert = "INSERT INTO " + tableName + " (" + newColumns
                        + ")  SELECT " + oldColumns + " FROM " + tempTableName;
                // _id is in both lists, so the copied rows keep their original ids.
                db.execSQL(sqlInsert);
            }
            //删除临时表
            String sqlDrop = "DROP TABLE IF EXISTS " + tempTableName;
            db.execSQL(sqlDrop);
            // Without this mark, the endTransaction in finally would not commit the rename, the
            // copy or the drop.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // Exceptions are only printed. onUpgrade then goes on with the next table as if this
            // one had been migrated.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * @Description: 获取指定表的所有列名
     */
    protected List<String> getColumnNames(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<String>();
        Cursor cursor = null;
        cursor = db.rawQuery("PRAGMA table_info (" + tableName + ")", null);
        if (null != cursor) {
            int columnIndex = cursor.getColumnIndex("name");
            // A result without a "name" column gives an empty list. That makes the size check in
            // upgradeTables fail unless both lists are empty.
            if (-1 == columnIndex) return columns;
            // For a table that does not exist, the result is empty, moveToFirst leaves the cursor
            // after the last row, and the loop adds nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                columns.add(cursor.getString(columnIndex));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return columns;
    }

    /**
     * column 删除不需要的字段，增加需要的字段名 ：目的：
     * 在用删除、插入方式实现修改列名或者类型时，参考模板
     */
    protected void trimColumn(List<String> oldColumns, List<String> newColumns, Map<String, DataContract.ColumnUpdateType> columnsMap) {
        // DELETE removes a key from the old list, because the column no longer exists in the new
        // table. INSERT removes it from the new list, because the old table has no source for it.
        // Other types are ignored, and only the first matching name is removed. Example: {source:
        // INSERT} turns a new list ending "...,own_integral,source" into one ending
        // "...,own_integral".
        for (String key : columnsMap.keySet()) {
            if (columnsMap.get(key) == DataContract.ColumnUpdateType.DELETE) {
                for (int i = 0; i < oldColumns.size(); i++) {
                    String column = oldColumns.get(i);
                    if (key.equals(column)) {
                        oldColumns.remove(i);
                        break;
                    }
                }
            } else if (columnsMap.get(key) == DataContract.ColumnUpdateType.INSERT) {
                for (int i = 0; i < newColumns.size(); i++) {
                    String column = newColumns.get(i);
                    if (key.equals(column)) {
                        newColumns.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取字段名列
     */
    protected String getColumns(List<String> columnList) {
        // Joins names with commas, so ["_id","name"] becomes "_id,name" once the trailing comma is
        // cut. An empty list yields an empty string.
        StringBuffer columnsBuffer = new StringBuffer();
        for (int i = 0; i < columnList.size(); i++) {
            columnsBuffer.append(columnList.get(i));
            columnsBuffer.append(",");
        }
        String columns = columnsBuffer.toString();
        // The emptiness check keeps substring from being called with an end index of -1 when the
        // list was empty.
        if (!TextUtils.isEmpty(columns) && columns.length() > 0)
            columns = columns.substring(0, columns.length() - 1);
        return columns;
    }

    /**
     * @Description:判断表是否已经存在了
     */

    public boolean tabIsExist(SQLiteDatabase dbInfo, String tabName) {
        // A null name returns false before any query is run.
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            // Counts the rows in sqlite_master for a table with that exact name. The name is
            // bound, after trimming spaces at either end, so a count above zero means the table
            // exists.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = dbInfo.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Set only by the constructor and used only for the deleteDatabase call in onUpgrade.
     */
    private Context mContext;



}
