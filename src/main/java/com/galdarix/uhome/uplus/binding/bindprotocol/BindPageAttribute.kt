/*
 * Gives each page of the binding flow a fixed pageId string. Code refers to a page by its
 * constant, and the string travels in pageId. The strings do not share one case style:
 * "alertBindEntrace", "radarPage", "addRouter" and "riscoConfig" start lowercase. Any match
 * against them must use the exact text.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

/**
 * The compiler does not make pageId values unique. Every value listed here is distinct, so a new
 * entry should not repeat an existing string.
 */
enum class BindPageAttribute(val pageId: String) {

    // 首页 - 绑定首页
    PAGE_HOME_BINDHOME("AddDeviceEntrance"),
    // 页面 - 手动选择品类
    PAGE_MODEL_MANUALSELECTMODEL("DevModelList"),
    // 页面 - 绑定步骤
    PAGE_STEP_STEPS("BindGuidance"),
    // 页面 - wifi连接页
    PAGE_WIFI_WIFICONNECT("RouteConfig"),
    // 页面 - 正在绑定
    PAGE_BIND_BINDING("BindProcess"),
    // 页面 - 绑定完成页
    PAGE_FINISH_BINDFINISH("BindSuccess"),
    // 页面 - 发现-绑定入口
    PAGE_DISCOVERY_DISCOVERY("alertBindEntrace"),
    // 扫码绑定
    PAGE_SCAN_SCANBIND("QrOauthPage"),
    // 搜索页面
    PAGE_SEARCH_SEARCHPAGE("SearchPage"),
    // 二维码绑定页
    PAGE_QR_BIND("QrPage"),
    // 蓝牙搜索列表
    PAGE_BLE_SEARCH("BLEModelList"),

    PAGE_GW_LIST("GatewayList"),

    PAGE_NO_GATEWAY("NoGateway"),

    PAGE_STEP_QUIT_DIALOG("QuitBindGuidance"),

    PAGE_RADAR_LIST("radarPage"),

    PAGE_AUTO_CONNECT_FAILED("ManualConnectWifi"),

    PAGE_APP_WIFI_LIST("APPWiFi"),

    /**
     * This pageId does not echo its constant name, like "ManualConnectWifi" for
     * PAGE_AUTO_CONNECT_FAILED. When tracing one of these pages, search for the string as well as
     * the name.
     */
    PAGE_NEW_DIRECT_LINK_CODE("addRouter"),

    PAGE_NEW_DIRECT_LINK_KEY("DirectlinkKey"),

    /** 新直连 用处理蓝牙的设备信息*/
    PAGE_NEW_DIRECT_LINK_SEARCH("GatewayModelList"),

    PAGE_HOT_SPOT("Hotspot"),

    PAGE_RISCO_CONFIG("riscoConfig"),

    /** 都搜不到*/
    PAGE_NONET_ABNORMAL_MODEL_GUIDE("AbnormalModelGuidance"),

    /** 扫码能搜到*/
    PAGE_NONET_SACN_CODE_GUIDE("ModelGuidance"),

    /** 截图搜到*/
    PAGE_NONET_MANUAL_GUIDE("ManualInputSN"),

    /** 已经绑定过了*/
    PAGE_ALREADY_BIND("AlreadyBind"),

    /** 选择一键还是手动绑定*/
    PAGE_CHOOSE_NETWORK("SelectBindType"),

    /** 扫码输入IMEI号*/
    PAGE_SCAN_IMEI("ScanIMEI"),

    /** 批量绑定第一步、支持批量绑定的产品*/
    PAGE_MULTIPY_BINDINGSUCCESSPAGE1("BindSuccessStepOne"),

    /** 批量绑定第二步、支持批量绑定的产品*/
    PAGE_MULTIPY_BINDINGSUCCESSPAGE2("BindSuccessStepTwo"),

    /** 未知品类&正在绑定页面*/
    PAGE_BIND_UNKNOWN_BATCH("BindProcessForUnknownBatch"),

    /** 品类设备信息页面*/
    PAGE_DEVICE_INFO("SetDeviceInfo"),

    /** 蓝牙近场绑定指导页*/
    PAGE_NEAR_BIND_GUIDE("NearbindGuide"),

    /** mesh蓝牙设备批量绑定的Tab选择页面*/
    PAGE_BLE_MESH_MODEL_LIST("ScanDevListForBatch"),
    /** mesh蓝牙设备批量绑定中的正在绑定页面*/
    PAGE_BIND_PROCESS_FOR_BATCH("BindProcessForBatch"),
}
