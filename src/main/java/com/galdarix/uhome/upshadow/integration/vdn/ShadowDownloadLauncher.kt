/*
 * Maps one fixed https address to the plugin download screen. The navigation framework reads
 * getHandledPaths to route that address here. launchPage then starts ShadowDownloadActivity as a
 * new task, carrying the page's data in the VDN bundle.
 */
package com.galdarix.uhome.upshadow.integration.vdn

import android.content.Context
import android.content.Intent
import com.galdarix.uhome.upshadow.integration.download.ShadowDownloadActivity
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * 插件下载页面启动者
 *
 *
 */
internal class ShadowDownloadLauncher : PageLauncher {
    override fun getHandledPaths(): Map<String, List<String>> {
        val ret: MutableMap<String, List<String>> = LinkedHashMap()
        val httpsPaths: MutableList<String> = ArrayList()
        httpsPaths.add("https://app.example/uplusapp/UpResource/shadowDownload.html")
        ret["https"] = httpsPaths
        return ret
    }

    override fun launchPage(context: Context?, page: Page?) {
        // A null context or page ends the launch silently, with no error shown.
        if (page == null || context == null) {
            return
        }
        context.startActivity(createIntent(context, page))
    }

    private fun createIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, ShadowDownloadActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Forwards the page's data so that the download activity can read it back from the intent
        // extras.
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }
}
