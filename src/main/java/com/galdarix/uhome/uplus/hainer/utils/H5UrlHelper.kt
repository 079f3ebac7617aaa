package com.galdarix.uhome.uplus.hainer.utils

/**
 * Turns a page or resource url into the plain path a local file is looked up by.
 */
object H5UrlHelper {

    /** The url without its query and fragment. */
    @JvmStatic
    fun purifyUrl(url: String): String {
        return UrlUtil.getUrlMainPart(url) ?: url
    }
}
