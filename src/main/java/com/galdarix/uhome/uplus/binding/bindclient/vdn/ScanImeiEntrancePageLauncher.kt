/*
 * Starts ScanImeiActivity for its single https TARGET_URL whenever both page and context are
 * present. It forwards only the page's intent flags and VDN bundle, and copies no query parameters
 * into extras.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import com.galdarix.uhome.uplus.binding.presentation.nbiot.ScanImeiActivity
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * Description :NB-IoT输入IMEI入口
 */
class ScanImeiEntrancePageLauncher : BasePageLauncher() {
    override fun launchPage(context: Context?, page: Page?) {
        super.launchPage(context, page)
        page?.let {
            context?.run {
                startActivity(createIntent(this, it))
            }
        }
    }

    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf("https" to mutableListOf(TARGET_URL))
    }

    private fun createIntent(context: Context, page: Page): Intent {
        // The intent names the activity class directly, so no package restriction is set, unlike
        // the action-based launchers.
        val intent = Intent(context, ScanImeiActivity::class.java)
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }
    companion object{
        const val TARGET_URL = "https://app.example/app/main/imeicodescan.html"
    }
}
