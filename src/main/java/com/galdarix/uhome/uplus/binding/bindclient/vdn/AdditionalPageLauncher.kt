/*
 * Launcher that serves one page URL under the http scheme and opens the device model activity for
 * it. launchPage turns the page's original URL into an Intent limited to this app, carrying
 * device_id and type_id, the page's intent flags and its vdn bundle.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * Description :设备型号补录入口. The device detail page opens TARGET_URL with device_id and type_id;
 * DeviceModelAdditionalActivity reads both under the same names.
 */
class AdditionalPageLauncher : BasePageLauncher() {

    override fun launchPage(context: Context?, page: Page?) {
        super.launchPage(context, page)
        // super has already run, so it also sees a null page or context; only the start of the
        // activity is skipped.
        page ?: return
        context ?: return
        context.startActivity(createIntent(context, page))
    }

    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf("http" to mutableListOf(TARGET_URL))
    }

    private fun createIntent(context: Context, page: Page): Intent {
        val intent = Intent("com.galdarix.uhome.uplus.binding.presentation.modeladditional.DeviceModelAdditionalActivity")
        val uri = Uri.parse(page.originUrl)
        // getQueryParameter gives null for a missing parameter, and the extra is then stored as
        // null.
        intent.putExtra(DEVICE_ID, uri.getQueryParameter(DEVICE_ID))
        intent.putExtra(TYPE_ID, uri.getQueryParameter(TYPE_ID))
        intent.addFlags(page.intentFlag)
        // Limiting the action to this package keeps the Intent from resolving to another app's
        // activity.
        intent.setPackage(context.packageName)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    companion object {
        private const val TARGET_URL = "http://app.example/uplusapp/main/deviceaddmodeladditional.html"
        const val DEVICE_ID = "device_id"
        const val TYPE_ID = "type_id"
    }
}
