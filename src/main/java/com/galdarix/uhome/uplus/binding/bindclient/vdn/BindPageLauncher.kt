/*
 * Turns a VDN request for TARGET_URL into a start of the bind activity inside this app. launchPage
 * logs through the base class, drops the request when page or context is null, and otherwise
 * starts the intent that createIntent builds from the page's URL query, flags and VDN bundle.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * Description :绑定过程页入口; BindActivity reads isHotPoint as a boolean ("true" in the query) and
 * gio_refer_page_url as a string.
 */
class BindPageLauncher : BasePageLauncher() {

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
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity")
        val uri = Uri.parse(page.originUrl)
        // Only the exact lower-case value counts: "?isHotPoint=true" gives true, while "TRUE", "1"
        // or a missing parameter (null) gives false.
        intent.putExtra("isHotPoint", uri.getQueryParameter("isHotPoint") == "true")
        intent.putExtra("gio_refer_page_url", uri.getQueryParameter("gio_refer_page_url"))
        intent.addFlags(page.intentFlag)
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    companion object {
        private const val TARGET_URL = "https://app.example/app/bind/bindprocess.html"
    }
}
