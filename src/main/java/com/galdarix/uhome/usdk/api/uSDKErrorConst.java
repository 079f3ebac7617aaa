/*
 * Maps the base-layer ErrorConst values onto a public enum whose constants have the same names,
 * and turns them into uSDKError objects. Each constant holds one ErrorConst and reads its primary
 * id, secondary id and text from it on every call, so nothing is cached here. getErrorConst finds
 * the same-named constant through getInstance and then replaces that constant's held ErrorConst
 * with a custom one built from the given value, so the enum constant itself keeps that state
 * afterwards. Null input, or a name with no match, falls back to ERR_INTERNAL. toError and
 * toString read whatever ErrorConst the constant holds at the time they run.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * Every constant is built from the ErrorConst of exactly the same name. getErrorConst relies on
 * that match because it looks constants up by name, so an ErrorConst name with no twin here
 * resolves to ERR_INTERNAL.
 */
public enum uSDKErrorConst {
    /**
     * Although the enum lists errors, this first entry wraps the base RET_USDK_OK value, so the
     * enum also carries that result and it can be returned by getErrorConst or getInstance like
     * any other entry.
     */
    RET_USDK_OK(ErrorConst.RET_USDK_OK),
    ERR_USDK_INVALID_PARAM(ErrorConst.ERR_USDK_INVALID_PARAM),
    ERR_USDK_UNSTARTED(ErrorConst.ERR_USDK_UNSTARTED),
    ERR_USDK_TIMEOUT(ErrorConst.ERR_USDK_TIMEOUT),
    ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD(ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD),
    ERR_USDK_NOT_CALL_INIT(ErrorConst.ERR_USDK_NOT_CALL_INIT),
    /**
     * This constant is the fallback result of getInstance for any unknown or null name, and of
     * getErrorConst for a null argument, so it can stand for many unrelated inputs.
     */
    ERR_INTERNAL(ErrorConst.ERR_INTERNAL),
    ERR_USDK_ALREADY_STOPPED(ErrorConst.ERR_USDK_ALREADY_STOPPED),
    ERR_USDK_CLOUD_COMMON_ERROR(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR),
    ERR_USDK_INVALID_COMMAND(ErrorConst.ERR_USDK_INVALID_COMMAND),
    ERR_MODULE_UNSTARTED(ErrorConst.ERR_MODULE_UNSTARTED),
    ERR_MODULE_STOPPED(ErrorConst.ERR_MODULE_STOPPED),
    ERR_USDK_APPID_APPKEY_NULL(ErrorConst.ERR_USDK_APPID_APPKEY_NULL),


    /**
     * Each entry passes its twin ErrorConst; the blank lines and group comments around the entries
     * change nothing at runtime.
     */
    ERR_USDK_SSID_NOT_MATCHING(ErrorConst.ERR_USDK_SSID_NOT_MATCHING),
    ERR_USDK_NAME_MAC_NULL(ErrorConst.ERR_USDK_NAME_MAC_NULL),

    ERR_USDK_NETWORK_EXCEPTION(ErrorConst.ERR_USDK_NETWORK_EXCEPTION),
    ERR_USDK_START_FAILED(ErrorConst.ERR_USDK_START_FAILED),
    ERR_USDK_STARTING(ErrorConst.ERR_USDK_STARTING),
    ERR_USDK_ROUTER_VERSION_TOO_LOW(ErrorConst.ERR_USDK_ROUTER_VERSION_TOO_LOW),
    ERR_USDK_ROUTER_TYPE_UNSPPORTED(ErrorConst.ERR_USDK_ROUTER_TYPE_UNSPPORTED),
    ERR_USDK_CLOUD_OFFLINE(ErrorConst.ERR_USDK_CLOUD_OFFLINE),

    //  software feature is not supported.
    ERR_USDK_FEATURE_NOT_SUPPORT(ErrorConst.ERR_USDK_FEATURE_NOT_SUPPORT),

    /**
     * Duplicate and missing remote devices are separate constants, each wrapping its own base
     * value, and getInstance tells them apart only by exact name.
     */
    ERR_USDK_REMOTE_DEVICE_DUPLICATE(ErrorConst.ERR_USDK_REMOTE_DEVICE_DUPLICATE),
    ERR_USDK_REMOTE_DEVICE_NOT_EXIST(ErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST),

    /*network state change*/
    ERR_USDK_WIFI_NOT_ENABLE(ErrorConst.ERR_USDK_WIFI_NOT_ENABLE),

    /*sub device discovery*/
    ERR_USDK_DEVICE_SCANNING(ErrorConst.ERR_USDK_DEVICE_SCANNING),
    ERR_USDK_DEVICE_SCANNER_LISTENER_NOT_REGIST(ErrorConst.ERR_USDK_DEVICE_SCANNER_LISTENER_NOT_REGIST),

    ERR_USDK_DEVICE_CONFIG_IN_PROGRESS(ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS),

    ERR_USDK_CONFIG_BE_CANCELED(ErrorConst.ERR_USDK_CONFIG_BE_CANCELED),

    ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE),
    ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE),
    ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID),
    ERR_USDK_DEVICE_UPLUSID_INVALID(ErrorConst.ERR_USDK_DEVICE_UPLUSID_INVALID),

    ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK(ErrorConst.ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK),

    ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK(ErrorConst.ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK),
    ERR_USDK_SOFTAP_CONFIG_IS_CANCELED_BY_USER(ErrorConst.ERR_USDK_SOFTAP_CONFIG_IS_CANCELED_BY_USER),

    ERR_USDK_DEVICE_UPLUSID_NOT_MATCH(ErrorConst.ERR_USDK_DEVICE_UPLUSID_NOT_MATCH),

    ERR_USDK_CURRENT_SSID_IS_NOT_IOT(ErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT),
    ERR_USDK_SOFTAP_CONFIG_NOT_RECEIVE_ACK_BUT_SSID_CHANGED(ErrorConst.ERR_USDK_SOFTAP_CONFIG_NOT_RECEIVE_ACK_BUT_SSID_CHANGED),
    ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE),
    ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID(ErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID),

    ERR_USDK_PASSWORD_LENGTH_INVALID(ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID),
    ERR_USDK_BLE_NOT_OPEN(ErrorConst.ERR_USDK_BLE_NOT_OPEN),
    ERR_USDK_NOT_RECV_ACK(ErrorConst.ERR_USDK_NOT_RECV_ACK),

    ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT(ErrorConst.ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT),
    ERR_USDK_GET_BIND_RESULT_TIMEOUT(ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT),
    ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT(ErrorConst.ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT),
    /**
     * The deprecation marker only raises compile-time warnings where code names this constant;
     * getInstance and getErrorConst still resolve it by name like any other entry.
     */
    @Deprecated
    ERR_USDK_DEVICE_NEED_TRIGGER_CONFIG(ErrorConst.ERR_USDK_DEVICE_NEED_TRIGGER_CONFIG),

    ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE(ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE),
    ERR_USDK_DEVICE_VERIFY_FAILED(ErrorConst.ERR_USDK_DEVICE_VERIFY_FAILED),
    ERR_USDK_DEVICE_VERIFY_TIMEOUT(ErrorConst.ERR_USDK_DEVICE_VERIFY_TIMEOUT),

    ERR_USDK_NETWORK_IS_SWITCHED(ErrorConst.ERR_USDK_NETWORK_IS_SWITCHED),

    /*explicitly offline*/
    ERR_USDK_NETWORK_IS_NONE(ErrorConst.ERR_USDK_NETWORK_IS_NONE),
    ERR_USDK_PHONE_IS_OFFLINE(ErrorConst.ERR_USDK_PHONE_IS_OFFLINE),

    /* BLE*/
    ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE(ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE),
    ERR_USDK_BLE_IS_POWER_OFF(ErrorConst.ERR_USDK_BLE_IS_POWER_OFF),
    ERR_USDK_DEVICE_ALREADY_CONNECTED(ErrorConst.ERR_USDK_DEVICE_ALREADY_CONNECTED),
    ERR_USDK_DEVICE_READ_ATTR(ErrorConst.ERR_USDK_DEVICE_READ_ATTR),
    /**
     * This constant and the next one differ only by a suffix in their names, yet they are separate
     * constants, and each has its own same-named ErrorConst that name lookup keeps distinct.
     */
    ERR_USDK_DEVICE_NOT_CONNECT(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT),
    ERR_USDK_DEVICE_NOT_CONNECTED(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED),
    ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT(ErrorConst.ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT),
    ERR_USDK_DEVICE_IS_BUSY(ErrorConst.ERR_USDK_DEVICE_IS_BUSY),
    ERR_USDK_DEVICE_NOT_LOCAL(ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL),
    ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST),
    ERR_USDK_SECURITY_DEVICE_WITHOUT_TOKEN(ErrorConst.ERR_USDK_SECURITY_DEVICE_WITHOUT_TOKEN),

    /* Explicitly report the offline status */
    ERR_USDK_OFFLINE_DECLARE(ErrorConst.ERR_USDK_OFFLINE_DECLARE),

    ERR_USDK_DEVICE_IS_OFFLINE(ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE),
    ERR_USDK_GATEWAY_IS_CONNECTED(ErrorConst.ERR_USDK_GATEWAY_IS_CONNECTED),
    ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE(ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE),

    /*User specified interfaces are not supported.*/
    ERR_USDK_NOT_SUPPORT(ErrorConst.ERR_USDK_NOT_SUPPORT),

    /*Device internal errors*/
    ERR_USDK_DEVICE_NOT_NETQUALITY(ErrorConst.ERR_USDK_DEVICE_NOT_NETQUALITY),
    ERR_USDK_DEVICE_NOT_GET_NETQUALITY(ErrorConst.ERR_USDK_DEVICE_NOT_GET_NETQUALITY),

    /**
     * The device is not authorized
     */
    ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE(ErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE),
    ERR_USDK_DEVICE_AUTHORIZE_ERROR(ErrorConst.ERR_USDK_DEVICE_AUTHORIZE_ERROR),
    ERR_USDK_DEVICE_AUTHORIZE_INVALID_ERROR(ErrorConst.ERR_USDK_DEVICE_AUTHORIZE_INVALID_ERROR),
    ERR_USDK_DEVICE_QUERY_AUTHORIZE_STATUS_FAILURE(ErrorConst.ERR_USDK_DEVICE_QUERY_AUTHORIZE_STATUS_FAILURE),
    ERR_USDK_DEVICE_NOT_FOUND(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND),
    ERR_USDK_DEVICE_REMOTE_STATE_NOT_READY(ErrorConst.ERR_USDK_DEVICE_REMOTE_STATE_NOT_READY),

    ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL),
    ERR_USDK_DEVICE_OTA_INTERRUPTED(ErrorConst.ERR_USDK_DEVICE_OTA_INTERRUPTED),
    ERR_USDK_DEVICE_NOT_IN_OTA_MODE(ErrorConst.ERR_USDK_DEVICE_NOT_IN_OTA_MODE),

    /**
     * ble control point not found
     */
    ERR_USDK_BLE_CHARACTERISTICS_NOT_FOUND(ErrorConst.ERR_USDK_BLE_CHARACTERISTICS_NOT_FOUND),
    ERR_USDK_BLE_OPERATION_NOT_SUPPORT(ErrorConst.ERR_USDK_BLE_OPERATION_NOT_SUPPORT),

    ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE(ErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE),

    /*Device trace doesn't start*/
    ERR_USDK_TRACE_IS_NOT_STARTED(ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED),

    /*Device running trace is duplicated*/
    ERR_USDK_TRACE_NODE_DUPLICATED(ErrorConst.ERR_USDK_TRACE_NODE_DUPLICATED),

    /**
     * Sits between the trace entries and the binding entries; declaration order here sets
     * ordinal() and the order of values(), so moving entries changes both.
     */
    ERR_USDK_TRACE_NODE_STEP_DISORDER(ErrorConst.ERR_USDK_TRACE_NODE_STEP_DISORDER),

    /* device is in binding */
    ERR_USDK_DEVICE_IS_IN_BINDING(ErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING),

    /* device is not in binding */
    ERR_USDK_DEVICE_IS_NOT_IN_BINDING(ErrorConst.ERR_USDK_DEVICE_IS_NOT_IN_BINDING),

    /* Bind the device to cancel messages*/
    ERR_USDK_BIND_DEVICE_IS_CANCELED(ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED),

    /**
     * Failed to obtain binding results
     */
    ERR_USDK_GET_BINDINFO_TIMEOUT(ErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT),
    ERR_USDK_BIND_DEVICE_TIMEOUT(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT),
    ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL(ErrorConst.ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL),

    ERR_USDK_MESH_DEVICE_INFO_REQUEST_FAIL(ErrorConst.ERR_USDK_MESH_DEVICE_INFO_REQUEST_FAIL),
    ERR_USDK_DEVICE_BIND_FAILED(ErrorConst.ERR_USDK_DEVICE_BIND_FAILED),

    ERR_USDK_CAMERA_SDK_COMMON_ERROR(ErrorConst.ERR_USDK_CAMERA_SDK_COMMON_ERROR),

    /**
     * The user token is invalid
     */
    ERR_USDK_USER_TOKEN_INVALID(ErrorConst.ERR_USDK_USER_TOKEN_INVALID),

    /**
     * Reaching the number limit of bound devices
     */
    ERR_USDK_USER_BIND_COUNT_LIMIT(ErrorConst.ERR_USDK_USER_BIND_COUNT_LIMIT),

    /**
     * When the device is still in the list, the binding result fails to be obtained
     */
    ERR_USDK_DEVICE_LOCAL_EXIST_AND_GET_BIND_RESULT_TIMEOUT(ErrorConst.ERR_USDK_DEVICE_LOCAL_EXIST_AND_GET_BIND_RESULT_TIMEOUT),

    /**
     * When the list does not have this device,obtaining the binding result fails
     */
    ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT),

    /**
     * The binding result was not obtained after confirmation
     */
    ERR_USDK_NO_RESULT_BINDING(ErrorConst.ERR_USDK_NO_RESULT_BINDING),

    /**
     * App The binding result was not obtained after confirmation
     */
    ERR_USDK_PHONE_BIND_DEVICE_TIMEOUT(ErrorConst.ERR_USDK_PHONE_BIND_DEVICE_TIMEOUT),

    /**
     * Failed to open binding window
     */
    ERR_USDK_OPENING_BINDING_TIME_WINDOW_TIMEOUT(ErrorConst.ERR_USDK_OPENING_BINDING_TIME_WINDOW_TIMEOUT),

    /**
     * The binding result was not obtained after bound to security sdk
     */
    ERR_USDK_SECURITY_SIDE_BINDING_TIMEOUT(ErrorConst.ERR_USDK_SECURITY_SIDE_BINDING_TIMEOUT),

    /**
     * Binding interface timeout and retry the binding interface
     */
    ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND),
    /**
     * The spelling of this name must match the base constant exactly, since getInstance calls
     * valueOf with the name that ErrorConst reports.
     */
    ERR_USDK_NO_NEED_RETYR_BIND(ErrorConst.ERR_USDK_NO_NEED_RETYR_BIND),

    /**
     * Failed to bind code scan
     */
    ERR_USDK_BIND_CODE_FAILED(ErrorConst.ERR_USDK_BIND_CODE_FAILED),

    ERR_USDK_SAVE_DEVICE_VERSION_FAIL(ErrorConst.ERR_USDK_SAVE_DEVICE_VERSION_FAIL),

    /**
     * Mesh device provisioning failed
     */
    ERR_USDK_MESH_DEVICE_PROVISION_FAIL(ErrorConst.ERR_USDK_MESH_DEVICE_PROVISION_FAIL),

    /**
     * Mesh devices fail to be configured
     */
    ERR_USDK_MESH_DEVICE_CONFIGURATION_FAIL(ErrorConst.ERR_USDK_MESH_DEVICE_CONFIGURATION_FAIL),

    ERR_USDK_QRCODE_INVALID(ErrorConst.ERR_USDK_QRCODE_INVALID),

    /**
     * One click connection is not supported
     */
    ERR_USDK_NOT_SUPPORT_ONE_KEY_CONNECT(ErrorConst.ERR_USDK_NOT_SUPPORT_ONE_KEY_CONNECT),

    /**
     * Adding sub device delivery task
     */
    ERR_USDK_UGW_DEVICE_ADDING(ErrorConst.ERR_USDK_UGW_DEVICE_ADDING),


    ERR_USDK_UGW_DEVICE_ALREADY_ADD(ErrorConst.ERR_USDK_UGW_DEVICE_ALREADY_ADD),

    /**
     * The host device does not exist
     */
    ERR_USDK_UGW_HOST_DEVICE_NOT_ADD(ErrorConst.ERR_USDK_UGW_HOST_DEVICE_NOT_ADD),

    /**
     * Ping task is executing
     */
    ERR_USDK_PING_IS_IN_WORKING(ErrorConst.ERR_USDK_PING_IS_IN_WORKING),

    /**
     * Ping task is stopping
     */
    ERR_USDK_PING_IS_STOPED(ErrorConst.ERR_USDK_PING_IS_STOPED),
    ERR_USDK_HTTP_DNS_ERROR(ErrorConst.ERR_USDK_HTTP_DNS_ERROR),
    ERR_USDK_FOTA_INFO_IS_NULL(ErrorConst.ERR_USDK_FOTA_INFO_IS_NULL),

    ERR_USDK_DONT_NEED_FOTA(ErrorConst.ERR_USDK_DONT_NEED_FOTA),
    ERR_USDK_DONT_NEED_OTA(ErrorConst.ERR_USDK_DONT_NEED_OTA),
    ERR_USDK_MODULE_IS_OTAING(ErrorConst.ERR_USDK_MODULE_IS_OTAING),
    ERR_USDK_MODULE_OTA_TIMEOUT(ErrorConst.ERR_USDK_MODULE_OTA_TIMEOUT),
    ERR_USDK_MODULE_OTA_SEARCH_FAIL(ErrorConst.ERR_USDK_MODULE_OTA_SEARCH_FAIL),

    ERR_USDK_DEVICE_IS_NOT_BOUND(ErrorConst.ERR_USDK_DEVICE_IS_NOT_BOUND),


    ERR_USDK_REMOVE_DEVICE_CLOUD_FAIL(ErrorConst.ERR_USDK_REMOVE_DEVICE_CLOUD_FAIL),

    ERR_USDK_IS_NOT_MESH_DEVICE(ErrorConst.ERR_USDK_IS_NOT_MESH_DEVICE),
    ERR_USDK_IS_NOT_GROUP_DEVICE(ErrorConst.ERR_USDK_IS_NOT_GROUP_DEVICE),

    ERR_USDK_DEVICE_NOT_CONNECT_ROUTER_CAUSE_OFFLINE(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT_ROUTER_CAUSE_OFFLINE),

    ERR_USDK_DEVICE_DONT_NEED_UPDATE_SSID_PASSWORD(ErrorConst.ERR_USDK_DEVICE_DONT_NEED_UPDATE_SSID_PASSWORD),
    ERR_USDK_DEVICE_UPDATE_SSIS_PASSWORD_ERROR(ErrorConst.ERR_USDK_DEVICE_UPDATE_SSIS_PASSWORD_ERROR),
    ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT(ErrorConst.ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT),
    ERR_USDK_DEVICE_NOT_SUPPORT_GROUP(ErrorConst.ERR_USDK_DEVICE_NOT_SUPPORT_GROUP),
    ERR_USDK_NO_GROUPABLE_DEVICE(ErrorConst.ERR_USDK_NO_GROUPABLE_DEVICE),

    ERR_USDK_GROUP_IS_OPERATING(ErrorConst.ERR_USDK_GROUP_IS_OPERATING),

    ERR_USDK_GROUP_DEVICE_CAN_NOT_CREATE_GROUP(ErrorConst.ERR_USDK_GROUP_DEVICE_CAN_NOT_CREATE_GROUP),

    ERR_USDK_MODULE_DOWNLOAD_OTA_PKG_FAIL(ErrorConst.ERR_USDK_MODULE_DOWNLOAD_OTA_PKG_FAIL),

    ERR_USDK_DEVICE_IS_NOT_AUTHORIZED(ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED),

    //Monitor
    ERR_USDK_MONITOR_DEVICE_NOT_PLAY(ErrorConst.ERR_USDK_MONITOR_DEVICE_NOT_PLAY),
    ERR_USDK_MONITOR_DEVICE_CONNECT_FAILURE(ErrorConst.ERR_USDK_MONITOR_DEVICE_CONNECT_FAILURE),
    ERR_USDK_PLAYER_COMMON_FAILURE(ErrorConst.ERR_USDK_PLAYER_COMMON_FAILURE),
    ERR_USDK_PLAYER_INTERNAL_FAILURE(ErrorConst.ERR_USDK_PLAYER_INTERNAL_FAILURE),
    ERR_USDK_PLAYER_PLAYBACKLIST_EMPTY(ErrorConst.ERR_USDK_PLAYER_PLAYBACKLIST_EMPTY),

    ERR_USER_MONITOR_RESOLUTION_CHANGED(ErrorConst.ERR_USER_MONITOR_RESOLUTION_CHANGED),
    ERR_USER_MAXIMUM_CHANNEL_EXCEEDED(ErrorConst.ERR_USER_MAXIMUM_CHANNEL_EXCEEDED),
    ERR_USER_CHANNEL_MESSAGE_SEND_FAILED(ErrorConst.ERR_USER_CHANNEL_MESSAGE_SEND_FAILED),
    ERR_USER_CHANNEL_MESSAGE_SEND_TIMEOUT(ErrorConst.ERR_USER_CHANNEL_MESSAGE_SEND_TIMEOUT),
    ERR_USER_DEVICE_RECORD(ErrorConst.ERR_USER_DEVICE_RECORD),
    ERR_USER_CHANNEL_NUMBER_FULL(ErrorConst.ERR_USER_CHANNEL_NUMBER_FULL),
    ERR_USER_FAIL_GET_DATA(ErrorConst.ERR_USER_FAIL_GET_DATA),
    ERR_USDK_PLAYER_CLOUD_HIGH_SPEED_DURATION_SHORT(ErrorConst.ERR_USDK_PLAYER_CLOUD_HIGH_SPEED_DURATION_SHORT),

    ERR_CLOUD_DOWNLOAD_CANCEL(ErrorConst.ERR_CLOUD_DOWNLOAD_CANCEL),
    ERR_CLOUD_DOWNLOAD_IS_BUSY(ErrorConst.ERR_CLOUD_DOWNLOAD_IS_BUSY),

    /**
     * The semicolon closes the constant list; the field, constructor and methods below are shared
     * by every constant.
     */
    ERR_USDK_PROD_TEST_MODE_DISCONNECT(ErrorConst.ERR_USDK_PROD_TEST_MODE_DISCONNECT);

    /**
     * Not final: getErrorConst reassigns it on a constant that is shared by the whole program, so
     * any code holding this constant sees the new ids and text from then on.
     */
    private ErrorConst errorConst;

    /**
     * Enum constructors run once per constant when the class loads, so this stores the initial
     * same-named ErrorConst that later calls to getErrorConst may replace.
     */
    private uSDKErrorConst(ErrorConst errorConst) {
        this.errorConst = errorConst;
    }

    /**
     * Delegates to the held ErrorConst each time, so after getErrorConst replaces it this returns
     * the custom id, not the one the constant was declared with.
     */
    public final int getErrorId(){
        return errorConst.getErrorId();
    }

    /**
     * Returns the text from the held ErrorConst; toError uses it as the description and toString
     * prints it as errorInf.
     */
    public final String getValue(){
        return errorConst.getErrorInfo();
    }

    /**
     * Returns the secondary id of the held ErrorConst; toString prints it, but toError does not
     * copy it into the uSDKError.
     */
    public final int getSecondErrorId(){
        return errorConst.getSecondErrorId();
    }

    /**
     * Converts a base value into the public constant of the same name and makes that constant
     * report the base value's current id, secondary id and text.
     */
    public static uSDKErrorConst getErrorConst(ErrorConst ec) {
        // A null argument returns ERR_INTERNAL at once, without replacing its held ErrorConst.
        if (ec == null) {
            return ERR_INTERNAL;
        }
        // Lookup is by name only, so for an ErrorConst named ERR_USDK_TIMEOUT this returns the
        // ERR_USDK_TIMEOUT constant here; with no match it returns ERR_INTERNAL, and the next line
        // then overwrites ERR_INTERNAL's values instead.
        uSDKErrorConst usdkCon = getInstance(ec.name());
        // Replaces the held value on the shared constant with a custom ErrorConst made from ec's
        // three fields. For example, if ec reports id 5, secondary id 0 and text timeout, then
        // getErrorId, getSecondErrorId and getValue return 5, 0 and timeout from now on, until
        // another call for the same name replaces them again.
        usdkCon.errorConst = ErrorConst.getCustomErrorConst(ec.getErrorId(), ec.getSecondErrorId(), ec.getErrorInfo());
        return usdkCon;
    }

    /**
     * Turns any string into a constant and never throws, which lets getErrorConst pass the name
     * through without checks of its own.
     */
    public static uSDKErrorConst getInstance(String name) {
        try {
            // Enum valueOf needs the exact declared name, with case and spelling as written; it
            // throws IllegalArgumentException for an unknown name and NullPointerException for
            // null.
            return valueOf(name);
        } catch (Exception e) {
            // Both of those exceptions, and any other, end here, so a typo in a name and a null
            // name both give ERR_INTERNAL with no sign of which one happened.
            return ERR_INTERNAL;
        }
    }

    /**
     * Builds a new uSDKError on each call, so callers may change the result without touching the
     * constant; it reflects whatever ErrorConst the constant holds at that moment.
     */
    public final uSDKError toError() {
        uSDKError error = new uSDKError();
        // Only the primary id and the text are copied; the secondary id is left off the uSDKError.
        error.setCode(this.getErrorId());
        error.setDescription(this.getValue());
        return error;
    }

    /**
     * Prints all three values read live from the held ErrorConst. For example, if the id is 5, the
     * secondary id is 0 and the text is timeout, the result is uSDKErrorConst{errorId=5,
     * secondErrorId=0, errorInf=timeout}.
     */
    @Override
    public final String toString() {
        return "uSDKErrorConst{" +
                "errorId=" + this.getErrorId() +
                ", secondErrorId=" + this.getSecondErrorId() +
                ", errorInf=" + this.getValue() +
                '}';
    }
}
