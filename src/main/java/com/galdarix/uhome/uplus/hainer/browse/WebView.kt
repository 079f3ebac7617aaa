/*
 * Minimal web view contract for loading a URL or inline content and exposing its Context.
 */
package com.galdarix.uhome.uplus.hainer.browse

import android.content.Context

interface WebView {
    fun loadUrl(url: String)

    fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, failUrl: String?)

    fun getWebContext(): Context
}
