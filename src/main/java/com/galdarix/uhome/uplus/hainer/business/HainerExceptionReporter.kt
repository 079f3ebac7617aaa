/*
 * Builds and sends exception reports for a web page, attaching page context to each one and
 * passing the result to UpCrashManager.reportUserException. Callers first set the page fields
 * (url, titel, ua, subUrl, the JS bridge fields, the device flag, resName and resVersion), because
 * they are read only when a report is built. Each public report method checks the config toggle
 * and builds a detail object, then calls reportException. reportException checks the toggle again
 * and applies the ignore rules. A BlankScreen report is sent only after a ping finishes; every
 * other report is sent at once.
 */
package com.galdarix.uhome.uplus.hainer.business

import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.HainerPingUtil
import com.galdarix.uhome.uplus.hainer.utils.OSUtils
import com.galdarix.uhome.uplus.hainer.utils.UpResourceUtil
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.tencent.smtt.sdk.QbSdk

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.PrintWriter
import java.io.StringWriter

import org.json.JSONObject

class HainerExceptionReporter {

    /**
     * Read into the base info of every report; url is also matched against ignoredPageException in
     * shouldIgnorePageException.
     */
    var url: String? = null
    var titel: String? = null
    var ua: String? = null
    var subUrl: String? = null

    var jsBridgeVersion: String? = null
    // JavaScript Bridge 默认为未注入
    var isJsBridgeInjected: Boolean = false

    // 是否为设备HTml加载异常
    private var isDeviceResource: Boolean = false

    // 资源名
    var resName: String? = null
    //资源版本
    var resVersion: String? = null

    fun isDeviceResource(): Boolean {
        return isDeviceResource
    }

    fun setDeviceResource(deviceResource: Boolean) {
        isDeviceResource = deviceResource
    }

    /**
     * Returns true only when exceptionToggle.open contains reasonName. The result is null when the
     * config, the toggle or the open list is missing. For example, if open is ["BlankScreen"],
     * then "NativeException" gives false.
     */
    fun getReportEnable(reasonName: String): Boolean {
        val config = HainerInjection.instance.hainerUrlConfigData
        var reasonEnable: Boolean? = config?.exceptionToggle?.let {
            return@let if (config == null || it == null || it.open == null) {
                null
            } else it.open!!.contains(reasonName)
        }
        HainerLog.logger().error("Hainer reportName=${reasonName},toggle=${reasonEnable}")
        //没有配置时使用缓存值
        if (reasonEnable == null && reasonName == "X5InstallException") {
            val cacheValue = UpStorageInjection.getStorage().getBooleanValue("X5InstallException", false)
            HainerLog.logger().error("Hainer reportName=${reasonName},return cacheValue=${cacheValue}")
            reasonEnable = cacheValue
        }
        // Any other reason with no config falls back to false.
        return reasonEnable ?: false
    }

    // 获取网页基本信息
    private fun getHainerBaseInfo(): JSONObject {
        // Builds a new object on every call, so it holds the field values as they are at that
        // moment. With Android's JSONObject, putting a null value removes the key, so unset fields
        // do not appear.
        val baseInfo = JSONObject()
        baseInfo.put("NetType", OSUtils.getNetWorkType())
        baseInfo.put("URL", url)
        baseInfo.put("Title", titel)
        baseInfo.put("UA", ua)
        baseInfo.put("SubUrl", subUrl)
        baseInfo.put("HainerVersion", "1.1.0.20250219134811")

        val jsBridge = JSONObject()
        jsBridge.put("injected", this.isJsBridgeInjected)
        jsBridge.put("version", this.jsBridgeVersion)
        baseInfo.put("JSBridge", jsBridge)

        baseInfo.put("TbsSdkVersion", QbSdk.getTbsSdkVersion())
        baseInfo.put("TbsVersion", QbSdk.getTbsVersion(HainerInjection.instance.context))
        baseInfo.put("IsX5Core",QbSdk.isX5Core())
        return baseInfo
    }

    /**
     * 上报 异常
     *
     * @param reportName 上报的 名称
     * @param reasonName 原因名称，用于判断开关
     * @param exceptionDetail 具体的上报信息
     */
    fun reportException(reportName: String, reasonName: String, exceptionDetail: JSONObject) {
        // The checks run in a fixed order: the toggle, then the ignore rules, then the BlankScreen
        // ping path, and only then a direct report.
        if (!getReportEnable(reasonName)) {
            return
        }

        //判断本次异常是否需要被忽略掉, 开关在配置中的 exceptionToggle.settings
        if (shouldIgnoreException(reasonName, exceptionDetail)) {
            HainerLog.logger().error("Hainer reportUserException ignore this time,reportName=${reportName} reasonName=${reasonName},data=${exceptionDetail}")
            return
        }

        // A true result means the ping callback now owns the report; returning here keeps a
        // BlankScreen from being sent twice.
        if (reportExceptionWitchPingStatus(reasonName, exceptionDetail)) {
            return
        }

        doExceptionReport(reasonName, getHainerBaseInfo(), exceptionDetail)

    }

    /**
     * 异步上报，并且先执行ping检测
     * @param reasonName 上报名称
     * @param data 上报数据
     * @return true表示使用异步
     */
    private fun reportExceptionWitchPingStatus(reasonName: String, data: JSONObject): Boolean {
        //仅在页面空白时,在ping完成之后再上报
        if ("BlankScreen" == reasonName) {
            HainerLog.logger().error("Hainer reportExceptionWitchPingStatus start")
            // The report is sent from the io scheduler when the ping emits. Base info is rebuilt
            // at that time, so any field changes made since the call are included.
            HainerPingUtil.pingIpAddressInThread().observeOn(Schedulers.io())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(result: Boolean) {
                        HainerLog.logger().error("Hainer reportExceptionWitchPingStatus ping result=${result}")
                        val baseInfo = getHainerBaseInfo()
                        baseInfo.put("isOnlinePing", result)
                        doExceptionReport(reasonName, baseInfo, data)
                    }

                    // If the ping fails, a NativeException about the ping is reported instead, and
                    // the blank-screen report is not sent.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        reportNativeException("pingIpAddressInThread", e)
                    }

                    override fun onComplete() {
                    }
                })
            return true
        }
        return false

    }

    /**
     * The sent name comes from reasonName and the device flag. For example, "BlankScreen" becomes
     * "Hainer-Java_Device-BlankScreen" when the flag is true, and "Hainer-Java-BlankScreen" when
     * it is false.
     */
    private fun doExceptionReport(reasonName: String, baseInfo: JSONObject, data: JSONObject) {
        val detail = JSONObject()
        detail.putOpt("baseInfo", baseInfo)
        detail.putOpt("detail", data)

        val reportName = if (this.isDeviceResource) {
            "Hainer-Java_Device-$reasonName"
        } else {
            "Hainer-Java-$reasonName"
        }
        HainerLog.logger().error("Hainer reportUserException reportName=${reportName},data=${detail}")
        UpCrashManager.reportUserException(reportName, reasonName, detail.toString())
    }

    /**
     * The toggle is checked here so the stack-trace text is not built when reporting is off;
     * reportException checks it again. The plugin name goes into JSApiName, which the JS API
     * ignore rule matches on.
     */
    fun reportNativeException(pluginName: String, e: Throwable) {
        if (!getReportEnable("NativeException")) {
            return
        }
        val data = JSONObject()
        data.put("JSApiName", pluginName)
        data.putOpt("Exception", getExceptionJson(e))
        reportException("Hainer-Java-NativeException", "NativeException", data)
    }

    // 上报 X5 内核安装异常
    fun reportX5InstallException(title: String, exceptionDetail: JSONObject) {
        // The X5InstallException toggle falls back to the stored value when no config exists, so
        // this can report before any config has loaded.
        if (!getReportEnable("X5InstallException")) {
            return
        }
        val data = JSONObject()
        data.put("JSApiName", title)
        data.putOpt("Exception", exceptionDetail)
        reportException("X5InstallException", "X5InstallException", data)
    }

    /**
     * Adds the Exception key directly into the caller's content object, so the caller's object is
     * changed.
     */
    fun reportNativeExceptionNoPlugin(content: JSONObject, e: Throwable) {
        if (!getReportEnable("NativeException")) {
            return
        }
        content.putOpt("Exception", getExceptionJson(e))
        reportException("Hainer-Java-NativeException", "NativeException", content)
    }

    fun reportResFileNotFoundException(url: String, e: Throwable) {
        if (!getReportEnable("NativeException")) {
            return
        }
        // The resource record is found from the resName and resVersion fields, not from the url
        // argument. If no record is found, placeholder text is recorded in place of the path
        // fields.
        val resourceInfo = UpResourceUtil.findResourceInfo(resName, resVersion)
        val data = JSONObject()
        val exceptionJson = getExceptionJson(e)
        resourceInfo?.let {
            data.putOpt("indexPath", it.indexPath)
            data.putOpt("path", it.path)
            data.putOpt("isActive", it.isActive)
        } ?: run {
            data.putOpt("resourceInfo", "resourceInfo is null")
        }


        data.putOpt("resName", resName)
        data.putOpt("resVersion", resVersion)
        data.putOpt("fileNotFoundPath", url)
        data.putOpt("Exception", exceptionJson)
        reportException("Hainer-Java-FileNotFoundException", "FileNotFoundException", data)
    }

    /**
     * "name" holds the throwable's message, which is dropped if null. "reason" holds the full
     * printed stack trace, causes included.
     */
    fun getExceptionJson(e: Throwable): JSONObject {
        val json = JSONObject()
        json.put("name", e.message)
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        val s = sw.toString()
        json.put("reason", s)
        return json
    }

    /**
     * The JS API rule is checked first; if either rule returns true, the report is suppressed.
     */
    private fun shouldIgnoreException(reasonName: String, data: JSONObject): Boolean {
        val jsIgnored = shouldIgnoreJsApiException(reasonName, data)
        HainerLog.logger().error("Hainer reportUserException shouldIgnoreJsApiException=${jsIgnored}")
        if (jsIgnored) {
            return true
        }
        val pageException = shouldIgnorePageException(reasonName)
        HainerLog.logger().error("Hainer reportUserException shouldIgnorePageException=${pageException}")
        return pageException
    }

    /**
     * 判断本次异常是否需要被忽略掉
     */
    private fun shouldIgnoreJsApiException(reasonName: String, data: JSONObject): Boolean {
        val hainerUrlConfigData = HainerInjection.instance.hainerUrlConfigData
        val apiException = hainerUrlConfigData?.exceptionToggle?.settings?.ignoredJsApiException
        // A reason only counts if it is listed as a key. A key with a null or empty list
        // suppresses nothing.
        if (apiException != null && apiException.containsKey(reasonName)) {
            val array = apiException.get(reasonName)
            //如果配置没有那就不忽略
            if (array == null || array.isEmpty()) {
                return false
            }
            // optString returns an empty string when JSApiName is absent, so such reports match
            // only an empty entry in the list.
            if (array.contains(data.optString("JSApiName"))) {
                return true
            }
        }
        return false
    }

    private fun shouldIgnorePageException(reasonName: String): Boolean {
        val hainerUrlConfigData = HainerInjection.instance.hainerUrlConfigData
        val apiException = hainerUrlConfigData?.exceptionToggle?.settings?.ignoredPageException
        if (apiException != null && apiException.containsKey(reasonName)) {
            val array = apiException.get(reasonName)
            //如果配置没有那就不忽略
            if (array == null || array.isEmpty()) {
                return false
            }

            // If the main part of url cannot be found, the report is not ignored. Matching is a
            // case-insensitive substring test.
            return UrlUtil.getUrlMainPart(this.url)?.let {
                for (ignoredUrl in array) {
                    var subIgnoredUrl = ignoredUrl
                    // 非 http 配置视为资源名，匹配其 index.html 路径
                    if(!ignoredUrl.startsWith("http", true)){
                        subIgnoredUrl = "/$ignoredUrl/index.html"
                    }
                    if (it.contains(subIgnoredUrl, true)) {
                        return true
                    }
                }
                false
            } ?: false

        }
        return false
    }
}
