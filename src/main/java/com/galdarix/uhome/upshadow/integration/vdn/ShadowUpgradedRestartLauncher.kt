/*
 * Starts the restart activity when the navigator launches the restart page that ShadowPatch
 * redirects to. getHandledPaths registers only that URL, under the https scheme.
 */
package com.galdarix.uhome.upshadow.integration.vdn

import android.content.Context
import android.content.Intent
import com.galdarix.uhome.upshadow.integration.restart.ShadowUpgradedRestartActivity
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page

class ShadowUpgradedRestartLauncher : PageLauncher {
    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf(
            Pair("https", mutableListOf("https://app.vendor.example/app/shadowIntegration/shadowUpgradedRestart.html"))
        )
    }

    override fun launchPage(context: Context?, page: Page?) {
        if (page != null && context != null) {
            context.startActivity(createIntent(context))
        }
    }

    private fun createIntent(context: Context): Intent {
        return Intent(context, ShadowUpgradedRestartActivity::class.java).apply {
            // NEW_TASK is required because the given context may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
