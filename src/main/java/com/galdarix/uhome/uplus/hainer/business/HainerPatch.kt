/*
 * Decides whether a navigation page should open in the Hainer container and, if so, rewrites its
 * URI into a hainer launcher address. isNeedPatch runs its checks in a fixed order, and the first
 * decisive check wins. A flutter, native or hainer prefix refuses, container_type=5 accepts, a
 * disabled X5 core refuses, container_type_hainer=5 accepts, a nebula-list prefix refuses, and a
 * prefix from the scheme's whitelist accepts. patch then merges the original URL with the page
 * URI's extra query parameters, Base64-encodes the result into targetUrl and moves the page to the
 * VDNS stage. All lists come from the shared hainerUrlConfigData on HainerInjection.
 */
package com.galdarix.uhome.uplus.hainer.business

import android.net.Uri
import android.util.Base64
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.vdn.autopatch.LogicPatch
import com.galdarix.uhome.vdn.exception.BadUrlException
import com.galdarix.uhome.vdn.exception.IllegalStageException
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.navigator.PageUri
import com.galdarix.uhome.vdn.navigator.Stage

/**
 * 根据uri 判断使用何种容器加载url，并进行打开处理
 */
class HainerPatch : LogicPatch {
    override fun getName(): String = "HainerPatch"

    override fun getPriority(): Int = -20

    override fun isNeedPatch(page: Page?): Boolean {
        val mainPart = page?.uri?.mainPart
        HainerLog.logger().error("HainerLauncher HainerPatch start url = ${page?.uri?.toString()}")

        // The prefix checks ignore case, so a main part starting with "Flutter" or "NATIVE" is
        // also left alone.
        if (mainPart!!.startsWith("flutter", true)
            || mainPart.startsWith("native", true)
            || mainPart.startsWith("hainer", true)) {
            return false
        }

        // Checked before the X5 flag, so container_type=5 opens in the new container even when X5
        // is disabled.
        if ("5" == page?.uri?.getQueryAttribute("container_type")) {
            HainerLog.logger().error("HainerLauncher HainerPatch container_type=5使用新容器打开")
            return true
        }

        val isX5Core = HainerInjection.instance.isX5Enable
        val providerX5Core = UpStorageInjection.getStorage()
        // Reached only when the earlier checks did not decide; the flag is written to memory
        // storage as "true" or "false".
        providerX5Core.putMemoryString("hainer_x5_enable", isX5Core.toString())
        if (!isX5Core) {
            HainerLog.logger().error("HainerLauncher HainerPatch isX5Core false")
            return false
        }

        if ("5" == page?.uri?.getQueryAttribute("container_type_hainer")) {
            HainerLog.logger().error("HainerLauncher HainerPatch container_type_hainer=5使用新容器打开")
            return true
        }

        // A nebula-list match overrides the scheme whitelist below, because it returns first.
        if (isUseNebulaOpen(mainPart)) {
            return false
        }

        // 根据启用的scheme类型，查询url是否在白名单中
        val UrlArray = querryConfigUrlsByScheme(page?.uri?.scheme)

        UrlArray?.let {
            for (item in UrlArray) {
                HainerLog.logger().info("HainerLauncher HainerPatch config item=$item")
                // Whitelist entries are case-insensitive prefixes: an item "abc" matches a main
                // part "ABC/page".
                if (mainPart.startsWith(item, true)) {
                    HainerLog.logger().info("HainerLauncher HainerPatch url in config data, open use Hainer=true")
                    return true
                }
            }
        }
        HainerLog.logger().error("HainerLauncher HainerPatch don't need patch this url")
        return false
    }

    @Throws(BadUrlException::class, IllegalStageException::class)
    override fun patch(page: Page?): Boolean {
        val url = createHainerOpenUrl(page)
        HainerLog.logger().error("HainerLauncher HainerPatch createHainerOpenUrl=$url")

        //Hainer打开参数配置
        val uri = PageUri.create("hainer://launcher?targetUrl=" + Base64.encodeToString(url.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP))
        page?.uri?.set(uri)

        page?.moveToStage(Stage.VDNS)
        HainerLog.logger().info("HainerLauncher HainerPatch patch new url={}", page?.uri?.toString())
        return true
    }

    override fun removeTrigger(page: Page?) {
    }

    /**
     * 以原始url为基础，补充page.uri中原始url没有的参数
     * @return
     */
    private fun createHainerOpenUrl(page: Page?): String {
        if(page == null) return ""
        val originUrl = page.originUrl
        HainerLog.logger().info("HainerLauncher HainerPatch createHainerOpenUrl originUrl=$originUrl")
        HainerLog.logger().info("HainerLauncher HainerPatch createHainerOpenUrl page.uri=${page.uri}")
        val originUri = Uri.parse(originUrl)
        val originQueryBuilder = originUri.buildUpon()
        val originQueryNames = originUri.queryParameterNames
        val querys = page.uri?.query?.keys
        if (querys?.isNotEmpty() == true) {
            for (key in querys) {
                if (originQueryNames.contains(key)) {
                    continue
                }
                originQueryBuilder.appendQueryParameter(key, page.uri.getQueryAttribute(key))
            }
        }
        return originQueryBuilder.toString()
    }

    private fun querryConfigUrlsByScheme(scheme : String?) : Array<String>? {
        var UrlArray : Array<String>? = null
        // The scheme comparison ignores case; any other scheme, or a missing config, returns null,
        // and isNeedPatch then refuses.
        when {
            "mpaas".equals(scheme, true) -> {
                UrlArray = HainerInjection.instance.hainerUrlConfigData?.mpaas
            }
            "https".equals(scheme, true) -> {
                UrlArray = HainerInjection.instance.hainerUrlConfigData?.https
            }
            "http".equals(scheme, true) -> {
                UrlArray = HainerInjection.instance.hainerUrlConfigData?.http
            }
        }
        return UrlArray
    }

    /**
     * Returns true on the first case-insensitive prefix match; a null nebula list means no match.
     */
    private fun isUseNebulaOpen(URL : String) : Boolean {
        val UrlArray = HainerInjection.instance.hainerUrlConfigData?.nebula

        UrlArray?.let {
            for (item in UrlArray) {
                HainerLog.logger().info("HainerLauncher HainerPatch nebula item=$item")
                if (URL.startsWith(item, true)) {
                    HainerLog.logger().info("HainerLauncher HainerPatch url in nebula data, open use Hainer=false")
                    return true
                }
            }
        }
        return false
    }
}
