/*
 * Opens the scan screen for one common scan page URL, reached over http or https. launchPage
 * builds an intent to UpScanActivity whose string extras are read from the page URL's query
 * parameters, starts it, and then logs the same parameters at debug level. Both createIntent and
 * the logging pass each parameter through getDecodeString, so an absent parameter reaches the
 * activity as an empty string rather than as a missing extra.
 */
package com.galdarix.uhome.uplus.upscan.launcher

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.upscan.common.UpScanActivity
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

import java.net.URLDecoder

class CommonScanPageLauncher : PageLauncher {
    companion object {
        private const val TARGET_URL = "http://portal.example/app/scan/commonscanpage.html"
        private const val TARGET_URL_HTTPS = "https://portal.example/app/scan/commonscanpage.html"
    }

    /**
     * A null page stops here, so nothing is started or logged. A null context only skips starting
     * the activity, and the parameters are still logged below.
     */
    override fun launchPage(context: Context?, page: Page?) {
        page ?: return
        context?.let {
            context.startActivity(createIntent(it, page))
        }

        vdnUrlToString(Uri.parse(page.originUrl))
    }

    /**
     * Keys are URL schemes, and each value lists the full page URLs handled for that scheme, one
     * per scheme here.
     */
    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf(
            Pair("http", mutableListOf(TARGET_URL)),
            Pair("https", mutableListOf(
                TARGET_URL_HTTPS)
            )
        )
    }

    private fun createIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, UpScanActivity::class.java)
        val uri = Uri.parse(page.originUrl)


        // Each value is decoded twice. A query of btn1_Link=https%253A comes back from
        // getQueryParameter as https%3A and from getDecodeString as https:.
        intent.putExtra("btn1_Link", getDecodeString(uri.getQueryParameter("btn1_Link")))
        intent.putExtra("btn1_Title", getDecodeString(uri.getQueryParameter("btn1_Title")))
        intent.putExtra("btn2_Link", getDecodeString(uri.getQueryParameter("btn2_Link")))
        intent.putExtra("btn2_Title", getDecodeString(uri.getQueryParameter("btn2_Title")))
        intent.putExtra("scanError", getDecodeString(uri.getQueryParameter("scanError")))
        intent.putExtra("scanContent", getDecodeString(uri.getQueryParameter("scanContent")))
        intent.putExtra("scanTitle", getDecodeString(uri.getQueryParameter("scanTitle")))
        intent.putExtra("scanRules", getDecodeString(uri.getQueryParameter("scanRules")))
        intent.putExtra("showAlbum", getDecodeString(uri.getQueryParameter("showAlbum")))
        // addFlags adds the page's flags to any already set without replacing them, and VdnHelper
        // attaches the page's VDN bundle to the same intent.
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    /**
     * Reads the query parameters from the Uri it is given and decodes them the same way
     * createIntent does, so the logged values match the extras sent.
     */
    private fun vdnUrlToString(uri: Uri) {
        val logger = Log.logger()
        logger.debug("UpScan common page vnd url $uri  params-> " +
                " btn1_Link: ${getDecodeString(uri.getQueryParameter("btn1_Link"))} " +
                ",btn1_Title: ${getDecodeString(uri.getQueryParameter("btn1_Title"))} " +
                ",btn2_Link: ${getDecodeString(uri.getQueryParameter("btn2_Link"))} " +
                ",btn2_Title: ${getDecodeString(uri.getQueryParameter("btn2_Title"))} " +
                ",scanError: ${getDecodeString(uri.getQueryParameter("scanError"))} " +
                ",scanContent: ${getDecodeString(uri.getQueryParameter("scanContent"))} " +
                ",scanTitle: ${getDecodeString(uri.getQueryParameter("scanTitle"))} " +
                ",scanRules: ${getDecodeString(uri.getQueryParameter("scanRules"))} " +
                ",showAlbum: ${getDecodeString(uri.getQueryParameter("showAlbum"))} "
        )

    }

    /**
     * 字符串解码方法
     * @param param 字符串
     * @return 字符串
     */
    private fun getDecodeString(param: String?): String {
        // Null and empty both map to an empty string, which keeps every extra put by createIntent
        // a non-null String.
        if (param.isNullOrEmpty()) {
            return ""
        }
        // Runs on values getQueryParameter has already decoded, so "+" turns into a space, e.g.
        // "a+b" becomes "a b". A "%" not followed by two hex digits makes decode throw
        // IllegalArgumentException, and the value is then returned as it is.
        return try {
            URLDecoder.decode(param, "UTF-8")
        } catch (e: IllegalArgumentException) {
            param
        }
    }
}
