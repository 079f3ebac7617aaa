/*
 * Hosts a bridge web view supplied by a subclass and ties it to the activity lifecycle, back
 * navigation, fullscreen video and file selection. onCreate takes the view from supportedWebView,
 * then init installs a web view client, a file chooser listener and a page-error listener before
 * loading pageUrl, finishing the activity if that URL is empty. Lifecycle callbacks forward
 * resume, pause, back and activity results to the container manager. A file chooser request keeps
 * the page's callback, asks for camera or storage permission, starts a picker or video capture and
 * answers the callback in onActivityResult, with null on every failing path. Back presses close
 * fullscreen video first, then step back over history entries that repeat the current URL, and
 * finally leave the activity after a short delay.
 */
package com.galdarix.uhome.uplus.hainer.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.X5WebViewInjector
import com.galdarix.uhome.uplus.hainer.ContainerPluginManager
import com.galdarix.uhome.uplus.hainer.browse.AbsWebViewClient
import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView
import com.galdarix.uhome.uplus.hainer.browse.OnShowFileChooserListener
import com.galdarix.uhome.uplus.hainer.loader.PageLifeCicleListener
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import com.galdarix.uhome.uplus.hainer.view.VideoFullScreen
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.uppermission.util.NativeConvertUtil
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebHistoryItem
import com.tencent.smtt.sdk.WebView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap

/**
 * Subclasses must return a non-null web view from supportedWebView, since onCreate asserts it;
 * pageUrl, pageHeaders and pageError are also called here to choose the start page, request
 * headers and error page.
 */
abstract class BaseContainerActivity : Activity(), PageContainer, VideoFullScreen {

    companion object {
        /**
         * Marks the picker or capture result in onActivityResult, which also passes every result,
         * this one included, to the container manager.
         */
        private const val REQUESTS_CODE_FILE_SELECT = 90043
        /**
         * Milliseconds that back() waits before running the default back action.
         */
        private const val DELAY_FOR_BACK_EXECUTE = 250L
    }

    /**
     * Assigned in onCreate, so any member that touches it earlier throws.
     */
    protected lateinit var bridgeWebView: BridgeWebView
    /**
     * Taken from the web view in init; lifecycle events and activity results are forwarded through
     * it.
     */
    lateinit var containerManager: ContainerPluginManager
    /**
     * Non-null only while a fullscreen video view is attached to the decor view; onBackPressed
     * checks it before anything else.
     */
    private var customView: View? = null
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Holds the page's callback from onShowFileChooser until a result arrives, and is cleared
     * after answering so each request gets at most one value.
     */
    private var fileChooserCallBack: ValueCallback<Array<Uri>>? = null
    /**
     * When true, onBackPressed sends the back event but neither navigates nor leaves, unless a
     * video is fullscreen.
     */
    var isHandlePhysical = false
    /**
     * Used when the accepted types mention video; permissionStorage is used otherwise.
     */
    private val permissionCamera = arrayOf(
            Manifest.permission.CAMERA
    )
    private val permissionStorage = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the subclass returns null.
        bridgeWebView = supportedWebView()!!
        init()
    }

    private fun init() {
        containerManager = bridgeWebView.containerManager

        bridgeWebView.webViewClient = object : AbsWebViewClient() {
            override fun onPageHeaders(url: String?): Map<String, String>? {
                return pageHeaders()
            }

            // static_url comes from the current history entry, falling back to pageUrl when the
            // index is negative or that URL is empty; a null main part becomes an empty string.
            // Failures are only logged.
            override fun traceInsecureUrl(type: String, insecureUrl: String) {
                try {
                    val trace: MutableMap<String, Any?> = HashMap()
                    val copyBackForwardList = bridgeWebView.copyBackForwardList()
                    val startIndex = copyBackForwardList.currentIndex
                    var startUrl = ""
                    if (startIndex >= 0) {
                        val historyItem: WebHistoryItem = copyBackForwardList.getItemAtIndex(startIndex)
                        startUrl = historyItem.url
                    }
                    if (TextUtils.isEmpty(startUrl)) {
                        startUrl = pageUrl() ?: ""
                    }
                    trace["browser"] = "hainer"
                    trace["value"] = insecureUrl
                    trace["data_type"] = type
                    trace["static_url"] = UrlUtil.getUrlMainPart(startUrl) ?: ""
                    HainerLog.logger().info("traceInsecureUrl eventId=MB37134, trace ={}", trace)
                    UpEventTrace.trace("MB37134", trace)
                } catch (e: Exception) {
                    HainerLog.logger().error("traceInsecureUrl trace exception:", e)
                }
            }

            // Reloads the web view with the URL that UrlUtil derives from pageUrl; the injector
            // call and loadUrl take the same URL, the pair used for every load in this class.
            override fun loadInsecurePage() {
                try {
                    val intercept = pageUrl()
                    val replacedUrl = UrlUtil.getInsecurePageUrl(intercept)
                    val webView = bridgeWebView
                    X5WebViewInjector.x5WebViewLoadUrl(webView, replacedUrl)
                    webView.loadUrl(replacedUrl)
                } catch (e: Exception) {
                    HainerLog.logger().error("loadInsecurePage exception:", e)
                }
            }
        }
        bridgeWebView.setVideoFullScreen(this)
        bridgeWebView.onShowFileChooserListener = object : OnShowFileChooserListener {
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // Returning true claims the request, so the stored callback must later receive a
                // value; with null params nothing is stored and false is returned.
                return if (fileChooserParams != null) {
                    fileChooserCallBack = filePathCallback
                    //动态申请权限
                    permissionOperateForFileSelect(fileChooserParams)
                    true
                } else {
                    false
                }
            }
        }

        bridgeWebView.registerPageLifeCicleListener(object : PageLifeCicleListener() {
            // If pageError gives no HTML the bundled error URL is loaded; otherwise the HTML is
            // shown with failingUrl as base and history URL, so relative links resolve against the
            // failed page.
            override fun onPageError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                val html = pageError()
                if (view != null) {
                    if (html == null) {
                        val errorUrl = "https://virtual.container.example/file:///android_asset/hainer/error.html"
                        X5WebViewInjector.x5WebViewLoadUrl(view, errorUrl)
                        view.loadUrl(errorUrl)
                    } else {
                        X5WebViewInjector.x5WebViewLoadDataWithBaseURL(view, failingUrl, html, "text/html", "utf-8", failingUrl)
                        view.loadDataWithBaseURL(failingUrl, html, "text/html", "utf-8", failingUrl)
                    }
                }
            }
        })

        val pageUrl = pageUrl()
        // Set before the empty check, so the reporter may receive a null or empty URL.
        containerManager.messageCenter.reporter.url = pageUrl
        // 确保loadUrl不为null
        if (!TextUtils.isEmpty(pageUrl)) {
            val webView = bridgeWebView
            X5WebViewInjector.x5WebViewLoadUrl(webView, pageUrl!!)
            webView.loadUrl(pageUrl!!)
        } else {
            HainerLog.logger().error("pageUrl() is null, close HainerActivity")
            // With no URL there is nothing to show, so the activity closes right after creation.
            this.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        HainerLog.logger().error("send resume event")
        containerManager.sendEvent("resume", null)
        // The resume event is sent to the container before the web view itself resumes.
        bridgeWebView.onResume()
        HainerLog.logger().info("当前webview是X5内核={}", bridgeWebView.x5WebViewExtension != null)
    }

    override fun onPause() {
        super.onPause()
        containerManager.sendEvent("pause", null)
        bridgeWebView.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        containerManager.sendActivityResult(this, requestCode, resultCode, data)
        if (requestCode == REQUESTS_CODE_FILE_SELECT) {
            try {
                // Only the single URI in data.data is delivered; a null intent or null data
                // answers null. An exception also answers null so the page is never left waiting.
                if (data != null && data.data != null) {
                    fileChooserCallBack?.onReceiveValue(arrayOf(data.data!!))
                } else {
                    callBackFileSelectNull()
                }
                fileChooserCallBack = null
            } catch (e: Exception) {
                callBackFileSelectNull()
                HainerLog.logger().error("onActivityResult error", e)
            }
        }
    }

    /**
     * The back event is always sent first, then fullscreen video is closed, or history navigation
     * runs unless isHandlePhysical is set. Any exception falls back to back().
     */
    override fun onBackPressed() {
        containerManager.sendEvent("back", null)
        if (customView != null) {
            hideVideoFullScreen()
        } else if (!isHandlePhysical) {
            try {
                if (bridgeWebView.canGoBack()) {
                    val backStep = getBackCount()
                    val pageCount = getPageCount()
                    HainerLog.logger().error("BaseContainerActivity onBackPressed() backStep=" + backStep +", pageCount=" + pageCount)

                    // Example: history [A, A] at index 1 gives backStep 2 and pageCount 2, so the
                    // activity is left; [B, A, A] at index 2 gives backStep 2 and pageCount 3, so
                    // goBackOrForward(-2) shows B.
                    if (backStep >= pageCount) {
                        back()
                    } else {
                        bridgeWebView.goBackOrForward(-backStep)
                    }
                } else {
                    back()
                }
            } catch (e: Exception) {
                HainerLog.logger().error("BaseContainerActivity onBackPressed() error", e)
                back()
            }
        }
    }

    /**
     * True only when the current history URL starts with the insecure asset prefix, compared
     * case-sensitively; no current item gives false.
     */
    protected fun isInsecurePage(): Boolean {
        val copyBackForwardList = bridgeWebView.copyBackForwardList()
        val historyItem: WebHistoryItem? = copyBackForwardList?.currentItem
        return if (historyItem != null) {
            val url = historyItem.url
            HainerLog.logger().error("isInsecurePage url = $url")
            url?.startsWith("file:///android_asset/insecure/", false) ?: false
        } else {
            false
        }
    }

    private fun getPageCount(): Int {
        val copyBackForwardList = bridgeWebView.copyBackForwardList()
        return copyBackForwardList.size
    }

    /**
     * Counts, from the current index down to 0, every entry whose URL equals the comparison URL,
     * not just adjacent ones. Example: [A, B, A, data page] at index 3 compares against A, matches
     * indices 2 and 0, then adds 1 for the data page, returning 3.
     */
    private fun getBackCount(): Int {
        var backCount = 0
        val copyBackForwardList = bridgeWebView.copyBackForwardList()
        var destCount = copyBackForwardList.currentIndex
        val currentItem = copyBackForwardList.getItemAtIndex(destCount)
        var indexUrl: String? = currentItem.url
        // A blank data page on top counts as one extra step; the page below it is the one matched
        val flagUrl = "data:text/html;charset=utf-8;base64,"
        var indexUrl0Item: WebHistoryItem? = null
        if (flagUrl == indexUrl) {
            HainerLog.logger().error("BaseContainerActivity getBackCount() index = $destCount, indexUrl = $indexUrl")
            indexUrl0Item = copyBackForwardList.getItemAtIndex(--destCount)
        }
        while (destCount > -1) {
            indexUrl = copyBackForwardList.getItemAtIndex(destCount).url
            HainerLog.logger().error("BaseContainerActivity getBackCount() index = $destCount, indexUrl = $indexUrl")
            if (indexUrl0Item == null) {
                if (currentItem.url == indexUrl) {
                    ++backCount
                }
            } else {
                if (indexUrl0Item.url == indexUrl) {
                    ++backCount
                }
            }
            --destCount
        }
        // Adds the step needed to leave the data page itself.
        if (flagUrl == currentItem.url) {
            ++backCount
        }
        return backCount
    }

    override fun onDestroy() {
        // The container and the web view are released before the activity's own teardown.
        containerManager.onRelease()
        bridgeWebView.onDestory()
        super.onDestroy()
    }

    /**
     * Runs on the main looper after DELAY_FOR_BACK_EXECUTE; super.onBackPressed is Activity's
     * default, so the back event is not sent again. If that throws, the activity is finished
     * instead.
     */
    protected fun back() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            try {
                HainerLog.logger().error("BaseContainerActivity back() doing")
                super.onBackPressed()
            } catch (e: Exception) {
                HainerLog.logger().error("BaseContainerActivity back() error", e)
                finish()
            }
        }, DELAY_FOR_BACK_EXECUTE)
    }

    private fun setStatusBarVisibility(visible: Boolean) {
        // FLAG_FULLSCREEN is the mask, so only that bit changes: 0 clears it and the flag sets it.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Landscape is requested first in all cases. The view is attached only when none is shown and
     * it has no parent; otherwise the callback is told at once that it is hidden so the player is
     * not left waiting. -1 is MATCH_PARENT for both sides.
     */
    override fun showVideoFullScreen(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (customView == null) {
            if (view.parent == null) {
                val decor = window.decorView as FrameLayout
                decor.addView(view, FrameLayout.LayoutParams(-1, -1))
                customView = view
                setStatusBarVisibility(false)
                this.customViewCallback = callback
                return
            }
        }
        callback.onCustomViewHidden()
    }

    override fun hideVideoFullScreen() {
        // Portrait is requested even when no video is shown; otherwise the show steps are undone
        // and the player is notified.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (customView == null) {
            return
        }
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(customView)
        customView = null
        customViewCallback?.onCustomViewHidden()
        bridgeWebView.visibility = View.VISIBLE
    }

    /**
     * The result is observed on the main thread because a granted request starts an activity;
     * denial or an error answers the page with null.
     */
    private fun permissionOperateForFileSelect(fileChooserParams: WebChromeClient.FileChooserParams) {
        //如果是视频就申请camera
        val containsVideo = containerVideo(fileChooserParams.acceptTypes)
        val permissions = if (containsVideo) {
            permissionCamera
        } else {
            permissionStorage
        }

        PermissionManager.getInstance().requestObserverPermission(
                this, NativeConvertUtil.getPermissionSet(permissions)
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { granted ->
                    if (granted) {
                        gotoFileSelect(containsVideo)
                    } else {
                        callBackFileSelectNull()
                    }
                },
                { e ->
                    HainerLog.logger().error(e.toString())
                    callBackFileSelectNull()
                }
        )
    }

    /**
     * A failing launch, such as no app handling the intent, answers null instead of leaving the
     * callback pending.
     */
    private fun gotoFileSelect(isGotoVideo: Boolean) {
        try {
            if (isGotoVideo) {
                startActivityForResult(createVideoIntent(), REQUESTS_CODE_FILE_SELECT)
            } else {
                startActivityForResult(createImageIntent(), REQUESTS_CODE_FILE_SELECT)
            }
        } catch (e: Exception) {
            HainerLog.logger().error(e.toString())
            callBackFileSelectNull()
        }
    }

    private fun callBackFileSelectNull() {
        fileChooserCallBack?.onReceiveValue(null)
        fileChooserCallBack = null
    }

    private fun createImageIntent(): Intent {
        // Picks one image from external media storage.
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }

    private fun createVideoIntent(): Intent {
        // Records a new video, so camera permission is requested first.
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }

    private fun containerVideo(acceptTypes: Array<String>?): Boolean {
        if (acceptTypes != null && acceptTypes.isNotEmpty()) {
            for (acceptType in acceptTypes) {
                //可能会有video/ ;audio/等
                if (acceptType.contains("video", true)) {
                    return true
                }
            }
        }
        return false
    }
    override fun onNewIntent(intent: Intent?) {
        // The analytics injector sees the new intent before the default handling, and likewise the
        // menu item below.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
