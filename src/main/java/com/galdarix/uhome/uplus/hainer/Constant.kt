/*
 * Holds compile-time constants shared by the H5 container code: argument and launch-parameter
 * keys, container type codes, JavaScript call templates for the bridge, monitoring type and report
 * names, and local test page paths. Nothing here holds state or runs logic. Each value is a const
 * val, so it is inlined where it is used, and a change reaches only code compiled against it.
 * DEFAULT_PAGE_ERROR's text begins with LOCAL_VIRTUAL's text, followed by an asset path.
 */
package com.galdarix.uhome.uplus.hainer

object Constant {

    /**
     * 日志TAG
     */
    const val TAG = "H5Container::"

    /**
     * HAINER调试开关
     */
    const val KEY_HAINER_DEBUG_ENABLE = "HAINER_DEBUG_ENABLE"
    /**
     * The debug switch takes these string values, not booleans, so a check must compare the text
     * exactly against one of them.
     */
    const val VALUE_HAINER_DEBUG_TRUE = "HAINER_DEBUG_TRUE"
    const val VALUE_HAINER_DEBUG_FALSE = "HAINER_DEBUG_FALSE"

    /**
     * ARGS KEY
     */
    const val KEY_IS_SHOW_AD = "adshow"
    const val KEY_IS_AD_URL = "adurl"
    const val KEY_IS_AD_ACTION = "adaction"
    const val KEY_IS_AD_TEXT = "adtext"
    const val KEY_IS_AD_BUTTON = "adbutton"
    const val KEY_IS_AD_SHOW_CLOSE = "adshowclose"
    const val KEY_PAGE_TITLE = "page_title"
    const val KEY_PAGE_TITLE_COLOR = "page_title_color"
    /**
     * Two distinct keys name the title bar flag, and a reader that checks only one of them will
     * not see a value stored under the other.
     */
    const val KEY_SHOW_TITLE_BAR_OLD = "isShowTitle"
    const val KEY_SHOW_TITLE_BAR = "show_title_bar"
    const val KEY_AUTOFINISH_HAINER = "autoFinishRebuildActivity"
    const val KEY_IS_DEVICE_RESOURCE = "isDeviceResource"
    const val KEY_VDN_URL = "h5ParamVdnUrl"
    const val KEY_LOAD_URL = "h5LoadUrl"
    const val KEY_CONTAINER_TYPE = "container_type"
    const val KEY_CONTAINER_TYPE_HAINER = "container_type_hainer"
    const val KEY_BACKGROUND_COLOR = "backgroundColor"
    const val PARAM_PAGE_ANIM = "page_anim"
    const val PAGE_ANIM_POP = "anim_pop"
    const val KEY_FORCE_USE_HAINER = "forceUseHainer"
    /**
     * Differs from KEY_INITX5 only in letter case. Key lookups are case-sensitive, so these are
     * two separate keys.
     */
    const val KEY_HAINER_X5_ENABLE = "hainer_x5_enable"
    const val KEY_SERVER_RESOURCE_VERSION = "serverResourceVersion"
    const val KEY_SHOW_LOADING_VIEW = "showLoadingView"
    const val KEY_TRACKING_SWITCH_HAINER = "trackingSwitch"
    const val KEY_FORCE_USE_NEBULA_URLS = "force_use_nebula_urls"
    const val KEY_LOAD_HTTP_PAGE_ENABLE = "container_load_http_page_enable"

    /**
     * 启动参数 KEY
     */
    const val KEY_DEVICE_SWITCH_HAINER = "deviceSwitchHainer"
    const val KEY_NORMAL_SWITCH_HAINER = "normalSwitchHainer"
    const val KEY_DARK_MODE = "darkMode"
    const val KEY_UNDERNEATH_STATUS_BAR = "underneathStatusBar"
    const val KEY_MIN_X5_VERSION = "minX5Version"
    const val KEY_SSL_WHITE_URLS = "security_config_ssl_urls"
    const val KEY_SSL_BLACK_URLS = "security_config_ssl_black_urls"
    const val KEY_HTTP_WHITE_URLS = "security_config_http_urls"
    // 是否在子线程读取配置
    const val KEY_READ_IN_SUBTHREAD = "hainerConfigReadInSubThread"
    // 资源升级监控开关
    const val KEY_RESOURCE_UPGRADE_MONITOR = "resUpgradeMonitor"
    // X5是否初始化
    const val KEY_INITX5 = "hainer_X5_enable"
    // X5 AppLicense
    const val KEY_X5_APPLICENSE = "hainer_X5_AppLicense"

    /**
     * Default page
     */
    const val DEFAULT_PAGE_ERROR = "https://virtual.fensatra.com/file:///android_asset/hainer/error.html"

    /**
     * LOCAL VIRTUAL
     */
    const val LOCAL_VIRTUAL = "https://virtual.fensatra.com/"

    // ========================================= 各类容器type ===========================================================
    const val CONTAINER_TYPE_JSBRIDGE = "0"
    /**
     * Together with CONTAINER_TYPE_JSBRIDGE, these codes are strings compared as text. This set
     * defines 0, 1, 4, 5 and 6, and has no code for 2 or 3.
     */
    const val CONTAINER_TYPE_HYBRID = "1"
    const val CONTAINER_TYPE_BROWSER = "4"
    const val CONTAINER_TYPE_HAINER = "5"
    const val CONTAINER_TYPE_SYS_WEB = "6"

    // ========================================= DSBridge 相关 ==========================================================
    const val CALLBACK_ID_FORMAT = "JAVA_CB_%s"
    /**
     * The argument is placed between single quotes, so it reaches the handler as a string literal:
     * abc yields _handleMessageFromNative('abc');. Any single quote in the argument must be
     * escaped first.
     */
    const val JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:AlipayJSBridge._handleMessageFromNative('%s');"
    /**
     * The argument is inserted without quotes, so it must itself be valid JavaScript such as JSON
     * text: {"a":1} yields _handleMessageFromNative({"a":1});.
     */
    const val JS_HANDLE_MESSAGE_FROM_JAVA_FAST_JSON = "javascript:AlipayJSBridge._handleMessageFromNative(%s);"
    const val JS_FRAMEWORK_SRC = "hainer/jsframework.js"

    // ========================================= 监控相关 ===============================================================
    const val TYPE_SSL_ERROR = "h5_safe_ssl_error"
    const val TYPE_HTTPS_BLACK_ERROR = "h5_safe_https_blacklist"
    const val TYPE_HTTP_PAGE_ERROR = "h5_safe_http_page"
    const val TYPE_HTTP_RES_ERROR = "h5_safe_http_resource"
    /**
     * Each report name is its reason name with Hainer-Java- in front, e.g. LoadingTimeout becomes
     * Hainer-Java-LoadingTimeout.
     */
    const val REASON_NAME_LOADING_TIMEOUT = "LoadingTimeout"
    const val REPORT_NAME_LOADING_TIMEOUT = "Hainer-Java-LoadingTimeout"
    const val REASON_NAME_LOADING_FAILURE = "LoadingFailure"
    const val REPORT_NAME_LOADING_FAILURE = "Hainer-Java-LoadingFailure"
    const val REASON_NAME_BLANK_SCREEN = "BlankScreen"
    const val REPORT_NAME_BLANK_SCREEN = "Hainer-Java-BlankScreen"
    const val REASON_NAME_NATIVE_EXCEPTION = "NativeException"
    const val REPORT_NAME_NATIVE_EXCEPTION = "Hainer-Java-NativeException"
    const val REASON_NAME_FILE_NOT_FOUND = "FileNotFoundException"
    const val REPORT_NAME_FILE_NOT_FOUND = "Hainer-Java-FileNotFoundException"
    const val REASON_NAME_MESSAGING_EXCEPTION = "MessagingException"
    const val REPORT_NAME_MESSAGING_EXCEPTION = "Hainer-Java-MessagingException"
    /**
     * The three Nebula reasons and X5InstallException have no matching report name in this object.
     */
    const val REASON_NAME_NEBULA_LOADING_TIMEOUT = "NebulaLoadingTimeout"
    const val REASON_NAME_NEBULA_LOADING_FAILURE = "NebulaLoadingFailure"
    const val REASON_NAME_NEBULA_NATIVE_EXCEPTION = "NebulaNativeException"
    const val REASON_NAME_SCHEME = "SchemeCatch"
    const val REASON_NAME_X5_INSTALL_EXCEPTION = "X5InstallException"
    const val REPORT_NAME_SCHEME = "Hainer-Java-SchemeCatch"
    const val UNDERLINE_STR = "_"

    // ========================================= 业务配置 ===============================================================
    const val DETECT_AFTER_LOADED = 4L
    const val BLANK_SCREEN_THRESHOLD = 100
    const val PROGRESS_99 = 99
    const val PROGRESS_100 = 100

    /**
     * http 安全测试页面
     */
    const val PAGE_INSECURE = "file:///android_asset/insecure/index.html"
    /**
     * This is the PAGE_INSECURE page with a query parameter named as KEY_UNDERNEATH_STATUS_BAR's
     * value, set to 1.
     */
    const val PAGE_IMMERSIVE_INSECURE = "file:///android_asset/insecure/index.html?underneathStatusBar=1"
    /**
     * This is the same page with a query parameter named as KEY_SHOW_TITLE_BAR's value, set to
     * true.
     */
    const val PAGE_NO_TITLE_INSECURE = "file:///android_asset/insecure/index.html?show_title_bar=true"

}
