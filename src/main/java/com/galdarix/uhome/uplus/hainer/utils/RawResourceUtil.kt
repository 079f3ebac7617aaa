/*
 * Picks an HTML error page for a web page URL and returns its text. URL parameters choose among
 * three bundled raw defaults. A raw resource named in the injected config replaces the default
 * when that name resolves, and the chosen id is read into one string.
 */
package com.galdarix.uhome.uplus.hainer.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import com.galdarix.uhome.upconfig.utils.ResUtil
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.R
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Class for reading raw resources.
 */
object RawResourceUtil {
    const val TAG = "RawResourceUtil"

    /**
     * @return page error html.
     */
    fun getErrorPageHtmlByPlatform(context: Context, pageUrl: String): String? {
        // An empty or null URL yields null before any config lookup.
        if (TextUtils.isEmpty(pageUrl)) {
            return null
        }
        val config = HainerInjection.getInstance().config
        // Only a case-insensitive "true" counts; a missing parameter selects the titled pages
        // below.
        val isDefaultApp = "true".equals(UrlUtil.getUrlParams(pageUrl, "show_title_bar"), ignoreCase = true)
        val errResName = config?.errorPageFileName
        val errResNameNoNavi = config?.errorNoNaviPageFileName
        var resId: Int
        if (isDefaultApp) {
            resId = getResIdByPageName(
                errResNameNoNavi,
                R.raw.default_h5_page_error_no_title,
                context
            )
        } else {
            val underneathStatusBar = UrlUtil.getUrlParams(pageUrl, "underneathStatusBar")
            resId =
                if (underneathStatusBar != null && "1" == underneathStatusBar) {
                    getResIdByPageName(
                        errResName,
                        R.raw.default_h5_immersive_page_error,
                        context
                    )
                } else {
                    getResIdByPageName(
                        errResName,
                        R.raw.default_h5_page_error,
                        context
                    )
                }
        }
        return readRawFromResource(resId, context.resources)
    }

    // Returns null if the resource could not be read completely.
    private fun readRawFromResource(resId: Int, resources: Resources): String? {
        System.currentTimeMillis()
        var result: String? = null
        val builder = StringBuilder()
        var inputStream: InputStream? = null
        try {
            inputStream = resources.openRawResource(resId)
            val reader = BufferedReader(InputStreamReader(inputStream))
            // Each line gets a trailing '\n', so "a\r\nb" comes back as "a\nb\n".
            var line = reader.readLine()
            while (line != null) {
                builder.append(line).append('\n')
                line = reader.readLine()
            }
            // Set only after the whole loop, so any failure while opening or reading returns null.
            result = builder.toString()
        } catch (ignored: Throwable) {
        } finally {
            try {
                // Close errors are swallowed so they cannot discard a finished result.
                inputStream?.close()
            } catch (ignored: Throwable) {
            }
        }
        return result
    }

    /**
     * A null, empty or unresolved name, or a non-positive id from ResUtil, falls back to
     * defaultRes.
     */
    private fun getResIdByPageName(errResName: String?, defaultRes: Int, context: Context): Int {
        var errPageResId: Int = defaultRes
        if (!TextUtils.isEmpty(errResName)) {
            val resId = ResUtil.getResId(context, errResName, ResUtil.ResType.Raw)
            if (resId > 0) {
                errPageResId = resId
            }
        }
        return errPageResId
    }
}
