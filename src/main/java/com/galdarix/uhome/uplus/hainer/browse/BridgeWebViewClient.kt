/*
 * Drives the overlay and image loading around each page load in the Tencent SDK WebView, and
 * forwards start, finish and error events to an optional PageLoadCallBack. The cover is the
 * R.id.webview_cover view found in the WebView's parent. errorState links the three callbacks:
 * onReceivedError sets it, the next onPageStarted clears it, and onPageFinished reads it to decide
 * whether the cover stays shown.
 */
package com.galdarix.uhome.uplus.hainer.browse

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.R
import com.galdarix.uhome.uplus.hainer.loader.PageLoadCallBack
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.tencent.smtt.sdk.WebViewClient

open class BridgeWebViewClient : WebViewClient() {

    private var pageLoadCallBack: PageLoadCallBack? = null
    private var errorState: Boolean = false

    fun setPageLoadCallBack(pageLoadCallBack: PageLoadCallBack) {
        this.pageLoadCallBack = pageLoadCallBack
    }

    override fun onPageStarted(view: com.tencent.smtt.sdk.WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        HainerLog.logger()?.info("BridgeWebViewClient onPageStarted")

        val isBlockNetworkImageDisable = HainerInjection.getInstance().hainerUrlConfigData?.exceptionToggle?.settings?.blockNetworkImageDisable
        // Images are blocked only when the config value is exactly false; a missing config or true
        // leaves them unblocked.
        if (isBlockNetworkImageDisable == false) {
            view.settings.blockNetworkImage = true
        }
        if (errorState) {
            errorState = false
        }

        var parent = view.parent as? ViewGroup
        parent?.findViewById<ViewGroup>(R.id.webview_cover)?.visibility = View.GONE

        pageLoadCallBack?.loadStart(view, url)
    }

    override fun onPageFinished(view: com.tencent.smtt.sdk.WebView, url: String) {
        super.onPageFinished(view, url)
        HainerLog.logger()?.info("BridgeWebViewClient onPageFinished")

        // Images blocked at page start are released here, so they load once the page is finished.
        view.settings.blockNetworkImage = false
        if (!view.settings.loadsImagesAutomatically) {
            view.settings.blockNetworkImage = false //解决图片不显示
            view.settings.loadsImagesAutomatically = true
        }
        var parent = view.parent as? ViewGroup
        // If an error arrived during this load, the cover stays visible over the page.
        parent?.findViewById<ViewGroup>(R.id.webview_cover)?.visibility = if (errorState) View.VISIBLE else View.GONE

        pageLoadCallBack?.loadFinish(view, url)
    }

    override fun onReceivedError(view: com.tencent.smtt.sdk.WebView, errorCode: Int, description: String, failingUrl: String) {
        HainerLog.logger()?.error("BridgeWebViewClient onReceivedError failingUrl=$failingUrl,description=$description")

        // This is set before the cover is shown so that the following onPageFinished keeps the
        // cover up.
        errorState = true
        (view as BridgeWebView).refresh()
        var parent = view.parent as? ViewGroup
        parent?.findViewById<ViewGroup>(R.id.webview_cover)?.visibility = View.VISIBLE

        pageLoadCallBack?.loadError(view, errorCode, description, failingUrl)
    }
}
