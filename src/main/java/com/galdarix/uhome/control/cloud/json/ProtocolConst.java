/*
 * Names every cloud-control message as a String constant, in pairs of *_req and *_resp for
 * request/response exchanges and *_notify for one-way notices. ControlCloudProtocol.register reads
 * these values as the keys under which the notify and response classes are registered, so the
 * string value, not the constant's name, is what ties a class to its message.
 */
package com.galdarix.uhome.control.cloud.json;

/**
 * Contains only constants and no methods. Renaming a constant changes no key, but editing a value
 * changes the key every user of that constant registers under.
 */
public class ProtocolConst {

    // 版本更新
    public static final String REQ_UPDATE_DEVICE_VERSION = "update_device_version_req";
    public static final String RESP_UPDATE_DEVICE_VERSION = "update_device_version_resp";

    /**
     * The v2 update pair is a separate key from the v1 pair above, and both response keys are
     * registered together.
     */
    public static final String REQ_UPDATE_DEVICE_V2_VERSION = "update_device_version_v2_req";
    public static final String RESP_UPDATE_DEVICE_V2_VERSION = "update_device_version_v2_resp";

    //版本号存储
    public static final String REQ_SAVE_DEVICE_VERSION = "save_device_version_req";
    public static final String RESP_SAVE_DEVICE_VERSION = "save_device_version_resp";

    //云端开关绑定时间窗
    public static final String REQ_CLOUD_OPEN_USER_BIND_TIME_WINDOW = "cloud_open_user_bind_time_window_req";
    public static final String RESP_CLOUD_OPEN_USER_BIND_TIME_WINDOW = "cloud_open_user_bind_time_window_resp";

    //修改网关开关绑定时间窗
    public static final String REQ_GATEWAY_START_PAIRING = "gateway_start_pairing_req";
    public static final String RESP_GATEWAY_START_PAIRING = "gateway_start_pairing_resp";

    /**
     * These request names use the ERQ_ prefix; the matching responses use RESP_ like the rest.
     */
    public static final String ERQ_INIT_MQTT_PING = "init_mqtt_ping_req";
    public static final String RESP_INIT_MQTT_PING = "init_mqtt_ping_resp";
    public static final String ERQ_NEW_MQTT_PING = "new_mqtt_ping_req";
    public static final String RESP_NEW_MQTT_PING = "new_mqtt_ping_resp";

    //video_transfer_down_msg
    public static final String REQ_VIDEO_TRANSFER_DOWN_MSG = "video_transfer_down_msg_req";
    public static final String RESP_VIDEO_TRANSFER_DOWN_MSG = "video_transfer_down_msg_resp";

    // 固件升级
    public static final String REQ_BOARD_FOTA = "device_start_board_fota_req";
    /**
     * Values differ from constant names here: REQ_BOARD_FOTA carries
     * "device_start_board_fota_req", so searches should use the string.
     */
    public static final String RESP_BOARD_FOTA = "device_start_board_fota_resp";

    public static final String REQ_FETCH_FOTA_STATUS = "device_get_fota_status_req";
    public static final String RESP_FETCH_FOTA_STATUS = "device_get_fota_status_resp";

    /**
     * Distinct from the board FOTA pair above; the values differ only by the word "board", and
     * each response is registered to its own class.
     */
    public static final String REQ_DEVICE_START_FOTA = "device_start_fota_req";
    public static final String RESP_DEVICE_START_FOTA = "device_start_fota_resp";

    public static final String REQ_USER_CONFIRM_FOTA = "user_confirm_fota_req";
    public static final String RESP_USER_CONFIRM_FOTA = "user_confirm_fota_resp";

    // 判断设备是否登录cloud
    public static final String NOTIFY_DEVICE_CLOUD_ONLINE_STATE = "device_cloud_online_state_notify";
    public static final String NOTIFY_RESOURCE_CONNECT_STATE = "resource_connect_state_notify";
    public static final String NOTIFY_RESOURCE_DATA = "resource_data_notify";
    public static final String NOTIFY_RESOURCE_EVENT = "resource_event_notify";

    //设备状态
    public static final String NOTIFY_DEVICE_BIND_STATE = "device_bind_state_notify";
    /**
     * The value has no underscores inside "activeofflinecause", so it must be copied exactly as it
     * stands.
     */
    public static final String NOTIFY_DEVICE_ACTIVE_OFFLINE_CAUSE = "device_activeofflinecause_notify";


    /**
     * These notify keys are each registered to a notify class of a matching name in
     * ControlCloudProtocol.
     */
    public static final String NOTIFY_CLOUD_STATE = "cloud_state_notify";
    public static final String NOTIFY_CLOUD_BUSINESS = "cloud_business_notify";
    public static final String NOTIFY_DEVICE_BIND = "device_bind_notify";
    public static final String NOTIFY_DEVICE_UNBIND = "device_unbind_notify";
    public static final String NOTIFY_INVALID_TOKEN = "invalid_token_notify";

    /**
     * DeviceCloudAddNotify is registered under this key, "device_cloud_add_notify", and not under
     * NOTIFY_DEVICE_ADD, whose value "device_add_notify" is a different key.
     */
    public static final String NOTIFY_CLOUD_DEVICE_ADD = "device_cloud_add_notify";
    /**
     * The plural key is separate from the singular one above and maps to DevicesCloudAddNotify.
     */
    public static final String NOTIFY_CLOUD_DEVICES_ADD = "devices_cloud_add_notify";

    public static final String NOTIFY_DEVICE_ADD = "device_add_notify"; // 设备添加
    public static final String NOTIFY_DEVICE_REGISTER = "device_register_notify"; //registerId上报
    public static final String NOTIFY_DEVICE_UNREGISTER = "device_unregister_notify"; //registerId上报

    public static final String NOTIFY_DEVICE_DEL = "device_delete_notify";
    public static final String NOTIFY_TRACE_CB = "cloud_trace_cb_notify";
    public static final String NOTIFY_FOTA_STATUS = "device_board_fota_status_notify";
    /**
     * Named for slave device binding, but its value "business_msg_notify" is what is registered,
     * to BusinessMsgNotify.
     */
    public static final String NOTIFY_SLAVE_DEVICE_BIND = "business_msg_notify";

    //设备时区
    public static final String REQ_GET_DEVICE_TIME_ZONE = "cloud_get_device_time_zone_req";
    /**
     * Time zone keys start with "cloud_", unlike most request names here, which start with
     * "device_".
     */
    public static final String RESP_GET_DEVICE_TIME_ZONE = "cloud_get_device_time_zone_resp";
    public static final String REQ_SET_DEVICE_TIME_ZONE = "cloud_set_device_time_zone_req";
    public static final String RESP_SET_DEVICE_TIME_ZONE = "cloud_set_device_time_zone_resp";

    //uMesh 相关
    public static final String REQ_DEVICE_ENTER_UMESH_PAIR = "device_enter_umesh_pair_req";
    /**
     * Enter and remove each have their own req/resp pair, and both are registered with checker
     * pairs.
     */
    public static final String RESP_DEVICE_ENTER_UMESH_PAIR = "device_enter_umesh_pair_resp";
    public static final String REQ_DEVICE_REMOVE_UMESH_PAIR = "device_remove_umesh_pair_req";
    public static final String RESP_DEVICE_REMOVE_UMESH_PAIR = "device_remove_umesh_pair_resp";
}
