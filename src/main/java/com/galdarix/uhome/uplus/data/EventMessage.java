/*
 * Serializable event record holding a timestamp, event type, user, group, description and extra
 * data, filled from either a JSON push payload or a MsgInfo. The JSON constructor reads only the
 * nested "data" object. The MsgInfo constructor maps homeId onto groupId and eventContent onto
 * desc, so both sources end up in the same fields. The nested EventType class collects the
 * event-type string constants.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

import org.json.JSONObject;

public class EventMessage implements Serializable {

    /**
     * A non-static inner class that only holds constants; Java lets it declare these static final
     * String fields because they are compile-time constants.
     */
    public class EventType {
        public final static String UPLUS_UNBINDDEV_CHANGE = "UPLUS_UNBINDDEV_CHANGE";

        public final static String UPLUS_HOME_USER_JOINED = "UPLUS_HOME_USER_JOINED";

        public final static String UPLUS_HOME_USER_EXITED = "UPLUS_HOME_USER_EXITED";
        public final static String UPLUS_HOME_DEVICELIST_CHANGED = "UPLUS_HOME_DEVICELIST_CHANGED";

        public final static String UPLUS_HOME_DEVICE_JOINED = "UPLUS_HOME_DEVICE_JOINED";

        public final static String UPLUS_HOME_DEVICE_EXITED = "UPLUS_HOME_DEVICE_EXITED";

        public final static String UPLUS_HOME_USER_CHANGED = "UPLUS_HOME_USER_CHANGED";

        public final static String UPLUS_HOME_USER_INVITE = "UPLUS_HOME_USER_INVITE";

        public final static String UPLUS_HOME_USER_INVITE_AGREE = "UPLUS_HOME_USER_INVITE_AGREE";

        public final static String UPLUS_HOME_USER_INVITE_REFUSED = "UPLUS_HOME_USER_INVITE_REFUSED";

        public final static String UPLUS_HOME_DEVICE_CHANGED = "UPLUS_HOME_DEVICE_CHANGED";

        public final static String UPLUS_HOME_USER_KICKOUT = "UPLUS_HOME_USER_KICKOUT";

        public final static String UPLUS_HOME_USER_LOGIN = "UPLUS_HOME_USER_LOGIN";

        public final static String UPLUS_HOME_USER_DELETED = "UPLUS_HOME_USER_DELETED";
        /**
         * 设备离线事件类型
         */
        public final static String UPLUS_ORDER_DEVEXIT = "UPLUS_ORDER_DEVEXIT";

        /**
         * 故障预警推送
         */
        public final static String SMARTSCENE_STATUS_WARN = "SMARTSCENE_STATUS_WARN";
        /**
         * 提醒推送
         */
        public final static String SMARTSCENE_STATUS_REMIND = "SMARTSCENE_STATUS_REMIND";
    }

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 7881530443694710613L;
    private long timestamp;
    private String eventType;
    private String userId;
    private String groupId;
    private String desc;
    private String extData;

    public EventMessage() {

    }

    /**
     * Fields are read with opt* calls, so a missing key gives 0 for the timestamp and an empty
     * string for the text fields instead of an exception; mJsonObject itself must not be null.
     */
    public EventMessage(JSONObject mJsonObject) {
        JSONObject data = mJsonObject.optJSONObject("data");
        // Without a data object the message stays empty: timestamp is 0 and every string field is
        // null.
        if (null != data) {

            setTimestamp(data.optLong("timestamp"));//时间戳
            setEventType(data.optString("eventType"));//事件类型
            setUserId(data.optString("userId"));//用户ID
            setGroupId(data.optString("groupId"));//组id
            setDesc(data.optString("desc"));//描述文本
            setExtData(data.optString("extData"));

        }
    }


    /**
     * A null MsgInfo yields an empty message, the same as the no-arg constructor.
     */
    public EventMessage(MsgInfo info) {
        if (null != info) {
            setTimestamp(info.getTimestamp());//时间戳
            setEventType(info.getEventType());//事件类型
            setUserId(info.getUserId());//用户ID
            // The MsgInfo home id is stored as the group id, so getGroupId returns a home id for
            // messages built this way.
            setGroupId(info.getHomeId());//组id
            setDesc(info.getEventContent());//描述文本
            setExtData(info.getEventExtData());

        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    /**
     * Lists every field for logging; null fields print as the text null.
     */
    @Override
    public String toString() {
        return "EventMessage [timestamp=" + timestamp + ", eventType="
                + eventType + ", userId=" + userId + ", groupId=" + groupId
                + ", desc=" + desc + ", extData=" + extData + "]";
    }

}
