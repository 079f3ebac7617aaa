/*
 * Defines the message name strings of the control-base JSON protocol, plus the online-state words
 * and a regex built from them. Requests end in _req, responses end in _resp with the same stem,
 * and notifications end in _notify. ControlBaseProtocol imports these statically and registers the
 * RESP_ and NOTIFY_ values with ProtocolProcessor. The class holds constants only.
 */
package com.galdarix.uhome.control.base.json;

/**
 * Every field with a literal value here is a compile-time constant, so Java copies its value into
 * each class that uses it. After changing one, every user must be recompiled to see the new value.
 */
public class ProtocolConst {
    public static final String REQ_DEVICE_CONNECT = "device_connect_req";
    public static final String REQ_DEVICE_DISCONNECT = "device_disconnect_req";
    public static final String REQ_DEVICE_OPER = "device_oper_req";
    public static final String REQ_DEVICE_ATTR_READ = "device_attr_read_req";
    public static final String REQ_DEVICE_ATTR_WRITE = "device_attr_write_req";
    public static final String REQ_DEVICE_SET_GATEWAY = "device_set_gateway_req";
    /**
     * The value reads device_get_bind_info, not device_bind_info as the constant name suggests;
     * RESP_DEVICE_BIND_INFO below uses the same stem.
     */
    public static final String REQ_DEVICE_BIND_INFO = "device_get_bind_info_req";
    public static final String REQ_DEVICE_GET_NETWORK_QUALITY = "device_get_network_quality_req";
    /**
     * The values say all_property_cache and all_alarm_cache, while the constant names say
     * GET_CACHE_PROPERTY and GET_CACHE_ALARM.
     */
    public static final String REQ_DEVICE_GET_CACHE_PROPERTY = "device_get_all_property_cache_req";
    public static final String REQ_DEVICE_GET_CACHE_ALARM = "device_get_all_alarm_cache_req";
    public static final String REQ_CLOUD_BIND_DEVICE = "cloud_bind_device_req";
    public static final String REQ_CLOUD_GET_DEVICE_BIND_RESULT = "cloud_get_device_bind_result_req";
    public static final String REQ_CLOUD_GET_DEVICE_LIST = "cloud_get_device_list_req";
    public static final String REQ_DEVICE_GET_STATE = "device_get_state_req";
    public static final String REQ_BLE_MESH_SELF_NODE_INFO = "ble_mesh_self_node_info_req";
    public static final String REQ_UPDATE_IV_INDEX = "update_iv_index_req";
    public static final String REQ_BEGIN_UPDATE_ROUTER_SSID_PASSWORD = "begin_update_router_ssid_password_req";
    public static final String REQ_END_UPDATE_ROUTER_SSID_PASSWORD = "end_update_router_ssid_password_req";
    public static final String REQ_CLOUD_GET_DEVICE_INFO = "cloud_get_device_info_req";
    public static final String REQ_DEVICE_AUTHENTICATION = "device_authentication_req";
    public static final String REQ_DEVICE_UNBIND_NOTIFY = "device_unbind_notify_req";
    public static final String REQ_DEVICE_GET_UMESH_SWITCH = "device_get_umesh_switch_req";
    public static final String REQ_DEVICE_SET_UMESH_SWITCH = "device_set_umesh_switch_req";


    /**
     * Each RESP_ value is the matching REQ_ value with _req replaced by _resp; for example,
     * device_connect_req pairs with device_connect_resp.
     */
    public static final String RESP_DEVICE_CONNECT = "device_connect_resp";
    public static final String RESP_DEVICE_DISCONNECT = "device_disconnect_resp";
    public static final String RESP_DEVICE_OPER = "device_oper_resp";
    public static final String RESP_DEVICE_ATTR_READ = "device_attr_read_resp";
    public static final String RESP_DEVICE_ATTR_WRITE = "device_attr_write_resp";
    public static final String RESP_DEVICE_SET_GATEWAY = "device_set_gateway_resp";
    public static final String RESP_DEVICE_BIND_INFO = "device_get_bind_info_resp";
    public static final String RESP_DEVICE_GET_NETWORK_QUALITY = "device_get_network_quality_resp";
    public static final String RESP_DEVICE_GET_CACHE_PROPERTY = "device_get_all_property_cache_resp";
    public static final String RESP_DEVICE_GET_CACHE_ALARM = "device_get_all_alarm_cache_resp";
    public static final String RESP_CLOUD_BIND_DEVICE = "cloud_bind_device_resp";
    public static final String RESP_CLOUD_GET_DEVICE_BIND_RESULT = "cloud_get_device_bind_result_resp";
    public static final String RESP_DEVICE_GET_STATE = "device_get_state_resp";
    public static final String RESP_BLE_MESH_SELF_NODE_INFO = "ble_mesh_self_node_info_resp";
    public static final String RESP_UPDATE_IV_INDEX = "update_iv_index_resp";
    public static final String RESP_BEGIN_UPDATE_ROUTER_SSID_PASSWORD = "begin_update_router_ssid_password_resp";
    public static final String RESP_END_UPDATE_ROUTER_SSID_PASSWORD = "end_update_router_ssid_password_resp";
    public static final String RESP_CLOUD_GET_DEVICE_INFO = "cloud_get_device_info_resp";
    public static final String RESP_DEVICE_AUTHENTICATION = "device_authentication_resp";
    public static final String RESP_DEVICE_UNBIND_NOTIFY = "device_unbind_notify_resp";
    public static final String RESP_DEVICE_GET_UMESH_SWITCH = "device_get_umesh_switch_resp";
    public static final String RESP_DEVICE_SET_UMESH_SWITCH = "device_set_umesh_switch_resp";

    public static final String NOTIFY_DEVICE_ALARM = "device_alarm_notify";
    public static final String NOTIFY_DEVICE_ATTR = "device_attr_notify";
    public static final String NOTIFY_DEVICE_EVENT = "device_event_notify";
    public static final String NOTIFY_DEVICE_STATE = "device_state_notify";
    public static final String NOTIFY_UPDATE_ROUTER_SSID_PASSWORD = "update_router_ssid_password_notify";
    public static final String NOTIFY_DEVICE_BLE_ADV_EPP= "device_ble_adv_epp_notify";
    public static final String NOTIFY_UCOM_TRACE_CB= "ucom_trace_cb_notify";
    public static final String NOTIFY_UCOM_GEN_TT= "ucom_gen_tt_notify";
    public static final String NOTIFY_AUTHENTICATION_SUCCESS = "device_authentication_success_notify";
    public static final String NOTIFY_DEVICE_BASE_INFO = "device_base_info_notify";

    /**
     * The module-info pair sits apart from the other REQ_ and RESP_ groups, and its values start
     * with get_ rather than device_.
     */
    public static final String REQ_DEVICE_MODULE_INFO = "get_device_module_info_req";
    public static final String RESP_DEVICE_MODULE_INFO = "get_device_module_info_resp";

    /**
     * STATUS_ is a separate prefix; nothing in this class joins it to the state words below.
     */
    public static final String ONLINE_STATE_PREFIX = "STATUS_";
    public static final String ONLINE_STATE_CONNECT_FAILED = "CONNECT_FAILED";
    public static final String ONLINE_STATE_CONNECTING = "CONNECTING";
    public static final String ONLINE_STATE_CONNECTED = "CONNECTED";
    /**
     * OFFLINE is defined but is not one of the alternatives in ONLINE_STATE_PATTERN.
     */
    public static final String ONLINE_STATE_OFFLINE = "OFFLINE";
    /**
     * This is built by String.format when the class initialises, so unlike the fields above it is
     * not a compile-time constant and is not copied into callers. The result is
     * ^CONNECT_FAILED|CONNECTING|CONNECTED$. With String.matches, CONNECTED or CONNECTING matches,
     * while OFFLINE or STATUS_CONNECTED does not.
     */
    public static final String ONLINE_STATE_PATTERN = String.format("^%s|%s|%s$",ONLINE_STATE_CONNECT_FAILED,
            ONLINE_STATE_CONNECTING,ONLINE_STATE_CONNECTED);

}
