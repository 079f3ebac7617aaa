/*
 * Declares what a page host provides: URL, request headers, error string and its BridgeWebView,
 * each nullable.
 */
package com.galdarix.uhome.uplus.hainer.activity

import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView

interface PageContainer {

    fun pageUrl(): String?

    fun pageHeaders(): Map<String, String>?

    fun pageError(): String?

    fun supportedWebView(): BridgeWebView?



}
