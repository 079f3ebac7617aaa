package com.galdarix.uhome.uplus.hainer.utils

import android.net.Uri
import com.galdarix.uhome.uplus.hainer.Constant
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.bean.UrlParams
import com.galdarix.uhome.uplus.storage.UpStorageInjection

/**
 * Reading container urls: their query parameters and main part, and the security lists the url
 * config stored (DownResourceManager) for http pages and blacklisted hosts.
 */
object UrlUtil {

    private const val VIRTUAL_DOMAIN = "https://virtual.vdn.example/"
    private const val LOCAL_CONTAINER = "https://local-container.example/"

    /** The query parameter [key] of [url], or null when the url has none or can't be read. */
    @JvmStatic
    fun getUrlParams(url: String?, key: String): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        return try {
            Uri.parse(url).getQueryParameter(key)
        } catch (e: Exception) {
            HainerLog.logger().error("getUrlParams error, url=$url", e)
            null
        }
    }

    @JvmStatic
    fun getParam(uri: Uri, key: String): String? {
        return try {
            uri.getQueryParameter(key)
        } catch (e: Exception) {
            null
        }
    }

    /** The url without its query and fragment. */
    @JvmStatic
    fun getUrlMainPart(url: String?): String? {
        if (url == null) {
            return null
        }
        var end = url.length
        val query = url.indexOf('?')
        if (query >= 0) end = query
        val fragment = url.indexOf('#')
        if (fragment in 0 until end) end = fragment
        return url.substring(0, end)
    }

    /** The url as traced: its main part, or the url itself when that can't be had. */
    @JvmStatic
    fun parseSimpleUrl(url: String?): String {
        return getUrlMainPart(url) ?: ""
    }

    @JvmStatic
    fun parseUrl(url: String?): UrlParams {
        val params = UrlParams()
        params.isAdShow = "true".equals(getUrlParams(url, Constant.KEY_IS_SHOW_AD), true)
        params.adUrl = getUrlParams(url, Constant.KEY_IS_AD_URL)
        params.adAction = getUrlParams(url, Constant.KEY_IS_AD_ACTION)
        params.adText = getUrlParams(url, Constant.KEY_IS_AD_TEXT)
        params.adButton = getUrlParams(url, Constant.KEY_IS_AD_BUTTON)
        params.isAdShowClose = "true".equals(getUrlParams(url, Constant.KEY_IS_AD_SHOW_CLOSE), true)
        params.pageTitle = getUrlParams(url, Constant.KEY_PAGE_TITLE)
        params.pageTitleColor = getUrlParams(url, Constant.KEY_PAGE_TITLE_COLOR)
        // The newer key wins over the older one.
        val showTitle = getUrlParams(url, Constant.KEY_SHOW_TITLE_BAR) ?: getUrlParams(url, Constant.KEY_SHOW_TITLE_BAR_OLD)
        params.isShowTitle = "true".equals(showTitle, true)
        params.backgroundColor = getUrlParams(url, Constant.KEY_BACKGROUND_COLOR)
        params.isDarkMode = "1" == getUrlParams(url, Constant.KEY_DARK_MODE) || "true".equals(getUrlParams(url, Constant.KEY_DARK_MODE), true)
        params.isOpenWitchTranslucentStatusBar = "1" == getUrlParams(url, Constant.KEY_UNDERNEATH_STATUS_BAR)
        return params
    }

    @JvmStatic
    fun isHttpScheme(url: String?): Boolean {
        return url?.startsWith("http://", true) == true
    }

    /**
     * An http page loads only when the switch allows all of them or its host is on the http
     * white list of the url config.
     */
    @JvmStatic
    fun isLoadHttpPageEnabled(url: String?): Boolean {
        val storage = UpStorageInjection.getStorage()
        if (storage.getBooleanValue(Constant.KEY_LOAD_HTTP_PAGE_ENABLE, false)) {
            return true
        }
        return hostInList(url, storage.getStringValue(Constant.KEY_HTTP_WHITE_URLS, null))
    }

    /** An https url whose host is on the blacklist of the url config. */
    @JvmStatic
    fun isBlackUrl(url: String?): Boolean {
        if (url?.startsWith("https://", true) != true) {
            return false
        }
        return hostInList(url, UpStorageInjection.getStorage().getStringValue(Constant.KEY_SSL_BLACK_URLS, null))
    }

    @JvmStatic
    fun isLoadTipPageForBlackList(): Boolean {
        return HainerInjection.instance.hainerUrlConfigData?.securityConfig?.isLoadTipPageForBlackList == true
    }

    /**
     * The insecure-page notice in the layout the blocked page asked for.
     */
    @JvmStatic
    fun getInsecurePageUrl(url: String?): String {
        return when {
            "1" == getUrlParams(url, Constant.KEY_UNDERNEATH_STATUS_BAR) -> Constant.PAGE_IMMERSIVE_INSECURE
            "true".equals(getUrlParams(url, Constant.KEY_SHOW_TITLE_BAR) ?: getUrlParams(url, Constant.KEY_SHOW_TITLE_BAR_OLD), true) -> Constant.PAGE_NO_TITLE_INSECURE
            else -> Constant.PAGE_INSECURE
        }
    }

    /** The local file a virtual-domain page stands for. */
    @JvmStatic
    fun getIndexPathFromVirtualDomain(url: String): String {
        val mainPart = getUrlMainPart(url) ?: url
        val path = if (mainPart.startsWith(VIRTUAL_DOMAIN, true)) mainPart.substring(VIRTUAL_DOMAIN.length) else mainPart
        return if (path.startsWith("file://")) Uri.parse(path).path ?: path else path
    }

    /** Pages served from a downloaded resource package rather than the network. */
    @JvmStatic
    fun isResourcePackageUrl(url: String?): Boolean {
        if (url == null) {
            return false
        }
        return url.startsWith(VIRTUAL_DOMAIN, true) || url.startsWith(LOCAL_CONTAINER, true) || url.startsWith("file://", true)
    }

    /** A login page carries the page to open after login in its targetUrl parameter. */
    @JvmStatic
    fun isLoginPage(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val mainPart = getUrlMainPart(url) ?: return false
        return mainPart.contains("login", true)
    }

    /** A uri with a scheme and something after it. */
    @JvmStatic
    fun isFullUri(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return try {
            val uri = Uri.parse(url)
            !uri.scheme.isNullOrEmpty() && !uri.schemeSpecificPart.isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }

    /** [list] is the stored comma-separated host list; an entry matches the host or a parent domain. */
    private fun hostInList(url: String?, list: String?): Boolean {
        if (url.isNullOrEmpty() || list.isNullOrEmpty()) {
            return false
        }
        val host = try {
            Uri.parse(url).host
        } catch (e: Exception) {
            null
        } ?: return false
        return list.split(",").map { it.trim() }.filter { it.isNotEmpty() }.any {
            val entryHost = if (it.contains("://")) Uri.parse(it).host ?: it else it
            host.equals(entryHost, true) || host.endsWith(".$entryHost", true)
        }
    }
}
