/*
 * Holds the string names of local-control messages as public constants in three families: requests
 * ending in _req, responses ending in _resp and notifications ending in _notify.
 * ControlBaseProtocol passes the response and notification names to
 * ProtocolProcessor.registerProtocol; the request names declared here take no part in that
 * registration. Each request and its response share a stem and differ only in the suffix, e.g.
 * create_group_req and create_group_resp.
 */
package com.galdarix.uhome.control.local.json;

public class ProtocolConst {


    /**
     * Response names. A constant's word order can differ from its string, e.g.
     * RESP_DEVICE_BLE_GET_OTA_INFO is get_device_ble_ota_info_resp, so look values up rather than
     * rebuilding them from constant names.
     */
    public static final String RESP_DEVICE_GET_BLE_HISTORY          = "device_get_ble_history_resp";
    public static final String RESP_DEVICE_CANCEL_BLE_HISTORY       = "device_cancel_get_ble_history_resp";
    public static final String RESP_MODULE_START_OTA                = "module_start_ota_resp";
    public static final String RESP_DEVICE_BLE_GET_OTA_INFO         = "get_device_ble_ota_info_resp";
    public static final String RESP_START_DEVICE_BLE_OTA            = "start_device_ble_ota_resp";
    public static final String RESP_END_DEVICE_BLE_OTA              = "end_device_ble_ota_resp";
    public static final String RESP_CREATE_GROUP                    = "create_group_resp";
    public static final String RESP_ADD_DEVICE_TO_GROUP             = "add_device_to_group_resp";
    public static final String RESP_REMOVE_DEVICE_FROM_GROUP        = "remove_device_from_group_resp";
    public static final String RESP_DEL_GROUP            = "del_group_resp";
    public static final String RESP_DEVICE_GET_VERSION              = "device_get_version_resp";
    public static final String RESP_ONLINE_MESH_DEVICE_LIST         = "online_mesh_device_list_resp";
    public static final String RESP_DEVICE_GET_FOTA_STATUS_AND_VERSION              = "device_get_fota_status_and_version_resp";
    public static final String RESP_START_DEVICE_BLE_OTA_V2            = "start_device_ble_ota_v2_resp";

    /**
     * Request names, one for each response above and in the same order, each with the same stem
     * and _req in place of _resp.
     */
    public static final String REQ_DEVICE_GET_BLE_HISTORY          = "device_get_ble_history_req";
    public static final String REQ_DEVICE_CANCEL_BLE_HISTORY       = "device_cancel_get_ble_history_req";
    public static final String REQ_MODULE_START_OTA                = "module_start_ota_req";
    public static final String REQ_DEVICE_BLE_GET_OTA_INFO         = "get_device_ble_ota_info_req";
    public static final String REQ_START_DEVICE_BLE_OTA            = "start_device_ble_ota_req";
    public static final String REQ_END_DEVICE_BLE_OTA              = "end_device_ble_ota_req";
    public static final String REQ_CREATE_GROUP                    = "create_group_req";
    public static final String REQ_ADD_DEVICE_TO_GROUP             = "add_device_to_group_req";
    public static final String REQ_REMOVE_DEVICE_FROM_GROUP        = "remove_device_from_group_req";
    public static final String REQ_DEL_GROUP            = "del_group_req";
    public static final String REQ_DEVICE_GET_VERSION              = "device_get_version_req";
    public static final String REQ_ONLINE_MESH_DEVICE_LIST         = "online_mesh_device_list_req";
    public static final String REQ_DEVICE_GET_FOTA_STATUS_AND_VERSION = "device_get_fota_status_and_version_req";
    public static final String REQ_START_DEVICE_BLE_OTA_V2            = "start_device_ble_ota_v2_req";


    /**
     * Notification names. Unlike the two groups above they have no matching request, and all eight
     * in this group are registered in ControlBaseProtocol.
     */
    public static final String NOTIFY_BLE_HISTORY        = "device_ble_history_notify";
    public static final String NOTIFY_BLE_REAL_TIME        = "device_ble_real_time_notify";
    public static final String NOTIFY_MODULE_OTA_PROGRESS  = "module_ota_progress_notify";
    public static final String NOTIFY_DEVICE_BLE_OTA_PROGRESS  = "device_ble_ota_progress_notify";
    public static final String NOTIFY_DEVICE_BLE_OTA_MODULE_PROGRESS  = "device_ble_ota_module_progress_notify";
    public static final String NOTIFY_CONFIG_FILE_READY = "config_file_ready_notify";
    public static final String NOTIFY_ONE_KEY_CONNECT_DEVICE_ADD = "one_key_connect_device_add_notify";
    public static final String NOTIFY_ONE_KEY_CONNECT_DEVICE_DELETE = "one_key_connect_device_delete_notify";

    /**
     * From here names are grouped by feature, each request beside its response rather than in
     * separate blocks. configrable is spelled the same way in the constants, the strings and the
     * related class names, so search for it as written.
     */
    public static final String RESP_SUBSCRIBE_CONFIGRABLE_DEVICE_LIST = "subscribe_configrable_device_list_resp";
    public static final String REQ_SUBSCRIBE_CONFIGRABLE_DEVICE_LIST = "subscribe_configrable_device_list_req";
    public static final String RESP_CONFIG_DEVICE_BY_ONE_KEY_CONNECT = "config_device_by_one_key_connect_resp";
    public static final String REQ_CONFIG_DEVICE_BY_ONE_KEY_CONNECT = "config_device_by_one_key_connect_req";
    public static final String RESP_UNSUBSCRIBE_CONFIGRABLE_DEVICE_LIST = "unsubscribe_configrable_device_list_resp";
    public static final String REQ_UNSUBSCRIBE_CONFIGRABLE_DEVICE_LIST = "unsubscribe_configrable_device_list_req";
    public static final String NOTIFY_ONE_KEY_CONNECT_PROGRESS = "one_key_connect_progress_notify";
    /**
     * The string adds get_ota_data, which the constant name leaves out.
     */
    public static final String NOTIFY_DEVICE_REPORT_OTA_STATUS_AND_DATA = "device_report_ota_status_and_get_ota_data_notify";

    /**
     * The string writes blemesh as one word, where the constant name has BLE_MESH.
     */
    public static final String REQ_DEVICE_BLE_MESH_CMD = "device_blemesh_cmd_req";
    public static final String RESP_DEVICE_BLE_MESH_CMD = "device_blemesh_cmd_resp";

    public static final String REQ_USER_TOKEN_UPDATE = "user_token_update_req";
    public static final String RESP_USER_TOKEN_UPDATE = "user_token_update_resp";

    /**
     * Both debug pairs carry a device_tt_ prefix in the string that the constant names leave out,
     * and dev_dbg_info in the string is written DEV_DBG_INFO in the constant.
     */
    public static final String REQ_ENABLE_DEVICE_LOG = "device_tt_enable_log_req";
    public static final String RESP_ENABLE_DEVICE_LOG = "device_tt_enable_log_resp";
    public static final String REQ_GET_DEV_DBG_INFO = "device_tt_get_dev_dbg_info_req";
    public static final String RESP_GET_DEV_DBG_INFO = "device_tt_get_dev_dbg_info_resp";

}
