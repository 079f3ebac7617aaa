/*
 * Maps SDK error codes onto an enum whose constants each wrap one ErrorConst and read their
 * numeric id, secondary id and text from it. Callers convert an incoming ErrorConst with
 * getErrorConst. It looks up the constant of the same name through getInstance, falling back to
 * ERR_INTERNAL, and then rebinds that constant to a copy built from the incoming id, secondary id
 * and text. Each enum constant is a single shared instance, so the wrapped errorConst is state
 * shared by every holder of that constant, and the getters report whatever was bound last. toError
 * packs the current id and text into a uSDKError for callers that expect that type.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk.enums;

import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKError;

/**
 * uSDK错误类型
 */
public enum uSDKErrorConst {
    /**
     * values() returns the constants in this declaration order, and ordinal() and compareTo follow
     * it, so inserting a constant mid-list shifts the ordinal of every constant after it. Success
     * shares the enum with the failures, so RET_USDK_OK is told apart from them only by its
     * wrapped id, not by its type.
     */
    RET_USDK_OK(ErrorConst.RET_USDK_OK),                                                                    // 成功
    /**
     * Each constant passes the ErrorConst entry of its own name. getErrorConst finds constants by
     * error.name(), so an input whose name() has no identically spelled constant here resolves to
     * ERR_INTERNAL instead.
     */
    ERR_USDK_INVALID_PARAM(ErrorConst.ERR_USDK_INVALID_PARAM),                                              // 参数不合法
    ERR_USDK_UNSTARTED(ErrorConst.ERR_USDK_UNSTARTED),                                                      // uSDK未启动
    ERR_USDK_TIMEOUT(ErrorConst.ERR_USDK_TIMEOUT),                                                          // 超时
    ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD(ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD),  // 主线程不能运行耗时操作
    ERR_USDK_NOT_CALL_INIT(ErrorConst.ERR_USDK_NOT_CALL_INIT),                                              // 没有调用init方法
    /**
     * This is the fallback for a null input to getErrorConst and for any unknown name given to
     * getInstance. Through getErrorConst it can therefore be rebound to the id and text of an
     * error that matched no other constant.
     */
    ERR_INTERNAL(ErrorConst.ERR_INTERNAL),                                                                  // 内部错误
    ERR_USDK_ALREADY_STOPPED(ErrorConst.ERR_USDK_ALREADY_STOPPED),                                          // 已经停止
    ERR_USDK_CLOUD_COMMON_ERROR(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR),                                    // 云端通用错误
    ERR_USDK_INVALID_COMMAND(ErrorConst.ERR_USDK_INVALID_COMMAND),                                          // 不合法的命令
    ERR_MODULE_UNSTARTED(ErrorConst.ERR_MODULE_UNSTARTED),                                                  // 模块未启动
    ERR_MODULE_STOPPED(ErrorConst.ERR_MODULE_STOPPED),                                                      // 模块停止
    ERR_USDK_APPID_APPKEY_NULL(ErrorConst.ERR_USDK_APPID_APPKEY_NULL),                                      // appId和appKey为空
    ERR_USDK_SSID_NOT_MATCHING(ErrorConst.ERR_USDK_SSID_NOT_MATCHING),                                      // ssid不匹配
    ERR_USDK_NAME_MAC_NULL(ErrorConst.ERR_USDK_NAME_MAC_NULL),                                              // 名称或mac为空
    ERR_USDK_NETWORK_EXCEPTION(ErrorConst.ERR_USDK_NETWORK_EXCEPTION),                                      // 网络异常
    ERR_USDK_START_FAILED(ErrorConst.ERR_USDK_START_FAILED),                                                // 启动失败
    ERR_USDK_STARTING(ErrorConst.ERR_USDK_STARTING),                                                        // 启动中
    ERR_USDK_ROUTER_VERSION_TOO_LOW(ErrorConst.ERR_USDK_ROUTER_VERSION_TOO_LOW),                            // 路由器版本过低
    ERR_USDK_ROUTER_TYPE_UNSPPORTED(ErrorConst.ERR_USDK_ROUTER_TYPE_UNSPPORTED),                            // 路由器类型不支持
    ERR_USDK_CLOUD_OFFLINE(ErrorConst.ERR_USDK_CLOUD_OFFLINE),                                              // 云端离线
    ERR_USDK_FEATURE_NOT_SUPPORT(ErrorConst.ERR_USDK_FEATURE_NOT_SUPPORT),                                  // 不支持此功能
    ERR_USDK_REMOTE_DEVICE_DUPLICATE(ErrorConst.ERR_USDK_REMOTE_DEVICE_DUPLICATE),                          // 远程设备重复
    ERR_USDK_REMOTE_DEVICE_NOT_EXIST(ErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST),                          // 远程设备不存在
    ERR_USDK_WIFI_NOT_ENABLE(ErrorConst.ERR_USDK_WIFI_NOT_ENABLE),                                          // Wifi没有打开
    ERR_USDK_DEVICE_SCANNING(ErrorConst.ERR_USDK_DEVICE_SCANNING),                                          // 设备正在扫描中
    ERR_USDK_DEVICE_SCANNER_LISTENER_NOT_REGIST(ErrorConst.ERR_USDK_DEVICE_SCANNER_LISTENER_NOT_REGIST),    // 设备扫描监听没有注册
    ERR_USDK_DEVICE_CONFIG_IN_PROGRESS(ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS),                      // 设备正在配网中
    ERR_USDK_CONFIG_BE_CANCELED(ErrorConst.ERR_USDK_CONFIG_BE_CANCELED),                                    // 配网被取消
    ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE),                // 收到ack但找不到设备
    ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE),              // 配网成功但找不到设备
    ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID),  // 配网成功但网络没有切换到配置的ssid
    ERR_USDK_DEVICE_UPLUSID_INVALID(ErrorConst.ERR_USDK_DEVICE_UPLUSID_INVALID),                            // 设备uplusID无效
    ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK(ErrorConst.ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK),      // 软AP配网超时，没有收到GetConfigInfoAck
    ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK(ErrorConst.ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK),        // 软AP配网超时，没有收到softApConfigAck
    ERR_USDK_SOFTAP_CONFIG_IS_CANCELED_BY_USER(ErrorConst.ERR_USDK_SOFTAP_CONFIG_IS_CANCELED_BY_USER),      // 软AP配网被用户取消
    ERR_USDK_DEVICE_UPLUSID_NOT_MATCH(ErrorConst.ERR_USDK_DEVICE_UPLUSID_NOT_MATCH),                        // 设备uplusID不匹配
    ERR_USDK_CURRENT_SSID_IS_NOT_IOT(ErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT),                          // 当前ssid不是IOT网络
    ERR_USDK_SOFTAP_CONFIG_NOT_RECEIVE_ACK_BUT_SSID_CHANGED(ErrorConst.ERR_USDK_SOFTAP_CONFIG_NOT_RECEIVE_ACK_BUT_SSID_CHANGED),  // 软AP配网没有收到ack但ssid已切换
    ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE),  // 软AP配网没有收到ack且找不到设备
    ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID(ErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID),  // 软AP配网没有收到ack且网络没有切换到配置的ssid
    ERR_USDK_PASSWORD_LENGTH_INVALID(ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID),                          // 密码长度不符合规范
    ERR_USDK_BLE_NOT_OPEN(ErrorConst.ERR_USDK_BLE_NOT_OPEN),                                                // 蓝牙没有开启
    ERR_USDK_NOT_RECV_ACK(ErrorConst.ERR_USDK_NOT_RECV_ACK),                                                // 没有收到ACK
    ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT(ErrorConst.ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT),              // 进入配网模式超时
    ERR_USDK_GET_BIND_RESULT_TIMEOUT(ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT),                          // 获取绑定结果超时
    ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT(ErrorConst.ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT),            // 等待配网结果超时
    /**
     * The deprecated constant is still an ordinary member: values() and valueOf include it, so
     * getInstance and getErrorConst can still return it.
     */
    @Deprecated
    ERR_USDK_DEVICE_NEED_TRIGGER_CONFIG(ErrorConst.ERR_USDK_DEVICE_NEED_TRIGGER_CONFIG),                    // 设备需要触发配网
    ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE(ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE),                    // 设备不是配网状态
    ERR_USDK_DEVICE_VERIFY_FAILED(ErrorConst.ERR_USDK_DEVICE_VERIFY_FAILED),                                // 设备校验失败
    ERR_USDK_DEVICE_VERIFY_TIMEOUT(ErrorConst.ERR_USDK_DEVICE_VERIFY_TIMEOUT),                              // 设备校验超时
    ERR_USDK_NETWORK_IS_SWITCHED(ErrorConst.ERR_USDK_NETWORK_IS_SWITCHED),                                  // 网络已经切换
    ERR_USDK_NETWORK_IS_NONE(ErrorConst.ERR_USDK_NETWORK_IS_NONE),                                          // 网络未连接
    ERR_USDK_PHONE_IS_OFFLINE(ErrorConst.ERR_USDK_PHONE_IS_OFFLINE),                                        // 手机没有联网
    ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE(ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE),                    // 蓝牙处于配网模式离线状态
    ERR_USDK_BLE_IS_POWER_OFF(ErrorConst.ERR_USDK_BLE_IS_POWER_OFF),                                        // 蓝牙没有打开
    ERR_USDK_DEVICE_ALREADY_CONNECTED(ErrorConst.ERR_USDK_DEVICE_ALREADY_CONNECTED),                        // 设备已经连接
    ERR_USDK_DEVICE_READ_ATTR(ErrorConst.ERR_USDK_DEVICE_READ_ATTR),                                        // 读取属性
    /**
     * This constant and the next differ only by a suffix. valueOf matches names exactly and
     * case-sensitively, so a string spelled one way never resolves to the other.
     */
    ERR_USDK_DEVICE_NOT_CONNECT(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT),                                    // 设备未连接
    ERR_USDK_DEVICE_NOT_CONNECTED(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED),                                // 设备连接已断开
    ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT(ErrorConst.ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT),              // 子设备不需要连接
    ERR_USDK_DEVICE_IS_BUSY(ErrorConst.ERR_USDK_DEVICE_IS_BUSY),                                            // 设备正忙
    ERR_USDK_DEVICE_NOT_LOCAL(ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL),                                        // 不是本地设备
    ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST),  // 需要先调用连接网关接口
    ERR_USDK_SECURITY_DEVICE_WITHOUT_TOKEN(ErrorConst.ERR_USDK_SECURITY_DEVICE_WITHOUT_TOKEN),              // 安全设备没有token
    ERR_USDK_OFFLINE_DECLARE(ErrorConst.ERR_USDK_OFFLINE_DECLARE),                                          // 设备离线
    ERR_USDK_DEVICE_IS_OFFLINE(ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE),                                      // 设备处于离线状态
    ERR_USDK_GATEWAY_IS_CONNECTED(ErrorConst.ERR_USDK_GATEWAY_IS_CONNECTED),                                // 网关已连接
    ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE(ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE),                      // 因离线停止搜索
    ERR_USDK_NOT_SUPPORT(ErrorConst.ERR_USDK_NOT_SUPPORT),                                                  // 不支持
    ERR_USDK_DEVICE_NOT_NETQUALITY(ErrorConst.ERR_USDK_DEVICE_NOT_NETQUALITY),                              // 设备不支持诊断
    ERR_USDK_DEVICE_NOT_GET_NETQUALITY(ErrorConst.ERR_USDK_DEVICE_NOT_GET_NETQUALITY),                      // 设备不支持获取诊断结果
    ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE(ErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE),                // 不支持设备授权
    ERR_USDK_DEVICE_AUTHORIZE_ERROR(ErrorConst.ERR_USDK_DEVICE_AUTHORIZE_ERROR),                            // 设备授权处理失败
    ERR_USDK_DEVICE_AUTHORIZE_INVALID_ERROR(ErrorConst.ERR_USDK_DEVICE_AUTHORIZE_INVALID_ERROR),            // 设备授权无效
    ERR_USDK_DEVICE_QUERY_AUTHORIZE_STATUS_FAILURE(ErrorConst.ERR_USDK_DEVICE_QUERY_AUTHORIZE_STATUS_FAILURE),  // 查询设备授权状态失败
    ERR_USDK_DEVICE_NOT_FOUND(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND),                                        // 设备未找到
    ERR_USDK_DEVICE_REMOTE_STATE_NOT_READY(ErrorConst.ERR_USDK_DEVICE_REMOTE_STATE_NOT_READY),              // 设备远程状态未准备好
    ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL),                // OTA下载升级包失败
    ERR_USDK_DEVICE_OTA_INTERRUPTED(ErrorConst.ERR_USDK_DEVICE_OTA_INTERRUPTED),                            // OTA流程中断
    ERR_USDK_DEVICE_NOT_IN_OTA_MODE(ErrorConst.ERR_USDK_DEVICE_NOT_IN_OTA_MODE),                            // 设备未进入OTA模式
    ERR_USDK_BLE_CHARACTERISTICS_NOT_FOUND(ErrorConst.ERR_USDK_BLE_CHARACTERISTICS_NOT_FOUND),              // 没有找到对应的characteristics
    ERR_USDK_BLE_OPERATION_NOT_SUPPORT(ErrorConst.ERR_USDK_BLE_OPERATION_NOT_SUPPORT),                      // 蓝牙操作不支持
    ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE(ErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE),                  // 设备蓝牙不可达
    ERR_USDK_TRACE_IS_NOT_STARTED(ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED),                                // 埋点还未开始
    ERR_USDK_TRACE_NODE_DUPLICATED(ErrorConst.ERR_USDK_TRACE_NODE_DUPLICATED),                              // 埋点节点重复
    ERR_USDK_TRACE_NODE_STEP_DISORDER(ErrorConst.ERR_USDK_TRACE_NODE_STEP_DISORDER),                        // 节点顺序错误
    ERR_USDK_DEVICE_IS_IN_BINDING(ErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING),                                // 设备正在绑定中
    ERR_USDK_DEVICE_IS_NOT_IN_BINDING(ErrorConst.ERR_USDK_DEVICE_IS_NOT_IN_BINDING),                        // 设备不处于绑定状态
    ERR_USDK_BIND_DEVICE_IS_CANCELED(ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED),                          // 绑定设备被取消
    ERR_USDK_GET_BINDINFO_TIMEOUT(ErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT),                                // 获取绑定信息超时
    ERR_USDK_BIND_DEVICE_TIMEOUT(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT),                                  // 绑定设备超时
    ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL(ErrorConst.ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL),  // 创建安全sdk绑定类失败
    ERR_USDK_MESH_DEVICE_INFO_REQUEST_FAIL(ErrorConst.ERR_USDK_MESH_DEVICE_INFO_REQUEST_FAIL),              // mesh设备信息请求失败
    ERR_USDK_DEVICE_BIND_FAILED(ErrorConst.ERR_USDK_DEVICE_BIND_FAILED),                                    // 绑定设备失败
    ERR_USDK_CAMERA_SDK_COMMON_ERROR(ErrorConst.ERR_USDK_CAMERA_SDK_COMMON_ERROR),                          // 摄像头sdk通用错误
    ERR_USDK_USER_TOKEN_INVALID(ErrorConst.ERR_USDK_USER_TOKEN_INVALID),                                    // 用户token无效
    ERR_USDK_USER_BIND_COUNT_LIMIT(ErrorConst.ERR_USDK_USER_BIND_COUNT_LIMIT),                              // 用户绑定数量超过上限
    ERR_USDK_DEVICE_LOCAL_EXIST_AND_GET_BIND_RESULT_TIMEOUT(ErrorConst.ERR_USDK_DEVICE_LOCAL_EXIST_AND_GET_BIND_RESULT_TIMEOUT),  // 设备在局域网内但获取绑定结果超时
    ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT),  // 设备不在局域网内且获取绑定结果超时
    ERR_USDK_NO_RESULT_BINDING(ErrorConst.ERR_USDK_NO_RESULT_BINDING),                                      // 本次绑定无结果
    ERR_USDK_PHONE_BIND_DEVICE_TIMEOUT(ErrorConst.ERR_USDK_PHONE_BIND_DEVICE_TIMEOUT),                      // 手机绑定设备超时
    ERR_USDK_OPENING_BINDING_TIME_WINDOW_TIMEOUT(ErrorConst.ERR_USDK_OPENING_BINDING_TIME_WINDOW_TIMEOUT),  // 开启绑定时间窗口超时
    ERR_USDK_SECURITY_SIDE_BINDING_TIMEOUT(ErrorConst.ERR_USDK_SECURITY_SIDE_BINDING_TIMEOUT),              // 安全端绑定超时
    ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND),                // 绑定超时请重试绑定
    ERR_USDK_NO_NEED_RETYR_BIND(ErrorConst.ERR_USDK_NO_NEED_RETYR_BIND),                                    // 无需重试绑定
    ERR_USDK_BIND_CODE_FAILED(ErrorConst.ERR_USDK_BIND_CODE_FAILED),                                        // 绑定码失败
    ERR_USDK_SAVE_DEVICE_VERSION_FAIL(ErrorConst.ERR_USDK_SAVE_DEVICE_VERSION_FAIL),                        // 保存设备版本失败
    ERR_USDK_MESH_DEVICE_PROVISION_FAIL(ErrorConst.ERR_USDK_MESH_DEVICE_PROVISION_FAIL),                    // mesh设备provision失败
    ERR_USDK_MESH_DEVICE_CONFIGURATION_FAIL(ErrorConst.ERR_USDK_MESH_DEVICE_CONFIGURATION_FAIL),            // mesh设备配置失败
    ERR_USDK_QRCODE_INVALID(ErrorConst.ERR_USDK_QRCODE_INVALID),                                            // 二维码无效
    ERR_USDK_NOT_SUPPORT_ONE_KEY_CONNECT(ErrorConst.ERR_USDK_NOT_SUPPORT_ONE_KEY_CONNECT),                  // 不支持一键联网
    ERR_USDK_UGW_DEVICE_ADDING(ErrorConst.ERR_USDK_UGW_DEVICE_ADDING),                                      // UGW设备正在添加中
    ERR_USDK_UGW_DEVICE_ALREADY_ADD(ErrorConst.ERR_USDK_UGW_DEVICE_ALREADY_ADD),                            // UGW设备已经添加过
    ERR_USDK_UGW_HOST_DEVICE_NOT_ADD(ErrorConst.ERR_USDK_UGW_HOST_DEVICE_NOT_ADD),                          // UGW母设备未添加
    ERR_USDK_PING_IS_IN_WORKING(ErrorConst.ERR_USDK_PING_IS_IN_WORKING),                                    // 正在处理ping不能新发起
    ERR_USDK_PING_IS_STOPED(ErrorConst.ERR_USDK_PING_IS_STOPED),                                            // ping已经停止
    ERR_USDK_HTTP_DNS_ERROR(ErrorConst.ERR_USDK_HTTP_DNS_ERROR),                                            // httpdns错误
    ERR_USDK_FOTA_INFO_IS_NULL(ErrorConst.ERR_USDK_FOTA_INFO_IS_NULL),                                      // fotaInfo为空
    ERR_USDK_DONT_NEED_FOTA(ErrorConst.ERR_USDK_DONT_NEED_FOTA),                                            // 不需要进行fota升级
    ERR_USDK_DONT_NEED_OTA(ErrorConst.ERR_USDK_DONT_NEED_OTA),                                              // 不需要升级
    ERR_USDK_MODULE_IS_OTAING(ErrorConst.ERR_USDK_MODULE_IS_OTAING),                                        // 模块正在升级中
    ERR_USDK_MODULE_OTA_TIMEOUT(ErrorConst.ERR_USDK_MODULE_OTA_TIMEOUT),                                    // 模块升级超时
    ERR_USDK_MODULE_OTA_SEARCH_FAIL(ErrorConst.ERR_USDK_MODULE_OTA_SEARCH_FAIL),                            // 寻找要升级的模块失败
    ERR_USDK_DEVICE_IS_NOT_BOUND(ErrorConst.ERR_USDK_DEVICE_IS_NOT_BOUND),                                  // 设备未绑定
    ERR_USDK_REMOVE_DEVICE_CLOUD_FAIL(ErrorConst.ERR_USDK_REMOVE_DEVICE_CLOUD_FAIL),                        // 云端删除设备失败
    ERR_USDK_IS_NOT_MESH_DEVICE(ErrorConst.ERR_USDK_IS_NOT_MESH_DEVICE),                                    // 不是mesh设备
    ERR_USDK_IS_NOT_GROUP_DEVICE(ErrorConst.ERR_USDK_IS_NOT_GROUP_DEVICE),                                  // 不是群组设备
    ERR_USDK_DEVICE_NOT_CONNECT_ROUTER_CAUSE_OFFLINE(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT_ROUTER_CAUSE_OFFLINE),  // 设备没有连接路由器,状态离线
    ERR_USDK_DEVICE_DONT_NEED_UPDATE_SSID_PASSWORD(ErrorConst.ERR_USDK_DEVICE_DONT_NEED_UPDATE_SSID_PASSWORD),      // 该设备不需要更新ssid密码
    ERR_USDK_DEVICE_UPDATE_SSIS_PASSWORD_ERROR(ErrorConst.ERR_USDK_DEVICE_UPDATE_SSIS_PASSWORD_ERROR),    // 设备更新ssid密码失败
    ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT(ErrorConst.ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT),                // 更新ssid密码超时
    ERR_USDK_DEVICE_NOT_SUPPORT_GROUP(ErrorConst.ERR_USDK_DEVICE_NOT_SUPPORT_GROUP),                        // 不支持群组
    ERR_USDK_NO_GROUPABLE_DEVICE(ErrorConst.ERR_USDK_NO_GROUPABLE_DEVICE),                                  // 没有可编组设备
    ERR_USDK_GROUP_IS_OPERATING(ErrorConst.ERR_USDK_GROUP_IS_OPERATING),                                    // 群组正在操作中
    ERR_USDK_GROUP_DEVICE_CAN_NOT_CREATE_GROUP(ErrorConst.ERR_USDK_GROUP_DEVICE_CAN_NOT_CREATE_GROUP),      // 群组设备不能创建群组
    ERR_USDK_MODULE_DOWNLOAD_OTA_PKG_FAIL(ErrorConst.ERR_USDK_MODULE_DOWNLOAD_OTA_PKG_FAIL),                // 下载升级包失败
    ERR_USDK_DEVICE_IS_NOT_AUTHORIZED(ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED),                        // 没有获得授权
    ERR_USDK_MONITOR_DEVICE_NOT_PLAY(ErrorConst.ERR_USDK_MONITOR_DEVICE_NOT_PLAY),                          // 监控设备没有在播放
    ERR_USDK_MONITOR_DEVICE_CONNECT_FAILURE(ErrorConst.ERR_USDK_MONITOR_DEVICE_CONNECT_FAILURE),            // 监控设备连接失败
    ERR_USDK_PLAYER_COMMON_FAILURE(ErrorConst.ERR_USDK_PLAYER_COMMON_FAILURE),                              // 播放器通用错误
    ERR_USDK_PLAYER_INTERNAL_FAILURE(ErrorConst.ERR_USDK_PLAYER_INTERNAL_FAILURE),                          // 播放器内部错误
    ERR_USDK_PLAYER_PLAYBACKLIST_EMPTY(ErrorConst.ERR_USDK_PLAYER_PLAYBACKLIST_EMPTY),                      // 回放列表为空
    /**
     * The constants from here to the channel and data entries use the ERR_USER_ prefix rather than
     * ERR_USDK_. getInstance needs the full name as declared, prefix included.
     */
    ERR_USER_MONITOR_RESOLUTION_CHANGED(ErrorConst.ERR_USER_MONITOR_RESOLUTION_CHANGED),                    // 清晰度已改变
    ERR_USER_MAXIMUM_CHANNEL_EXCEEDED(ErrorConst.ERR_USER_MAXIMUM_CHANNEL_EXCEEDED),                        // 超过最大通道数
    ERR_USER_CHANNEL_MESSAGE_SEND_FAILED(ErrorConst.ERR_USER_CHANNEL_MESSAGE_SEND_FAILED),                  // 通道消息发送失败
    ERR_USER_CHANNEL_MESSAGE_SEND_TIMEOUT(ErrorConst.ERR_USER_CHANNEL_MESSAGE_SEND_TIMEOUT),                // 通道消息发送超时
    ERR_USER_DEVICE_RECORD(ErrorConst.ERR_USER_DEVICE_RECORD),                                              // 设备录像错误
    ERR_USER_CHANNEL_NUMBER_FULL(ErrorConst.ERR_USER_CHANNEL_NUMBER_FULL),                                  // 通道数量已满
    ERR_USER_FAIL_GET_DATA(ErrorConst.ERR_USER_FAIL_GET_DATA),                                              // 获取数据失败
    ERR_USDK_PLAYER_CLOUD_HIGH_SPEED_DURATION_SHORT(ErrorConst.ERR_USDK_PLAYER_CLOUD_HIGH_SPEED_DURATION_SHORT),            // 云录像高速播放时长过短
    /**
     * The last two constants carry yet another prefix, ERR_CLOUD_. The same exact-name rule
     * applies to them.
     */
    ERR_CLOUD_DOWNLOAD_CANCEL(ErrorConst.ERR_CLOUD_DOWNLOAD_CANCEL),                                        // 下载云录像被取消
    /**
     * The semicolon after the last constant ends the constant list and is required before the
     * field and methods. A new constant goes before it, with a comma here and the semicolon moved
     * to the new last entry.
     */
    ERR_CLOUD_DOWNLOAD_IS_BUSY(ErrorConst.ERR_CLOUD_DOWNLOAD_IS_BUSY);                                      // 云录像下载忙

    /**
     * It is not final because getErrorConst reassigns it after construction. Each constant exists
     * once per class loader, so a reassignment is seen by every holder of that constant, and the
     * getters below read this field on each call rather than caching it.
     */
    private ErrorConst errorConst;

    /**
     * Enum constructors are implicitly private and run once per constant during class
     * initialization. Each constant stays bound to the ErrorConst named in its declaration until
     * getErrorConst replaces it.
     */
    uSDKErrorConst(ErrorConst error) {
        errorConst = error;
    }

    /**
     * The id comes from the currently bound ErrorConst. After getErrorConst rebinds this constant,
     * the result is the incoming error's id, not the one from the declaration.
     */
    public final int getErrorId() {
        return this.errorConst.getErrorId();
    }

    /**
     * Returns the wrapped error text, which toString and toError both use as the description.
     */
    public final String getValue() {
        return errorConst.getErrorInfo();
    }

    /**
     * The secondary id appears in toString but toError does not copy it, so a uSDKError carries
     * only the primary id and the text.
     */
    public final int getSecondErrorId() {
        return this.errorConst.getSecondErrorId();
    }

    /**
     * Converts an ErrorConst to the constant of the same name, then binds that constant to a
     * custom ErrorConst rebuilt from the input's id, secondary id and text. The returned object is
     * the shared constant itself, not a copy.
     */
    public static uSDKErrorConst getErrorConst(ErrorConst error) {
        // A null input returns ERR_INTERNAL with its binding untouched, because the method returns
        // before the rebinding step.
        if (error == null) {
            return uSDKErrorConst.ERR_INTERNAL;
        }
        // The local variable has the same name as the enum type, and inside this method the
        // variable takes precedence in expressions, so the next line assigns through the variable.
        // A name with no matching constant yields ERR_INTERNAL, and the next line then rebinds
        // ERR_INTERNAL to the unmatched error's values. For example, an input named
        // ERR_USDK_TIMEOUT returns ERR_USDK_TIMEOUT carrying that input's id and text.
        uSDKErrorConst uSDKErrorConst = getInstance(error.name());
        // The assignment happens on every non-null call. Two calls with different inputs of the
        // same name leave the constant holding the second input's values, and any code still
        // holding that constant sees the change.
        uSDKErrorConst.errorConst = ErrorConst.getCustomErrorConst(error.getErrorId(), error.getSecondErrorId(), error.getErrorInfo());
        return uSDKErrorConst;
    }

    /**
     * valueOf needs the exact, case-sensitive constant name. It throws IllegalArgumentException
     * for an unknown name and NullPointerException for null, and catching Exception covers both.
     * This method therefore never throws: "err_usdk_timeout" in lower case, for instance, returns
     * ERR_INTERNAL.
     */
    public static uSDKErrorConst getInstance(String content) {
        try {
            // toString is overridden below, so its output is not a constant name. To round-trip a
            // constant through this lookup, pass name(), not toString().
            return valueOf(content);
        } catch (Exception ignore) {
            return ERR_INTERNAL;
        }
    }

    /**
     * Builds a fresh uSDKError on each call from the current binding, so the result reflects any
     * rebinding done earlier by getErrorConst.
     */
    public final uSDKError toError() {
        uSDKError m = new uSDKError();
        // The code is the primary id only. The secondary id has no counterpart set on the
        // uSDKError here.
        m.setCode(getErrorId());
        m.setDescription(getValue());
        return m;
    }

    /**
     * Overriding toString leaves name() untouched, because name() is final on enums, so
     * valueOf-based lookups are unaffected by this format.
     */
    @Override
    public final String toString() {
        // A constant bound to id 5, secondary id 0 and text x would print
        // uSDKErrorConst{errorId=5, secondErrorId=0, errorInf=x}, read from the current binding at
        // call time.
        return "uSDKErrorConst{" +
                "errorId=" + getErrorId() +
                ", secondErrorId=" + getSecondErrorId() +
                ", errorInf=" + getValue() +
                "}";
    }

}
