/*
 * Enumerates the binding flow's pages, pairing each with the string identifier that tracking calls
 * report as the page. Only the url value leaves the enum: the GioUtils helpers pass `.url`
 * verbatim to BehaviorTrace, so editing a string changes what gets reported, while renaming a
 * constant does not.
 */
package com.galdarix.uhome.uplus.binding.behavior

/**
 * The url strings are not derived from the constant names, and their casing varies, so always take
 * a value from its constant rather than building it from a name.
 */
enum class BindPageUrl(val url: String) {

    SYSTEM_SETTING("systemSetting"),
    POP_UP("popUp"),
    HOME_PAGE("homePage"),
    DEVICE_DETAIL("deviceDetail"),
    DEVICE_DETAIL_CONTROL("deviceDetailControl"),
    BIND_HELP("bindHelp"),
    SELECT_BIND_ENTRANCE("selectBindEntrance"),
    BIND_GUIDE("bindGuide"),
    NEAR_BIND_GUIDE("NearbindGuide"),
    BIND_CONFIG_PWD("bindConfigPwd"),
    /**
     * gioJumpWifiConnectPage uses this instead of BIND_CONFIG_PWD when isDialog is true.
     */
    BIND_CONFIG_PWD_POP("bindConfigPwdPoP"),
    SHOW_BIND_PROCESS("showBindProcess"),
    /**
     * gioJumpBindingPage reports this for SoftAP and BLE&SoftAP bind types, and SHOW_BIND_PROCESS
     * for any other bind type.
     */
    SHOW_BIND_PROCESS_NATIVE("showBindProcessNative"),
    SHOW_BIND_PROCESS_POP("showBindProcessPoP"),
    SHOW_BIND_PROCESS_BATCH("showBindProcessBatch"),
    BIND_PROCESS_FOR_UNKNOWN_BATCH("bindProcessForUnknownBatch"),
    BIND_PROCESS_FOR_BATCH("BindProcessForBatch"),
    SHOW_BIND_SUCCESS("showBindSuccess"),
    BIND_SUCCESS_STEP_ONE("bindSuccessStepOne"),
    BIND_SUCCESS_STEP_TWO("bindSuccessStepTwo"),
    SET_DEVICE_INFO("setDeviceInfo"),
    BIND_FAILED_GUIDE("BindFaiedGuide"),
    BIND_FAILED_GUIDE_H5("BindFaiedGuideH5"),
    BIND_FAILED_GUIDE_NATIVE("BindFaiedGuideNative"),
    BIND_FAILED_GUIDE_POP("BindFaiedGuidePoP"),
    BIND_FAILED_GUIDE_BATCH("BindFaiedGuideBatch"),
    SCAN_FAILED("scanFaied"),
    SELECT_DEV_MODEL("selectDevModel"),
    SEARCH_PAGE("SearchPage"),
    APP_WIFI("APPWiFi"),
    ALERT_BIND_ENTRANCE("alertBindEntrace"),
    MANUAL_SETUP_WIFI("manualSetupWifi"),
    QR_PAGE("QrPage"),
    QR_HELP("QrHelp"),
    BLE_MODEL_LIST("BLEModelList"),
    SCAN_DEV_LIST_FOR_BATCH("scanDevListForBatch"),
    COMMON_SCAN_CODE("commonScanCode"),
    QR_OAUTH_BIND("QrOauthBind"),
    GATEWAY_LIST("GatewayList"),
    NO_GATEWAY("NoGateway"),
    QUIT_BIND_GUIDANCE("QuitBindGuidance"),
    BIND_EXPERIENCE_CARD("BindExperienceCard"),
    ADD_ROUTER("addRouter"),
    HOT_SPOT("Hotspot"),
    DIRECT_LINK_KEY("DirectlinkKey"),
    /**
     * Its url, gatewayModelList, does not follow the constant name.
     */
    DIRECT_LINK_KEY_SEARCH("gatewayModelList"),
    RISCO_CONFIG("riscoConfig"),
    MANUAL_INPUT_SN("manualInputSN"),
    MODEL_GUIDANCE("modelGuidance"),
    ABNORMAL_MODEL_GUIDANCE("abnormalModelGuidance"),
    SELECT_BIND_TYPE("selectBindType"),
    SCAN_IMEI("scanIMEI"),
    BIND_HELP_VIDEO("bindHelpVideo"),
    HELP_CENTER("helpCenter"),
    ALREADY_BIND("AlreadyBind"),
    SCAN_CODE("ScanCode"),

}
