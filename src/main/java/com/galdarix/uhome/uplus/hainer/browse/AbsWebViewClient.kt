package com.galdarix.uhome.uplus.hainer.browse

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.growingio.android.sdk.autotrack.inject.X5WebViewInjector
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.utils.H5UrlHelper
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.MimeTypeMap
import com.tencent.smtt.sdk.WebView
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URL
import java.net.URLDecoder
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONObject

abstract class AbsWebViewClient : BridgeWebViewClient() {
    companion object {
        private const val SUCCESS_CODE = 200
        private const val NOT_FOUND_CODE = 404
        private const val FORBIDDEN_CODE = 403
    }

    private val acceptedUriSchema: Pattern = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:data|about|javascript):)(.*)")

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val requestUrl = request.url.toString()
        if (requestUrl?.startsWith("https://local-container.example/") == true) {
            val wrappedReq = object: WebResourceRequest {
                override fun getUrl(): Uri {
                    // Recomputed on every getUrl call; nothing is cached in the wrapper.
                    val url = requestUrl.replace("https://local-container.example/", "")
                    return Uri.parse(H5UrlHelper.purifyUrl(url))
                }

                // Every member except getUrl delegates to the original request unchanged.
                override fun isForMainFrame(): Boolean {
                    return request.isForMainFrame
                }

                override fun isRedirect(): Boolean {
                    return request.isRedirect
                }

                override fun hasGesture(): Boolean {
                    return request.hasGesture()
                }

                override fun getMethod(): String? {
                    return request?.let {
                        it.method
                    }
                }

                override fun getRequestHeaders(): Map<String, String>? {
                    return request?.let {
                        it.requestHeaders
                    }
                }

            }
            // Returns straight away, so prefixed requests never reach the HTTP and blacklist
            // checks below.
            return super.shouldInterceptRequest(view, wrappedReq)
        }

        // The HTTP rule is checked before the blacklist. A refused URL gets a 403 traced as
        // h5_safe_http_resource.
        if (UrlUtil.isHttpScheme(requestUrl)) {
            val canLoadHttp = UrlUtil.isLoadHttpPageEnabled(requestUrl)
            HainerLog.logger().error("shouldInterceptRequest canLoadHttp={}", canLoadHttp)
            if (!canLoadHttp) {
                return createFailedResponse(requestUrl)
            }
        }
        return shouldInterceptRequestExtend(view, request)
    }

    private fun shouldInterceptRequestExtend(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val requestUrl = request?.url?.toString()
        // A null URL skips the blacklist and falls through to the superclass.
        if (requestUrl != null && UrlUtil.isBlackUrl(requestUrl)) {
            HainerLog.logger().error("shouldInterceptRequestExtend isBlackUrl= true, url={}", requestUrl)
            return createFailedResponse(requestUrl, true)
        }
        return super.shouldInterceptRequest(view, request)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        if (url.startsWith("https://local-container.example/") || url.startsWith("file:///")) {
            // Path reported on failure; it follows each step of the url transformation
            var path = url
            try {
                val afterReplaced = url.replace("https://local-container.example/", "")
                path = afterReplaced
                val purifiedUrl = H5UrlHelper.purifyUrl(afterReplaced)
                path = purifiedUrl
                val input: InputStream?
                if (isAssertUrl(purifiedUrl)) {
                    val replacedUrl = purifiedUrl.substring(
                        purifiedUrl.lastIndexOf(
                            "android_asset/"
                        ) + "android_asset/".length
                    )
                    path = replacedUrl
                    input = view.context.resources.assets.open(replacedUrl)
                } else {
                    // A null stream returns a 404 directly, without passing through the catch
                    // block or calling reportException a second time.
                    input = getInputStream(view, purifiedUrl) ?: return createFailedResponseForLocalRes(url)
                }
                // The MIME type comes from the text after the last dot of path: "h5/app.js" gives
                // "js". With no dot, lastIndexOf gives -1, so the whole path is looked up.
                val stream = MimeTypeMap.getSingleton()
                val mimeType = stream.getMimeTypeFromExtension(
                    path.substring(
                        path.lastIndexOf(".") + 1
                    )
                )
                // Wildcard CORS headers let pages from any origin read these locally served
                // bodies.
                val responseHeaders: MutableMap<String, String> = HashMap()
                responseHeaders["Access-Control-Allow-Origin"] = "*"
                responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
                return WebResourceResponse(
                    mimeType,
                    "",
                    SUCCESS_CODE,
                    "ok",
                    responseHeaders,
                    input
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // path holds the last transformation stage reached, so the report names the form
                // of the URL that failed. The 404 below still uses the original url.
                reportException(view, path, e)
                HainerLog.logger().error("shouldInterceptRequest Exception", e)
                return createFailedResponseForLocalRes(url)
            }
        }
        return shouldInterceptRequestExtent(view, url)
    }

    private fun shouldInterceptRequestExtent(view: WebView, url: String): WebResourceResponse? {
        // Same order as the request overload: HTTP is refused first, then the blacklist is
        // checked.
        val canLoadHttp = UrlUtil.isLoadHttpPageEnabled(url)
        if (UrlUtil.isHttpScheme(url) && !canLoadHttp) {
            HainerLog.logger().error("shouldInterceptRequestExtent canLoadHttp={}", canLoadHttp)
            return createFailedResponse(url)
        }

        if (UrlUtil.isBlackUrl(url)) {
            HainerLog.logger().error("shouldInterceptRequestExtent isBlackUrl= true, url={}", url)
            return createFailedResponse(url, true)
        }
        return super.shouldInterceptRequest(view, url)
    }

    /**
     * Builds an empty body with status 404 "File_Not_Found". Its MIME type comes from the
     * extension of the purified URL, and its response headers are cleared.
     */
    private fun createFailedResponseForLocalRes(url: String):WebResourceResponse{
        HainerLog.logger().error("shouldInterceptRequest createFailedResponseForLocalRes url={}", url)
        val byteArrayInputStream: InputStream = ByteArrayInputStream(ByteArray(0))
        val purifiedUrl = H5UrlHelper.purifyUrl(url)
        val stream = MimeTypeMap.getSingleton()
        val mimeType = stream.getMimeTypeFromExtension(
            purifiedUrl.substring(purifiedUrl.lastIndexOf(".") + 1)
        )
        val webResourceResponse = WebResourceResponse(
            mimeType, "UTF-8", byteArrayInputStream
        )
        webResourceResponse.setStatusCodeAndReasonPhrase(NOT_FOUND_CODE, "File_Not_Found")
        webResourceResponse.responseHeaders = emptyMap()
        return webResourceResponse
    }

    /**
     * Builds an empty body with status 403 "ContainerForbidden". The trace type depends on
     * isBlackUrl, which defaults to false and so to h5_safe_http_resource.
     */
    private fun createFailedResponse(url: String, isBlackUrl: Boolean = false): WebResourceResponse {
        traceInsecureUrl(if (isBlackUrl) { "h5_safe_https_blacklist" } else { "h5_safe_http_resource" }, url)
        HainerLog.logger().error("shouldInterceptRequest isBlackUrl = $isBlackUrl,createFailedResponse url={}", url)
        val byteArrayInputStream: InputStream = ByteArrayInputStream(ByteArray(0))
        val purifiedUrl = H5UrlHelper.purifyUrl(url)
        val stream = MimeTypeMap.getSingleton()
        val mimeType = stream.getMimeTypeFromExtension(
            purifiedUrl.substring(purifiedUrl.lastIndexOf(".") + 1)
        )
        val webResourceResponse = WebResourceResponse(
            mimeType, "UTF-8", byteArrayInputStream
        )
        webResourceResponse.setStatusCodeAndReasonPhrase(FORBIDDEN_CODE, "ContainerForbidden")
        webResourceResponse.responseHeaders = emptyMap()
        return webResourceResponse
    }


    override fun shouldOverrideUrlLoading(view: WebView, url:String): Boolean {
        // Returning true stops the WebView from loading the URL itself, and loadInsecurePage shows
        // the substitute page.
        if (UrlUtil.isHttpScheme(url) && !UrlUtil.isLoadHttpPageEnabled(url)) {
            traceInsecureUrl("h5_safe_http_page", url)
            HainerLog.logger().error("shouldOverrideUrlLoading isHttpScheme redirect to insecure, url={}", url)
            loadInsecurePage()
            return true
        }
        // A blacklisted URL always cancels the navigation. The insecure tip page is shown only
        // when isLoadTipPageForBlackList allows it; otherwise the navigation is just dropped.
        if (UrlUtil.isBlackUrl(url)) {
            HainerLog.logger().error("shouldOverrideUrlLoading isBlackUrl, url={}", url)
            if (UrlUtil.isLoadTipPageForBlackList()) {
                traceInsecureUrl("h5_safe_https_blacklist", url)
                HainerLog.logger().error("shouldOverrideUrlLoading isLoadTipPageForBlackList redirect to insecure, url={}", url)
                loadInsecurePage()
            }
            return true
        }
        return shouldOverrideUrlLoadingExtend(view, url)
    }

    private fun shouldOverrideUrlLoadingExtend(view: WebView, url: String): Boolean {
        // URLs with non-web schemes are reported, then handed to an external app, and the WebView
        // does not load them.
        if (shouldInterceptUrlLoading(url)) {
            reportThirdAppScheme(view, url)
            dispatchUrlToThirdApp(view.context, url)
            return true
        } else {
            // When the subclass supplies headers, the URL is loaded with them through both the
            // injector and the view. The superclass result is returned either way.
            if (onPageHeaders(url) != null) {
                val headers = onPageHeaders(url)
                X5WebViewInjector.x5WebViewLoadUrl(view, url, headers)
                view.loadUrl(url, headers)
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
        HainerLog.logger().error("onReceivedSslError error = ${sslError.primaryError}, url = ${sslError.url}, certificate = {}", sslError.certificate?.toString())
        traceInsecureUrl("h5_safe_ssl_error", "${sslError.url}|${sslError.primaryError}|${sslError.certificate?.toString()}")
        val config = HainerInjection.getInstance().hainerUrlConfigData?.securityConfig

        // Without a security config, the error is cancelled and the insecure page is shown.
        if (config == null) {
            HainerLog.logger().error("onReceivedSslError default case")
            sslErrorHandler.cancel()
            loadInsecurePage()
        } else  {
            val url = sslError.url
            // For blacklisted URLs the error is cancelled and no insecure page is shown.
            if (UrlUtil.isBlackUrl(url)) {
                HainerLog.logger().error("onReceivedSslError security proceed()")
                sslErrorHandler.cancel()
            } else {
                // When interceptSslError is set, prefixed local-container URLs and whitelisted
                // URLs end after cancel() without the insecure page. All other URLs load it.
                if (config.interceptSslError) {
                    sslErrorHandler.cancel()
                    if (url.startsWith("https://local-container.example/", true)) {
                        return
                    }

                    if (null != config.sslWhiteList && config.sslWhiteList!!.isNotEmpty()) {
                        HainerLog.logger().error("onReceivedSslError sslWhiteList = {}", Arrays.toString(config.sslWhiteList))
                        config.sslWhiteList!!.forEach {
                            if (url.startsWith(it, true)) {
                                HainerLog.logger().error("onReceivedSslError interceptSsl in whiteList")
                                return
                            }
                        }
                    }
                    HainerLog.logger().error("onReceivedSslError interceptSsl loadInsecurePage")
                    loadInsecurePage()
                } else {
                    HainerLog.logger().error("onReceivedSslError cancel()")
                    sslErrorHandler.cancel()
                }
            }
        }
    }

    /**
     * 校验WebView请求的url和允许加载的url
     * @return 返回为true,WebView拦截该url,反之则放行
     */
    @SuppressLint("LongLogTag")
    private fun shouldInterceptUrlLoading(url: String): Boolean {
        // 是否跳出项目交给WebView去处理
        if (acceptedUriSchema.matcher(url).matches()) {
            // Accepted web schemes are left to the WebView, so false means the URL is not sent to
            // another app.
            return false
        }
        return shouldInterceptUrlLoadingExtent(url)
    }

    private fun shouldInterceptUrlLoadingExtent(url: String): Boolean {
        val uri = Uri.parse(url)
        // A URL without a scheme, such as a relative path, is never sent out.
        if (TextUtils.isEmpty(uri.scheme)) {
            return false
        }
        // 不在配置的scheme列表中的scheme交给第三方App处理
        val schemes = HainerInjection.getInstance().hainerUrlConfigData?.scheme
        return if (schemes.isNullOrEmpty()) {
            true
        } else {
            !schemes.contains(uri.scheme?.lowercase(Locale.ROOT))
        }
    }

    /**
     * 派发第三方App(可能没有安装)
     */
    private fun dispatchUrlToThirdApp(context: Context, url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The activity query makes sure some app can handle the intent before startActivity.
            // When none can, only a log line is written.
            val result = context.packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            if (result.isNotEmpty()) {
                context.startActivity(intent)
            } else {
                HainerLog.logger().error("patchUrlToThirdApp error,target app not install,url=$url")
            }
        } catch (e: Exception) {
            // Any exception from parsing or starting the activity is logged and not propagated to
            // the navigation callback.
            HainerLog.logger().error("patchUrlToThirdApp error", e)
        }
    }

    private fun isAssertUrl(purifiedUrl: String?): Boolean {
        // The check only needs "android_asset" somewhere in the URL. Extraction at the caller then
        // looks for "android_asset/".
        return !TextUtils.isEmpty(purifiedUrl)
                && purifiedUrl!!.contains("android_asset")
    }

    private fun getInputStream(view: WebView, url: String): InputStream? {
        var inputStream: InputStream? = null
        var exception: Exception? = null

        try {
            // URL.openStream is tried first. Any failure is kept, so it can be reported if the
            // file fallback also finds nothing.
            inputStream = URL(url).openStream()
        } catch (e: Exception) {
            exception = e
            e.printStackTrace()
            HainerLog.logger().error("getInputStream openStream Exception", e)
        }

        if (inputStream == null) {
            var filePath = URLDecoder.decode(url)
            filePath = filePath.replace("file://", "")
            val file = File(filePath)
            if (file.exists()) {
                try {
                    inputStream = FileInputStream(file)
                } catch (e: Exception) {
                    e.printStackTrace()
                    reportException(view, filePath, e)
                    HainerLog.logger().error("getInputStream FileInputStream Exception", e)
                }
            } else {
                // The report carries the openStream exception when there was one, and otherwise a
                // newly built not-exists exception.
                reportException(view, url, exception ?: Exception("getInputStream Exception file not exists, path=$filePath"))
                HainerLog.logger().error("getInputStream Exception file not exists, path=$filePath")
            }
        }
        return inputStream
    }

    private fun reportException(view: WebView, path: String, exception: Exception) {
        // Favicon misses are never reported, ignoring case, since pages request them whether or
        // not they exist.
        if (path.endsWith("/favicon.ico", true)) {
            return
        }

        var webView: BridgeWebView? = null
        // Reporting happens only when the view is a BridgeWebView, and the chain of null-safe
        // calls silently skips any missing link.
        if (view is BridgeWebView) {
            webView = view
        }

        if (null != webView) {
            webView.containerManager?.messageCenter?.reporter?.reportResFileNotFoundException(path, exception)
        }
    }

    private fun reportThirdAppScheme(view: WebView, url: String) {
        var webView: BridgeWebView? = null
        if (view is BridgeWebView) {
            webView = view
        }

        val uri = Uri.parse(url)
        val eventJson = JSONObject()
        // When the scheme cannot be parsed, a fixed placeholder is recorded so the event still has
        // a scheme field.
        eventJson.put("scheme", uri.scheme ?: "scheme_parse_is_null")
        eventJson.putOpt("third_app_url", url)
        if (null != webView) {
            webView.containerManager?.messageCenter?.reporter?.reportException("Hainer-Java-SchemeCatch", "SchemeCatch", eventJson)
        }
    }

    /**
     * Called on refused HTTP pages, on blacklisted pages when the tip page is enabled, and on the
     * SSL paths that end without a whitelist match.
     */
    abstract fun loadInsecurePage()

    /**
     * A non-null result makes navigation reload the URL with these headers.
     */
    abstract fun onPageHeaders(url: String?): Map<String, String>?

    abstract fun traceInsecureUrl(type: String, insecureUrl: String)
}
