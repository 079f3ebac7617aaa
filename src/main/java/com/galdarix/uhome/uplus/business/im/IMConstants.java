/*
 * Holds the shared JSON key names, the top-level type values and the integer push-type codes that
 * IMGetuiManager uses to parse and route incoming payloads.
 */
package com.galdarix.uhome.uplus.business.im;

public class IMConstants {

    /**
     * These are values of the top-level "type" string; analyseMessage compares it only with
     * TYPE_DATA_MESSAGE_EVENT, which sends a payload to dispatch by eventType.
     */
    public static final String TYPE_DATA_MESSAGE_TEXT = "TextMessage";
    public static final String TYPE_DATA_MESSAGE_MEDIA = "MediaMessage";
    public static final String TYPE_DATA_MESSAGE_URL = "URLMessage";
    public static final String TYPE_DATA_MESSAGE_PUSH = "Message";
    public static final String TYPE_DATA_MESSAGE_EVENT = "SimpleEvent";

    public static final String KEY_DATA_MESSAGE_TYPE = "type";
    /**
     * Whether a payload has an object under this key decides its route: without one it is a push
     * notification, with one it is an event or a chat message.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_DATA_EXTDATA = "extData";
    public static final String KEY_DATA_EXTDATA_CLIENT_ID = "clientId";
    public static final String KEY_DATA_EXTDATA_USERID = "userId";
    public static final String KEY_DATA_EXTDATA_HOMEID = "homeId";
    public static final String KEY_DATA_EVENT_TYPE = "eventType";
    public static final String KEY_DATA_TASKFRAMEID = "taskFrameId";
    public static final String KEY_DATA_TIMESTAMP = "timestamp";

    /* 推送新增字段 */
    public static final String KEY_DATA_PUSH_TYPE = "pushType";
    public static final String KEY_DATA_PUSH_ACCESS = "access";
    public static final String KEY_DATA_PUSH_ID = "pushId";
    public static final String KEY_DATA_PUSH_URL = "url";
    public static final String KEY_DATA_PUSH_ACTION = "action";
    public static final String KEY_DATA_PUSH_TITLE = "title";
    public static final String KEY_DATA_PUSH_TEXT = "text";
    public static final String KEY_DATA_PUSH_MESSAGETYPE = "messageType";
    public static final String KEY_DATA_PUSH_ACTIONTYPE = "actionType";
    /**
     * These codes are compared with the integer "type" of payloads that have no data object.
     * Because optInt returns 0 for a missing type, such a payload also counts as
     * IM_PUSH_GENERALIZATION.
     */
    public static final int IM_PUSH_GENERALIZATION = 0;
    public static final int IM_PUSH_MAINTIANCLEAN = 1;
    public static final int IM_PUSH_FAMILY_CIRCLE_NEW_MESSAGE = 2;
}
