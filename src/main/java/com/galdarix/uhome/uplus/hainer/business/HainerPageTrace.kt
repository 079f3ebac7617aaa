/*
 * Records a web page's lifecycle to the page-trace manager and reports how the page's load ended.
 * The Activity constructor stores the activity and the URL with a fixed host prefix removed, and
 * it initializes page tracing with the application; the no-argument constructor leaves both null.
 * The start, resume, pause and destroy callbacks each save one trace event: CREATE, APPEAR,
 * DISAPPEAR or DESTROY. The status code is shared state: start resets it to 200, an error replaces
 * it with a mapped HTTP-like code, and finish reports whatever value it holds at that point.
 */
package com.galdarix.uhome.uplus.hainer.business

import android.app.Activity
import android.content.Context
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.loader.PageLifeCicleListener
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection
import com.galdarix.uhome.uplus.page.trace.model.PageTraceAppEvent
import com.galdarix.uhome.uplus.page.trace.model.PageTraceModel
import com.tencent.smtt.sdk.WebView

/**
 * 埋点
 */
class HainerPageTrace() : PageLifeCicleListener() {
    private val DEFAULT_CODE = 200
    private var url :String? = null
    private var context : Context?= null
    /**
     * Holds 200 unless onPageError has run since the last onPageStart; onPageFinish reads it
     * without resetting it.
     */
    private var code = DEFAULT_CODE

    constructor(context: Activity, url: String?) : this() {
        this.context = context
        this.url = convertPageUrl(url)
        PageTraceInjection.initialize(context.application)
    }

    override fun onPageStart(view: WebView?, url: String?) {
        super.onPageStart(view, url)
        savePageLifeCycle(PageTraceAppEvent.CREATE)
        // Reset after the CREATE event is saved, so an error code from a previous load does not
        // carry into this one.
        code = DEFAULT_CODE
    }

    override fun onPageResume() {
        super.onPageResume()
        savePageLifeCycle(PageTraceAppEvent.APPEAR)
    }

    override fun onPagePause() {
        super.onPagePause()
        savePageLifeCycle(PageTraceAppEvent.DISAPPEAR)
    }

    override fun onPageFinish(view: WebView?, url: String?) {
        super.onPageFinish(view, url)
        HainerLog.logger().info("nebula h5PageFinished,statusCode={}", code)
        // Reported even after an error, so a failed load is sent as, for example, "408" rather
        // than "200".
        reportPageLoadSuccess(code.toString())
    }

    override fun onPageDestory() {
        super.onPageDestory()
        savePageLifeCycle(PageTraceAppEvent.DESTROY)
    }

    override fun onPageError(
        webView: WebView?,
        status: Int, description: String?, failingUrl: String?
    ) {
        super.onPageError(webView, status, description, failingUrl)
        code = convertErrorCode(status)
        HainerLog.logger().info("nebula h5PageError,statusCode={}", code)
    }

    /**
     * Builds a model from the event's type, the stripped URL and the configured user agent, which
     * is null when no config is set, then passes it with the activity to the manager.
     */
    private fun savePageLifeCycle(appEvent : PageTraceAppEvent) {
        HainerLog.logger().info("savePageLifeCycle: {},ur: {}, activity: {}",appEvent.name, url, context)
        val pageTraceModel = PageTraceModel().apply {
            this.appEvent = appEvent.type
            this.url = this@HainerPageTrace.url
            browser = HainerInjection.instance.config?.userAgent
        }
        val pageTraceManager = PageTraceInjection.provideManager()
        pageTraceManager.savePageLifeCycle(context as Activity, pageTraceModel)
    }

    private fun convertErrorCode(errorCode: Int): Int {
        HainerLog.logger().warn("convertErrorCode errorCode={}",errorCode)
        // Example: status -8 becomes 408, and -2 falls to the else branch as 400; any code not
        // listed yields 400.
        return when (errorCode) {
            -15 -> 421
            -14 -> 404 //ERROR_FILE_NOT_FOUND文件未找到
            -8 -> 408//ERROR_TIMEOUT操作规定的时间过去,连接超时
            -5 -> 407//ERROR_PROXY_AUTHENTICATION代理服务器身份验证失败,用户需要身份验证和连接的代理
            else -> 400 // ERROR_HOST_LOOKUP(-2)//DNS查找失败 ERROR_CONNECT(-6)//连接失败 ERROR_UNKNOWN(-1)//一般错误
        }
    }

    /**
     * 应用内加载一个页面的成功率
     */
    private fun reportPageLoadSuccess(statusCode : String) {
        HainerLog.logger().info("reportPageLoadSuccess, url: {}, activity: {}",url, context)
        if (context != null) {
            // Reports only when the activity's class name relative to the app package is exactly
            // HainerActivity; any other host activity reports nothing.
            if ("HainerActivity" == (context as Activity).localClassName) {
                val pageTraceManager = PageTraceInjection.provideManager()
                pageTraceManager.reportPageLoadSuccess(context as Activity, url, statusCode)
            }
        }
    }
    
    /**
     * Removes every occurrence of the prefix, not only a leading one; null passes through as null,
     * and a URL without the prefix is returned unchanged.
     */
    fun convertPageUrl(url : String?) : String? {
        if (url != null && url.contains("https://virtual.vendor.example/")) {
            return url.replace("https://virtual.vendor.example/", "")
        }
        return url
    }
    
}
