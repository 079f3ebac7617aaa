/*
 * Turns a routed page request into an actual page load. HTTP or blacklisted addresses are swapped
 * for a bundled warning page or dropped, some addresses go to a system WebView screen or an
 * external browser, and the rest open in HainerActivity. For the hainer, mpaas and apicloud
 * schemes, getLocalPath looks up an installed resource package and builds an index.html address,
 * or falls back to the package's remote address; if neither is available the resource download
 * page opens instead. launchPage relies on getLocalPath having set upResourceInfo and
 * isOpenResRemoteUrl on this instance before it reads them, so those two fields carry state
 * between the calls.
 */
package com.galdarix.uhome.uplus.hainer.business

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.R
import com.galdarix.uhome.uplus.hainer.activity.HainerActivity
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.ResourceRemoteUrlHelper
import com.galdarix.uhome.uplus.hainer.utils.UpResourceUtil
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.UpResourceManager
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import com.galdarix.uhome.uplus.util.ActivityLifecycle
import com.galdarix.uhome.vdn.VirtualDomain
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper
import java.io.File

/**
 * 处理 hainer 寻址协议，打开 HainerActivity 或浏览器
 */
class HainerLauncher : PageLauncher {
    /**
     * Resource record found by the latest getLocalPath call; null when no package matched, and
     * read back by launchPage right after that call.
     */
    private var upResourceInfo: UpResourceInfo? = null
    /**
     * True when getLocalPath chose the package's remote address; launchPage resets it to false
     * before each local lookup so a previous page's value does not carry over.
     */
    private var isOpenResRemoteUrl = false

    //判断跳转过程中 是否是acitivty启动的一个中间状态，遇到这一类型activity 要沿着栈向下继续回溯
    val transitionActivities: List<String> = listOf(
        "com.galdarix.uhome.uplus.upnfc.presentation.UpNfcActivity",
        "com.galdarix.uhome.uplus.linkage.galleryupdcheck.ui.activity.GalleryUpdActivity",
        "com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity",
        "com.galdarix.uhome.uplus.device.presentation.devicedetail.detailpatch.prepare.DeviceDetaiDataPreparelActivity"
    )

    /**
     * Registers this launcher for the "hainer" key with a single empty-string entry in its list.
     */
    override fun getHandledPaths(): HashMap<String, List<String>>? {
        val hashMap: HashMap<String, List<String>> = object : HashMap<String, List<String>>() {
            init {
                put("hainer", VdnHelper.asList(""))
            }
        }
        return hashMap
    }

    /**
     * Steps run in this order: decode launcher addresses, apply the security filter, route by
     * container_type, build a local or online URL, send the open event, then either reload the top
     * page or start a new HainerActivity.
     */
    override fun launchPage(context: Context, page: Page) {
        var vdnUrl: String = page.uri.toString()
        HainerLog.logger().info("HainerLauncher vdnUrl={}", vdnUrl)
        // For the "launcher" host the real address is carried in the targetUrl query parameter
        // rather than in the URI itself.
        if ("launcher" == page.uri.host) {
            //launcher 寻址协议的 targetUrl 参数经过 Base64 编码
            val params = UrlUtil.getUrlParams(vdnUrl, "targetUrl")
            vdnUrl = String(Base64.decode(params!!, Base64.URL_SAFE))
        }
        HainerLog.logger().info("HainerLauncher targetUrl={}", vdnUrl)
        // 判断http协议和黑名单过滤
        vdnUrl = filterForSecurityData(vdnUrl)
        if (TextUtils.isEmpty(vdnUrl)) return
        val containerType = UrlUtil.getUrlParams(vdnUrl, "container_type")
        // container_type 6 and 4 are checked before any resource lookup, so for example an address
        // with container_type=4 opens in the external browser even when its scheme is a local one.
        if ("6" == containerType) {
            // 打开系统webview容器，也就是 SystemWebViewActivity
            openWithSystemWebView(context, vdnUrl)
            return
        }
        // The configured browser rules are only consulted when container_type is neither 4 nor 6.
        if ("4" == containerType || isShouldOpenWitchBrowser(vdnUrl)) {
            openWithBrowser(context, vdnUrl)
            return
        }
        //需要loading 的标示
        var showLoadingView = false
        // Must be cleared before getLocalPath runs, because that method is the only place that
        // sets it back to true.
        isOpenResRemoteUrl = false
        val loadUrl: String
        if (isLocalRes(vdnUrl)) {
            val myUrl = getLocalPath(vdnUrl)
            // Reached when the package is missing or inactive and no remote fallback was allowed;
            // the original address is handed to the download page so it can be reopened after
            // installation.
            if (upResourceInfo?.isActive != true && !isOpenResRemoteUrl) {
                // 资源未安装: 进入资源下载页, 下载完成后再打开本页
                VirtualDomain.getInstance().goToPage(HainerResDownloadPatch.createPageUrl(
                    UpResourceType.MPAAS.text!!, Uri.parse(vdnUrl).host.toString(), vdnUrl))
                return
            }
            // 将 originUrl 中 myUrl 没有的参数追加进去
            val originUrl: String? = page.originUrl
            HainerLog.logger().info("HainerLauncher transformUrlParameters originUrl={}", originUrl)
            // originUrl is the address before any launcher decoding; its query parameters and
            // fragment are merged into the local address, and display parameters are appended
            // afterwards.
            val transFormUrlParameters: String = transformUrlParameters(originUrl!!, myUrl)
            loadUrl = appendParameter(originUrl, transFormUrlParameters)
            // With the remote fallback, the final remote URL becomes the address stored as
            // h5ParamVdnUrl and compared against the top page, and a loading view is shown as for
            // online pages.
            if (isOpenResRemoteUrl) {
                //打开资源的远程地址时
                vdnUrl = loadUrl
                showLoadingView = true
            }
        } else {
            // Any other scheme, such as https, is loaded as it is, plus the title bar and dark
            // mode parameters.
            loadUrl = getOnlineUrl(vdnUrl)
            showLoadingView = true
        }
        HainerLog.logger().error("HainerLauncher real load url={}", loadUrl)
        gioOpenHainer(vdnUrl)
        // Only the main parts of the addresses are compared, so the same page with different query
        // values reloads the top HainerActivity instead of stacking a copy.
        if (equalsWithTopPageUrl(vdnUrl)) {
            HainerLog.logger().error("HainerLauncher isUrlSameAsTopPage business working, don't open new HainerActivity")
            //不再打开新的HainerActivity，只在最上层的HainerActivity页面重新加载
            val lastPageActivity = getLastPageActivity()
            val hainerActivity = lastPageActivity as HainerActivity
            hainerActivity.clearHistoryAndReload(loadUrl)
            return
        }
        try {
            HainerLog.logger().info("HainerLauncher jump to new HainerActivity")
            // The VDN bundle carries both the final load URL and the address before
            // transformation; the same pair is also put as plain extras.
            val intent = Intent().apply {
                val bundle: Bundle = page.toVdnBundle()
                bundle.putString("KEY_PAGE_URL", loadUrl)
                // 原始的url
                bundle.putString("KEY_PAGE_ORIGIN_URL", vdnUrl)
                VdnHelper.setVdnBundle(this, bundle)
            }
            intent.setClass(context, HainerActivity::class.java)
            intent.putExtra("h5ParamVdnUrl", vdnUrl)
            intent.putExtra("h5LoadUrl", loadUrl)
            intent.putExtra("showLoadingView", showLoadingView)
            if (context is Activity) {
                val pageAnim = UrlUtil.getUrlParams(vdnUrl, "page_anim")
                context.startActivity(intent)
                // The pop animation is applied only when started from an Activity, because
                // overridePendingTransition is called on the calling activity.
                if ("anim_pop" == pageAnim) {
                    context.overridePendingTransition(R.anim.up_h5_open_pop_enter, R.anim.up_h5_no_anim)
                }
            } else {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            HainerLog.logger().error("HainerLauncher startActivity error", e)
        }
    }

    /**
     * Returns the address unchanged, the bundled insecure warning page, or an empty string that
     * tells launchPage to open nothing.
     */
    private fun filterForSecurityData(pageUrl: String): String {
        // HTTP addresses are only checked against isLoadHttpPageEnabled; the blacklist check below
        // applies just to addresses that are not HTTP.
        if (UrlUtil.isHttpScheme(pageUrl)) {
            var targetUrl = pageUrl
            val canLoadHttp = UrlUtil.isLoadHttpPageEnabled(pageUrl)
            HainerLog.logger().info("HainerLauncher canLoadHttp={}", canLoadHttp)
            if (!canLoadHttp) {
                HainerLog.logger().error("HainerLauncher isHttpScheme redirect to insecure, targetUrl={}",
                    pageUrl)
                traceInsecureUrl(pageUrl)
                targetUrl = "file:///android_asset/insecure/index.html"
            }
            return targetUrl
        }
        // For a blacklisted address the configuration decides between showing the warning page and
        // returning "" so that launchPage stops.
        if (UrlUtil.isBlackUrl(pageUrl)) {
            //https黑名单: 按配置跳转提示页面或禁止加载
            traceInsecureUrl(pageUrl, true)
            var targetUrl = ""
            if (UrlUtil.isLoadTipPageForBlackList()) {
                HainerLog.logger().error("HainerLauncher isBlackUrl redirect to insecure, targetUrl={}",
                    pageUrl)
                targetUrl = "file:///android_asset/insecure/index.html"
            } else {
                HainerLog.logger().error("HainerLauncher isBlackUrl forbidden load, targetUrl={}",
                    pageUrl)
            }
            return targetUrl
        }
        return pageUrl
    }


    /**
     * 是否为本地资源协议 (hainer / mpaas / apicloud)
     *
     * @param vdnUrl
     * @return
     */
    private fun isLocalRes(vdnUrl: String): Boolean {
        val uri: Uri = Uri.parse(vdnUrl)
        return "hainer" == uri.getScheme() ||
                "mpaas" == uri.getScheme() ||
                "apicloud" == uri.getScheme()
    }

    /**
     * The host is the resource package name and serverResourceVersion selects the version; the
     * result is the entry URL followed by "?targetUrl=<value>", or the bare entry URL when
     * targetUrl is absent.
     */
    private fun getLocalPath(vdnUrl: String): String {
        val uri: Uri = Uri.parse(vdnUrl)
        val xpackageName = uri.host
        val mServerVersion = uri.getQueryParameter("serverResourceVersion")
        // Stored on the instance so that launchPage can test isActive after this call returns.
        upResourceInfo = UpResourceUtil.findResourceInfo(xpackageName, mServerVersion)
        var myUrl = ""
        // An active package also sends a load event and tells the resource manager which version
        // was loaded.
        if (upResourceInfo != null && upResourceInfo!!.isActive) {
            val path: String = upResourceInfo!!.path.toString()
            val oldPackageName: String = xpackageName.toString()
            val vision: String = upResourceInfo?.version.toString()
            gioTrace(oldPackageName, vision)
            val manager: UpResourceManager? = UpResourceInjection.provideManager()
            manager?.reportResourceLoaded(oldPackageName,
                UpResourceType.MPAAS,
                vision)
            // 本地资源入口: path/host/index.html
            val tempDir = File(path,
                xpackageName)
            // The entry file sits at <resource path>/<package name>/index.html, and its file URI
            // is appended to a fixed prefix to form the URL.
            val target = File(tempDir, "index.html")
            HainerLog.logger().info("HainerLauncher getLocalPath  target = {}", target.absolutePath)
            val uri1: Uri = Uri.fromFile(target)
            myUrl = "https://virtual-resource.example/" + uri1
        } else if (ResourceRemoteUrlHelper.canOpenRemoteUrl(upResourceInfo)) {
            // 使用资源的远程地址
            myUrl = if (upResourceInfo?.remoteUrl != null) upResourceInfo?.remoteUrl
                ?: "" else ""
            // If neither branch runs, myUrl stays empty and the flag stays false, which makes
            // launchPage open the download page.
            isOpenResRemoteUrl = true
        }
        val targetUrl = getTargetUrl(vdnUrl)
        return if (!TextUtils.isEmpty(targetUrl)) "$myUrl?targetUrl=$targetUrl" else myUrl
    }

    private fun getTargetUrl(vdnUrl: String): String {
        return UrlUtil.getUrlParams(vdnUrl, "targetUrl") ?: ""
    }

    /**
     * originUrl 中有而 newUrl 中没有的参数追加到 newUrl，newUrl 已有的参数保留不变
     */
    private fun transformUrlParameters(originUrl: String, newUrl: String): String {
        val uri: Uri = Uri.parse(originUrl)
        val fragment = uri.fragment
        val uri_old = uri.queryParameterNames
        val uriA: Uri = Uri.parse(newUrl)
        val uri_b = uriA.queryParameterNames
        val builder = uriA.buildUpon()
        // queryParameterNames is a set, so for a repeated key only the first value from originUrl
        // is appended.
        uri_old?.forEach {
            if (uri_b != null && uri_b.contains(it)) {
            } else {
                //newUrl没有的参数需要追加进去
                builder.appendQueryParameter(it, uri.getQueryParameter(it))
            }
        }
        //将#之后的锚点添加进去
        if (!TextUtils.isEmpty(fragment)) {
            builder.encodedFragment(fragment)
        }
        val url: String = builder.toString()
        HainerLog.logger().info("HainerLauncher transformUrlParameters url={}", url)
        return url
    }

    /**
     * 追加状态栏、资源监控与标题栏相关参数
     */
    private fun appendParameter(originUrl: String, newUrl: String): String {
        // The package name and version are read again from originUrl, because the transformed URL
        // no longer has them in its host.
        val uri: Uri = Uri.parse(originUrl)
        val xpackagename = uri.host.toString()
        val mServerVersion = uri.getQueryParameter("serverResourceVersion")
        val builder = Uri.parse(newUrl).buildUpon()
        // underneathStatusBar=1 is added when the resource asks for a translucent status bar.
        if (UpResourceUtil.isOpenWitchTranslucentStatusBar(xpackagename,
                mServerVersion)
        ) {
            builder.appendQueryParameter("underneathStatusBar", "1")
        }
        if (!isLightStatusBar(xpackagename)) {
            builder.appendQueryParameter("darkMode", "1")
        }
        //添加资源名称,用于监控h5js加载错误
        builder.appendQueryParameter("resUpgradeMonitor", xpackagename)
        // The title decision uses originUrl's container_type, not the merged URL.
        if (isShowTitle(originUrl)) {
            builder.appendQueryParameter("show_title_bar", "true")
        }
        return builder.toString()
    }

    /**
     * Online pages follow the same title bar rule; dark mode is decided with an empty resource
     * name, so only the global config can make the status bar light.
     */
    private fun getOnlineUrl(vdnUrl: String): String {
        val builder = Uri.parse(vdnUrl).buildUpon()
        if (isShowTitle(vdnUrl)) {
            builder.appendQueryParameter("show_title_bar", "true")
        }
        if (!isLightStatusBar("")) {
            builder.appendQueryParameter("darkMode", "1")
        }
        return builder.toString()
    }

    /**
     * 是否使用浅色状态栏
     * @param rescouceName
     * @return
     */
    private fun isLightStatusBar(rescouceName: String): Boolean {
        // Light when the global config says so, or for the usercenter package whatever the config
        // says; a missing config counts as not light.
        val isLightStatusBar = HainerInjection.instance.config?.isLightStatusBar
        return isLightStatusBar == true ||
                rescouceName.equals("usercenter", ignoreCase = true)
    }

    /**
     * 判断是否显示title
     *
     * @param originUrl
     * @return
     */
    private fun isShowTitle(originUrl: String): Boolean {
        // Example: container_type=1 gives true; container_type=0 with neither show_title_bar nor
        // isShowTitle gives true; container_type=0 with isShowTitle=0 gives false; no
        // container_type gives false.
        val containerType = UrlUtil.getUrlParams(originUrl, "container_type")
        //1: 表示显示原生头部
        return if ("1" == containerType) {
            true
        } else isShowTitleExtend(originUrl, containerType)
    }


    private fun isShowTitleExtend(originUrl: String, containerType: String?): Boolean {
        if ("0" == containerType) {
            val isShowStatusBar = UrlUtil.getUrlParams(originUrl, "show_title_bar")
            // If show_title_bar is already present with any value, no title parameter is added.
            if (!TextUtils.isEmpty(isShowStatusBar)) {
                return false
            }
            val isShowTitle = UrlUtil.getUrlParams(originUrl, "isShowTitle")
            return TextUtils.isEmpty(isShowTitle)
        }
        return false
    }

    /**
     * Trace failures are logged and swallowed, so they never interrupt opening the page.
     */
    private fun gioTrace(resName: String, resVersion: String?) {
        try {
            val map = HashMap<String, Any?>()
            map["res_name"] = resName
            map["res_type"] = "mPaaS"
            map["res_version"] = resVersion
            HainerLog.logger().info("HainerLauncher Gio eventId={}, trace ={}", "MB15484", map)
            UpEventTrace.trace("MB15484", map)
        } catch (e: Exception) {
            HainerLog.logger().error("HainerLauncher Gio trace exception:", e)
        }
    }

    /**
     * 记录打开非安全http页面或黑名单https页面
     * @param insecureUrl
     * @param isBlackUrl
     */
    private fun traceInsecureUrl(insecureUrl: String, isBlackUrl: Boolean = false) {
        try {
            val map = HashMap<String, Any>()
            map["browser"] = "hainer"
            map["value"] = insecureUrl
            // The data type separates blacklisted https addresses from plain http pages, and the
            // same event ID is used for both.
            map["data_type"] = if (isBlackUrl) "h5_safe_https_blacklist" else "h5_safe_http_page"
            map["static_url"] = UrlUtil.getUrlMainPart(insecureUrl)?:""
            HainerLog.logger().info("traceInsecureUrl eventId=MB37134, trace ={}", map)
            UpEventTrace.trace("MB37134", map)
        } catch (e: Exception) {
            HainerLog.logger().error("HainerLauncher traceInsecureUrl gioOpenHainer trace exception:", e)
        }
    }


    /**
     * Sends the open event with the full address and its main part; res_type is "device" only when
     * isDeviceResource=1.
     */
    private fun gioOpenHainer(url: String) {
        //当h5资源提供者设置了isDeviceResource = 1 时表示为device
        val isDeviceResource = UrlUtil.getUrlParams(url, "isDeviceResource")
        try {
            val map = HashMap<String, Any>()
            map["url"] = url
            map["browser"] = "hainer"
            map["res_type"] = if ("1" == isDeviceResource) "device" else "normal"
            map["static_url"] = UrlUtil.getUrlMainPart(url)?:""
            HainerLog.logger().info("HainerLauncher gioOpenHainer eventId={}, trace ={}",
                "MB33213",
                map)
            UpEventTrace.trace("MB33213", map)
        } catch (e: Exception) {
            HainerLog.logger().error("HainerLauncher gioOpenHainer trace exception:", e)
        }
    }

    /**
     * Each config entry maps a URL prefix (the key) to a path suffix (the value), and both are
     * matched ignoring case. For example, an entry with value ".pdf" matches an address that
     * starts with its key and has the path "/docs/a.PDF". The first matching entry returns true.
     */
    private fun isShouldOpenWitchBrowser(Url: String): Boolean {
        val hainerUrlConfigData = HainerInjection.instance.hainerUrlConfigData
        val browsers = hainerUrlConfigData?.browser
        if (browsers?.isNotEmpty() == true) {
            val set: Set<Map.Entry<String, String>> = browsers.entries
            set.forEach {
                HainerLog.logger().error("HainerLauncher isShouldOpenWitchBrowser prefix: " + it.key + ", suffix: " + it.value)
                if (Url.startsWith(it.key, ignoreCase = true)) {
                    val path = Uri.parse(Url).path
                    if (path != null && path.endsWith(it.value, ignoreCase = true)) {
                        return true
                    }
                }
            }
        } else {
            // 没有浏览器打开配置
            return false
        }
        return false;
    }

    /**
     * Hands the address to whatever app handles ACTION_VIEW; if none exists, the exception is
     * logged and nothing opens.
     */
    private fun openWithBrowser(context: Context, Url: String) {
        try {
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(Url))
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            HainerLog.logger().error("HainerLauncher openWithBrowser error", e)
        }
    }

    private fun openWithSystemWebView(context: Context, Url: String) {
        try {
            val intent = Intent()
            // The activity is addressed by class name inside this app's package, so the start only
            // succeeds if it is declared there.
            intent.setClassName(context.packageName, "com.galdarix.uhome.uplus.nebula.ui.SystemWebViewActivity")
            intent.putExtra("url", Url)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            HainerLog.logger().error("openWithSystemWebView error", e)
        }
    }

    /**
     * Only a HainerActivity on top counts, and one whose intent carries an uplusFinish extra is
     * skipped.
     */
    private fun equalsWithTopPageUrl(pageUrl: String): Boolean {
        val lastPageActivity = getLastPageActivity()
        if (lastPageActivity is HainerActivity) {
            val hainerActivity = lastPageActivity
            if (hainerActivity.intent != null && hainerActivity.intent.getStringExtra("uplusFinish") == null) {
                val lastUrl = hainerActivity.intent.getStringExtra("h5ParamVdnUrl")
                val lastUrlMainPart = UrlUtil.getUrlMainPart(lastUrl)
                val currentUrlMainPart = UrlUtil.getUrlMainPart(pageUrl)
                HainerLog.logger().error("HainerLauncher lastUrl=" + lastUrl + ", mainPart=" + lastUrlMainPart)
                HainerLog.logger().error("HainerLauncher currentUrl=" + pageUrl + ", mainPart=" + currentUrlMainPart)
                // An empty main part never matches, so such addresses always open a new page.
                return !TextUtils.isEmpty(lastUrlMainPart) &&
                    TextUtils.equals(lastUrlMainPart, currentUrlMainPart)
            }
        }
        HainerLog.logger().error("HainerLauncher isUrlSameAsTopPage is false")
        return false
    }

    /**
     * Walks the activity stack from the highest index down, skipping transition activities;
     * returns null if the stack is empty or holds only transition activities.
     */
    private fun getLastPageActivity(): Activity? {
        val activities = ActivityLifecycle.getInstance().activityStack
        if (activities != null && !activities.isEmpty()) {
            for (i in activities.indices.reversed()) {
                val lastActivity = activities[i] as Activity
                if (!isTransitionActivity(lastActivity)) {
                    return lastActivity
                }
            }
        }
        return null
    }

    /**
     * Matches the exact class name against transitionActivities.
     */
    private fun isTransitionActivity(lastActivity: Activity): Boolean {
        return transitionActivities.contains(lastActivity.javaClass.name)
    }
}
