/*
 * Rebuilds a URL without its query string.
 */
package com.galdarix.uhome.uplus.xiaou.util

import android.net.Uri
import com.galdarix.uhome.vdn.util.Utils

object UrlUtil {

    /**
     * getUrl MainPart
     * keeps scheme, host, path and fragment, drops the query
     */
    fun getUrlMainPart(url: String?): String? {
        // A null input is returned as null, not as an empty string.
        if (url == null) {
            return null
        }
        val uri: Uri = Uri.parse(url)
        val stringBuilder = StringBuilder()
        if (Utils.isNotEmptyString(uri.scheme)) {
            stringBuilder.append(uri.scheme).append("://")
        }
        if (Utils.isNotEmptyString(uri.host)) {
            stringBuilder.append(uri.host)
            if (uri.port != -1) {
                stringBuilder.append(":").append(uri.port)
            }
        }
        if (Utils.isNotEmptyString(uri.path)) {
            stringBuilder.append(uri.path)
        }
        if (Utils.isNotEmptyString(uri.fragment)) {
            stringBuilder.append("#").append(uri.fragment)
        }
        return stringBuilder.toString()
    }
}
