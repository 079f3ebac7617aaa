/*
 * Sets up an X5 web view as a plugin container. Page scripts post messages through the
 * HainerBridge object to the container's message center. Page start, finish and error arrive from
 * BridgeWebViewClient through pageLoadCallBack, and on each finished load the bridge script is
 * injected before the lifecycle listeners are told. Chrome events go to optional helpers set after
 * construction.
 */
package com.galdarix.uhome.uplus.hainer.browse

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import com.galdarix.uhome.uplus.hainer.ContainerPluginManager
import com.galdarix.uhome.uplus.hainer.loader.JSFrameworkLoadImpl
import com.galdarix.uhome.uplus.hainer.loader.PageLifeCicleListener
import com.galdarix.uhome.uplus.hainer.loader.PageLoadCallBack
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.view.VideoFullScreen
import com.galdarix.uhome.uplus.hainer.view.progress.ProgressDispatcher
import com.galdarix.uhome.uplus.hainer.view.progress.ProgressView
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient

/**
 * The container's web view: its pages reach the native plugins through [containerManager]; page
 * start, finish, error and progress go to the registered [PageLifeCicleListener]s, and the bridge
 * script is injected when a page has finished loading.
 */
class BridgeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.tencent.smtt.sdk.WebView(context, attrs), WebView {

    /**
     * The name page scripts use to reach JsReceiver, as HainerBridge.postMessage(message), so the
     * page side must use the same name.
     */
    companion object {
        /** The object the bridge script posts its messages to. */
        const val JS_INTERFACE_NAME = "HainerBridge"
    }

    /**
     * Created while properties initialize, before the init block runs, because init registers the
     * compat plugin through it.
     */
    val containerManager = ContainerPluginManager(this)

    var onShowFileChooserListener: OnShowFileChooserListener? = null

    /**
     * Every notification loops over a copy made by toList, so a listener may register another
     * listener during a callback without disturbing the loop.
     */
    private val lifeCicleListeners = ArrayList<PageLifeCicleListener>()
    private var pageTitleChangedListener: PageTitleChangedListener? = null
    private var videoFullScreen: VideoFullScreen? = null
    private var progressDispatcher: ProgressDispatcher? = null

    private val pageLoadCallBack = object : PageLoadCallBack {
        override fun loadStart(webView: com.tencent.smtt.sdk.WebView?, url: String?) {
            lifeCicleListeners.toList().forEach { it.onPageStart(webView, url) }
        }

        override fun loadFinish(webView: com.tencent.smtt.sdk.WebView?, url: String?) {
            // Runs on every finished load, reloads included, and before the listeners hear
            // onPageFinish.
            JSFrameworkLoadImpl(null).load(this@BridgeWebView)
            lifeCicleListeners.toList().forEach { it.onPageFinish(webView, url) }
        }

        override fun loadError(webView: com.tencent.smtt.sdk.WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            lifeCicleListeners.toList().forEach { it.onPageError(webView, errorCode, description, failingUrl) }
        }
    }

    init {
        // Runs before the clients are set, and only works here because containerManager was
        // initialized above.
        containerManager.registerCompatPlugin(this)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Only methods annotated @JavascriptInterface, here postMessage, can be called from the
        // page under this name.
        addJavascriptInterface(JsReceiver(), JS_INTERFACE_NAME)
        // The assignment goes through the overridden setWebViewClient, which attaches
        // pageLoadCallBack to the new client.
        webViewClient = BridgeWebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: com.tencent.smtt.sdk.WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Does nothing until setProgress has been called, since progressDispatcher starts
                // null.
                progressDispatcher?.dispatch(newProgress)
                lifeCicleListeners.toList().forEach { it.onPageProcess(newProgress) }
            }

            override fun onReceivedTitle(view: com.tencent.smtt.sdk.WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Null titles are dropped, and only the listener set last is told.
                if (title != null) {
                    pageTitleChangedListener?.onPageTitleChanged(title)
                }
            }

            override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
                // With no VideoFullScreen set, the page's callback is told at once that the custom
                // view is hidden.
                videoFullScreen?.showVideoFullScreen(view, callback) ?: callback.onCustomViewHidden()
            }

            override fun onHideCustomView() {
                videoFullScreen?.hideVideoFullScreen()
            }

            override fun onShowFileChooser(
                webView: com.tencent.smtt.sdk.WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // When no listener is set, the superclass's default handling answers.
                return onShowFileChooserListener?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                    ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }
    }

    /** Messages of the bridge script, handed to the container's message center. */
    private inner class JsReceiver {
        @JavascriptInterface
        fun postMessage(message: String) {
            // Any exception from the message center is logged here, so a bad message does not
            // travel back into the page's call.
            try {
                containerManager.messageCenter.receiveFromJs(message)
            } catch (e: Exception) {
                HainerLog.logger().error("receiveFromJs error", e)
            }
        }
    }

    /** A client set by the page keeps reporting page loads to this view. */
    override fun setWebViewClient(client: WebViewClient?) {
        (client as? BridgeWebViewClient)?.setPageLoadCallBack(pageLoadCallBack)
        // Only a BridgeWebViewClient gets the callback. Any other client, or null, is set as it
        // is, and page start, finish and error then no longer reach the listeners or inject the
        // bridge script.
        super.setWebViewClient(client)
    }

    override fun getWebContext(): Context {
        return context
    }

    fun registerPageLifeCicleListener(listener: PageLifeCicleListener) {
        // A listener that is already present is not added again, and listeners leave the list only
        // in onDestory.
        if (!lifeCicleListeners.contains(listener)) {
            lifeCicleListeners.add(listener)
        }
    }

    fun setPageTitleChangedListener(listener: PageTitleChangedListener) {
        pageTitleChangedListener = listener
    }

    fun setVideoFullScreen(videoFullScreen: VideoFullScreen) {
        this.videoFullScreen = videoFullScreen
    }

    fun setProgress(progressView: ProgressView) {
        // Each call builds a new ProgressDispatcher for the given view, replacing the earlier one.
        progressDispatcher = ProgressDispatcher(context).apply { setProgress(progressView) }
    }

    /** Loads the page again after a failed load. */
    fun refresh() {
        reload()
    }

    override fun onResume() {
        // The engine resumes first, then the listeners hear onPageResume in registration order.
        super.onResume()
        lifeCicleListeners.toList().forEach { it.onPageResume() }
    }

    override fun onPause() {
        super.onPause()
        lifeCicleListeners.toList().forEach { it.onPagePause() }
    }

    /** The page is closed: listeners are told, then the view is destroyed. */
    fun onDestory() {
        // Listeners hear onPageDestory while the view still exists. The list is then emptied so
        // none is told again, and the view is destroyed last.
        lifeCicleListeners.toList().forEach { it.onPageDestory() }
        lifeCicleListeners.clear()
        destroy()
    }
}
