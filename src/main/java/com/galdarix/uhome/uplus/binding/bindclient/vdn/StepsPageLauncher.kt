/*
 * Opens GuideHomeActivity for the guide intro page, accepting it under both http and https. It
 * passes activity_flag 0 along with the page's flags and VDN bundle.
 */
package com.galdarix.uhome.uplus.binding.bindclient.vdn

import android.content.Context
import android.content.Intent
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

class StepsPageLauncher : BasePageLauncher() {

    override fun launchPage(context: Context?, page: Page?) {
        super.launchPage(context, page)
        // The base launcher has already run by this point, so these early returns skip only the
        // activity start.
        page ?: return
        context ?: return
        context.startActivity(createIntent(context, page))
    }

    override fun getHandledPaths(): Map<String, MutableList<String>> {
        // Each scheme maps to its own URL constant, and the two constants differ only in scheme.
        return mutableMapOf(
            "http" to mutableListOf(
                TARGET_URL
            ),
            "https" to mutableListOf(
                TARGET_URL_HTTPS
            )
        )
    }

    private fun createIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    companion object {
        private const val TARGET_URL = "http://app.example/app/main/guidIntro.html"

        private const val TARGET_URL_HTTPS = "https://app.example/app/main/guidIntro.html"
    }
}
