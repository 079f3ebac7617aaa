package com.galdarix.uhome.uplus.business.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.community.old.business.database.Persistence;
import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The business layer's store of family chat messages, members, cities and network tests: one
 * facade over the tables of the business database (Message, User, city, NetTest). Message lists
 * are the newest first, with the sender's member name joined in.
 */
public class UplusProvider {

    private static UplusProvider instance;

    private final Context context;
    private final Persistence persistence;

    private UplusProvider(Context context) {
        this.context = context.getApplicationContext();
        this.persistence = new Persistence(this.context);
    }

    public static synchronized UplusProvider getInstance(Context context) {
        if (instance == null) {
            instance = new UplusProvider(context);
        }
        return instance;
    }

    /**
     * Every message of a family.
     */
    public List<MsgInfo> getMsgList(String homeId) {
        return getMsgList(homeId, 0, 0);
    }

    /**
     * A page of a family's messages; a rowCount of 0 means all of them, and rowIndex is then
     * ignored.
     */
    public List<MsgInfo> getMsgList(String homeId, int rowIndex, int rowCount) {
        String sql = "select Message.*, User.noteName, User.name, User.mobile, User.avatar"
                + " from Message left join User on Message.userId = User.userId"
                + " where Message.homeId = ? group by Message._id order by Message.timestamp desc";
        String[] args = {homeId};
        if (rowCount != 0) {
            sql += " limit ?, ?";
            args = new String[]{homeId, String.valueOf(rowIndex), String.valueOf(rowCount)};
        }
        List<MsgInfo> messages = new ArrayList<>();
        Cursor c = persistence.getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                messages.add(new MsgInfo(context, c, c.getColumnIndexOrThrow("_id"), c.getColumnIndexOrThrow("homeId"),
                        c.getColumnIndexOrThrow("taskId"), c.getColumnIndexOrThrow("userId"), c.getColumnIndexOrThrow("type"),
                        c.getColumnIndexOrThrow("state"), c.getColumnIndexOrThrow("textContent"), c.getColumnIndexOrThrow("mediaContent"),
                        c.getColumnIndexOrThrow("mediaType"), c.getColumnIndexOrThrow("mediaState"), c.getColumnIndexOrThrow("urlContent"),
                        c.getColumnIndexOrThrow("optionContent"), c.getColumnIndexOrThrow("optionAction"), c.getColumnIndexOrThrow("eventContent"),
                        c.getColumnIndexOrThrow("eventType"), c.getColumnIndexOrThrow("eventExtData"), c.getColumnIndexOrThrow("timestamp"),
                        c.getColumnIndexOrThrow("version"), c.getColumnIndexOrThrow("noteName"), c.getColumnIndexOrThrow("name"),
                        c.getColumnIndexOrThrow("mobile"), c.getColumnIndexOrThrow("avatar")));
            }
        } finally {
            c.close();
        }
        return messages;
    }

    /**
     * "key1 = ? and key2 = ?" over the pairs' keys, the values bound; null for no pairs.
     */
    private static String where(List<KeyValuePair> pairs, List<String> args) {
        if (pairs == null || pairs.isEmpty()) {
            return null;
        }
        StringBuilder clause = new StringBuilder();
        for (KeyValuePair pair : pairs) {
            if (clause.length() > 0) {
                clause.append(" and ");
            }
            clause.append(pair.getKey()).append(" = ?");
            args.add(pair.getValue());
        }
        return clause.toString();
    }

    /**
     * The number of messages that match every pair (all messages for null).
     */
    public int getMsgCounts(List<KeyValuePair> wheres) {
        List<String> args = new ArrayList<>();
        String selection = where(wheres, args);
        Cursor c = persistence.getReadableDatabase().query("Message", null, selection, args.toArray(new String[0]), null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private boolean update(String whereClause, String[] args, ContentValues values) {
        return persistence.getWritableDatabase().update("Message", values, whereClause, args) > 0;
    }

    public boolean updateMsgById(String msgId, ContentValues values) {
        return update("_id = ?", new String[]{msgId}, values);
    }

    public boolean updateMsgByUserId(String userId, ContentValues values) {
        return update("userId = ?", new String[]{userId}, values);
    }

    public boolean updateMsgByHomeId(String homeId, ContentValues values) {
        return update("homeId = ?", new String[]{homeId}, values);
    }

    public boolean updateMsgByTaskId(String taskId, ContentValues values) {
        return update("taskId = ?", new String[]{taskId}, values);
    }

    /**
     * Updates the messages that match every pair; true when at least one changed.
     */
    public boolean updateMsg(List<KeyValuePair> wheres, ContentValues values) {
        List<String> args = new ArrayList<>();
        return update(where(wheres, args), args.toArray(new String[0]), values);
    }

    /**
     * Deletes a family's messages, or with contrary every message of the other families.
     */
    public boolean deleteMessageByHomeId(String homeId, boolean contrary) {
        String clause = contrary ? "homeId <> ?" : "homeId = ?";
        return persistence.getWritableDatabase().delete("Message", clause, new String[]{homeId}) > 0;
    }

    public boolean saveMsg(MsgInfo msg) {
        if (msg == null) {
            return false;
        }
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
        values.put("unread", msg.getUnread());
        return persistence.getWritableDatabase().insert("Message", null, values) > 0;
    }

    /**
     * The stored member with this id (the last row if stored under several families), or a member
     * with only the id when none is stored.
     */
    public User getUserByUserId(String userId) {
        User user = new User();
        user.setId(userId);
        Cursor c = persistence.getReadableDatabase().query("User", null, "userId = ?", new String[]{userId}, null, null, null);
        try {
            while (c.moveToNext()) {
                user.setHomeId(c.getLong(c.getColumnIndexOrThrow("homeId")));
                user.setName(c.getString(c.getColumnIndexOrThrow("name")));
                user.setAvatar(c.getString(c.getColumnIndexOrThrow("avatar")));
                user.setMobile(c.getString(c.getColumnIndexOrThrow("mobile")));
                user.setHomeStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                user.setManager(c.getInt(c.getColumnIndexOrThrow("isManager")) == 1);
                user.setBirthday(c.getString(c.getColumnIndexOrThrow("birthday")));
                user.setGender(c.getInt(c.getColumnIndexOrThrow("gender")));
                user.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
                user.setWeight(c.getInt(c.getColumnIndexOrThrow("weight")));
                user.setNoteName(c.getString(c.getColumnIndexOrThrow("noteName")));
            }
        } finally {
            c.close();
        }
        return user;
    }

    private List<CityInfo> cities(String selection, String[] args) {
        List<CityInfo> cities = new ArrayList<>();
        Cursor c = persistence.getReadableDatabase().query("city", new String[]{"_id", "area_id", "districtCn", "districtEn"},
                selection, args, "districtCn", null, "districtEn");
        try {
            while (c.moveToNext()) {
                cities.add(new CityInfo(c.getString(c.getColumnIndexOrThrow("area_id")),
                        c.getString(c.getColumnIndexOrThrow("districtCn")), c.getString(c.getColumnIndexOrThrow("districtEn"))));
            }
        } finally {
            c.close();
        }
        return cities;
    }

    /**
     * One entry per district, ordered by English name.
     */
    public List<CityInfo> getCityInfoList() {
        return cities(null, null);
    }

    /**
     * The district with this area code, or null for an empty code or none stored.
     */
    public CityInfo getCityInfoByCityCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return null;
        }
        List<CityInfo> cities = cities("area_id = ?", new String[]{cityCode});
        return cities.isEmpty() ? null : cities.get(0);
    }

    /**
     * The districts of the city with this (Chinese) name.
     */
    public List<CityInfo> getDistrictByCityName(String cityName) {
        return cities("nameCn = ?", new String[]{cityName});
    }

    /**
     * Keeps one network test result (a JSON object as text); empty results are not stored.
     */
    public boolean savePingResult(String pingResult) {
        if (TextUtils.isEmpty(pingResult)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("netID", String.valueOf(System.currentTimeMillis()));
        values.put("pingResult", pingResult);
        return persistence.getWritableDatabase().insert("NetTest", null, values) > 0;
    }

    /**
     * The stored network tests as [{"id": netID, "data": result}]; a result that is no JSON object
     * is left out.
     */
    public JSONArray getPingResult() {
        JSONArray results = new JSONArray();
        Cursor c = persistence.getReadableDatabase().query("NetTest", null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("id", c.getString(c.getColumnIndexOrThrow("netID")));
                    item.put("data", new JSONObject(c.getString(c.getColumnIndexOrThrow("pingResult"))));
                    results.put(item);
                } catch (JSONException e) {
                    // not a JSON object: left out
                }
            }
        } finally {
            c.close();
        }
        return results;
    }

    /**
     * Deletes the network tests with these ids (once they have been sent).
     */
    public void deletePingResult(ArrayList<String> idList) {
        SQLiteDatabase db = persistence.getWritableDatabase();
        for (String id : idList) {
            db.delete("NetTest", "netID = ?", new String[]{id});
        }
    }
}
