/*
 * Opens the notification-entrance activity of this app when VDN asks for TARGET_URL, once the base
 * class has logged the request and only if both page and context are non-null.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * Description :消息通知绑定入口. ProdEntranceReceiver opens TARGET_URL with prod_code, devid and userid;
 * NotifyEntranceActivity reads prod_code only.
 */
class NotifyEntrancePageLauncher : BasePageLauncher() {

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
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.entrance.NotifyEntranceActivity")
        val uri = Uri.parse(page.originUrl)
        // PROD_CODE is the key of both the query parameter and the extra; a URL without it passes
        // null, and no other query parameter is copied.
        intent.putExtra(PROD_CODE, uri.getQueryParameter(PROD_CODE))
        intent.addFlags(page.intentFlag)
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    companion object {
        private const val TARGET_URL = "https://host.example/app/main/notifyentrance.html"
        /**
         * Public, unlike TARGET_URL, so the key can be read outside this class.
         */
        const val PROD_CODE = "prod_code"
    }
}
