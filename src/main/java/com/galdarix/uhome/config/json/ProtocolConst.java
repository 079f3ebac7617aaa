/*
 * Wire names for configuration messages, grouped in the same feature blocks that ConfigProtocol
 * registers. Requests end in _req and have a response with the same stem ending in _resp. Progress
 * and state messages end in _notify and have no request partner. ConfigProtocol maps only the
 * RESP_ and NOTIFY_ names to classes.
 */
package com.galdarix.uhome.config.json;

public class ProtocolConst {
    /**
     * Identifiers do not always spell out their strings; this one abbreviates to NO_PASS while the
     * value says nopassword. Matching happens on the value.
     */
    public static final String REQ_NO_PASS_RX_ACK = "nopassword_rx_ack_req";
    public static final String RESP_NO_PASS_RX_ACK = "nopassword_rx_ack_resp";

    /**
     * The identifier says APLIST, but the string is softap_get_config_info, and
     * SoftapGetConfigInfoResp is the class registered for the response.
     */
    public static final String REQ_SOFTAP_APLIST_GET = "softap_get_config_info_req";
    public static final String RESP_SOFTAP_APLIST_GET = "softap_get_config_info_resp";
    public static final String REQ_SOFTAP_CONFIG = "softap_config_req";
    public static final String RESP_SOFTAP_CONFIG = "softap_config_resp";

    /**
     * The identifier says ERRINFO, but the string uses config_get_smartlink_errno.
     */
    public static final String REQ_SMARTLINK_ERRINFO_GET = "config_get_smartlink_errno_req";
    public static final String RESP_SMARTLINK_ERRINFO_GET = "config_get_smartlink_errno_resp";

    public static final String REQ_BLE_CONFIG = "ble_config_req";
    public static final String REQ_CFG_SET_SIMPLE_PARAM = "ble_config_set_simple_param_req";
    public static final String REQ_DEVICE_BLE_SECURITY_AUTH = "device_ble_security_auth_req";
    /**
     * The BLE block's only notification, kept separate from config_progress_notify in the next
     * block.
     */
    public static final String NOTIFY_BLE_CONFIG_PROGRESS = "ble_config_progress_notify";
    public static final String RESP_BLE_CONFIG = "ble_config_resp";
    public static final String RESP_CFG_SET_SIMPLE_PARAM = "ble_config_set_simple_param_resp";
    public static final String RESP_DEVICE_BLE_SECURITY_AUTH = "device_ble_security_auth_resp";

    public static final String REQ_CONFIG_DEVICE_BY_BLE = "config_device_by_ble_req";
    /**
     * The stop request's string is the start request's string prefixed with stop_, and its
     * response follows the same pattern.
     */
    public static final String REQ_STOP_BLE_CONFIG = "stop_config_device_by_ble_req";
    public static final String NOTIFY_CONFIG_STATE_PROGRESS = "config_progress_notify";
    /**
     * The two state notifications differ only in their ucom_ or module_ prefix, and ConfigProtocol
     * maps them to different classes.
     */
    public static final String NOTIFY_UCOM_CONFIG_STATE = "ucom_config_state_notify";
    public static final String NOTIFY_MODULE_CONFIG_STATE = "module_config_state_notify";
    public static final String RESP_CONFIG_DEVICE_BY_BLE = "config_device_by_ble_resp";
    public static final String RESP_STOP_BLE_CONFIG = "stop_config_device_by_ble_resp";


    public static final String REQ_BLE_MESH_DEVICE_INFO = "ble_mesh_device_info_req";
    public static final String RESP_BLE_MESH_DEVICE_INFO = "ble_mesh_device_info_resp";

    public static final String REQ_NEW_DIRECT_LINK_BIND = "new_direct_link_bind_req";
    public static final String NOTIFY_NEW_DIRECT_LINK_BIND_PROGRESS = "new_direct_link_bind_progress_notify";
    public static final String RESP_NEW_DIRECT_LINK_BIND = "new_direct_link_bind_resp";

    public static final String REQ_DEVICE_GET_WIFI_INFO = "device_get_wifi_info_req";
    public static final String RESP_DEVICE_GET_WIFI_INFO = "device_get_wifi_info_resp";

    public static final String REQ_CONNECT_ROUTER = "connect_router_req";
    public static final String RESP_CONNECT_ROUTER = "connect_router_resp";
    public static final String REQ_DISCONNECT_ROUTER = "disconnect_router_req";
    public static final String RESP_DISCONNECT_ROUTER = "disconnect_router_resp";
    public static final String REQ_GET_ROUTER_INFO = "get_router_info_req";
    public static final String RESP_GET_ROUTER_INFO = "get_router_info_resp";

    /**
     * These four request/response pairs are registered together by ConfigProtocol.registerBLEV6.
     */
    public static final String REQ_DEVICE_BLE_GATT_CONNECT = "device_ble_gatt_connect_req";
    public static final String RESP_DEVICE_BLE_GATT_CONNECT = "device_ble_gatt_connect_resp";
    public static final String REQ_DEVICE_BLE_GATT_DISCONNECT = "device_ble_gatt_disconnect_req";
    public static final String RESP_DEVICE_BLE_GATT_DISCONNECT = "device_ble_gatt_disconnect_resp";
    public static final String REQ_CONFIG_BLE_DEVICE = "config_ble_device_req";
    public static final String RESP_CONFIG_BLE_DEVICE = "config_ble_device_resp";
    public static final String REQ_GET_DEVICE_REGISTER_INFO = "get_device_register_info_req";
    public static final String RESP_GET_DEVICE_REGISTER_INFO = "get_device_register_info_resp";

}
