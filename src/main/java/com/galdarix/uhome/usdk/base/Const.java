/*
 * Holds the shared constants of the base library: JSON module tags and source ids, timeouts,
 * offline reasons, error codes, Wi-Fi limits, manifest keys, authorization modes and Bluetooth
 * codes. All are public static final primitives or strings, so the compiler copies their values
 * into each class that uses them, and a change here takes effect in a dependent class only after
 * that class is recompiled.
 */
package com.galdarix.uhome.usdk.base;

/**
 * 基础库常量
 */

public class Const {
	// 是否是开机自动绑定
	public static final int BIND_CODE_FROM_USDK = 0; // uSDK调用
	public static final int BIND_CODE_FROM_CLOUD = 1; // 云端调用

	public static final String SDK_TYPE = "uSDK_Android";
	public static final int REMOTE_TIMEOUT_DEFAULT_LONG = 30;

	/**
	 * The three prefixes differ in length (3, 2 and 7 characters), so code that strips one must
	 * use that constant's own length rather than a fixed count.
	 */
	public static final String GESTART = "GE-";
	public static final String USTART = "U-";
	public static final String HAIERSTART = "Haier-u";

	public static final long DEFAULT_RETRY_INTERVAL = 1000;
	/**
	 * Request method names are lower-case strings, with unknown covering a method that is neither
	 * http nor mqtt.
	 */
	public static final String REQUEST_METHOD_HTTP = "http";
	public static final String REQUEST_METHOD_MQTT = "mqtt";
	public static final String REQUEST_METHOD_UNKNOWN = "unknown";

	/**
	 * The success code is a five-character string, so it must be compared as text; parsing it as a
	 * number would turn it into 0 and lose the leading zeros.
	 */
	public static final String RETCODE_SUCCESS = "00000";
	public static final int INTERNAL_ERROR_CODE = -10006;

	public static final int JSON_FROM_NOUMENON = 3; // 数模离线订阅
	public static final String JSON_MODULE_NOUMENON = "noumenon"; // 数模离线订阅

	public static final int JSON_FROM_UGW = 8; // 子设备模块发布
	public static final String JSON_MODULE_UGW = "ugw"; // 子设备模块标识
	public static final String JSON_MODULE_CLOUD = "cloud"; // 云端解析标识

	/**
	 * Ids 3 and 8 each sit beside one module tag, but id 7 sits beside four tags, so for id 7 only
	 * the tag can tell the modules apart.
	 */
	public static final int JSON_FROM_SMARTDEVICE = 7; // BLE/LOCAL模块发布
	public static final String JSON_MODULE_BLE_MESH = "ble_mesh"; // 蓝牙mesh模块标识
	public static final String JSON_MODULE_BLE = "ble"; // 蓝牙模块标识
	public static final String JSON_MODULE_LOCAL = "local"; // 局域网接口标识
	public static final String JSON_MODULE_MESH_GATEWAY = "mesh_gateway"; // mesh网关模块标识

	public static final int TIMEOUT_DEFAULT = 5;
	/**
	 * Operation timeouts are bounded here by a minimum of 5 and a maximum of 120, and
	 * TIMEOUT_DEFAULT equals that minimum, so the default already sits at the lower bound.
	 */
	public static final int TIMEOUT_MIN_EXEC_OPERATION = 5;
	public static final int TIMEOUT_MAX_EXEC_OPERATION = 120;
	public static final int TIMEOUT_DEFAULT_LONG = 15;
	public static final int TIMEOUT_WAIT_SAFE_OVERFLOW = 2;
	public static final int TIMEOUT_OTA_DEFAULT_LONG = 60;
	public static final int TIMEOUT_SOFTAP_CONFIG = 15;

	public static final String CONFIG_RESULT = "config_result";

	/**
	 * Offline reasons are not contiguous: 1 and 3 to 5 have no constant in this class, and the
	 * later codes run from 6 to 13.
	 */
	public static final int OFFLINE_REASON_NORMAL = 0;
	public static final int OFFLINE_REASON_IN_CONFIG = 2; // 配网
	public static final int OFFLINE_REASON_BLE_IN_CONFIG = 6; // 蓝牙配网
	public static final int OFFLINE_REASON_BLE_CFG_END = 7; // 配网完成
	public static final int OFFLINE_REASON_POWER_OFF = 8; // 关机离线
	public static final int OFFLINE_REASON_BLE_IN_CONTROL = 9; // 蓝牙控制中
	public static final int OFFLINE_REASON_LOST = 10; // 被绑定用户移除(只在用户登录时通知)
	public static final int OFFLINE_REASON_CLOUD_DELETE = 11; // 被绑定用户移除
	public static final int OFFLINE_REASON_NO_NEED = 12; // 界面已无，无需上报离线原因
	//最后一次连接时间大于30分钟且信号低于阈值时的离线原因
	public static final int OFFLINE_REASON_AFTER_30MIN_RSSI_THRESHOLD = 13;

	public static final int CAE_ERROR_MODE = 50014;
	public static final int CLOUD_FOTA_ERROR = 3000; // FOTA 异常

	public static final int ERR_BOUND_OTHER = 2000005;//设备已经被绑定了! 重复绑定设备时提示

	/**
	 * Most codes here are negative, but 301, 1900001, 1900005 and 20202 are positive, so a sign
	 * check alone cannot tell an error code from any other value.
	 */
	public static final class Error {
		public static final int ERR_RECV_EMPTY_DEVID_IN_SMARTLINK = -1;
		public static final int ERR_RECV_DEVID_NOT_MATCH_CLIENT_DEVID = -2;

		public static final int ERR_COMMON = -1001; // uSDK错误
		public static final int ERR_UNIMPL = -1002; // 该接口当前版本暂未实现
		public static final int ERR_ASSEMBLY_RESULT_TIMEOUT = -10003; // 等待消息结果超时
		public static final int ERR_ASSEMBLY_RESULT_TIMEOUT_SAME = -25001; // 下发给【该设备】的【当前操作】超时
		public static final int ERR_ASSEMBLY_RESULT_FORM_CLOUD = -25070; // 因上层指令未结束导致超时
		public static final int ERR_ASSEMBLY__RESULT_TIMEOUT_GENERALITY = -25071; // 服务端报错：消息结果超时

		public static final int ERR_RESULT_HTTP = -40000;
		public static final int ERR_USDK_NO_CONNECTION = -40004; // 没有连接

		public static final int RET_SDK_TIMEOUT_ERR             = -21011;// SDK超时报错
		public static final int RET_SOFTAP_ACK_TIMEOUT          = -21017;// 发给softAP socket未收到设备回复的Ack
		public static final int RET_SECURITY_SOFTAP_ACK_TIMEOUT = -21954;// 安全softAP未收到设备回复的Ack
		public static final int RET_SDK_UNRECV_SMART_ACK_ERR    = -21103;// 协议栈未收到smartconfig消息回复的ack消息
		public static final int RETCODE_BIND_NUMBER_301         = 301;   // 该设备已达到最大绑定数量(该错误只会从云端返回)
		public static final int ERR_USER_DEVICE_NO_HTTPS        = 1900001; // 用户设备没有HTTP通道
		public static final int ERR_BIND_CODE_CLOSED            = 1900005; // 绑定码关闭绑定功能，绑定失败
		public static final int ERR_USER_DEVICE_NO_MQTT         = 20202; // 用户设备没有MQTT通道

	}

	/**
	 * These limits match the 802.11 SSID limit of 32 octets and the WPA passphrase range of 8 to
	 * 63 characters, with 64 allowing a hexadecimal key.
	 */
	public static final int MAX_SSID_LENGTH = 32;
	public static final int MIN_CONFIG_PASSWORD_LENGTH = 8;
	public static final int MAX_CONFIG_PASSWORD_LENGTH = 64;
	public static final int MIN_RSSI = -100;

	public static final String EXTRA_SMART_FILE_PATH = "com.galdarix.uhome.smart";
	public static final String EXTRA_OTA_FILE_PATH = "ota_pkg";

	public static final String EXTRA_FILE_PATH = "com.galdarix.uhome.usdk";

	public static final String MQTT_UGW_AUTH = "mqttUGWAuth";

	public static final String DEFAULT_PROFILE_URL
			= "https://config-server.example:443/hardwareconfig/config/getDownUrlByFormat";

	public static final String ARGS_SCODE = "args_scode";

	// Manifest meta-data keys
	public static final String MANIFEST_APP_ID = "APP_ID";
	public static final String MANIFEST_APP_KEY = "APP_KEY";
	public static final String MANIFEST_SMART_SERVER_TYPE = "SERVER_TYPE";

	public static final String UID = "USER_ID";

	// 授权模式
	public static final String AUTH_TYPE_PAIR = "pair0";
	public static final String AUTH_TYPE_PSK = "psk0";
	public static final String AUTH_TYPE_CERT = "cert0";

	// Revoke auth level
	// 立即撤销认证权限，sdk清除本地认证数据，同步等待返回
	public static final int REVOKE_AUTH_LOGOUT_DIRECT = 0;
	// 稍后尝试继续登录，不清除本地信息，异步返回
	public static final int REVOKE_AUTH_LOGOUT_LOGIN = 1;

	// const string
	public static final String OPERATION_GET_ALL_ALARM = "getAllAlarm";
	public static final String OPERATION_GET_ALL_PROPERTY = "getAllProperty";

	/**
	 * Supported BLE configuration versions are 1, 2 and 5; 3 and 4 have no constant here.
	 */
	public static final int CAE_USER_BLE_CFG_VER_V1 = 1;
	public static final int CAE_USER_BLE_CFG_VER_V2 = 2;
	public static final int CAE_USER_BLE_CFG_VER_V5 = 5;

	public static final int BT_EVENT_STATE = 1;   //设备蓝牙连接状态变化
	public static final int BT_EVENT_RESULT = 1;  //配网结果
	/**
	 * Configuration result codes occupy 1000 to 1004, a range kept apart from the small event-kind
	 * values 1 to 4.
	 */
	public static final int BT_EVENT_ZERO = 1000;           // 0x3E8:OK
	public static final int BT_EVENT_UNFOUND_SSID = 1001;   // 0x3E9:未获取到 SSID
	public static final int BT_EVENT_ERR_PASSWORD = 1002;   // 0x3EA:密码错误
	public static final int BT_EVENT_ERR_SUSPECTED = 1003;  // 0x3EB:WIFI 认证错误
	public static final int BT_EVENT_ERR_NOT_CFG_WIFI = 1004;

	public static final int BT_EVENT_TYPE = 2;

	public static final int BT_EVENT_UPDATE_PROGRESS = 3;
	public static final int BT_UPDATE_PROGRESS_CONNECTING = 1;
	public static final int BT_UPDATE_PROGRESS_UPDATING = 2;
	public static final int BT_EVENT_UPDATE_PROGRESS_CONFIG_END = 4;

	//蓝牙数据老化时间
	public static final int BT_DATA_AGEING_TIME = 15000;

	//蓝牙连接状态--已连接、已断开、被拒绝
	public static final int BT_CONNECT_STATE_CONNECTED = 0;
	public static final int BT_CONNECT_STATE_DISCONNECTED = 1;
	public static final int BT_CONNECT_STATE_REJECT = 2;


	//蓝牙状态--初始化,关闭，开启，关闭中，开启中
	public static final int BT_STATE_INITIALIZATION = 0;
	/**
	 * Bluetooth states run from 0 to 4, and initialization is 0, the value an int field holds
	 * before anything is assigned.
	 */
	public static final int BT_STATE_CLOSED = 1;
	public static final int BT_STATE_OPENED = 2;
	public static final int BT_STATE_CLOSING = 3;
	public static final int BT_STATE_OPENING = 4;

}
