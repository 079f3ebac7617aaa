/*
 * Maps one fixed https address to the screen shown after plugin initialization fails. When the
 * navigation framework routes that address here, launchPage starts ShadowInitFailRestartActivity
 * as a new task.
 */
package com.galdarix.uhome.upshadow.integration.vdn

import android.content.Context
import android.content.Intent
import com.galdarix.uhome.upshadow.integration.restart.ShadowInitFailRestartActivity
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page

/**
 * 插件初始化失败自动重启页面启动器
 *
 */
internal class ShadowInitFailRestartLauncher : PageLauncher {
    override fun getHandledPaths(): Map<String, List<String>> {
        val ret: MutableMap<String, List<String>> = LinkedHashMap()
        val httpsPaths: MutableList<String> = ArrayList()
        httpsPaths.add("https://app.example/uplusapp/shadowIntegration/shadowInitFailRestart.html")
        ret["https"] = httpsPaths
        return ret
    }

    override fun launchPage(context: Context?, page: Page?) {
        // A non-null page is still required, even though none of its data is passed on.
        if (page == null || context == null) {
            return
        }
        context.startActivity(createIntent(context))
    }

    private fun createIntent(context: Context): Intent {
        // No VDN bundle is attached, so unlike the download and load launchers, the restart screen
        // receives no query parameters.
        val intent = Intent(context, ShadowInitFailRestartActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
