/*
 * Holds numeric string codes for QC bind events. Codes starting with 4 carry device identity,
 * codes starting with 5 cover connect, bind and router-info steps, and codes starting with 8
 * report online and offline status. In each 5xxxxx group the last digit marks start (0), success
 * (1) or failure (2). For example, 520000, 520001 and 520002 are start, success and failure of
 * getting router info.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.model;

public class QCBindEvent {
    public static final String QC_BIND_EVENT_DEVICE_ONLINE = "800000";
    /**
     * Sits in the same 9xxxxx range as BindError's device errors, apart from the QC step codes.
     */
    public static final String QC_BIND_EVENT_NOT_QC_BIND = "900002";
    public static final String QC_BIND_EVENT_TYPE_ID_AND_MODEL = "400000";
    public static final String QC_BIND_EVENT_DEVICE_ID = "400001";
    public static final String QC_BIND_EVENT_QC_CONNECT_START = "500000";
    public static final String QC_BIND_EVENT_QC_CONNECT_SUCCESS = "500001";
    /**
     * Same value as BindError.QC_ERROR_QC_CONNECT_FAIL_OR_TIMEOUT, so one code serves both as
     * event and as error code.
     */
    public static final String QC_BIND_EVENT_QC_CONNECT_FAIL_OR_TIMEOUT = "500002";
    public static final String QC_BIND_EVENT_QC_BIND_START = "510000";
    public static final String QC_BIND_EVENT_QC_BIND_SUCCESS = "510001";
    public static final String QC_BIND_EVENT_QC_BIND_FAIL = "510002";
    public static final String QC_BIND_EVENT_GET_CONFIG_ROUTER_INFO_START = "520000";
    public static final String QC_BIND_EVENT_GET_CONFIG_ROUTER_INFO_SUCCESS = "520001";
    public static final String QC_BIND_EVENT_GET_CONFIG_ROUTER_INFO_FAIL = "520002";
    public static final String QC_BIND_EVENT_UPDATE_CONFIG_ROUTER_INFO_START = "530000";
    public static final String QC_BIND_EVENT_UPDATE_CONFIG_ROUTER_INFO_SUCCESS = "530001";
    public static final String QC_BIND_EVENT_UPDATE_CONFIG_ROUTER_INFO_FAIL = "530002";

    /**
     * Codes 800002 to 800006 describe offline variants, and 800007 is online but not ready,
     * alongside 800000 above.
     */
    public static final String QC_BIND_EVENT_DEVICE_OFFLINE = "800002";
    public static final String QC_BIND_EVENT_DEVICE_OFFLINE_BT_ON_AFTER_GET_CONFIG_ROUTER_INFO_FAIL = "800003";
    public static final String QC_BIND_EVENT_DEVICE_OFFLINE_BT_ON_AFTER_GET_CONFIG_ROUTER_INFO_SUCCESS = "800004";
    public static final String QC_BIND_EVENT_DEVICE_OFFLINE_BT_ON = "800005";
    public static final String QC_BIND_EVENT_DEVICE_OFFLINE_STATUS = "800006";
    public static final String QC_BIND_EVENT_DEVICE_ONLINE_NOT_READY_STATUS = "800007";
}
