/*
 * Stores the app's local data in one SQLite file through a SQLiteOpenHelper: members of a home,
 * devices per user and home, chat-style messages, a city list and queued network test results.
 * Read methods run a query and resolve column indexes once. They then walk the cursor to build
 * User, Device, MsgInfo or CityInfo objects, and close it before returning. Write methods fill
 * ContentValues or bind a compiled statement; the two batch inserts run inside one transaction.
 * Many device and user methods take the user ID and home ID from UserManager's current user
 * instead of from their arguments, so a current user must exist before they are called.
 */
package com.galdarix.uhome.uplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.HomUserInfo;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.UplusCity;
import com.galdarix.uhome.uplus.device.AirBox;
import com.galdarix.uhome.uplus.device.AirCleaner;
import com.galdarix.uhome.uplus.device.AirConditionor;
import com.galdarix.uhome.uplus.device.AirMagicbox;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.DeviceFactory;
import com.galdarix.uhome.uplus.device.DeviceType;
import com.galdarix.uhome.uplus.device.DeviceVersion;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.UserUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Persistence extends SQLiteOpenHelper {
    private static final String TAG = "Persistence";

    /**
     * Fragments joined into the CREATE TABLE strings below. Each type starts with a space, so
     * "name" + TYPE_TEXT gives "name TEXT". INT8 still gets integer affinity in SQLite because the
     * type name contains "INT".
     */
    private static final String COMMA = ",";
    private static final String TYPE_TEXT = " TEXT";
    private static final String TYPE_INT = " INTEGER";
    private static final String TYPE_LONG = " INT8";
    /**
     * AUTOINCREMENT keeps SQLite from reusing an _id after rows are deleted, so each new row's ID
     * is larger than any earlier one. A successful insert therefore returns a value of at least 1.
     */
    private static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";

    /**
     * One row per home member. The same userId can appear once per home, which is why the readers
     * filter by homeId. isManager holds 1 or 0, and the readers treat only 1 as true. birthday,
     * gender, weight and height are written only by updateUser.
     */
    private static final String SQL_CREATE_USER_TABLE =
            "CREATE TABLE IF NOT EXISTS user (" +
                    "_id" + PRIMARY_KEY + COMMA +
                    "userId" + TYPE_TEXT + COMMA +
                    "homeId" + TYPE_TEXT + COMMA +
                    "name" + TYPE_TEXT + COMMA +
                    "avatar" + TYPE_TEXT + COMMA +
                    "mobile" + TYPE_TEXT + COMMA +
                    "status" + TYPE_INT + COMMA +
                    "isManager" + TYPE_INT + COMMA +
                    "birthday" + TYPE_TEXT + COMMA +
                    "gender" + TYPE_INT + COMMA +
                    "weight" + TYPE_INT + COMMA +
                    "height" + TYPE_INT + COMMA +
                    "noteName" + TYPE_TEXT + ")";

    /**
     * Device rows are scoped by the pair userId and homeId; the lookups, updates and deletes also
     * match devId. The sensor and state columns from temperature to humidity are read back by
     * getDevice; the inserts in this class leave them unset.
     */
    private static final String SQL_CREATE_DEVICE_TABLE =
            "CREATE TABLE IF NOT EXISTS device (" +
                    "_id" + PRIMARY_KEY + COMMA +
                    "devId" + TYPE_TEXT + COMMA +
                    "userId" + TYPE_TEXT + COMMA +
                    "name" + TYPE_TEXT + COMMA +
                    "mac" + TYPE_TEXT + COMMA +
                    "typeId" + TYPE_INT + COMMA +
                    "homeId" + TYPE_LONG + COMMA +
                    "type" + TYPE_TEXT + COMMA +
                    "subType" + TYPE_TEXT + COMMA +
                    "specialCode" + TYPE_TEXT + COMMA +
                    "typeIdentifier" + TYPE_TEXT + COMMA +
                    "status" + TYPE_INT + COMMA +
                    "location" + TYPE_TEXT + COMMA +
                    "eProtocolVer" + TYPE_TEXT + COMMA +
                    "smartlinkSV" + TYPE_TEXT + COMMA +
                    "smartlinkHV" + TYPE_TEXT + COMMA +
                    "smartlinkDV" + TYPE_TEXT + COMMA +
                    "smartlinkPlatform" + TYPE_TEXT + COMMA +
                    "temperature" + TYPE_INT + COMMA +
                    "powerOn" + TYPE_INT + COMMA +
                    "mode" + TYPE_INT + COMMA +
                    "airQualityLevel" + TYPE_INT + COMMA +
                    "airQualityIndex" + TYPE_INT + COMMA +
                    "voc" + TYPE_INT + COMMA +
                    "humidity" + TYPE_INT + ")";

    /**
     * Message rows carry their own homeId and userId. The read queries join userId against the
     * user table to get the sender's current display fields, and timestamp sets the newest-first
     * order.
     */
    private static final String SQL_CREATE_MESSAGE_TABLE =
            "CREATE TABLE IF NOT EXISTS message (" +
                    "_id" + PRIMARY_KEY + COMMA +
                    "homeId" + TYPE_TEXT + COMMA +
                    "taskId" + TYPE_TEXT + COMMA +
                    "userId" + TYPE_TEXT + COMMA +
                    "userName" + TYPE_TEXT + COMMA +
                    "userHeadUrl" + TYPE_TEXT + COMMA +
                    "type" + TYPE_INT + COMMA +
                    "state" + TYPE_INT + COMMA +
                    "textContent" + TYPE_TEXT + COMMA +
                    "mediaContent" + TYPE_TEXT + COMMA +
                    "mediaType" + TYPE_TEXT + COMMA +
                    "mediaState" + TYPE_INT + COMMA +
                    "urlContent" + TYPE_TEXT + COMMA +
                    "optionContent" + TYPE_TEXT + COMMA +
                    "optionAction" + TYPE_TEXT + COMMA +
                    "eventContent" + TYPE_TEXT + COMMA +
                    "eventType" + TYPE_TEXT + COMMA +
                    "eventExtData" + TYPE_TEXT + COMMA +
                    "version" + TYPE_TEXT + COMMA +
                    "timestamp" + TYPE_LONG + ")";

    /**
     * Each row is one area entry with Chinese and English names. The readers group by districtCn,
     * so several rows can share a district.
     */
    private static final String SQL_CREATE_CITYLIST_TABLE =
            "CREATE TABLE IF NOT EXISTS city(" +
                    "_id" + PRIMARY_KEY + COMMA +
                    "area_id" + TYPE_INT + COMMA +
                    "countryCn" + TYPE_TEXT + COMMA +
                    "countryEn" + TYPE_TEXT + COMMA +
                    "districtCn" + TYPE_TEXT + COMMA +
                    "districtEn" + TYPE_TEXT + COMMA +
                    "latitude" + TYPE_TEXT + COMMA +
                    "longitude" + TYPE_TEXT + COMMA +
                    "nameCn" + TYPE_TEXT + COMMA +
                    "nameEn" + TYPE_TEXT + COMMA +
                    "provinceCn" + TYPE_TEXT + COMMA +
                    "provinceEn" + TYPE_TEXT + ")";

    /**
     * netID is the auto-increment key. getPingResult reports it as each entry's "id", and
     * deletePingResult matches against it.
     */
    private static final String SQL_CREATE_NETTEST_TABLE =
            "CREATE TABLE IF NOT EXISTS netTest (" +
                    "netID" + PRIMARY_KEY + COMMA +
                    "pingResult" + TYPE_TEXT + ")";


    /**
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. When the
     * stored version is lower, it calls onUpgrade on the next open.
     */
    public static final String DATABASE_NAME = "uplus.db";
    public static final int DATABASE_VERSION = 2;

    /**
     * Used for the member broadcast, for every UserManager lookup of the current user, and passed
     * to each MsgInfo built from a message row.
     */
    private Context mContext;

    /**
     * Nothing is opened here. The helper creates or upgrades the file on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public Persistence(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs only when the file has no tables yet. Each statement uses IF NOT EXISTS, so onUpgrade
     * can run them again without error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
        db.execSQL(SQL_CREATE_USER_TABLE);
        db.execSQL(SQL_CREATE_DEVICE_TABLE);
        db.execSQL(SQL_CREATE_MESSAGE_TABLE);
        db.execSQL(SQL_CREATE_CITYLIST_TABLE);
        db.execSQL(SQL_CREATE_NETTEST_TABLE);
    }

    /**
     * Re-running the CREATE statements leaves existing tables, their columns and their rows as
     * they are; only tables absent from an older file get created. Going from version 1 to 2
     * therefore adds any table version 1 lacked, but adds no column to a table that already
     * exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        onCreate(db);
    }

    /**
     * Returns null when no row matches. When the user belongs to several homes, the loop
     * overwrites user on each row, so the last row SQLite returns wins.
     */
    public User getUserByUserId(String userId) {
        SQLiteDatabase db = getReadableDatabase();
        String selection = "userId = ? ";
        String[] selectionArgs = {userId};
        Cursor cursor = db.query("user", null, selection, selectionArgs, null, null, null);
        // Indexes are looked up once, because every row of the cursor has the same column layout.
        // getColumnIndexOrThrow throws if a name is missing from the table.
        int userId_index = cursor.getColumnIndexOrThrow("userId");
        int homeId_index = cursor.getColumnIndexOrThrow("homeId");
        int name_index = cursor.getColumnIndexOrThrow("name");
        int avatar_index = cursor.getColumnIndexOrThrow("avatar");
        int phone_index = cursor.getColumnIndexOrThrow("mobile");
        int status_index = cursor.getColumnIndexOrThrow("status");
        int isManager_index = cursor.getColumnIndexOrThrow("isManager");
        int birthday_index = cursor.getColumnIndexOrThrow("birthday");
        int gender_index = cursor.getColumnIndexOrThrow("gender");
        int height_index = cursor.getColumnIndexOrThrow("height");
        int weight_index = cursor.getColumnIndexOrThrow("weight");
        int noteName_index = cursor.getColumnIndexOrThrow("noteName");

        User user = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The User constructor takes mobile before avatar, and name and noteName last, so
                // the argument order differs from the column order. homeId is stored as TEXT but
                // read with getLong, which SQLite converts when the text is numeric, for example
                // "42" to 42.
                user = new User(cursor.getString(userId_index), cursor.getLong(homeId_index), cursor.getString(phone_index),
                        cursor.getString(avatar_index), cursor.getInt(status_index), (cursor.getInt(isManager_index) == 1),
                        cursor.getString(birthday_index), cursor.getInt(gender_index), cursor.getInt(height_index),
                        cursor.getInt(weight_index), cursor.getString(name_index), cursor.getString(noteName_index));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return user;
    }

    /**
     * Returns every member row of one home, in no set order. The result is an empty list, never
     * null, when the home has none. The long is bound as text, for example 42 as "42", which
     * matches a TEXT column holding that number.
     */
    public List<User> getUserList(long homeId) {
        SQLiteDatabase db = getReadableDatabase();
        String selection = "homeId = ?";
        String[] selectionArgs = {String.valueOf(homeId)};
        Cursor cursor = db.query("user", null, selection, selectionArgs, null, null, null);
        int userId_index = cursor.getColumnIndexOrThrow("userId");
        int homeId_index = cursor.getColumnIndexOrThrow("homeId");
        int name_index = cursor.getColumnIndexOrThrow("name");
        int avatar_index = cursor.getColumnIndexOrThrow("avatar");
        int phone_index = cursor.getColumnIndexOrThrow("mobile");
        int status_index = cursor.getColumnIndexOrThrow("status");
        int isManager_index = cursor.getColumnIndexOrThrow("isManager");
        int birthday_index = cursor.getColumnIndexOrThrow("birthday");
        int gender_index = cursor.getColumnIndexOrThrow("gender");
        int height_index = cursor.getColumnIndexOrThrow("height");
        int weight_index = cursor.getColumnIndexOrThrow("weight");
        int noteName_index = cursor.getColumnIndexOrThrow("noteName");

        List<User> userList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                User user = new User(cursor.getString(userId_index), cursor.getLong(homeId_index), cursor.getString(phone_index),
                        cursor.getString(avatar_index), cursor.getInt(status_index), (cursor.getInt(isManager_index) == 1),
                        cursor.getString(birthday_index), cursor.getInt(gender_index), cursor.getInt(height_index),
                        cursor.getInt(weight_index), cursor.getString(name_index), cursor.getString(noteName_index));
                userList.add(user);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return userList;
    }

    /**
     * Either list may be null, which leaves that table untouched. There is no surrounding
     * transaction, so each delete and insert commits on its own.
     */
    public void saveUserAndDeviceList(List<HomUserInfo> homUserInfos, List<HomDevInfo> homDevInfos) {
        Log.d(TAG, "saveUserAndDeviceList homUserInfos=" + homUserInfos + ", homDevInfos=" + homDevInfos);
        SQLiteDatabase db = getWritableDatabase();
        if (homUserInfos != null) {
            // The delete has no WHERE clause, so it removes the members of every home, not just
            // the one being saved. A non-null empty list therefore leaves the table empty and
            // still sends the broadcast.
            db.delete("user", null, null);

            ContentValues values;
            for (HomUserInfo homUserInfo : homUserInfos) {
                values = new ContentValues();
                values.put("userId", homUserInfo.getUserId());
                values.put("homeId", homUserInfo.getHomeId());
                values.put("name", homUserInfo.getUsername());
                values.put("avatar", homUserInfo.getPortrait());
                values.put("mobile", homUserInfo.getTelephone());
                values.put("status", homUserInfo.getStatus());
                values.put("isManager", homUserInfo.isChief() ? 1 : 0);
                values.put("noteName", homUserInfo.getNickname());
                db.insert("user", null, values);
            }

            // Sent only after all inserts have run, so a receiver that re-reads the user table
            // sees the new member set.
            mContext.sendBroadcast(new Intent("com.galdarix.uhome.uplus.member_provider_changed"));
        }
        if (homDevInfos != null) {
            // The current user's device rows for the current home are replaced by the new list; an
            // empty list clears them.
            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
            long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
            // The long homeId is bound as text here. It is inserted below as a number into an INT8
            // column, and integer affinity lets SQLite match the two.
            db.delete("device", "userId = ? AND homeId = ?", new String[] {userId, String.valueOf(homeId)});
            for (HomDevInfo homDevInfo : homDevInfos) {
                ContentValues values = new ContentValues();
                values.put("userId", userId);
                values.put("homeId", homeId);
                values.put("devId", homDevInfo.getId());
                values.put("mac", homDevInfo.getMac());
                values.put("name", homDevInfo.getName());
                values.put("type", homDevInfo.getType());
                values.put("subType", homDevInfo.getSubType());
                values.put("specialCode", homDevInfo.getSpecialCode());
                values.put("typeIdentifier", homDevInfo.getTypeIdentifier());
                values.put("eProtocolVer", homDevInfo.geteProtocolVer());
                values.put("smartlinkSV", homDevInfo.getSmartLinkSoftwareVersion());
                values.put("smartlinkHV", homDevInfo.getSmartLinkHardwareVersion());
                values.put("smartlinkDV", homDevInfo.getSmartLinkDevfileVersion());
                values.put("smartlinkPlatform", homDevInfo.getSmartLinkPlatform());
                values.put("location", homDevInfo.getCityCode());
                db.insert("device", null, values);
            }
        }
    }

    /**
     * Returns the devices of one user in one home, in whatever order SQLite returns them. The
     * result is an empty list when none are stored.
     */
    public List<Device> getDeviceList(String userId, long homeId) {
        SQLiteDatabase db = getReadableDatabase();
        String selection = "userId = ? AND homeId = ?";
        String[] selectionArgs = {userId, String.valueOf(homeId)};
        Cursor c = db.query("device", null, selection, selectionArgs, null, null, null);

        List<Device> deviceList = new ArrayList<Device>();
        if (c != null && c.moveToFirst()) {
            int devId_index = c.getColumnIndexOrThrow("devId");
            int userId_index = c.getColumnIndexOrThrow("userId");
            int name_index = c.getColumnIndexOrThrow("name");
            int mac_index = c.getColumnIndexOrThrow("mac");
            int typeId_index = c.getColumnIndexOrThrow("typeId");
            int homeId_index = c.getColumnIndexOrThrow("homeId");
            int status_index = c.getColumnIndexOrThrow("status");
            int location_index = c.getColumnIndexOrThrow("location");

            int type_index = c.getColumnIndexOrThrow("type");
            int subType_index = c.getColumnIndexOrThrow("subType");
            int specialCode_index = c.getColumnIndexOrThrow("specialCode");
            int typeIdentifier_index = c.getColumnIndexOrThrow("typeIdentifier");
            int eProtocolVer_index = c.getColumnIndexOrThrow("eProtocolVer");
            int smartlinkSV_index = c.getColumnIndexOrThrow("smartlinkSV");
            int smartlinkHV_index = c.getColumnIndexOrThrow("smartlinkHV");
            int smartlinkDV_index = c.getColumnIndexOrThrow("smartlinkDV");
            int smartlinkPlatform_index = c.getColumnIndexOrThrow("smartlinkPlatform");

            int temperature_index = c.getColumnIndexOrThrow("temperature");
            int powerOn_index = c.getColumnIndexOrThrow("powerOn");
            int mode_index = c.getColumnIndexOrThrow("mode");
            int airQualityLevel_index = c.getColumnIndexOrThrow("airQualityLevel");
            int airQualityIndex_index = c.getColumnIndexOrThrow("airQualityIndex");
            int voc_index = c.getColumnIndexOrThrow("voc");
            int humidity_index = c.getColumnIndexOrThrow("humidity");

            // Each row becomes one Device; getDevice chooses the subclass and fills its fields
            // from the indexes resolved above.
            do {
                Device device = getDevice(c, devId_index, userId_index, name_index, mac_index, typeId_index,
                        homeId_index, status_index, location_index, type_index, subType_index, specialCode_index,
                        typeIdentifier_index, eProtocolVer_index, smartlinkSV_index, smartlinkHV_index,
                        smartlinkDV_index, smartlinkPlatform_index, temperature_index, powerOn_index, mode_index,
                        airQualityLevel_index, airQualityIndex_index, voc_index, humidity_index);

                deviceList.add(device);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return deviceList;
    }

    /**
     * Device.getDevice picks the concrete device object from the stored typeIdentifier. The type
     * and version value objects are rebuilt from their separate columns, and the fields common to
     * all devices are set before any subclass-specific state.
     */
    private Device getDevice(Cursor c, int devId_index, int userId_index, int name_index, int mac_index, int typeId_index,
                        int homeId_index, int status_index, int location_index, int type_index, int subType_index,
                        int specialCode_index, int typeIdentifier_index, int eProtocolVer_index, int smartlinkSV_index,
                        int smartlinkHV_index, int smartlinkDV_index, int smartlinkPlatform_index, int temperature_index,
                        int powerOn_index, int mode_index, int airQualityLevel_index, int airQualityIndex_index,
                        int voc_index, int humidity_index){
        Device device = Device.getDevice(c.getString(typeIdentifier_index));
        DeviceType deviceType = new DeviceType(c.getString(type_index), c.getString(subType_index),
                c.getString(specialCode_index), c.getString(typeIdentifier_index));

        DeviceVersion deviceVersion = new DeviceVersion(c.getString(smartlinkSV_index), c.getString(smartlinkHV_index),
                c.getString(smartlinkDV_index), c.getString(smartlinkPlatform_index), c.getString(eProtocolVer_index));

        device.setId(c.getString(devId_index));
        device.setName(c.getString(name_index));
        device.setMac(c.getString(mac_index));
        device.setHomeId(c.getLong(homeId_index));
        device.setType(deviceType);
        device.setStatus(c.getInt(status_index));
        device.setLocation(c.getString(location_index));
        device.setVersion(deviceVersion);

        // Only the first matching branch runs. AirBox gets its five sensor readings, and the other
        // three get power and mode; any other Device subclass keeps only the common fields. setOn
        // receives true only when the stored powerOn equals 4, so a stored 1, or 0, gives false.
        if (device instanceof AirBox) {
            ((AirBox) device).setAql(c.getInt(airQualityLevel_index));
            ((AirBox) device).setAqi(c.getInt(airQualityIndex_index));
            ((AirBox) device).setVoc(c.getInt(voc_index));
            ((AirBox) device).setTemperature(c.getInt(temperature_index));
            ((AirBox) device).setHumidity(c.getInt(humidity_index));
        } else if (device instanceof AirMagicbox) {
            ((AirMagicbox) device).setAql(c.getInt(airQualityLevel_index));
            ((AirMagicbox) device).setOn(c.getInt(powerOn_index) == 4);
            ((AirMagicbox) device).setMode(c.getInt(mode_index));
        } else if (device instanceof AirCleaner) {
            ((AirCleaner) device).setAql(c.getInt(airQualityLevel_index));
            ((AirCleaner) device).setOn(c.getInt(powerOn_index) == 4);
            ((AirCleaner) device).setMode(c.getInt(mode_index));
        } else if (device instanceof AirConditionor) {
            ((AirConditionor) device).setTemperature(c.getInt(temperature_index));
            ((AirConditionor) device).setOn(c.getInt(powerOn_index) == 4);
            ((AirConditionor) device).setMode(c.getInt(mode_index));
        }

        return device;
    }

    /**
     * The left join keeps messages whose sender has no user row; their joined user columns come
     * back null. Grouping by message._id collapses the duplicate rows that appear when the sender
     * has rows in several homes, leaving one row per message. The newest message comes first.
     */
    public List<MsgInfo> queryMessage(String homeId) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select message.*, user.noteName, user.name, user.mobile, user.avatar" +
                " from message left join user on message.userId=user.userId" +
                " where message.homeId = ? group by message._id" +
                " order by message.timestamp desc";
        String[] selectionArgs = {homeId};
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        return trimMessageData(cursor);
    }

    /**
     * A null list counts every message. Keys are written into the SQL text as column names, while
     * values are bound as arguments. The count comes from getCount on a cursor over all matching
     * rows.
     */
    public int queryMessageCounts(List<KeyValuePair> wheres) {
        SQLiteDatabase db = getReadableDatabase();
        String selection = null;
        String[] selectionArgs = null;
        if (wheres != null) {
            selection = "";
            selectionArgs = new String[wheres.size()];
            KeyValuePair kvp;
            for (int i = 0; i < wheres.size(); i++) {
                kvp = wheres.get(i);
                selection = selection + kvp.getKey() + " = ? and ";
                selectionArgs[i] = kvp.getValue();
            }
            // Removes the trailing " and ". For example, keys homeId and state give "homeId = ?
            // and state = ? and ", which becomes "homeId = ? and state = ?". A non-null list must
            // hold at least one pair, because stripping five characters from an empty string
            // throws.
            selection = selection.substring(0, selection.length() - 5);
        }
        Cursor cursor = db.query("message", null, selection, selectionArgs, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<MsgInfo> queryMessageByLimit(String homeId, int startIndex, int maxCount) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select message.*, user.noteName, user.name, user.mobile, user.avatar" +
                " from message left join user on message.userId=user.userId" +
                " where message.homeId = ? group by message._id" +
                " order by message.timestamp desc limit " + startIndex + "," + maxCount;
        String[] selectionArgs = {homeId};
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        return trimMessageData(cursor);
    }

    /**
     * Expects a cursor from one of the joined message queries. A non-empty plain message cursor
     * would throw at the noteName, name, mobile or avatar lookup. The cursor is closed here, so
     * the caller must not use it afterwards. A null or empty cursor yields an empty list.
     */
    private List<MsgInfo> trimMessageData(Cursor cursor) {
        List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
        MsgInfo msgInfo;
        if (cursor != null && cursor.moveToFirst()) {
            int index_id = cursor.getColumnIndexOrThrow("_id");
            int index_homeId = cursor.getColumnIndexOrThrow("homeId");
            int index_taskId = cursor.getColumnIndexOrThrow("taskId");
            int index_userId = cursor.getColumnIndexOrThrow("userId");
            int index_type = cursor.getColumnIndexOrThrow("type");
            int index_state = cursor.getColumnIndexOrThrow("state");
            int index_textContent = cursor.getColumnIndexOrThrow("textContent");
            int index_mediaContent = cursor.getColumnIndexOrThrow("mediaContent");
            int index_mediaType = cursor.getColumnIndexOrThrow("mediaType");
            int index_mediaState = cursor.getColumnIndexOrThrow("mediaState");
            int index_urlContent = cursor.getColumnIndexOrThrow("urlContent");
            int index_optionContent = cursor.getColumnIndexOrThrow("optionContent");
            int index_optionAction = cursor.getColumnIndexOrThrow("optionAction");
            int index_eventContent = cursor.getColumnIndexOrThrow("eventContent");
            int index_eventType = cursor.getColumnIndexOrThrow("eventType");
            int index_eventExtData = cursor.getColumnIndexOrThrow("eventExtData");
            int index_timestamp = cursor.getColumnIndexOrThrow("timestamp");
            int index_version = cursor.getColumnIndexOrThrow("version");
            // These four come from the joined user table. The message table has no columns with
            // these names, so each lookup resolves to the user column without ambiguity.
            int index_noteName = cursor.getColumnIndexOrThrow("noteName");
            int index_name = cursor.getColumnIndexOrThrow("name");
            int index_mobile = cursor.getColumnIndexOrThrow("mobile");
            int index_avatar = cursor.getColumnIndexOrThrow("avatar");
            do {
                // MsgInfo reads the cursor's current row through the indexes passed in, so it must
                // be built before moveToNext advances the cursor.
                msgInfo = new MsgInfo(mContext, cursor, index_id, index_homeId, index_taskId, index_userId, index_type, index_state, index_textContent,
                        index_mediaContent, index_mediaType, index_mediaState, index_urlContent, index_optionContent, index_optionAction, index_eventContent,
                        index_eventType, index_eventExtData, index_timestamp, index_version, index_noteName, index_name, index_mobile, index_avatar);

                msgInfos.add(msgInfo);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return msgInfos;
    }

    /**
     * Returns false for a null message or a failed insert. insert returns -1 on failure and the
     * new _id otherwise, and AUTOINCREMENT IDs start at 1, so any positive value means the row was
     * written. userName and userHeadUrl are stored as given, while the read queries take the
     * sender's name and avatar from the join.
     */
    public boolean insertMessage(MsgInfo msg) {
        boolean result = false;
        if (msg != null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("homeId", msg.getHomeId());
            values.put("taskId", msg.getTaskId());
            values.put("userId", msg.getUserId());
            values.put("userName", msg.getUserName());
            values.put("userHeadUrl", msg.getUserIconUrl());
            values.put("type", msg.getMsgType());
            values.put("state", msg.getSendState());
            values.put("textContent", msg.getTextContent());
            values.put("mediaContent", msg.getMediaContent());
            values.put("mediaType", msg.getMediaType());
            values.put("mediaState", msg.getMediaState());
            values.put("urlContent", msg.getUrlContent());
            values.put("optionContent", msg.getOptionContent());
            values.put("optionAction", msg.getOptionAction());
            values.put("eventType", msg.getEventType());
            values.put("eventContent", msg.getEventContent());
            values.put("eventExtData", msg.getEventExtData());
            values.put("timestamp", msg.getTimestamp());
            values.put("version", msg.getVersion());
            long ret = db.insert("message", null, values);
            if (ret > 0) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * The id arrives as text and is compared against the integer _id. Integer affinity makes
     * SQLite compare "5" equal to 5. Returns true when at least one row changed.
     */
    public boolean updateMessageById(String id, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "_id = ?";
        String[] whereArgs = {id};
        int flag = db.update("message", values, whereClause, whereArgs);

        return flag < 1 ? false : true;
    }

    /**
     * Applies the same values to every message of the home; returns true when at least one row
     * changed.
     */
    public boolean updateMessageByHomeId(String homeId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "homeId = ?";
        String[] whereArgs = {homeId};
        int flag = db.update("message", values, whereClause, whereArgs);

        return flag < 1 ? false : true;
    }

    /**
     * All messages sharing the taskId receive the values; returns true when one or more rows
     * changed.
     */
    public boolean updateMessageByTaskId(String taskId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "taskId = ?";
        String[] whereArgs = {taskId};
        int flag = db.update("message", values, whereClause, whereArgs);

        return flag < 1 ? false : true;
    }

    /**
     * Builds the WHERE clause the same way as queryMessageCounts and applies the values to every
     * matching row. Here wheres must be non-null and non-empty, since wheres.size() is read
     * directly.
     */
    public boolean updateMessage(List<KeyValuePair> wheres, ContentValues values) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "";
        String[] whereArgs = new String[wheres.size()];
        KeyValuePair kvp;
        for (int i = 0; i < wheres.size(); i++) {
            kvp = wheres.get(i);
            whereClause = whereClause + kvp.getKey() + " = ? and ";
            whereArgs[i] = kvp.getValue();
        }
        whereClause = whereClause.substring(0, whereClause.length() - 5);
        int flag = db.update("message", values, whereClause, whereArgs);

        if (flag < 1) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Updates every message sent by userId across all homes; returns true when at least one row
     * changed.
     */
    public boolean updateMessageByUserId(String userId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "userId = ?";
        String[] whereArgs = {userId};
        int flag = db.update("message", values, whereClause, whereArgs);

        return flag < 1 ? false : true;
    }

    /**
     * Returns true when at least one row was deleted, so false also means nothing matched.
     */
    public boolean deleteMessageByHomeId(String homeId, boolean contrary) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        String whereClause;
        if (contrary) {
            // With contrary set, every message outside homeId is deleted and only that home's
            // messages are kept.
            whereClause = "homeId <> ?";
        } else {
            whereClause = "homeId = ?";
        }

        String[] whereArgs = {homeId};
        int flag = db.delete("message", whereClause, whereArgs);
        if (flag < 1) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * cardId is compared against textContent, and only rows whose state is 1 qualify. Returns true
     * when at least one row was removed.
     */
    public boolean deleteMessageByState(String homeId, String userId, String cardId) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "homeId = ? and userId = ? and textContent = ? and state = 1";
        String[] whereArgs = {homeId, userId, cardId};
        int flag = db.delete("message", whereClause, whereArgs);
        return flag < 1 ? false : true;
    }

    /**
     * 删除设备
     */
    public void deleteDevice(Device mDevice) {
        // A null device does nothing. The delete also matches the current user and home, so a row
        // with the same devId under another user or home is kept.
        if (mDevice != null) {
            SQLiteDatabase db = getWritableDatabase();
            String whereClause = "userId = ? AND homeId = ? AND devId = ?";
            String[] whereArgs = {UserManager.getInstance(mContext).getCurrentUser().getId(), String.valueOf(UserManager.getInstance(mContext).getCurrentUser().getHomeId()), mDevice.getId()};
            db.delete("device", whereClause, whereArgs);
        }
    }

    /**
     * Returns -1 for a null device or a failed insert, and the new row ID otherwise. Nothing makes
     * devId unique, so saving the same device twice adds a second row; updateDevice changes an
     * existing one instead. The device's type and version must be non-null, since their getters
     * are called without checks.
     */
    public long saveDevice(Device device) {
        if (device == null) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();

        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("homeId", homeId);
        values.put("devId", device.getId());
        values.put("mac", device.getMac());
        values.put("name", device.getName());
        values.put("type", device.getType().getType());
        values.put("subType", device.getType().getSubType());
        values.put("specialCode", device.getType().getSpecialCode());
        values.put("typeIdentifier", device.getType().getTypeIdentifier());
        values.put("eProtocolVer", device.getVersion().geteProtocolVer());
        values.put("smartlinkSV", device.getVersion().getSmartLinkSV());
        values.put("smartlinkHV", device.getVersion().getSmartLinkHV());
        values.put("smartlinkDV", device.getVersion().getSmartLinkDV());
        values.put("smartlinkPlatform", device.getVersion().getSamrtLinkPlatform());
        values.put("location", device.getLocation());
        values.put("status", device.getStatus());

        long insertResult = db.insert("device", null, values);

        return insertResult;
    }


    public boolean savePingResult(String pingResult) {
        boolean flag = false;

        // Null and empty strings are rejected before the database is opened, so empty results are
        // never queued.
        if (pingResult == null || "".equals(pingResult)) {
            return flag;
        }

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pingResult", pingResult);
        long counts = db.insert("netTest", null, values);  // counts为新插入行的ID，失败时为-1
        Log.i(TAG, "保存：数据库现在标号" + counts + "条");
        if (counts > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns entries shaped like {"id":"3","data":{...}}, where id is netID as a string and data
     * is the stored text parsed as a JSON object. A row whose text does not parse as a JSON object
     * is left out of the array, and the loop goes on with the next row.
     */
    public JSONArray getPingResult() {
        SQLiteDatabase db = getWritableDatabase();
        JSONArray testData = new JSONArray();
        Cursor c = db.query("netTest", null, null, null, null, null, null);
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                String dataStr = c.getString(c.getColumnIndex("pingResult"));
                String id = c.getString(c.getColumnIndex("netID"));

                // 对返回字符串进行拼接：包括 网络测试id、测试数据 两个字段
                try {
                    JSONObject data = new JSONObject(dataStr);
                    JSONObject obj = new JSONObject();
                    obj.put("id", id);
                    obj.put("data", data);
                    testData.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Kept outside the try so that a row that fails to parse still advances the
                // cursor. Without it the loop would read the same row getCount times.
                c.moveToNext();
            }
        }
        c.close();
        return testData;
    }


    // 删除指定id的网络测试数据
    public void deletePingResult(ArrayList<String> idList) {
        SQLiteDatabase db = getWritableDatabase();
        // Issues one delete per ID without a transaction, so earlier deletes stay even if a later
        // one throws. It takes the "id" values that getPingResult returns; an ID with no row
        // deletes nothing.
        for (int i = 0; i < idList.size(); i++) {
            String[] args = new String[]{String.valueOf(idList.get(i))};
            db.delete("netTest", "netID = ?", args);
            Log.i(TAG, "删除：删除网络测试数据成功");
        }
    }

    /**
     * Acts as an upsert keyed on userId: it updates first and inserts only when no row matched.
     * The update matches that userId in every home and moves those rows to the current user's
     * home. The return value mixes two meanings: with one row updated it returns 1, but after an
     * insert it returns the new row ID, such as 57, or -1 on failure.
     */
    public long saveUser(User user) {
        if (user == null) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();
        long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();

        ContentValues values = new ContentValues();
        values.put("userId", user.getId());
        values.put("homeId", homeId);
        values.put("name", user.getName());
        values.put("avatar", user.getAvatar());
        values.put("mobile", user.getMobile());
        values.put("status", user.getStatus());
        values.put("isManager", user.isManager() ? 1 : 0);
        values.put("noteName", user.getNoteName());

        int updateResult = db.update("user", values, "userId = ?", new String[]{user.getId()});
        long result = updateResult;
        if (updateResult < 1) {
            Log.d(TAG, "saveUser with update(userId=" + user.getId() + ") failed, try insert");
            result = db.insert("user", null, values);
        } else {
            Log.d(TAG, "saveUser with update(userId=" + user.getId() + ") Succeeded!");
        }

        return result;
    }

    /**
     * Returns the number of rows changed, 0 when no row has this userId, and -1 for a null user.
     * It never inserts. Unlike saveUser, it keeps the user's own homeId and also writes birthday,
     * gender, height and weight.
     */
    public int updateUser(User user) {
        if (user == null) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "userId = ?";
        String[] whereArgs = {user.getId()};

        ContentValues values = new ContentValues();
        values.put("homeId", user.getHomeId());
        values.put("name", user.getName());
        values.put("avatar", user.getAvatar());
        values.put("mobile", user.getMobile());
        values.put("status", user.getStatus());
        values.put("isManager", user.isManager() ? 1 : 0);
        values.put("birthday", user.getBirthday());
        values.put("gender", user.getGender());
        values.put("height", user.getHeight());
        values.put("weight", user.getWeight());
        values.put("noteName", user.getNoteName());

        return db.update("user", values, whereClause, whereArgs);
    }

    /**
     * Same mapping as getUserList, but leaves out the current user's own row, so the result is the
     * other members of the home.
     */
    public List<User> getUserListWithoutMe(long homeId) {
        SQLiteDatabase db = getReadableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String selection = "homeId = ? AND userId != ?";
        String[] selectionArgs = {String.valueOf(homeId), userId};
        Cursor cursor = db.query("user", null, selection, selectionArgs, null, null, null);
        int userId_index = cursor.getColumnIndexOrThrow("userId");
        int homeId_index = cursor.getColumnIndexOrThrow("homeId");
        int name_index = cursor.getColumnIndexOrThrow("name");
        int avatar_index = cursor.getColumnIndexOrThrow("avatar");
        int phone_index = cursor.getColumnIndexOrThrow("mobile");
        int status_index = cursor.getColumnIndexOrThrow("status");
        int isManager_index = cursor.getColumnIndexOrThrow("isManager");
        int birthday_index = cursor.getColumnIndexOrThrow("birthday");
        int gender_index = cursor.getColumnIndexOrThrow("gender");
        int height_index = cursor.getColumnIndexOrThrow("height");
        int weight_index = cursor.getColumnIndexOrThrow("weight");
        int noteName_index = cursor.getColumnIndexOrThrow("noteName");

        List<User> userList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                User user = new User(cursor.getString(userId_index), cursor.getLong(homeId_index), cursor.getString(phone_index),
                        cursor.getString(avatar_index), cursor.getInt(status_index), (cursor.getInt(isManager_index) == 1),
                        cursor.getString(birthday_index), cursor.getInt(gender_index), cursor.getInt(height_index),
                        cursor.getInt(weight_index), cursor.getString(name_index), cursor.getString(noteName_index));
                userList.add(user);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return userList;
    }

    public void deleteUserList(List<User> users) {
        // The condition reduces to: the list is non-null and not empty. Nothing runs otherwise.
        if (users != null && !(users != null && users.isEmpty())) {
            SQLiteDatabase db = getWritableDatabase();
            long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
            // Slot 0 binds the homeId placeholder, and each user ID fills the next slot. For three
            // users the clause is "homeId = ? AND userId IN (?, ?, ?)" with bindArgs [homeId, id1,
            // id2, id3]. Only rows in the current user's home are deleted.
            Object[] bindArgs = new Object[users.size() + 1];
            bindArgs[0] = String.valueOf(homeId);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < users.size(); i++) {
                if (i > 0) {
                    placeholders.append(", ");
                }
                placeholders.append("?");
                bindArgs[i + 1] = users.get(i).getId();
            }
            String where = "homeId = ? AND userId IN (" + placeholders + ")";
            String deleteSql = "delete from user where " + where;
            Log.d(TAG, "deleteUserList deleteSql=" + deleteSql);
            db.execSQL(deleteSql, bindArgs);
        }
    }

    /**
     * Returns the number of rows changed; 0 means the current user and home have no row with this
     * devId. It does not insert. The sensor and state columns are not touched.
     */
    public int updateDevice(Device device) {
        if (device == null) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
        String whereClause = "userId = ? AND homeId = ? AND devId = ?";
        String[] whereArgs = {userId, String.valueOf(homeId), device.getId()};

        ContentValues values = new ContentValues();
        values.put("mac", device.getMac());
        values.put("name", device.getName());
        values.put("type", device.getType().getType());
        values.put("subType", device.getType().getSubType());
        values.put("specialCode", device.getType().getSpecialCode());
        values.put("typeIdentifier", device.getType().getTypeIdentifier());

        values.put("eProtocolVer", device.getVersion().geteProtocolVer());
        values.put("smartlinkSV", device.getVersion().getSmartLinkSV());
        values.put("smartlinkHV", device.getVersion().getSmartLinkHV());
        values.put("smartlinkDV", device.getVersion().getSmartLinkDV());
        values.put("smartlinkPlatform", device.getVersion().getSamrtLinkPlatform());

        values.put("location", device.getLocation());
        values.put("status", device.getStatus());

        int result = db.update("device", values, whereClause, whereArgs);

        return result;
    }

    /**
     * Returns the new row ID, or -1 for a null city or a failed insert.
     */
    public long insertCity(UplusCity city) {
        if (city == null) {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("area_id", city.getAreaId());
        values.put("countryCn", city.getCountryCN());
        values.put("countryEn", city.getCountryEN());
        values.put("districtCn", city.getDistrictCN());
        values.put("districtEn", city.getDistrictEN());
        values.put("latitude", city.getLatitude());
        values.put("longitude", city.getLongitude());
        values.put("nameCn", city.getNameCN());
        values.put("nameEn", city.getNameEN());
        values.put("provinceCn", city.getProvinceCN());
        values.put("provinceEn", city.getProvinceEN());
        long insertResult = db.insert("city", null, values);

        return insertResult;
    }

    /**
     * One compiled statement is rebound and run for each city, and all inserts share a single
     * transaction. Any exception skips setTransactionSuccessful, so endTransaction rolls the whole
     * batch back. bindString throws on a null value, so one city with a missing name or coordinate
     * aborts the batch. A null list does nothing.
     */
    public void insertCity(LinkedList<UplusCity> cityList) {
        if (cityList != null) {
            SQLiteDatabase db = getWritableDatabase();
            String sql = "insert into city(area_id,countryCn,countryEn,districtCn,districtEn,latitude,longitude,nameCn,nameEn,provinceCn,provinceEn) values(?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            UplusCity uplusCity;
            db.beginTransaction();
            try {
                for (Iterator<UplusCity> iter = cityList.iterator(); iter.hasNext(); ) {
                    uplusCity = iter.next();
                    statement.bindLong(1, uplusCity.getAreaId());
                    statement.bindString(2, uplusCity.getCountryCN());
                    statement.bindString(3, uplusCity.getCountryEN());
                    statement.bindString(4, uplusCity.getDistrictCN());
                    statement.bindString(5, uplusCity.getDistrictEN());
                    statement.bindString(6, uplusCity.getLatitude());
                    statement.bindString(7, uplusCity.getLongitude());
                    statement.bindString(8, uplusCity.getNameCN());
                    statement.bindString(9, uplusCity.getNameEN());
                    statement.bindString(10, uplusCity.getProvinceCN());
                    statement.bindString(11, uplusCity.getProvinceEN());
                    statement.executeInsert();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                statement.close();
            }
        }
    }

    public List<CityInfo> getCityInfoList() {
        Log.d(TAG, "getCityInfoList(in)");
        List<CityInfo> cityInfos = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] projection = {"_id", "area_id", "districtCn", "districtEn"};
        String groupBy = "districtCn";
        String orderBy = "districtEn";
        // Grouping by districtCn returns one row per distinct district. Its area_id comes from one
        // of that district's rows, chosen by SQLite. Rows are then sorted by the English district
        // name.
        Cursor cursor = db.query("city", projection, null, null, groupBy, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            int areaId_index = cursor.getColumnIndexOrThrow("area_id");
            int districtCn_index = cursor.getColumnIndexOrThrow("districtCn");
            int districtEn_index = cursor.getColumnIndexOrThrow("districtEn");
            do {
                cityInfos.add(new CityInfo(cursor.getString(areaId_index), cursor.getString(districtCn_index), cursor.getString(districtEn_index)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        Log.d(TAG, "getCityInfoList(out) cityInfos=" + cityInfos);
        return cityInfos;
    }

    /**
     * Returns null for a null or empty code and when no city row has that area_id. Otherwise it
     * builds a CityInfo from the first grouped row.
     */
    public CityInfo getCityInfoByCityCode(String cityCode) {
        Log.d(TAG, "getCityInfoByCityCode cityCode=" + cityCode);
        CityInfo cityInfo = null;
        if (TextUtils.isEmpty(cityCode)) {
            return cityInfo;
        }
        SQLiteDatabase db = getReadableDatabase();
        String[] projection = {"_id", "area_id", "districtCn", "districtEn"};
        String selection = "area_id = ?";
        String[] selectionArgs = {cityCode};
        String groupBy = "districtCn";
        String orderBy = "districtEn";
        Cursor cursor = db.query("city", projection, selection, selectionArgs, groupBy, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            int areaId_index = cursor.getColumnIndexOrThrow("area_id");
            int districtCn_index = cursor.getColumnIndexOrThrow("districtCn");
            int districtEn_index = cursor.getColumnIndexOrThrow("districtEn");
            cityInfo = new CityInfo(cursor.getString(areaId_index), cursor.getString(districtCn_index), cursor.getString(districtEn_index));
        }
        if (cursor != null) {
            cursor.close();
        }

        Log.d(TAG, "getCityInfoByCityCode(out) cityInfo=" + cityInfo);
        return cityInfo;
    }

    /**
     * Appends rows for the current user and home without deleting existing ones, so the same list
     * saved twice doubles each device. The batch uses one transaction like insertCity: any null
     * string field or exception rolls back every row. A null list does nothing.
     */
    public void saveDeviceList(List<Device> devices) {
        Log.d(TAG, "saveDeviceList devices=" + devices);
        if (devices != null) {
            SQLiteDatabase db = getWritableDatabase();
            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
            long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
            String sql = "insert into device(userId,homeId,devId,mac,name,type,subType,specialCode,typeIdentifier,eProtocolVer,smartlinkSV,smartlinkHV,smartlinkDV,smartlinkPlatform,location,status) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            db.beginTransaction();
            try {
                for (Iterator<Device> iter = devices.iterator(); iter.hasNext(); ) {
                    Device device = iter.next();
                    statement.bindString(1, userId);
                    statement.bindLong(2, homeId);
                    statement.bindString(3, device.getId());
                    statement.bindString(4, device.getMac());
                    statement.bindString(5, device.getName());
                    statement.bindString(6, device.getType().getType());
                    statement.bindString(7, device.getType().getSubType());
                    statement.bindString(8, device.getType().getSpecialCode());
                    statement.bindString(9, device.getType().getTypeIdentifier());
                    statement.bindString(10, device.getVersion().geteProtocolVer());
                    statement.bindString(11, device.getVersion().getSmartLinkSV());
                    statement.bindString(12, device.getVersion().getSmartLinkHV());
                    statement.bindString(13, device.getVersion().getSmartLinkDV());
                    statement.bindString(14, device.getVersion().getSamrtLinkPlatform());
                    statement.bindString(15, device.getLocation());
                    statement.bindLong(16, device.getStatus());
                    statement.executeInsert();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                statement.close();
            }
        }
    }

    /**
     * Both arguments must be non-empty, or nothing is written. The note is set on every row with
     * this userId, in all homes.
     */
    public void updateUserNote(String userId, String noteName) {
        Log.d(TAG, "updateUserNote userId=" + userId + ", note=" + noteName);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(noteName)) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("noteName", noteName);
            db.update("user", values, "userId = ?", new String[] {userId});
        }
    }
}
