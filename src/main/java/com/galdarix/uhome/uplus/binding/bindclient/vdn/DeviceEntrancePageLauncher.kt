/*
 * Opens the device-entrance activity of this app for a VDN request of TARGET_URL. After the base
 * class logs the request, a null page or context ends it; otherwise createIntent copies the
 * query's isNetProd and code, the page's flags and its VDN bundle into an intent.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * Description :设备绑定入口; isNetProd and code go to DeviceEntranceActivity (DevicePresenter reads them) under the same names.
 */
class DeviceEntrancePageLauncher : BasePageLauncher() {

    override fun launchPage(context: Context?, page: Page?) {
        super.launchPage(context, page)
        page ?: return
        context ?: return
        context.startActivity(createIntent(context, page))
    }

    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf("https" to mutableListOf(TARGET_URL))
    }

    private fun createIntent(context: Context, page: Page): Intent {
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.entrance.DeviceEntranceActivity")
        val uri = Uri.parse(page.originUrl)
        // Both values stay strings as the query gives them, and a missing parameter is passed as
        // null.
        intent.putExtra("isNetProd", uri.getQueryParameter("isNetProd"))
        intent.putExtra("code", uri.getQueryParameter("code"))
        intent.addFlags(page.intentFlag)
        // Limits resolution of the action to activities of this app.
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    companion object {
        private const val TARGET_URL = "https://app.example/app/bind/deviceentrance.html"
    }
}
