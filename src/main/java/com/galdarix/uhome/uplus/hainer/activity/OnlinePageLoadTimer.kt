/*
 * Enforces a 60-second load limit on online pages shown in a WebView. onPageStart starts a
 * one-shot timer unless the constructor's url is a resource package URL. Reaching progress 100,
 * page finish or page destroy cancels the timer. If the timer fires first, it reports a
 * loading-timeout exception with the current progress and replaces the page with an error page.
 * The only shared state is the handle of the pending timer, which cancelLoadingTimer disposes and
 * clears.
 */
package com.galdarix.uhome.uplus.hainer.activity

import android.app.Activity
import android.content.Context
import com.growingio.android.sdk.autotrack.inject.X5WebViewInjector
import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView
import com.galdarix.uhome.uplus.hainer.loader.PageLifeCicleListener
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.RawResourceUtil
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import com.tencent.smtt.sdk.WebView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class OnlinePageLoadTimer : PageLifeCicleListener {

    /**
     * Set only by the two-argument constructor. It decides whether timing is skipped and which
     * error page is chosen; the url passed to onPageStart is never used here.
     */
    private var url: String? = null
    private var context: Context? = null
    /**
     * Handle of the pending timer. It is non-null only while a timer is scheduled and not yet
     * cancelled.
     */
    private var disposable: Disposable? = null

    /**
     * Leaves context and url null.
     */
    constructor()

    constructor(context: Activity, url: String?) : this() {
        this.context = context;
        this.url = url
    }

    override fun onPageStart(view: WebView?, url: String?) {
        super.onPageStart(view, url)
        startOnlinePageLoadingTimer(view)
    }

    override fun onPageProcess(process: Int) {
        super.onPageProcess(process)
        // Only exactly 100 counts as loaded; any lower progress leaves the timer running.
        if (process == 100) {
            HainerLog.logger()?.info("checkProgressAndCancelTimer cancelLoadingTimer")
            cancelLoadingTimer()
        }
    }

    override fun onPageFinish(view: WebView?, url: String?) {
        super.onPageFinish(view, url)
        cancelLoadingTimer()
    }

    override fun onPageDestory() {
        super.onPageDestory()
        cancelLoadingTimer()
    }

    private fun startOnlinePageLoadingTimer(webView: WebView?) {
        //资源压缩包不需要定时
        if (UrlUtil.isResourcePackageUrl(url)) {
            return
        }
        // Cancelling first means a second onPageStart restarts the 60-second window instead of
        // leaving an earlier timer running beside the new one.
        cancelLoadingTimer()
        HainerLog.logger()?.error("Hainer startOnlinePageLoadingTimer,url=$url")
        // Observable.timer emits a single 0L after 60 seconds and then completes. observeOn
        // delivers that emission on the main thread, where the WebView calls below run.
        Observable.timer(60, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            //处理结果
            .subscribe(object : Observer<Long> {
                // Runs after onNext, so the field is cleared and later cancels do nothing.
                override fun onComplete() {
                    cancelLoadingTimer()
                }

                // onSubscribe is called during subscribe, so the handle is stored before
                // startOnlinePageLoadingTimer returns and a cancel can stop it.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: Long) {
                    HainerLog.logger()?.error("Hainer startOnlinePageLoadingTimer,turn to error page,url=$url")
                    // A null result falls back to loading the bundled error page by URL.
                    var hainerErrorPage = RawResourceUtil.getErrorPageHtmlByPlatform(context!!,url!!)
                    val jsonData = JSONObject()
                    // The view must be a BridgeWebView. The report carries the progress at the
                    // moment of timeout, for example {"LoadProgress": 42}.
                    jsonData.put("LoadProgress", (webView as BridgeWebView).progress)
                    webView.containerManager.messageCenter.reporter.reportException("Hainer-Java-LoadingTimeout","LoadingTimeout",jsonData)
                    if(hainerErrorPage==null){
                        // The X5WebViewInjector hook is called with the same arguments just before
                        // the real load.
                        X5WebViewInjector.x5WebViewLoadUrl(webView, "https://virtual.host.example/file:///android_asset/hainer/error.html")
                        webView.loadUrl("https://virtual.host.example/file:///android_asset/hainer/error.html")
                        return
                    }
                    // The same URL is passed as both base URL and history URL, so relative
                    // references in the HTML resolve against it.
                    webView.let {
                        X5WebViewInjector.x5WebViewLoadDataWithBaseURL(
                            it,
                            "https://virtual.host.example/file:///android_asset/hainer/error.html",
                            hainerErrorPage,
                            "text/html",
                            "utf-8",
                            "https://virtual.host.example/file:///android_asset/hainer/error.html"
                        )
                        it.loadDataWithBaseURL(
                            "https://virtual.host.example/file:///android_asset/hainer/error.html",
                            hainerErrorPage,
                            "text/html",
                            "utf-8",
                            "https://virtual.host.example/file:///android_asset/hainer/error.html"
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    cancelLoadingTimer()
                }

            })
    }

    /**
     * Can be called any number of times; it does nothing when no timer is pending or the timer is
     * already disposed.
     */
    private fun cancelLoadingTimer() {
        if (null != disposable && !disposable!!.isDisposed) {
            HainerLog.logger()?.error("Hainer cancelLoadingTimer")
            disposable!!.dispose()
            disposable = null
        }
    }
}
