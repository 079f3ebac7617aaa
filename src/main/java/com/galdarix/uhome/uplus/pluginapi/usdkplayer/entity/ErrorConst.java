/*
 * Defines the SDK's error codes as enum constants, each pairing a negative numeric id (0 for
 * success) with a Chinese description, grouped in ranges by area. A static block indexes the
 * constants by id in a SparseArray, keeping the first constant for any repeated id. The lookup
 * methods resolve an id through that map, write the requested id, a secondary id and a description
 * onto the shared constant, and return it. Those values then stay on that constant for every
 * holder until another lookup overwrites them. toError turns the current id and text into a new
 * uSDKError.
 */
package com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity;

import android.util.SparseArray;

/**
 * Ids skip some numbers, for example -13026 and -14005. Looking up any id with no constant falls
 * back to ERR_INTERNAL rather than returning null.
 */
public enum ErrorConst {
    /// 公共部分返回码

    RET_USDK_OK(0, "接口执行成功"),                                    ///< 接口执行成功
    ERR_USDK_INVALID_PARAM(-10001, "无效参数错误"),                         ///< 无效参数错误
    ERR_USDK_UNSTARTED(-10002, "SDK未启动"),                            ///< SDK未启动
    ERR_USDK_TIMEOUT(-10003, "接口执行超时"),                            ///< 接口执行超时
    ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD(-10004, "主线程执行耗时操作"),    ///< 主线程执行耗时操作
    ERR_USDK_NOT_CALL_INIT(-10005, "未调用SDK初始化"),                     ///< 未调用SDK初始化
    ERR_INTERNAL(-10006, "内部错误"),                                    ///< 内部错误
    ERR_USDK_ALREADY_STOPPED(-10007, "SDK已经停止"),                    ///< SDK已经停止
    ERR_USDK_CLOUD_COMMON_ERROR(-10008, "云平台通用错误"),
    ERR_USDK_INVALID_COMMAND(-10009, "非法命令"),
    ERR_MODULE_UNSTARTED(-10010, "模块未启动"),
    ERR_MODULE_STOPPED(-10011, "模块已经停止"),
    ERR_USDK_APPID_APPKEY_NULL(-10012, "APPID或APPKEY为空"),
    ERR_USDK_SSID_NOT_MATCHING(-10013, "SSID不匹配"),
    ERR_USDK_NAME_MAC_NULL(-10014,"设备NAME和MAC为空"),
    ERR_USDK_NETWORK_EXCEPTION(-10015,"网络异常"),

    /// 控制中心返回码
    ERR_USDK_START_FAILED(-12001, "SDK启动失败"),                             ///< SDK启动失败
    ERR_USDK_STARTING(-12002, "SDK正在启动"),                                ///< SDK正在启动
    ERR_USDK_ROUTER_VERSION_TOO_LOW(-12003, "路由器版本过低"),            ///< 路由器版本过低
    ERR_USDK_ROUTER_TYPE_UNSPPORTED(-12004, "路由器型号不支持"),            ///< 路由器型号不支持
    ERR_USDK_CLOUD_OFFLINE(-12005, "云连接离线"),
    ERR_USDK_FEATURE_NOT_SUPPORT(-12006, "不支持该特性"),                  ///< 不支持该特性


    /// 产品设备管理返回码
    ERR_USDK_REMOTE_DEVICE_DUPLICATE(-13001, "远程设备重复"),                ///< 远程设备重复
    ERR_USDK_REMOTE_DEVICE_NOT_EXIST(-13002, "远程设备不存在"),              ///< 远程设备不存在
    ERR_USDK_WIFI_NOT_ENABLE(-13003, "WIFI未打开"),                          ///< WIFI未打开
    ERR_USDK_DEVICE_SCANNING(-13004, "正在扫描设备"),                        ///< 正在扫描设备
    ERR_USDK_DEVICE_SCANNER_LISTENER_NOT_REGIST(-13005, "未注册设备扫描监听器"),   ///< 未注册设备扫描监听器
    ERR_USDK_DEVICE_CONFIG_IN_PROGRESS(-13006, "设备正在配置中"),           ///< 设备已经在配置中
    ERR_USDK_CONFIG_BE_CANCELED(-13007, "配置被取消"),                       ///< 配置取消
    ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE(-13008, "SMLK收到ACK,但未找到上线设备"),        ///< SMLK收到ACK,但未找到上线设备
    ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE(-13009, "配置完成,但未找到上线设备"),        ///< 配置完成,但未找到上线设备
    ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID(-13010, "配置完成,但当前网络未切换到配置SSID上"),        ///< 配置完成,但当前网络未切换到配置SSID上
    ERR_USDK_DEVICE_UPLUSID_INVALID(-13011, "无效的uplusID"),                 ///< 无效的uplusID
    ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK(-13012,"首次执行GetConfigInfo未收到结果已超时"),                 ///< 首次执行GetConfigInfo超时
    ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK(-13013,"首次执行SoftApConfig未收到结果已超时"),                 ///< 首次执行SoftApConfig超时
    ERR_USDK_SOFTAP_CONFIG_IS_CANCELED_BY_USER(-13014,"softap配置被用户主动取消"),                 ///< softap配置被用户主动取消
    ERR_USDK_DEVICE_UPLUSID_NOT_MATCH(-13015,"uplusID不匹配"),                 ///< uplusID不匹配
    ERR_USDK_CURRENT_SSID_IS_NOT_IOT(-13016,"softap配置未连接到设备热点"),
    ERR_USDK_SOFTAP_CONFIG_NOT_RECEIVE_ACK_BUT_SSID_CHANGED(-13017,"softap配置下发信息未收到ACK，但SSID已变化"),
    ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE(-13018,"softap配置未收到ACK, 且未找到上线设备"),
    ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID(-13019,"softap配置未收到ACK, 且网络未切换到配置的SSID上"),
    ERR_USDK_PASSWORD_LENGTH_INVALID(-13020,"密码长度不符合要求"),                 ///< 密码长度不符合要求
    ERR_USDK_BLE_NOT_OPEN(-13021,"蓝牙未打开"),                         ///< 蓝牙未打开
    ERR_USDK_NOT_RECV_ACK(-13022,"未收到ACK"),
    ERR_USDK_ENTER_NETWORKING_MODE_TIMEOUT(-13023,"设备进入组网模式超时"),             ///< 设备进入组网模式超时
    ERR_USDK_GET_BIND_RESULT_TIMEOUT(-13024,"获取绑定结果超时"),             ///<获取绑定结果超时
    ERR_USDK_WAIT_NETWORKING_RESULT_TIMEOUT(-13025,"等待组网结果超时"),     //等待组网结果超时
    /**
     * The deprecated constant is still indexed like the others, so a lookup of -13027 returns it.
     */
    @Deprecated
    ERR_USDK_DEVICE_NEED_TRIGGER_CONFIG(-13027, "设备需要触发进配置"),      ///< 设备需要触发进配置
    ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE(-13028, "设备不在配网状态"),          ///< 设备不在配网状态
    ERR_USDK_DEVICE_VERIFY_FAILED(-13029, "设备校验失败"),                    ///< 设备校验失败
    ERR_USDK_DEVICE_VERIFY_TIMEOUT(-13030, "设备校验超时"),                    ///< 设备校验超时
    ERR_USDK_SEND_CONFIG_REQ_TIMEOUT(-13031, "发送配置请求超时"),            ///< 发送配置请求超时

    /// 设备接口返回码
    ERR_USDK_DEVICE_ALREADY_CONNECTED(-14001, "设备已连接"),      ///< 设备已连接
    ERR_USDK_DEVICE_READ_ATTR(-14002, "读取设备属性异常"),        ///< 读取设备属性异常
    ERR_USDK_DEVICE_NOT_CONNECT(-14003, "设备未连接"),           ///< 设备未连接
    ERR_USDK_DEVICE_NOT_CONNECTED(-14004, "设备未连接成功或未就绪"),           ///< 设备未连接成功或未就绪
    ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT(-14006, "子机设备不需要连接"),           ///< 子机设备不需要连接
    ERR_USDK_DEVICE_IS_BUSY(-14007, "设备状态繁忙"),           ///< 设备状态繁忙
    ERR_USDK_DEVICE_NOT_LOCAL(-14009, "设备不是本地设备"),           ///< 设备不是本地设备
    ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST(-14010,"请先调用connectToCloud接口"),      ///< 请先调用connectToCloud接口
    ERR_USDK_SECURITY_DEVICE_WITHOUT_TOKEN(-14011, "安全设备无token"),    ///< 安全设备无token
    ERR_USDK_OFFLINE_DECLARE(-14014, "设备进入配置模式导致的离线"),  ///< 设备进入配置模式导致的离线
    ERR_USDK_DEVICE_IS_OFFLINE(-14017, "设备离线"),   //设备离线
    ERR_USDK_GATEWAY_IS_CONNECTED(-14018, "云平台已连接，切换用户需先断开云平台连接，再使用新token连接云平台"),
    ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE(-14019,"停止搜索导致的离线"),
    ERR_USDK_NOT_SUPPORT(-14020,"不支持的操作"),
    ERR_USDK_DEVICE_NOT_NETQUALITY(-14021,"设备没有网络信号质量指标"),
    ERR_USDK_DEVICE_NOT_GET_NETQUALITY(-14022,"未获取到网络信号质量指标"),
    ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE(-14023,"设备不支持授权"),
    ERR_USDK_DEVICE_AUTHORIZE_ERROR(-14024,"授权失败"),
    ERR_USDK_DEVICE_AUTHORIZE_INVALID_ERROR(-14025,"取消授权失败"),
    ERR_USDK_DEVICE_QUERY_AUTHORIZE_STATUS_FAILURE(-14026,"查询设备授权状态失败"),
    ERR_USDK_DEVICE_NOT_FOUND(-14028,"找不到设备"),
    ERR_USDK_DEVICE_REMOTE_STATE_NOT_READY(-14029,"远程未就绪"),
    ERR_USDK_BLE_CHARACTERISTICS_NOT_FOUND(-14030,"未找到指定的蓝牙属性"),
    ERR_USDK_BLE_OPERATION_NOT_SUPPORT(-14031,"该操作不支持"),
    ERR_USDK_NETWORK_IS_NONE(-14032, "网络开关被关闭"),
    ERR_USDK_NETWORK_IS_SWITCHED(-14033, "发生了切网"),
    ERR_USDK_PHONE_IS_OFFLINE(-14035,"手机离线"),
    ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE(-14036,"BLE设备进配置导致离线"),
    ERR_USDK_BLE_IS_POWER_OFF(-14037,"蓝牙开关被关闭"),
    ERR_USDK_FOTA_INFO_IS_NULL(-14038,"无升级信息，需要先调用checkBoardFOTAInfo接口获取升级信息"),
    ERR_USDK_DONT_NEED_FOTA(-14039,"设备无需升级"),
    /**
     * Has the same text as ERR_USDK_DONT_NEED_FOTA but a distinct id, so lookups of -14039 and
     * -14040 return different constants.
     */
    ERR_USDK_DONT_NEED_OTA(-14040,"设备无需升级"),
    ERR_USDK_MODULE_IS_OTAING(-14041,"设备正在升级中"),
    ERR_USDK_MODULE_OTA_TIMEOUT(-14042,"设备OTA升级超时"),
    ERR_USDK_MODULE_OTA_SEARCH_FAIL(-14043,"设备OTA升级搜索失败"),
    ERR_USDK_DEVICE_IS_NOT_BOUND(-14044,"设备未被绑定"),
    ERR_USDK_DEVICE_NOT_CONNECT_ROUTER_CAUSE_OFFLINE(-14046,"设备未连接路由器导致离线"),
    ERR_USDK_DEVICE_DONT_NEED_UPDATE_SSID_PASSWORD(-14047,"设备无需更新SSID、PWD"),
    ERR_USDK_DEVICE_UPDATE_SSIS_PASSWORD_ERROR(-14048,"设备更新SSID、PWD失败,SSID没搜到或PWD错误"),
    ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT(-14052,"设备更新SSID、PWD超时"),
    ERR_USDK_IS_NOT_MESH_DEVICE(-14053,"设备不是MESH设备"),
    ERR_USDK_IS_NOT_GROUP_DEVICE(-14054,"不是组设备"),
    ERR_USDK_DEVICE_NOT_SUPPORT_GROUP(-14055,"设备不具备分组能力"),
    ERR_USDK_NO_GROUPABLE_DEVICE(-14056,"无可分组设备"),
    ERR_USDK_GROUP_IS_OPERATING(-14057,"当前正在进行组操作"),
    ERR_USDK_GROUP_DEVICE_CAN_NOT_CREATE_GROUP(-14058,"组设备不能再创建组"),
    ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE(-14059,"该设备蓝牙通路不可达"),
    ERR_USDK_NOT_SUPPORT_SUCH_DEVICE_OTA(-14060,"接口不支持此类设备OTA"),
    ERR_USDK_DEVICE_DISCONNECT_FROM_US(-14061,"当前设备主动断开连接"),
    ERR_USDK_MODULE_DOWNLOAD_OTA_PKG_FAIL(-14062,"设备模块OTA下载升级包失败"),
    ERR_USDK_DEVICE_IS_NOT_AUTHORIZED(-14063,"设备鉴权未通过"),
    ERR_USDK_DEVICE_IS_WAKING_UP(-14064,"设备正在唤醒中"),
    ERR_USDK_DEVICE_IS_SLEEPING_OR_WAKING_UP(-14065,"设备正在睡眠中或唤醒中"),
    ERR_USDK_DEVICE_CONNECT_FAIL(-14066,"设备连接失败"),
    ERR_USDK_DEVICE_UPDATE_VERSION_FAIL(-14067,"设备向云平台更新版本信息失败"),
    ERR_USDK_QUERY_FW_DETAIL_INFO_FAIL(-14068,"查询整机固件版本详细信息失败"),
    ERR_USDK_DEVICE_FOTA_CHANNEL_IS_NULL(-14069,"设备的FOTA CHANNEL为空"),
    ERR_USDK_DEVICE_OTA_BY_OTHER_PHONE(-14070,"设备正在被另外的手机升级"),

    /// 链式跟踪返回码

    ERR_USDK_TRACE_IS_NOT_STARTED(-15001, "链式跟踪未创建起点"),             //链式跟踪起点未创建
    ERR_USDK_TRACE_NODE_DUPLICATED(-15002, "链式跟踪重复打点"),               //链式跟踪重复打点
    ERR_USDK_TRACE_NODE_STEP_DISORDER(-15003, "链式跟踪打点顺序错误"),         //链式跟踪打点顺序错误

    ///设备绑定返回码
    ERR_USDK_DEVICE_IS_IN_BINDING(-16001,"设备正在绑定中"), //设备正在绑定中
    ERR_USDK_DEVICE_IS_NOT_IN_BINDING(-16002,"设备不在绑定中"),//设备不在绑定中
    ERR_USDK_BIND_DEVICE_IS_CANCELED(-16003,"设备绑定已取消"), //设备绑定已取消
    ERR_USDK_GET_BINDINFO_TIMEOUT(-16004,"uSDK获取设备绑定信息超时"),//uSDK获取设备绑定信息超时
    ERR_USDK_BIND_DEVICE_TIMEOUT(-16005,"uSDK绑定设备超时"), //uSDK绑定设备超时
    ERR_USDK_SECURITY_MODULE_NOT_STARTED(-16006,"Mesh网络初始化失败"),//Mesh网络初始化失败
    ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL(-16007,"反射创建安防SDK绑定类失败"),//反射创建安防SDK绑定类失败
    ERR_USDK_DEVICE_BIND_FAILED(-16008,"设备绑定失败"),                     ///< 设备绑定失败
    /**
     * Shares -16008 with ERR_USDK_DEVICE_BIND_FAILED. Since the static block keeps the first
     * constant put for an id, a lookup of -16008 yields ERR_USDK_DEVICE_BIND_FAILED.
     */
    ERR_USDK_MESH_DEVICE_INFO_REQUEST_FAIL(-16008, "设备Mesh信息分配失败"),
    ERR_USDK_CAMERA_SDK_COMMON_ERROR(-16009, "安防通用错误"),               //安防通用错误
    ERR_USDK_USER_TOKEN_INVALID(-16010, "TOKEN失效"),                       //TOKEN失效
    ERR_USDK_USER_BIND_COUNT_LIMIT(-16011, "用户绑定数量达到上限"),         //用户绑定数量达到上限
    ERR_USDK_DEVICE_LOCAL_EXIST_AND_GET_BIND_RESULT_TIMEOUT(-16012,"小循环搜到了且mqtt或https消息超时"), //小循环搜到了且mqtt或https消息超时
    ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT(-16013,"小循环没搜到且mqtt或https消息超时"), //小循环没搜到且mqtt或https消息超时
    ERR_USDK_NO_RESULT_BINDING(-16014,"mqtt或https成功，但无此次绑定的绑定结果"), //mqtt或https成功，但无此次绑定的绑定结果
    ERR_USDK_PHONE_BIND_DEVICE_TIMEOUT(-16015,"mqtt或https消息超时"), //mqtt或https消息超时
    ERR_USDK_OPENING_BINDING_TIME_WINDOW_TIMEOUT(-16016,"开启绑定时间窗超时"), //开启绑定时间窗超时
    ERR_USDK_SECURITY_SIDE_BINDING_TIMEOUT(-16017,"安防侧绑定超时"),//安防侧绑定超时
    ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND(-16018,"绑定超时需要重试绑定"), //绑定超时需要重试绑定
    ERR_USDK_NO_NEED_RETYR_BIND(-16019,"没有需要重试的绑定"), //没有需要重试的绑定
    ERR_USDK_BIND_CODE_FAILED(-16020,"获取BindCode失败"),
    ERR_USDK_NOT_SUPPORT_GET_ROUTER_INFO(-16021 ,"不支持获取配置的路由器信息"),
    ERR_USDK_GET_ROUTER_INFO_FAIL(-16022 ,"获取路由器信息失败"),
    ERR_USDK_GET_ROUTER_INFO_TIMEOUT(-16023 ,"获取路由器信息超时"),
    ERR_USDK_SAVE_DEVICE_VERSION_FAIL(-16024,"保存设备版本信息失败"),
    ERR_USDK_MESH_DEVICE_PROVISION_FAIL(-16025,"设备provision失败"),
    ERR_USDK_MESH_DEVICE_CONFIGURATION_FAIL(-16026,"设备configuration失败"),
    ERR_USDK_QRCODE_INVALID(-16027,"绑定的二维码已失效"),
    ERR_USDK_NOT_SUPPORT_ONE_KEY_CONNECT(-16028,"设备不支持一键快连"), //设备不支持一键快连
    ERR_TOB_DEVICE_REGISTER_TIMEOUT(-16029,"设备登记超时"),
    ERR_TOB_DEVICE_UNREGISTER_TIMEOUT(-16030,"设备取消登记超时"),
    ERR_TOB_DEVICE_UNREGISTER_ERROR(-16031,"设备取消登记失败，返回false"),
    ERR_TOB_NOT_SUPPORT_ERROR(-16032,"不支持ToB的方法"),



    ///UWG设备返回码
    ERR_USDK_UGW_DEVICE_ADDING(-17001,"UWG设备正在添加"),
    ERR_USDK_UGW_DEVICE_ALREADY_ADD(-17002,"UGW设备已经添加"),
    ERR_USDK_UGW_HOST_DEVICE_NOT_ADD(-17003,"主机设备未添加"),
    ERR_USDK_PING_IS_IN_WORKING(-18001,"ping正在进行中"),  //ping正在进行中
    ERR_USDK_PING_IS_STOPED(-18002,"ping被中断"),        //ping被中断

    ///HTTP返回码
    ERR_USDK_HTTP_DNS_ERROR(-19001,"域名解析错误"),
    /**
     * Has the same text as ERR_USDK_NO_GROUPABLE_DEVICE (-14056) but its own id, so each id maps
     * to its own constant.
     */
    ERR_USDK_NO_SIMILAR_DEVICE(-19002, "无可分组设备"),                     ///< 无可分组设备
    ERR_USDK_ADD_DEVICE_NONE_TO_GROUP(-19003, "没有添加任何设备到组"),           ///< 没有添加任何设备到组
    ERR_USDK_REMOVE_DEVICE_NONE_FROM_GROUP(-19004, "从组内没有移除任何设备"),      ///< 从组内没有移除任何设备
    ERR_USDK_IS_NO_MESH_DEVICE(-19005,"不是MESH设备"),                       ///< 不是MESH设备
    ERR_USDK_IS_NO_MESH_GROUP_DEVICE(-19006,"不是MESH组设备"),                   ///< 不是MESH组设备
    ERR_USDK_IS_CREATING_MESH_GROUP(-19007,"设备正在创建mesh组中"),           //设备正在创建mesh组中
    ERR_USDK_IS_ADDING_DEVICE_TO_MESH_GROUP(-19008,"正在添加设备到mesh组中"),      //正在添加设备到mesh组中
    ERR_USDK_IS_REMOVING_DEVICE_FROM_MESH_GROUP(-19009,"正在移除设备到mesh组中"),  //正在移除设备到mesh组中
    ERR_USDK_NOT_SEARCH_DEVICE_CAUSE_NOT_OTA(-19010,"手机未搜索到设备，无法进FOTA相关操作"),
    ERR_USDK_DEVICE_OTA_PKG_DOWNLOAD_FAIL(-19011,"OTA升级包下载失败"),
    ERR_USDK_DEVICE_OTA_PKG_VALIDATE_FAIL(-19012,"OTA升级包校验失败"),
    ERR_USDK_DEVICE_OTA_INTERRUPTED(-19013,"设备升级异常终止"),
    ERR_USDK_DEVICE_NOT_IN_OTA_MODE(-19014,"模块不处于ota状态中"),
    ERR_USDK_DEVICE_SEND_OTA_FILE_TIMEOUT(-19015,"设备OTA升级超时"),
    ERR_USDK_REMOVE_DEVICE_CLOUD_FAIL(-19016,"移出分组成功但同步平台失败"),
    ERR_USDK_MONITOR_DEVICE_NOT_PLAY(-19017,"监控设备未开始播放"),
    ERR_USDK_MONITOR_DEVICE_CONNECT_FAILURE(-19018,"监控设备连接失败"),

    ///播放音视频相关的返回码
    ERR_USDK_PLAYER_COMMON_FAILURE(-19500,"视频功能通用错误"),
    ERR_USDK_PLAYER_INTERNAL_FAILURE(-19501,"视频功能内部错误"),
    ERR_USDK_PLAYER_PLAYBACKLIST_EMPTY(-19502, "录像列表为空"),
    ERR_USER_MONITOR_RESOLUTION_CHANGED(-19503, "视频分辨率已改变"),
    ERR_USER_MAXIMUM_CHANNEL_EXCEEDED(-19504, "超过设备可支持的最大P2P通道数"),
    ERR_USER_CHANNEL_MESSAGE_SEND_FAILED(-19505, "P2P通道消息发送失败"),
    ERR_USER_CHANNEL_MESSAGE_SEND_TIMEOUT(-19506, "P2P通道消息发送超时"),
    ERR_USER_DEVICE_RECORD(-19507, "设备正在录制"),
    ERR_USER_CHANNEL_NUMBER_FULL(-19508, "APP端通道连接数已达上限"),
    ERR_USER_FAIL_GET_DATA(-19509, "获取数据失败"),
    ERR_USDK_PLAYER_CLOUD_HIGH_SPEED_DURATION_SHORT(-19511,"云存高倍速播放传入时间过短，无法播放"),
    ERR_CLOUD_DOWNLOAD_CANCEL(-19512,"云存下载用户手动取消"),
    ERR_CLOUD_DOWNLOAD_IS_BUSY(-19513,"云存下载器繁忙"),
    ERR_CLOUD_DOWNLOAD_FFMPEG_FAILURE(-19514,"云存下载FFMPEG内部错误"),
    ERR_QUERY_TIME_OUT_OF_BOUNDS(-19515,"查询时间越界"),
    ERR_SYSTEM_THREW_EXCEPTION(-19516,"音视频解码过程中系统抛出异常"),
    ERR_USDK_CLOUD_DOWNLOAD_FFMPEG_TIMEOUT(-19517,"云存下载底层FFMPEG超时"),

    /**
     * Ordinary constant despite its boundary text: it is indexed, and getErrorConstById(-20000)
     * returns it rather than the ERR_INTERNAL fallback.
     */
    ERR_USER_BEGIN(-20000,"定义ErrorConst的边界");


    /**
     * Keyed by declared id and filled once by the static block below. It must be filled there and
     * not in the constructor, because the constants are built before this field is initialized and
     * the map would still be null. The map key never changes, even when a constant's errorId field
     * is later overwritten.
     */
    private static SparseArray<ErrorConst> mMap = new SparseArray<ErrorConst>();

    /**
     * Starts at 0 on every constant, since the constructor does not set it. Each lookup overwrites
     * it on the shared constant, 0 included.
     */
    private int secondErrorId;

    /**
     * Holds the declared id at first. Only the ERR_INTERNAL fallback can leave a different value
     * here, and a later lookup of -10006 restores it.
     */
    private int errorId;

    /**
     * Mutable copy of the description. getCustomErrorConst replaces it, and every ordinary lookup
     * resets it from declaredErrorInfo.
     */
    private String errorInfo;

    /**
     * Final record of the declared text, so a custom message can always be undone.
     */
    private final String declaredErrorInfo;

    private void setSecondErrorId(int secondErrorId) {
        this.secondErrorId = secondErrorId;
    }

    public final int getSecondErrorId() {
        return secondErrorId;
    }

    private void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public final int getErrorId() {
        return errorId;
    }

    private void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public final String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Both text fields start from the same declared string. The map is not touched here because it
     * does not yet exist while the constants are being built.
     */
    ErrorConst(int errorId, String errorInfo){
        this.errorId = errorId;
        this.errorInfo = errorInfo;
        this.declaredErrorInfo = errorInfo;
    }

    static{
        // values() runs in declaration order, so for a repeated id the constant declared earlier
        // wins. Reordering constants that share an id would change what a lookup returns.
        for(ErrorConst ec : ErrorConst.values()) {
            if (mMap.indexOfKey(ec.errorId) < 0) {
                mMap.put(ec.errorId, ec);
            }
        }
    }

    /**
     * Passes 0 as the second id, so this call also clears any second id or custom text left on the
     * constant by an earlier lookup.
     */
    public static ErrorConst getErrorConstById(int errorId) {
        return ErrorConst.getErrorConstById(errorId, 0);

    }


    /**
     * Always returns the ERR_INTERNAL instance with its declared error id -10006.
     */
    public static ErrorConst getCustomInternalErrorConst(int secondErrorId) {
        // indexOfValue finds ERR_INTERNAL in the map, and keyAt gives back its map key -10006
        // rather than its current errorId field. This undoes an earlier fallback that wrote an
        // unknown id onto ERR_INTERNAL: after getErrorConstById(-99999, 0), calling this with 7
        // gives ERR_INTERNAL with errorId -10006 and secondErrorId 7.
        return ErrorConst.getErrorConstById(mMap.keyAt(mMap.indexOfValue(ErrorConst.ERR_INTERNAL)), secondErrorId);

    }

    /**
     * Resolves an id to its constant, stamps secondErrorId onto it and restores its declared id
     * and text. Enum constants are single shared instances, so whatever is written here stays on
     * that constant for every later holder until the next call overwrites it.
     */
    public static ErrorConst getErrorConstById(int errorId, int secondErrorId) {
        ErrorConst ec = ERR_INTERNAL;
        // An id with no constant falls back to ERR_INTERNAL, which keeps its own text but takes
        // the caller's id. For example, getErrorConstById(-99999, 3) returns ERR_INTERNAL with
        // errorId -99999 and secondErrorId 3, until the next lookup of ERR_INTERNAL.
        if (mMap.get(errorId) == null) {
            // The fallback path writes the caller's id onto the shared ERR_INTERNAL, so other
            // holders of ERR_INTERNAL now see that id too.
            ec.setErrorId(errorId);
        }else {
            // The map is read twice, once for the null test and once here. Both reads return the
            // same constant because the map is filled only in the static block.
            ec = mMap.get(errorId);
            // For a found constant this writes back the id it was looked up by, which equals its
            // map key. That is how a request for -10006 resets ERR_INTERNAL after a fallback.
            ec.setErrorId(errorId);
        }
        // Applied on both paths, so the returned constant always carries the second id of this
        // call.
        ec.setSecondErrorId(secondErrorId);
        // Resetting the text here is what clears a message left by getCustomErrorConst. Because
        // the text is reset before the caller gets the constant, getCustomErrorConst has to set
        // its own text afterwards.
        ec.setErrorInfo(ec.declaredErrorInfo);
        return ec;
    }

    /**
     * Both the text and the second id land on the shared constant, so getErrorInfo calls on it
     * return the custom text until the next lookup restores the declared one. An unknown errorId
     * puts the custom text on ERR_INTERNAL.
     */
    public static ErrorConst getCustomErrorConst(int errorId, int secondErrorId, String errorInfo) {
        // The lookup has to come first: it resets the text to the declared one, so setting the
        // custom text before it would lose that text.
        ErrorConst ec = ErrorConst.getErrorConstById(errorId, secondErrorId);
        // Stores the text as given, null included. A null text is later returned by getErrorInfo
        // and passed on by toError.
        ec.setErrorInfo(errorInfo);
        return ec;
    }


    /**
     * Reads the id and text at call time and leaves secondErrorId out of the result. A uSDKError
     * built right after a lookup therefore reflects that lookup, even if the shared constant
     * changes later.
     */
    public final uSDKError toError() {
        uSDKError e = new uSDKError();
        e.setCode(this.getErrorId());
        e.setDescription(this.getErrorInfo());
        return  e;
    }

    @Override
    public final String toString() {
        // Prints the current mutable fields, not the declared ones. The same constant can
        // therefore print different ids, text or second ids after different lookups. The result
        // ends with a trailing space after the closing brace.
        StringBuffer sb = new StringBuffer("");
        sb.append("ErrorConst");
        sb.append("{");
        sb.append("errorId=").append(errorId);
        sb.append(", ");
        sb.append("errorInfo=").append(errorInfo);
        sb.append(", ");
        sb.append("secondErrorId=").append(secondErrorId);
        sb.append("}").append(" ");
        return sb.toString();
    }
}
