/*
 * Registers the http and https schemes with the page router. It opens matching pages in
 * CommonWebActivity and passes page.originUrl as the url extra. A call with a null context, a null
 * page or an empty originUrl does nothing.
 */
package com.galdarix.uhome.upprivacy.guest

import android.content.Context
import android.content.Intent
import com.galdarix.uhome.upprivacy.CommonWebActivity
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

class GuestWebLauncher : PageLauncher {
    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf(
            "http" to VdnHelper.asList(""),
            "https" to VdnHelper.asList("")
        )
    }

    override fun launchPage(context: Context?, page: Page?) {
        if (context != null && page != null&&page.originUrl.isNotEmpty()) {
            val intent = Intent(context, CommonWebActivity::class.java).apply {
                putExtra("url", page.originUrl)
            }
            context.startActivity(intent)
        }
    }

}
