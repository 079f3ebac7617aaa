/*
 * Sends the Wi-Fi info page either to an A/B test resource page or to the native
 * WifiConnectActivity, depending on whether a wifisetting resource page exists. Both paths carry
 * the gio_refer_page_url and extra_is_near_bind_guide_process query values, each defaulting to an
 * empty string when absent.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity
import com.galdarix.uhome.uplus.binding.util.ABTestResUtils
import com.galdarix.uhome.vdn.VirtualDomain
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * @Description: wifi填写页面跳转
 */
class WifiConnectPageLauncher : BasePageLauncher() {

    override fun launchPage(context: Context?, page: Page?) {
        // Both null checks come before the base launcher, so it runs only with a non-null page and
        // context.
        page ?: return
        context ?: return
        super.launchPage(context, page)
        gotoPage(context, page)
    }

    override fun getHandledPaths(): Map<String, List<String>> {
        return mutableMapOf("https" to mutableListOf(TARGET_URL))
    }

    private fun gotoPage(context: Context, page: Page) {
        val uri = Uri.parse(page.originUrl)
        val changeUrl = uri.getQueryParameter("gio_refer_page_url") ?: ""
        val isNearBindGuideProcess = uri.getQueryParameter("extra_is_near_bind_guide_process") ?: ""

        // The resource path navigates through VirtualDomain with only the info map, so the page's
        // intent flags and VDN bundle are not carried over.
        if (ABTestResUtils.isExistResourcePage("wifisetting")) {
            //获取本地页面地址信息
            val info = HashMap<String, String>()
            // deviceid comes from the cached ProductInfo, not from the URL, and is empty when
            // unset.
            info["deviceid"] = DeviceBindDataCache.getInstance().productInfo.deviceId ?: ""
            info["gio_refer_page_url"] = changeUrl
            info["extra_is_near_bind_guide_process"] = isNearBindGuideProcess
            // If getGotoUrl returns null, run is skipped and no page opens.
            ABTestResUtils.getGotoUrl("wifisetting", info)?.run {
                VirtualDomain.getInstance().goToPage(this)
            }
        } else {
            val intent = Intent(context, WifiConnectActivity::class.java).apply {
                VdnHelper.setVdnBundle(this, page.toVdnBundle())
                putExtra("gio_refer_page_url", changeUrl)
                putExtra("extra_is_near_bind_guide_process", isNearBindGuideProcess)
                addFlags(page.intentFlag)
                setPackage(context.packageName)
            }

            context.startActivity(intent)
        }
    }

    companion object {

        const val TARGET_URL = "https://app.example/app/main/collectwifiinfo.html"

    }

}
