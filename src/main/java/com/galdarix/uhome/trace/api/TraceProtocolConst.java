/*
 * Collects the string constants that trace code writes into a node's extra-field map. Some are
 * keys: the helpers in this package pass PRO_APP_ID, PRO_TOKEN, PRO_VERSION, PRO_IPM, PRO_CODE,
 * PRO_DEVICE_ID, PRO_SYSTEM, PRO_PROTOCOL and PRO_TIMESTAMP as the key argument of add. Others are
 * values meant for a key, such as the numbered configuration and security types. Several constants
 * share a string, for example "status" for both PRO_STATUS and PRO_ONLINE_STATE, and "1" for both
 * PRO_CONFIG_PROFILE_TYPE_SMARTLINK and PRO_CONFIG_PROFILE_TYPE_HI_ROUTER. A reader of the map
 * cannot tell such constants apart. Because TraceNode.add puts into a HashMap, writing two keys
 * with the same string keeps only the later value.
 */
package com.galdarix.uhome.trace.api;

/**
 * 通用微服务中的数据常量的封装类
 */
public final class TraceProtocolConst {
    //common: 通用数据，适用于所有业务，无论是否与设备相关
    /**
     * 用户ID
     */
    public static final String PRO_USER_ID = "uId";
    /**
     * 应用ID
     */
    public static final String PRO_APP_ID = "aId";
    /**
     * 监控平台业务ID
     */
    public static final String PRO_BUSINESS_ID = "bId";
    /**
     * 业务名称
     */
    public static final String PRO_BUSINESS_NAME = "bName";
    /**
     * 用于SERVER->SERVER方法跟踪，CS方法请忽略
     */
    public static final String PRO_TRACE_ID = "uTraceId";
    /**
     * 用于SERVER->SERVER方法跟踪，CS方法请忽略
     */
    public static final String PRO_SPAN_ID = "uSpanId";
    /**
     * 请求头，例：登录成功后手机本地生成随机的guid作为本次登录请求的id，登录所有接口都需要客户端带上此id
     */
    public static final String PRO_REQUEST_HEAD = "rqHd";
    /**
     * 调用层级span 日志（例如调用span +1，返回span -1，统计异常span）
     */
    public static final String PRO_SPAN = "span";
    /**
     * 协议，例：“http”
     */
    public static final String PRO_PROTOCOL = "prot";
    /**
     * 域名
     */
    public static final String PRO_DOMAIN_NAME = "dmn";
    /**
     * 返回码，例：0成功,1网结超时
     */
    public static final String PRO_CODE = "code";
    /**
     * 错误码，例："SUCCESS"成功、"DEVINFOTIMEOUT"设备信息超时
     */
    public static final String PRO_STATUS = "status";
    /**
     * api名称，例："getModel"获取设备型号
     */
    public static final String PRO_DESCRIPTION = "desc";
    /**
     * 方法ID 编码 用于描述客户端调用方法
     */
    public static final String PRO_ST = "st";
    /**
     * uSDK版本号
     */
    public static final String PRO_VERSION = "ver";
    /**
     * 节点运行程序发起请求时的时间（毫秒）
     */
    public static final String PRO_TIMESTAMP = "ts";
    /**
     * 请求响应时间（毫秒）
     */
    public static final String PRO_RRT = "rrt";
    /**
     * 请求token
     */
    public static final String PRO_TOKEN = "tk";

    //common: 通用数据，仅针对设备相关的业务有效
    /**
     * 设备id
     */
    public static final String PRO_DEVICE_ID = "dId";
    /**
     * 设备mac地址
     */
    public static final String PRO_MAC = "mac";
    /**
     * 设备ip地址
     */
    public static final String PRO_IP = "ip";
    /**
     * 设备型号
     */
    public static final String PRO_MODEL = "model";
    /**
     * 通道
     */
    public static final String PRO_PIPE = "pipe";
    /**
     * 设备upid
     */
    public static final String PRO_FDID = "fdid";
    /**
     * 设备uuid
     */
    public static final String PRO_UUID = "uuid";

    //设备业务流程
    /**
     * 配置模块对象
     */
    public static final String PRO_SUB_SYSTEM = "subSys";
    /**
     * 配置模块步骤编号                                  例：1第一步二维码扫码；2第二步引导AP
     */
    public static final String PRO_STEP = "step";
    /**
     * 配置模块发包方式
     */
    public static final String PRO_CONFIG_SCM = "scm";
    /**
     * 配置模块发包方式   ---- 组播              例：1
     */
    public static final String PRO_CONFIG_SCM_MULTICAST = "1";
    /**
     * 配置模块发包方式   ---- 广播              例：2
     */
    public static final String PRO_CONFIG_SCM_BROADCAST = "2";
    /**
     * 加密模式 例：below_rsa_v5、rsa、aes
     */
    public static final String PRO_SCID = "scid";


    //通用的流程跟踪
    /**
     * url或者空
     * 记录访问每个节点的url
     */
    public static final String PRO_ARGS = "args";
    /**
     * 指令编号
     */
    public static final String PRO_OP_NO = "opno";
    /**
     * 用户名  例：登录、设备列表接口会用到UID
     */
    public static final String PRO_USN = "usn";


    //监控指标取值对应的统计关键字
    /**
     * 监控平台业务ID   -- 通用               例：common
     */
    public static final String PRO_BUSINESS_ID_COMMON = "common";
    /**
     * 监控平台业务ID   -- 设备业务流程        例：cfg
     */
    public static final String PRO_CONFIG_PROFILE_TYPE = "cfg";
    /**
     * 配置类型         --- 智慧连接           例：1
     */
    public static final String PRO_CONFIG_PROFILE_TYPE_SMARTLINK = "1";
    /**
     * 配置类型         --- SOFTAP            例：2
     */
    public static final String PRO_CONFIG_PROFILE_TYPE_SOFTAP = "2";
    /**
     * 配置类型         --- 扫码配置          例：3
     */
    public static final String PRO_CONFIG_PROFILE_TYPE_SCANCODE = "3";
    /**
     * 配置类型         --- WIFI+BLE配置     例：4
     */
    public static final String PRO_CONFIG_PROFILE_TYPE_WIFI_BLE = "4";
    /**
     * 配置类型         --- BT配置           例：5
     */
    public static final String PRO_CONFIG_PROFILE_TYPE_BLE = "5";
    /**
     * 配置类型         --- BT广播配置        例：6
     */
    public static final String PRO_CONFIG_PROFILE_TYPE_BLE_ADV = "6";
    /**
     * 配置类型         --- BT+加密配置       例：7
     */
    public static final String PRO_CONFIG_PROFILE_BT_SECURITY = "7";
    /**
     * 配置类型         --- 路由器配置        例：1
     */
    public static final String PRO_CONFIG_PROFILE_TYPE_HI_ROUTER = "1";
    /**
     * 配置模块加密类型   ---- 多家共用加密       例：1，多家的模组都通用的加密
     */
    public static final String PRO_CONFIG_SECURITY_SAFE = "1";
    /**
     * 配置模块加密类型   ---- 不加密              例：2
     */
    public static final String PRO_CONFIG_SECURITY_NONE = "2";
    /**
     * 配置模块安全加密类型                        例：1 多家互通
     */
    public static final String PRO_CONFIG_SECURITY_TYPE = "ctype";


    //网关&子设备
    /**
     * 子设备业务ID     -- 设备业务流程        例：fun
     */
    public static final String PRO_BUSINESS_ID_FUN = "fun";
    /**
     * 子设备业务ID     -- 设备业务流程        例：prty
     */
    public static final String PRO_BUSINESS_ID_PRTY = "prty";



    //ble
    /**
     * 蓝牙mesh 状态id
     */
    public static final String PRO_BUSINESS_ID_BLE_MESH_STATE = "blmest";
    /**
     * 蓝牙状态id
     */
    public static final String PRO_BUSINESS_ID_BLE_STATE = "blest";
    /**
     * 操作id
     */
    public static final String PRO_BUSINESS_ID_OP = "op";
    /**
     * 操作ack
     */
    public static final String PRO_BUSINESS_ID_OP_ACK = "opack";

    /**
     * app,网络和生命周期
     */
    public static final String PRO_BUSINESS_ID_APP_EVENT = "appevt";
    /**
     * app,网络和生命周期
     */
    public static final String PRO_BUSINESS_ID_NET_EVENT = "netevt";
    /**
     * 本地状态
     */
    public static final String PRO_BUSINESS_ID_LOCAL_STATE = "lst";
    /**
     * 远程状态
     */
    public static final String PRO_BUSINESS_ID_REMOTE_STATE = "rst";
    /**
     * 主机状态
     */
    public static final String PRO_BUSINESS_ID_MASTER_STATE = "devst";


    //保留的字段
    /**
     * 在线状态
     */
    public static final String PRO_ONLINE_STATE = "status";
    /**
     * 保留字段广域网触发点击
     */
    public static final String IS_FGD = "IsFGD";

    //设备运行状态流程
    /**
     * 系统。客户端将用户对设备操作错误行为信息上传至数采汇聚项目
     * 例：("sys","uSDK")
     */
    public static final String PRO_SYSTEM = "sys";
    /**
     * 设备状态流程中的bsn字段
     */
    public static final String PRO_LINK_B_BSN = "bsn";
    /**
     * 字段代表协议类型
     * （app->云端  "CAECLDST"; app->本地 "ClientCLDST"; 本地 -> 设备 "RST"; 设备 -> 本地 "LST"）
     */
    public static final String PRO_PROTOCOL_LOCAL = "local";
    /**
     * A further string beside PRO_PROTOCOL_LOCAL; it is not among the values listed in the comment
     * above, which match PRO_CAE_CLOUD_DST, PRO_CLIENT_CLOUD_DST, PRO_DEVICE_RST and
     * PRO_DEVICE_LST.
     */
    public static final String PRO_PROTOCOL_BLE = "ble";
    /**
     * 操作步骤
     * （"OPLST"操作结束-数据传给模组; "OPRST"给/云端-数据传给模组; "ACKLST"确认-数据传给模组; "ACKRST"确认-数据传给模组）
     */
    public static final String PRO_OP_LST = "OPLST";
    /**
     * Like PRO_OP_LST, this is a step value from the list in the comment above rather than a map
     * key; the LST and RST forms differ by one letter, so a one-letter slip records the other
     * step.
     */
    public static final String PRO_OP_RST = "OPRST";
    /**
     * Matches the value the PRO_PROTOCOL_LOCAL comment gives for the device-to-local leg;
     * PRO_DEVICE_RST below matches its local-to-device leg.
     */
    public static final String PRO_DEVICE_LST = "LST";
    public static final String PRO_DEVICE_RST = "RST";
    /**
     * Not named in either list above; it is a distinct string from PRO_BUSINESS_ID_BLE_STATE
     * ("blest") because Java string equality is case-sensitive.
     */
    public static final String PRO_DEVICE_BLEST = "BLEST";
    /**
     * Comparison is exact, so these ACK values never match the OP values or the bare LST and RST
     * values of PRO_DEVICE_LST and PRO_DEVICE_RST.
     */
    public static final String PRO_ACK_RST = "ACKRST";
    public static final String PRO_ACK_LST = "ACKLST";
    /**
     * 字段表示app 与 给/云端 交互中，事务的标识，当点击多次时，标识多次点击中的第几次点击。
     */
    public static final String PRO_SCODE = "scode";
    /**
     * uSDK版本号
     */
    public static final String PRO_PVER = "pver";
    /**
     * wifi ssid-- iot设备初次配网连接直连wifi需要使用
     */
    public static final String PRO_IOT_SSID = "iotDeviceSSID";
    /**
     * 移动网络类型
     */
    public static final String PRO_NETWORK_TYPE = "ntype";
    /**
     * Distinct from PRO_IOT_SSID ("iotDeviceSSID"), so values stored under the two never overwrite
     * each other in a node's map.
     */
    public static final String PRO_CUR_SSID = "curSSID";
    /**
     * ipm数据
     */
    public static final String PRO_IPM = "ipm";
    /**
     * 是否订阅设备，设备状态流程结束需要
     */
    public static final String PRO_SUBSCRIBED = "isSubscribed";
    /**
     * 是否预绑定
     */
    public static final String PRO_IS_BIND = "isBind";
    /**
     * 路由品牌
     */
    public static final String PRO_ROUTER_BRAND = "routerBrand";
    /**
     * wifi品牌适配类型
     */
    public static final String PRO_WIFI_BRAND_ADAPTATION = "wifiBrandAdaptation245";
    /**
     * Map keys are compared exactly, so "GIOSessionID" and any other capitalisation of it would be
     * separate entries.
     */
    public static final String PRO_GIOSESSIONID = "GIOSessionID";
    /**
     * Together with PRO_CLIENT_CLOUD_DST, this matches the app-to-cloud and app-to-local values
     * listed in the PRO_PROTOCOL_LOCAL comment.
     */
    public static final String PRO_CAE_CLOUD_DST = "CAECLDST";
    public static final String PRO_CLIENT_CLOUD_DST = "ClientCLDST";
    /**
     * PRO_EXCEPTION and PRO_TRIGGERTYPE have no doc; their strings are unique within this class,
     * so they do not collide with other entries in a node's map.
     */
    public static final String PRO_EXCEPTION = "exp";
    public static final String PRO_TRIGGERTYPE = "triggertype";
    /**
     * The three constants after this one share its MODULE_SECURITY prefix and are short digit
     * strings; "1" and "2" also equal PRO_CONFIG_SECURITY_SAFE and PRO_CONFIG_SECURITY_NONE, so
     * code comparing raw strings cannot tell those sets apart.
     */
    public static final String PRO_MODULE_SECURITY_TYPE = "stype";
    /**
     * The digits in these names are not their values: the _0_5 constant holds "2", the _1 constant
     * holds "1" and _NONE holds "0", so compare against the constants themselves.
     */
    public static final String PRO_MODULE_SECURITY_0_5 = "2";
    public static final String PRO_MODULE_SECURITY_1 = "1";
    public static final String PRO_MODULE_SECURITY_NONE = "0";

}
