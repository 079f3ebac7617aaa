/*
 * Dispatches four binding pages by testing which target URL occurs inside the page's originUrl.
 * Find password opens FindPasswordDialogActivity for a result. Hotspot connect opens
 * ConnectHotPointActivity, Wi-Fi device bind opens BindActivity, and camera scan opens
 * DevScanActivity. Only the first matching branch runs, and a URL matching none of them launches
 * nothing. The find-password intent forwards four query values, while the other three add the same
 * gio_refer_page_url extra from BindPageUrl.BIND_CONFIG_PWD. Every intent carries the page's
 * intent flags and VDN bundle.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.connecthotpoint.ConnectHotPointActivity
import com.galdarix.uhome.uplus.binding.presentation.qrcode.DevScanActivity
import com.galdarix.uhome.uplus.binding.presentation.wifi.FindPasswordDialogActivity
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * @Description: findpassword、hotspotconnect、wifitypedevicebind、camerascanqrcode 的页面跳转
 */
class WiFiConnectNextPageLauncher : BasePageLauncher() {

    override fun launchPage(context: Context?, page: Page?) {
        context ?: return
        page ?: return
        // A null context or page returns before the base launcher runs, unlike launchers that call
        // the base first.
        super.launchPage(context, page)
        val originUrl = page.originUrl
        // indexOf finds the target anywhere in the URL, so a query string after it still matches.
        // INDEX is the not-found value -1.
        if (originUrl.indexOf(FIND_PASSWORD_TARGET_URL) != INDEX) {
            // The dialog is started for a result with request code 5000, which goes through the
            // Activity cast of the context.
            val intent = createFindPasswordDialogIntent(context, page)
            (context as Activity).startActivityForResult(intent, 5000)
        } else if (page.originUrl.indexOf(HOTSPOT_CONNECT_TARGET_URL) != INDEX) {//配网-Ap
            context.startActivity(createConnectHotPointIntent(context, page))
        } else if (page.originUrl.indexOf(WIFI_TYPE_DEVICE_BIND_TARGET_URL) != INDEX) {//配网-smartConfig
            context.startActivity(createConfigIntent(context, page))
        } else if (page.originUrl.indexOf(CAMERA_TYPE_DEVICE_BIND_TARGET_URL) != INDEX) {//摄像头配网
            context.startActivity(createDevScanIntent(context, page))
        }
    }

    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf(
            "https" to mutableListOf(
                FIND_PASSWORD_TARGET_URL,
                HOTSPOT_CONNECT_TARGET_URL,
                WIFI_TYPE_DEVICE_BIND_TARGET_URL,
                CAMERA_TYPE_DEVICE_BIND_TARGET_URL)
        )
    }

    /**
     * Parses originUrl on every call. Only the find-password builder uses it.
     */
    private fun getUri(page: Page): Uri {
        return Uri.parse(page.originUrl)
    }
    private fun createFindPasswordDialogIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, FindPasswordDialogActivity::class.java)
        val uri = getUri(page)
        // Each value is read from and written to the same key name. An absent parameter is put as
        // a null extra.
        val ssid = uri.getQueryParameter("extra_find_password_ssid")
        val bssid = uri.getQueryParameter("extra_find_password_bssid")
        val password = uri.getQueryParameter("extra_find_password_password")
        val type = uri.getQueryParameter("extra_find_password_password_type")

        intent.putExtra("extra_find_password_ssid", ssid)
        intent.putExtra("extra_find_password_bssid", bssid)
        intent.putExtra("extra_find_password_password", password)
        intent.putExtra("extra_find_password_password_type", type)

        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    /**
     * The refer page extra is the same constant in all three bind-flow builders, whichever URL
     * matched.
     */
    private fun createConnectHotPointIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, ConnectHotPointActivity::class.java)
        //跳转
        intent.putExtra(
            "gio_refer_page_url",
            BindPageUrl.BIND_CONFIG_PWD.url
        )
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    private fun createConfigIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, BindActivity::class.java)
        //跳转
        intent.putExtra(
            "gio_refer_page_url",
            BindPageUrl.BIND_CONFIG_PWD.url
        )
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }


    private fun createDevScanIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, DevScanActivity::class.java)
        //跳转
        intent.putExtra(
            "gio_refer_page_url",
            BindPageUrl.BIND_CONFIG_PWD.url
        )
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }


    companion object {

        private const val HOTSPOT_CONNECT_TARGET_URL = "https://app.example/app/main/hotspotconnect.html"

        private const val WIFI_TYPE_DEVICE_BIND_TARGET_URL = "https://app.example/app/main/wifitypedevicebind.html"

        private const val FIND_PASSWORD_TARGET_URL = "https://app.example/app/main/findpassword.html"

        private const val CAMERA_TYPE_DEVICE_BIND_TARGET_URL = "https://app.example/app/main/camerascanqrcode.html"

        /**
         * Sentinel compared against String.indexOf results, where -1 means the target URL is
         * absent.
         */
        private const val INDEX = -1

    }

}
