/*
 * Detects blank WebView pages by snapshotting the rendered page and measuring how much of it is
 * the empty background colour. Page lifecycle callbacks drive it: onPageFinish schedules a delayed
 * check for each new URL, while start, pause and destroy cancel any pending coroutine job and
 * RxJava subscription. After the delay, checkBlankScreen takes a half-scale snapshot on the main
 * thread, counts matching pixels on an IO thread, and reports through the BridgeWebView reporter
 * when the percentage reaches the threshold.
 */
package com.galdarix.uhome.uplus.hainer.business

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View

import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView
import com.galdarix.uhome.uplus.hainer.loader.PageLifeCicleListener
import com.galdarix.uhome.uplus.hainer.utils.BitmapUtil
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.tencent.smtt.sdk.WebView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 白屏监测
 *
 * 监测白屏: 前提必须是WebView的visibility 是visible 、 WebView的width 大于 0
 * 手动监测：checkBlankScreen
 * 自动监测：在 detectAfterLoaded 时间后，会自动监测
 */
class HainerBlankScreenCheck : PageLifeCicleListener {

    /**
     * Used as the page URL when onPageFinish receives a null url.
     */
    private var defaultUrl = ""
    /**
     * WebView load 后 多少秒后 开始截图 检测 白屏率
     */
    var detectAfterLoaded: Long = 4
    /**
     * Base64 of the latest snapshot, written during the pixel scan and sent with the report.
     */
    var bitmapData = ""
    private var loadUrl = ""

    /**
     * Percentage of empty pixels that counts as blank, compared with >=; at the default 100, only
     * a fully empty snapshot is reported.
     */
    private var blankScreenThreshold = 100

    /**
     * Subscription of the running snapshot pipeline, kept so a cancel can dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * Delay coroutine started by startBlankScreenCheckTimer.
     */
    private var job: Job? = null

    /**
     * 缓存已完成监测的 页面 url
     */
    private var completedPageCache = ArrayList<String>()


    constructor()
    /**
     * Threshold and delay come from the injected URL config and fall back to 100 and 4 when any
     * part of that chain is null.
     */
    constructor(url : String){
        defaultUrl = url
        blankScreenThreshold = HainerInjection.instance.hainerUrlConfigData?.exceptionToggle?.settings?.blankScreen?.blankScreenThreshold ?: 100
        detectAfterLoaded = HainerInjection.instance.hainerUrlConfigData?.exceptionToggle?.settings?.blankScreen?.detectAfterLoaded ?: 4
    }

    override fun onPageStart(view: WebView?, url: String?) {
        super.onPageStart(view, url)
        // A new navigation drops any check still waiting from the previous page.
        cancelBlankScreenCheckTimer()
    }

    override fun onPageFinish(view: WebView?, url: String?) {
        HainerLog.logger().error("HainerBlankScreenCheck onPageFinish url=${url}")
        // Nothing is scheduled when the reporter has disabled "BlankScreen" reports.
        if(canCheckBlankScreen(view)){

            loadUrl = url ?: defaultUrl
            // 已监测过的页面不再监测
            if(completedPageCache.contains(loadUrl)) return

            // 进度完毕
            if (view?.progress!! > 99) {
                // 进度加载完毕
                completedPageCache.add(loadUrl)
                // The URL is cached before the check runs, so a later finish for the same URL is
                // skipped until onPageDestory clears the cache.
                startBlankScreenCheckTimer(view)
            }
        }
        super.onPageFinish(view, url)
    }

    override fun onPagePause() {
        super.onPagePause()
        HainerLog.logger().error("HainerBlankScreenCheck onPagePause")
        cancelBlankScreenCheckTimer()
    }

    override fun onPageDestory() {
        super.onPageDestory()
        // Clearing the cache lets every URL be checked again on the next lifecycle.
        completedPageCache.clear()
        cancelBlankScreenCheckTimer()
    }

    /**
     * 是否需要做白屏监测
     */
    private fun canCheckBlankScreen(view: WebView?) : Boolean{
        // Views that are not BridgeWebView are always allowed.
        if( view != null && view is BridgeWebView){
            return view.containerManager.messageCenter.reporter.getReportEnable("BlankScreen")
        }
        return true
    }

    private fun reportBlankScreen(view: WebView?, rate: Float){
        // Only a BridgeWebView has a reporter to send to, so other views are not reported.
        if(view is BridgeWebView){
            val blankScreenData = JSONObject()
            blankScreenData.put("blankScreenUrl", loadUrl)
            blankScreenData.put("blankScreenRate", rate)
            blankScreenData.put("bitmapData", bitmapData)
            view.containerManager.messageCenter.reporter.reportException("Hainer-Java-BlankScreen","BlankScreen", blankScreenData)
        }
    }

    // 启动 判断白屏定时器
    private fun startBlankScreenCheckTimer(view: WebView) {

        HainerLog.logger().error("HainerBlankScreenCheck cancelLoadingTimer befor startBlankScreenCheckTimer")
        // Cancelling first keeps at most one pending check.
        cancelBlankScreenCheckTimer()
        HainerLog.logger().error("HainerBlankScreenCheck startBlankScreenCheckTimer")
        job = CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO){
                // The setting is in seconds, so a value of 4 waits 4000 ms.
                delay(detectAfterLoaded * VALUE_1000)
                // The view is checked again after the delay because it may have been hidden or
                // laid out to zero width in the meantime.
                if (view.visibility == View.VISIBLE && view.width > 0) {
                    checkBlankScreen(view)
                }
            }
        }

    }

    /**
     * 开始截图，并进行计算
     */
    fun checkBlankScreen(view: WebView) {
        Observable.create<Bitmap> { emitter ->
            val x5WebViewExtension = view.x5WebViewExtension
            // The bitmap is half the view size to match the 0.5 snapshot scale; for example, a
            // 1080x1920 view gives a 540x960 bitmap.
            val bitmap: Bitmap = Bitmap.createBitmap(
                view.width / 2,
                view.height / 2,
                Bitmap.Config.ARGB_8888
            )
            x5WebViewExtension?.snapshotVisible(bitmap, false, false, false, false, VALUE, VALUE,
                Runnable {
                    // The value is emitted only from the snapshot callback; when
                    // x5WebViewExtension is null, nothing is emitted.
                    emitter.onNext(bitmap)
                    emitter.onComplete()
                })
        }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .map { bitmap ->
                runBlocking(context = Dispatchers.IO) {
                    val w: Int = bitmap.width
                    val h: Int = bitmap.height
                    var emptyColor = Color.WHITE
                    val config = HainerInjection.instance.config
                    if(config != null){
                        val webViewBackgroundColor = config.webViewBackgroundColor
                        if(null != webViewBackgroundColor){
                            try {
                                // Turns a "0x"-prefixed colour string into the "#" form that
                                // Color.parseColor accepts; if parsing fails, white stays the
                                // empty colour.
                                emptyColor = Color.parseColor(webViewBackgroundColor.replace("0x", "#"))
                            }catch (e : Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    var count = 0
                    // Every pixel is visited, and only exact ARGB matches with the empty colour
                    // are counted.
                    for (i in 0 until w) { // x
                        for (j in 0 until h) { // y
                            val color: Int = bitmap.getPixel(i, j)
                            if (color == emptyColor) {
                                count++
                            }
                        }
                    }
                    var colorRate = 0F
                    if (count > 0) {
                        // Percentage of matching pixels; for example, 259200 matches in 540x960
                        // (518400 pixels) gives 50.0.
                        colorRate = count * VALUE_100F / w / h
                        HainerLog.logger().error("HainerBlankScreenCheck checkOnSubThread the color rate=${colorRate}")
                    }
                    // The Base64 copy is made before recycle, since the bitmap cannot be read
                    // after it is recycled.
                    bitmapData = BitmapUtil.bitmapToBase64(bitmap)
                    bitmap.recycle()
                    colorRate
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<Float> {
                override fun onNext(colorRate: Float) {
                    HainerLog.logger().error("HainerBlankScreenCheck subscribe the color rate=${colorRate}")
                    // Below the threshold, the result is only logged.
                    if(colorRate >= blankScreenThreshold){
                        reportBlankScreen(view, colorRate)
                    }
                }

                override fun onSubscribe(dispos: Disposable) {
                    // Stored so that cancelBlankScreenCheckTimer can stop the pipeline part-way.
                    disposable = dispos
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    (view as? BridgeWebView)?.containerManager?.messageCenter?.reporter?.reportNativeException("checkBlankScreen",e)

                    // Both the job and the subscription are cleared after a failure, the same as
                    // after completion.
                    cancelBlankScreenCheckTimer()
                }

                override fun onComplete() {
                    cancelBlankScreenCheckTimer()

                }
            })
    }


    // 清除 判断白屏定时器
    private fun cancelBlankScreenCheckTimer() {
        // The job reference is kept after cancel; only the disposable is set back to null.
        if (null != job) {
            HainerLog.logger().error("HainerBlankScreenCheck Hainer HainerBlankScreenCheck job.cancel()")
            job?.cancel()
        }
        if (null != disposable && !disposable!!.isDisposed) {
            HainerLog.logger().error("HainerBlankScreenCheck Hainer HainerBlankScreenCheck cancelTimer")
            disposable?.dispose()
            disposable = null
        }

    }

    companion object {
        /**
         * 在 WebView 缩放到0.5时 截图
         * 缩放系数
         */
        private const val VALUE = 0.5f
        /**
         * 秒转毫秒
         */
        private const val VALUE_1000 = 1000
        /**
         * 百分比系数
         */
        private const val VALUE_100F = 100F
    }

}
