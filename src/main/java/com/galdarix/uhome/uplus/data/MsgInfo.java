/*
 * Holds one chat or event message and builds it from a pushed JSON payload, from a database cursor
 * row, or from plain text. The JSON constructor first maps the type string to a numeric msgType
 * and then reads only the fields that type uses. The cursor constructor copies every stored column
 * and picks a display name. Event messages consult UserManager for the current user's home id and
 * manager flag, so that lookup must work when they are parsed. Instances also act as a Comparator
 * that orders messages by timestamp, and the media accessors parse mediaContent as JSON on each
 * call.
 */
package com.galdarix.uhome.uplus.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgInfo implements Comparator<MsgInfo>, Serializable {

    /**
     * Numeric message kinds stored in msgType and in the msgType column; the JSON constructor's
     * switch branches on these values.
     */
    public static final int TYPE_TM = 0x01;
    public static final int TYPE_MM = 0x02;
    public static final int TYPE_UM = 0x03;
    public static final int TYPE_EM = 0x04;
    public static final int TYPE_OM = 0x05;

    public static final int STATE_MEDIA_FAILING = -1;
    public static final int STATE_MEDIA_NORMAL = 0;

    //发送状态
    public static final int STATE_SEND_SUCCESS = 0;     //发送成功
    public static final int STATE_SEND_FAILURE = 1;     //发送失败
    public static final int STATE_SEND_LOADING = 2;     //发送中


    /**
     * Transient, so it is not written on serialization and is null in a deserialized copy; the
     * four resource strings below are read once at construction and are serialized with the
     * object.
     */
    private transient Context mContext;

    private String msgId;
    private String homeId;
    private String taskId;
    private String userId;
    private String userName;
    private String userIconUrl;
    private int msgType;
    /**
     * 发消息的状态，0：成功，1：失败，2：进度条
     */
    private int sendStatus;
    private String textContent;

    private String mediaContent;
    private String mediaType;
    private String mediaState;

    private String urlContent;

    private String optionContent;
    private String optionAction;

    private String eventContent;
    private String eventType;
    private String eventExtData;
    /**
     * msg 时间戳
     */
    private long timestamp;
    private String version;
    private int unread;

    private String xiaoYou;
    private String xiaoNa;
    private String anonymity;
    private String refuseAccept;

    /**
     * Every other constructor chains here first, so the fallback names and option label are
     * resolved before any field is parsed.
     */
    public MsgInfo(Context context) {
        mContext = context;
        xiaoYou = context.getString(R.string.xiao_u);
        xiaoNa = context.getString(R.string.xiao_bing);
        anonymity = context.getString(R.string.nothing_name);
        refuseAccept = context.getString(R.string.refuse_accept);
    }

    public MsgInfo(Context context, String textContent) {
        this(context);
        this.textContent = textContent;
    }

    /**
     * Expects an object with a type string and a data object; if data is absent, nothing past the
     * resource strings is set. Example: type TextMessage with data {timestamp, fromUserId,
     * groupId, text} gives msgType 1 and fills timestamp, userId, homeId and textContent.
     */
    public MsgInfo(Context context, JSONObject mJsonObject) {
        this(context);
        JSONObject data = mJsonObject.optJSONObject("data");
        if (data != null) {
            String type = mJsonObject.optString("type");
            // Must run before the switch, which branches on the msgType it sets; an unrecognised
            // type leaves msgType at 0 on a new object, so no case matches and no payload field is
            // read.
            setMsgType(type, data);
            switch (msgType) {
                case TYPE_TM:
                    timestamp = data.optLong("timestamp");
                    userId = data.optString("fromUserId");
                    homeId = data.optString("groupId");
                    textContent = data.optString("text");
                    break;
                case TYPE_MM:
                    timestamp = data.optLong("timestamp");
                    userId = data.optString("fromUserId");
                    homeId = data.optString("groupId");
                    mediaContent = data.optString("mediaUrl");
                    mediaType = data.optString("mediaType");
                    break;
                case TYPE_UM:
                    timestamp = data.optLong("timestamp");
                    userId = data.optString("fromUserId");
                    homeId = data.optString("groupId");
                    urlContent = data.optString("url");
                    break;
                case TYPE_EM:
                    timestamp = data.optLong("timestamp");
                    eventContent = data.optString("desc");
                    eventType = data.optString("eventType");
                    eventExtData = data.optString("extData");
                    // The option label is attached only when this is an invite event and the
                    // current user is a manager; otherwise optionContent stays null.
                    if ("UPLUS_HOME_USER_INVITE".equals(eventType) &&
                            UserManager.getInstance(mContext).getCurrentUser().isManager()) {
                        optionContent = refuseAccept;
                    }
                    long nativeHomeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
                    // With no extData the message belongs to the current user's own home.
                    // Otherwise getHomeId chooses between the home id inside extData and the
                    // user's own; if extData is not valid JSON the exception is printed and homeId
                    // stays null.
                    if (TextUtils.isEmpty(eventExtData)) {
                        homeId = String.valueOf(nativeHomeId);
                    } else {
                        try {
                            JSONObject extJson = new JSONObject(eventExtData);
                            String acceptHomeId = extJson.optString("homeId");
                            homeId = getHomeId(eventType, String.valueOf(nativeHomeId), acceptHomeId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TYPE_OM:
                    timestamp = data.optLong("timestamp");
                    userId = data.optString("fromUserId");
                    homeId = data.optString("groupId");
                    textContent = data.optString("text");
                    // The options array is read from the outer object rather than from data.
                    // Entries are joined with commas and the trailing comma dropped: ["A","B"]
                    // builds "A,B," and becomes "A,B"; an empty array builds an empty string and
                    // leaves optionContent null.
                    Object optionObj = mJsonObject.opt("simpleOptions");
                    if (optionObj != null) {
                        JSONArray optionJson = (JSONArray) optionObj;
                        String options = "";
                        for (int i = 0; i < optionJson.length(); i++)
                            options += (optionJson.optString(i) + ",");
                        if (!TextUtils.isEmpty(options))
                            optionContent = options.substring(0, options.length() - 1);
                    }
                    optionAction = data.optString("action");
                    break;
            }
        }
    }

    /**
     * Builds a message from the cursor's current row; the caller passes each column index, so the
     * int arguments must follow the parameter order exactly. The unread count is not read and
     * stays 0.
     */
    public MsgInfo(Context context,
                   Cursor cursor, int msgIdColumn, int homeIdColumn,
                   int taskIdColumn, int userIdColumn, int msgTypeColumn,
                   int sendStatusColumn, int textContentColumn, int mediaContentColumn,
                   int mediaTypeColumn, int mediaStateColumn, int urlContentColumn,
                   int optionContentColumn, int optionActionColumn, int eventContentColumn,
                   int eventTypeColumn, int eventExtDataColumn, int timestampColumn, int versionColumn,
                   int firstNamecolumn, int secondNameColumn, int thirdNameColumn, int userIconUrlColumn) {
        this(context);
        msgId = cursor.getString(msgIdColumn);
        homeId = cursor.getString(homeIdColumn);
        taskId = cursor.getString(taskIdColumn);
        userId = cursor.getString(userIdColumn);
        // Display name precedence: an empty user id gives the xiaoYou label; otherwise the first
        // non-empty of the three name columns; then a fixed id compared ignoring case gives the
        // xiaoNa label; anything else gets the anonymity label. Example: userId set, first name
        // empty, second name present gives the second name.
        if (TextUtils.isEmpty(userId)) {
            userName = xiaoYou;
        } else if (!TextUtils.isEmpty(cursor.getString(firstNamecolumn))) {
            userName = cursor.getString(firstNamecolumn);
        } else if (!TextUtils.isEmpty(cursor.getString(secondNameColumn))) {
            userName = cursor.getString(secondNameColumn);
        } else if (!TextUtils.isEmpty(cursor.getString(thirdNameColumn))) {
            userName = cursor.getString(thirdNameColumn);
        } else if ("MS_CORTANA".equalsIgnoreCase(userId)) {
            userName = xiaoNa;
        } else {
            userName = anonymity;
        }
        userIconUrl = cursor.getString(userIconUrlColumn);
        msgType = cursor.getInt(msgTypeColumn);
        sendStatus = cursor.getInt(sendStatusColumn);
        textContent = cursor.getString(textContentColumn);
        mediaContent = cursor.getString(mediaContentColumn);
        mediaType = cursor.getString(mediaTypeColumn);
        mediaState = cursor.getString(mediaStateColumn);
        urlContent = cursor.getString(urlContentColumn);
        optionContent = cursor.getString(optionContentColumn);
        optionAction = cursor.getString(optionActionColumn);
        eventContent = cursor.getString(eventContentColumn);
        eventType = cursor.getString(eventTypeColumn);
        eventExtData = cursor.getString(eventExtDataColumn);
        timestamp = cursor.getLong(timestampColumn);
        version = cursor.getString(versionColumn);
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Maps the four type strings to TYPE_TM through TYPE_EM in that order; the data argument is
     * not used here.
     */
    public void setMsgType(String type, JSONObject data) {
        if ("TextMessage".equals(type)) {
            msgType = TYPE_TM;
        } else if ("MediaMessage".equals(type)) {
            msgType = TYPE_MM;
        } else if ("URLMessage".equals(type)) {
            msgType = TYPE_UM;
        } else if ("SimpleEvent".equals(type)) {
            msgType = TYPE_EM;
        }
    }

    /**
     * For kick-out and invite-agree events the home id named in extData wins; for every other
     * event type the current user's home id is used. Example: a kick-out whose extData holds
     * homeId 42 while the user is in home 7 yields "42".
     */
    private String getHomeId(String eventType, String nativeHomeId, String homeId) {
        if ("UPLUS_HOME_USER_KICKOUT".equals(eventType) || "UPLUS_HOME_USER_INVITE_AGREE".equals(eventType)) {
            return homeId;
        }
        return nativeHomeId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns sendStatus, expected to be one of the STATE_SEND_SUCCESS, STATE_SEND_FAILURE or
     * STATE_SEND_LOADING values.
     */
    public int getSendState() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }


    public String getEventType() {
        return eventType;
    }


    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns the value under the first key the iterator yields from extData, or an empty string
     * when the object has no keys or extData fails to parse.
     */
    public String getValueInExtData() {
        String value = "";
        try {
            JSONObject simJson = new JSONObject(eventExtData);
            Iterator<String> iterator = simJson.keys();
            if (iterator != null && iterator.hasNext()) {
                String key = iterator.next();
                value = simJson.optString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Scans every key rather than stopping at a match; an empty or null key, a key that is not
     * present, or unparseable extData all yield an empty string.
     */
    public String getValueInExtData(String key) {
        String value = "";
        try {
            JSONObject simJson = new JSONObject(eventExtData);
            Iterator<String> iterator = simJson.keys();
            while (iterator.hasNext()) {
                String tempKey = iterator.next();
                if (!TextUtils.isEmpty(key) && key.equals(tempKey)) {
                    value = simJson.optString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }


    public String getMediaState() {
        return mediaState;

    }

    public void setMediaState(String mediaState) {
        this.mediaState = mediaState;

    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(String mediaContent) {
        this.mediaContent = mediaContent;
    }

    /**
     * mediaContent is parsed as a JSON object on every call. Returns its url entry, an empty
     * string if that key is absent, and null when mediaContent is null or not valid JSON.
     */
    public String getMediaUrl() {
        if (mediaContent != null) {
            try {
                return (new JSONObject(mediaContent)).optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same parsing as getMediaUrl, but for the thumbnailUrl entry.
     */
    public String getMediaThumbUrl() {
        if (mediaContent != null) {
            try {
                return (new JSONObject(mediaContent)).optString("thumbnailUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getOptionAction() {
        return optionAction;
    }

    public void setOptionAction(String optionAction) {
        this.optionAction = optionAction;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventExtData() {
        return eventExtData;
    }

    public void setEventExtData(String eventExtData) {
        this.eventExtData = eventExtData;
    }


    /**
     * Orders by ascending timestamp and ignores this instance's own fields. Explicit comparisons
     * avoid the overflow that subtracting two longs and narrowing to int could cause; timestamps
     * 100 and 200 return -1.
     */
    @Override
    public int compare(MsgInfo lhs, MsgInfo rhs) {
        long timestamp1 = lhs.getTimestamp();
        long timestamp2 = rhs.getTimestamp();
        return timestamp1 < timestamp2 ? -1 : (timestamp1 == timestamp2 ? 0 : 1);
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Only set through setUnread; no constructor fills it.
     */
    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
