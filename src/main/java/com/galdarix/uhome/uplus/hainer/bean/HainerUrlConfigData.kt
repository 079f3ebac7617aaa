/*
 * Holds the container's configuration tree. Gson's SerializedName maps capitalized JSON keys such
 * as ExceptionToggle, Open, Settings, BlankScreen and MessagingException onto these fields. The
 * top level carries a browser string map, URL category arrays, security lists and an exception
 * toggle. The toggle's Settings hold feature switches, ignore maps, blank-screen limits and
 * messaging options. Every field is nullable or has a default, so readers must handle null arrays
 * and maps. The toString overrides print arrays through Arrays.toString so their contents show in
 * logs.
 */
package com.galdarix.uhome.uplus.hainer.bean

import com.google.gson.annotations.SerializedName
import java.util.Arrays

class HainerUrlConfigData {

    var x5AppLicense: String? = null;

    /**
     * Printed with the map's own toString.
     */
    var browser: HashMap<String, String>? = null

    var version: String? = null;

    var scheme: Array<String>? = null

    var http: Array<String>? = null

    var https: Array<String>? = null

    var mpaas: Array<String>? = null

    var nebula: Array<String>? = null

    /**
     * The JSON key is capitalized; without this annotation the field would not be filled.
     */
    @SerializedName("ExceptionToggle")
    var exceptionToggle: HainerExceptionToggle? = null

    var securityConfig:SecurityConfig? = null

    /**
     * 项目是否自动注入webview的JavaScript代码
     */
    var injectJsAegis:Boolean? = false

    /**
     * A nullable Boolean defaulting to true, so null is a third state distinct from false.
     */
    var disableVerticalTrack: Boolean? = true

    class SecurityConfig{
        /**
         * Defaults to false, while interceptSslError defaults to true.
         */
        var isLoadTipPageForBlackList: Boolean= false //黑名单页面是否加载提示页
        var httpWhiteList: Array<String>? = null
        var sslBlackList: Array<String>? = null
        var sslWhiteList: Array<String>? = null
        var interceptSslError: Boolean=true  // 是否拦截ssl证书校验错误
        /**
         * Arrays.toString prints "null" for an absent array and the elements otherwise.
         */
        override fun toString(): String {
            return "SecurityConfig(isLoadTipPageForBlackList=$isLoadTipPageForBlackList," +
                    "httpWhiteList=${Arrays.toString(httpWhiteList)}," +
                    "sslBlackList=${Arrays.toString(sslBlackList)}," +
                    "sslWhiteList=${Arrays.toString(sslWhiteList)}," +
                    "interceptSslError=$interceptSslError)"
        }
    }
    class HainerExceptionToggle {
        @SerializedName("Open")
        var open: Array<String>? = null

        @SerializedName("Settings")
        var settings: ExceptionSettings? = null
        override fun toString(): String {
            // The safe call prints "null" when Settings is absent.
            return "HainerExceptionToggle(Open=${Arrays.toString(open)},Settings=${settings?.toString()})"
        }
    }

    class ExceptionSettings {
        var forceUseHainer: Boolean = false;
        /**
         * Apart from the fields of the nested config classes, this is the only switch here that
         * defaults to true.
         */
        var hainerConfigReadInSubThread: Boolean = true;
        var hainerX5Enable: Boolean = false;
        var minX5Version: String? = null;
        var trackingSwitch: Boolean = false;//这个配置用于开关 埋点
        var dataFormatByFastJson: Boolean = false//是否使用fastJson序列化json数据

        var blockNetworkImageDisable: Boolean = false

        /**
         * Keys map to arrays of strings; toString reports only the map's size, or null.
         */
        var ignoredJsApiException: HashMap<String, Array<String>>? = null

        var ignoredPageException: HashMap<String, Array<String>>? = null

        var deviceSwitchHainer: Boolean = false;//根据设备配置，决定是否使用hainer

        var normalSwitchHainer: Boolean = false;

        var autoFinishRebuildActivity: Boolean = false //是否自动finish重建的Activity

        @SerializedName("BlankScreen")
        var blankScreen: BlankScreenConfig? = null

        @SerializedName("MessagingException")
        var messagingException: MessagingExceptionConfig? = null //单个js消息处理上报详情

        override fun toString(): String {
            // Some labels differ from the field names: blockNetworkImageDisable prints as
            // blockNetworkImageEnable and hainerX5Enable as hainerInitX5. A null blankScreen or
            // messagingException prints as "null".
            return "(minX5Version=$minX5Version," +
                    "blockNetworkImageEnable=$blockNetworkImageDisable," +
                    "forceUseHainer=$forceUseHainer," +
                    "hainerConfigReadInSubThread=$hainerConfigReadInSubThread," +
                    "hainerInitX5=$hainerX5Enable," +
                    "trackingSwitch=$trackingSwitch," +
                    "dataFormatByFastJson=$dataFormatByFastJson," +
                    "deviceSwitchHainer=$deviceSwitchHainer," +
                    "normalSwitchHainer=$normalSwitchHainer," +
                    "BlankScreen=${blankScreen.toString()}," +
                    "MessagingException=${messagingException.toString()}," +
                    "ignoredJsApiException=${ignoredJsApiException?.size}," +
                    "autoFinishRebuildActivity=$autoFinishRebuildActivity,"+
                    "ignoredPageException=${ignoredPageException?.size})"
        }
    }

    class MessagingExceptionConfig {
        /**
         * Printed in full via Arrays.toString.
         */
        var ignoreNotImplementedJSAPI: Array<String>? = null
        override fun toString(): String {
            return "(ignoreNotImplementedJSAPI=${Arrays.toString(ignoreNotImplementedJSAPI)})"
        }
    }

    class BlankScreenConfig {
        /**
         * These defaults, 100 and 4L, apply whenever the value is not overwritten.
         */
        var blankScreenThreshold = 100  //白屏检测限制
        var detectAfterLoaded = 4L //白屏检测时延
        override fun toString(): String {
            return "(blankScreenThreshold=$blankScreenThreshold," +
                    "detectAfterLoaded=$detectAfterLoaded)"
        }
    }


    override fun toString(): String {
        // Nested toggle and security objects are printed by their own toString overrides.
        return "HainerUrlConfigData(x5AppLicense=$x5AppLicense,version=$version, browser=$browser," +
                " scheme=${Arrays.toString(scheme)}, http=${Arrays.toString(http)}," +
                " https=${Arrays.toString(https)}, mpaas=${Arrays.toString(mpaas)}, nebula=${Arrays.toString(nebula)}," +
                " ExceptionToggle=$exceptionToggle)，securityConfig=$securityConfig"
    }


}
