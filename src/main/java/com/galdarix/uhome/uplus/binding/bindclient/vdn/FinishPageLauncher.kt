/*
 * Starts the bind-finish activity of this app when VDN asks for TARGET_URL. The base class logs
 * first, and a null page or context stops the launch; otherwise createIntent carries the query's
 * values along with the page's flags and VDN bundle.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * Description :绑定完成页入口; referpageid and gio_refer_page_url go to FinishActivity under the same names.
 */
class FinishPageLauncher : BasePageLauncher() {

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
        // The class name serves as an action string, so the activity is resolved by action within
        // this package; if nothing there declares the action, startActivity throws
        // ActivityNotFoundException.
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity")
        val uri = Uri.parse(page.originUrl)
        intent.putExtra("referpageid", uri.getQueryParameter("referpageid"))
        intent.putExtra("gio_refer_page_url", uri.getQueryParameter("gio_refer_page_url"))
        intent.addFlags(page.intentFlag)
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    companion object {
        private const val TARGET_URL = "https://app.example/app/bind/bindfinish.html"
    }
}
