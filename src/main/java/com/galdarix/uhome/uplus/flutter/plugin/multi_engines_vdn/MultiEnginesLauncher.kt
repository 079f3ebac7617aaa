/*
 * Opens Flutter pages for VirtualDomain by starting one of the engine container activities, with
 * the page's url and query parameters as intent extras. It registers for the "flutter" key of the
 * handled paths.
 */
package com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

import java.io.Serializable

open class MultiEnginesLauncher : PageLauncher {
    override fun getHandledPaths(): Map<String, List<String>> {
        return object : HashMap<String, List<String>>() {
            init {
                put("flutter", VdnHelper.asList(""))
            }
        }
    }

    override fun launchPage(context: Context, page: Page) {
        val map: HashMap<String, String> = page.uri.query as HashMap<String, String>
        val host = page.uri.toString()
        val parts = host.split("\\?".toRegex())
        val url = parts[0]
        MultiEnginesLog.logger().info("MultiEnginesVdn launch page with url={}, params={}", url, map)
        val isTranslucent = map.containsKey("isTranslucent") && map["isTranslucent"].toString().toBoolean()
        val wrapIntent = Intent()
        if (isTranslucent) {
            wrapIntent.setClass(context, MultiEnginesTranslucentContainer::class.java)
        } else {
            wrapIntent.setClass(context, MultiEnginesContainer::class.java)
        }
        wrapIntent.putExtra("params", map as Serializable)
        wrapIntent.putExtra("url", url)
        // Only an Activity can start for a result; other contexts start the container without one.
        if (context is Activity) {
            context.startActivityForResult(wrapIntent, 126)
        } else {
            context.startActivity(wrapIntent)
        }
    }
}
