/*
 * Runs the near-bind guide screen for one discovery entry. It loads the product's title,
 * description and image, then listens for discovery changes on that entry. When the entry's
 * controllable state allows, it sends the user on to the device detail page, the bind page or the
 * Wi‑Fi page. When the QC RSSI strategy is on, a BLE signal level of at least 4 must be reached
 * before the control state is checked. A Timer countdown of 100 ticks at 300 ms each shows a
 * dialog when it ends. The trace node created in start() is carried into every responseTrace call,
 * and haveJumpDetailPage limits each discovery session to one page jump.
 */
package com.galdarix.uhome.uplus.binding.presentation.nearbind

import android.content.Context
import androidx.core.content.ContextCompat
import com.galdarix.uhome.trace.api.TraceNode
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.gioQCJumpDeviceDetail
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.QCJumpPage
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.resource.UpResourceLoader
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.judgeQCBindJumpPage
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.bind.Binding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Acts both as the view's presenter and as a discovery listener, so discovery callbacks arrive
 * straight into onDiscoverChanged once startDiscover has registered it.
 */
class NearBindGuidePresenter(
    private val view: NearBindGuideContract.View,
    private val context: Context,
    private val discoveryId: String?,
    private val productNo: String?
) : NearBindGuideContract.Presenter, OnDiscoverListener {

    companion object {
        /**
         * Tick period of the countdown; together with PROGRESS_100 the full countdown lasts 100 ×
         * 300 = 30,000 ms, about 30 seconds.
         */
        private const val PROGRESS_PERIOD_300_MS: Long = 300
        /**
         * Delay in milliseconds before the control state is checked after the signal level passes
         * in handleSingleLevel.
         */
        private const val MS_1000: Long = 1000
        private const val PROGRESS_100: Int = 100

        //图片类型
        const val IMAGE_SUFFIX_GIF: String = "gif"
        /**
         * handleImageUrl matches these suffixes with case-insensitive contains, not equality, so
         * "PNG" and "Jpeg" are accepted too.
         */
        const val IMAGE_SUFFIX_JPEG: String = "jpeg"
        const val IMAGE_SUFFIX_JPG: String = "jpg"
        const val IMAGE_SUFFIX_PNG: String = "png"
        const val IMAGE_SUFFIX_SVGA: String = "svga"

        //近距绑定成功
        const val GIO_NEAR_BIND_RESULT_SUCCESS = "1"
        //近距绑定失败
        const val GIO_NEAR_BIND_RESULT_FAILURE = "0"

        //空信号
        const val NEAR_BIND_SIGNAL_LEVEL_NONE = 0
        //差信号
        const val NEAR_BIND_SIGNAL_LEVEL_POOR = 1
        //弱信号
        const val NEAR_BIND_SIGNAL_LEVEL_FAIR = 2
        //一般信号
        const val NEAR_BIND_SIGNAL_LEVEL_AVERAGE = 3
        //较好信号
        const val NEAR_BIND_SIGNAL_LEVEL_GOOD = 4
        //好信号
        const val NEAR_BIND_SIGNAL_LEVEL_EXCELLENT = 5
    }

    /**
     * Countdown tick count from 0 to 100. It is incremented on the Timer thread and reset to 0 by
     * stopCountDown.
     */
    private var progress = 0
    /**
     * A non-null timer marks a running countdown; startCountDown uses it as its guard, and
     * stopCountDown nulls it so a later start is possible.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Page-appear timestamp set by analyticsPageAppear and used by analyticsPageDisappear to
     * compute time on page; it stays 0 until appear has run.
     */
    private var timeInterval: Long = 0
    /**
     * Created once in requestTrace and passed to every responseTrace call, so it is null until
     * start() has run.
     */
    private var traceNode: TraceNode? = null
    /**
     * devId read from discovery in requestTrace. It is sent as "dId" in every response trace and
     * is the fallback id for the detail-page launch.
     */
    private var deviceId = ""
    /**
     * Set by goToDetailsPage on the first jump so that repeated discovery callbacks cannot launch
     * a second page; cleared when discovery starts or stops.
     */
    private var haveJumpDetailPage = false
    //重试计数
    private var reTryCount = 0

    init {
        // Hands this presenter to the view as soon as it is constructed.
        view.setPresenter(this)
    }

    override fun start() {
        // Marks the shared bind cache before tracing begins; requestTrace then fixes deviceId and
        // traceNode for later responses, and the product lookup runs asynchronously after that.
        DeviceBindDataCache.getInstance().bindingInfo.activityType = "2"
        requestTrace()
        setDescriptionAndImage()
    }

    override fun handleQCRSSIStrategy() {
        Log.logger().debug("BindingDevice NearBindGuide isUseQCRSSIStrategy = ${Binding.getSingleInstance().isUseQCRSSIStrategy}");
        // Both branches evaluate the current state at once rather than waiting for the first
        // discovery change. Signal mode checks the level, and plain mode checks the control state
        // with no delay.
        if (Binding.getSingleInstance().isUseQCRSSIStrategy) {
            view.showSignalLevelView()
            view.showSignalLevelDescriptionView()
            view.hideDefaultDescriptionView()
            handleSingleLevel(getSignalLevel())
        } else {
            view.hideSignalLevelView()
            view.hideSignalLevelDescriptionView()
            view.showDescriptionView()
            view.showDefaultDescriptionView()
            view.showCountdownView()
            handleDeviceControlState(discoveryId)
        }
    }

    /**
     * 开始倒计时
     */
    override fun startCountDown() {
        Log.logger().debug("BindingDevice NearBindGuide startCountdown")
        // A second call while a countdown runs does nothing, so it neither restarts nor doubles
        // the ticking.
        if (timer != null) {
            return
        }
        timer = Timer()
        val task = object : TimerTask() {
            // Runs on the Timer's own background thread, so setCountdownProgress and showDialog
            // are called from that thread.
            override fun run() {
                progress++
                view.setCountdownProgress(progress)
                // At tick 100 (about 30 s) the countdown stops, progress resets to 0, the
                // not-found dialog opens and trace code "00001" is reported.
                if (progress == PROGRESS_100) {
                    stopCountDown()
                    view.showDialog()
                    responseTrace("00001")
                }
            }
        }
        timerTask = task
        // The first tick comes after 300 ms, then one every 300 ms.
        timer?.schedule(task, PROGRESS_PERIOD_300_MS, PROGRESS_PERIOD_300_MS)
    }

    /**
     * 结束倒计时
     */
    override fun stopCountDown() {
        Log.logger().debug("BindingDevice NearBindGuide stopCountdown")
        // Cancels both the timer and its task, then clears the references so startCountDown can
        // create a fresh timer. The timer task itself calls this when it reaches 100.
        timer?.cancel()
        timerTask?.cancel()
        progress = 0
        view.setCountdownProgress(0)
        timer = null
        timerTask = null
    }

    /**
     * 显示文字描述和图片
     */
    private fun setDescriptionAndImage() {
        // Without a product number the lookup is skipped entirely, so no title or image is set at
        // all.
        if (productNo.isNullOrEmpty()) {
            Log.logger().debug("BindingDevice NearBindGuide setDescriptionAndImage productNo=${productNo}")
            return
        }
        // Emits one dummy item to move onto the io scheduler, fetches product info there, then
        // switches to the main thread before touching the view.
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .flatMap {
                GetProductInfo().executeUseCase(productNo)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ProductInfo> {

                override fun accept(productInfo: ProductInfo) {
                    Log.logger().debug("BindingDevice NearBindGuide setDescriptionAndImage={},{}", productNo, productInfo.toString())
                    productInfo.let {product ->
                        var content = product.appTypeName
                        if (content == null) {
                            content = context.getString(R.string.route_default_name)
                        }
                        val title = String.format(context.getString(R.string.near_bind_guide_title), content)
                        view.showTitle(title)

                        // Only the first fastLinkConf entry is used; each of its description,
                        // image and default description is applied only when non-null.
                        product.fastLinkConf?.let {conf ->
                            if (conf.isNotEmpty()) {
                                conf[0].let { config ->
                                    config.proxAuthDesc?.let {
                                        view.showDescription(it)
                                    }
                                    config.proxAuthImg?.let {
                                        handleImageUrl(it)
                                    }
                                    config.defaultDesc?.let {
                                        view.showDefaultDescription(it)
                                    }
                                }
                            }
                        }
                        // The bundled SVGA is shown when there is no config list, the first entry
                        // is null or its image URL is blank. A non-blank URL whose suffix
                        // handleImageUrl does not recognise, such as "a.webp", shows neither
                        // image.
                        if (product.fastLinkConf.isNullOrEmpty() || product.fastLinkConf[0] == null || product.fastLinkConf[0].proxAuthImg.isNullOrBlank()) {
                            view.showLocalSvgaImage()
                        }
                    }
                }
            }, object : Consumer<Throwable?> {
                // On lookup failure the default product name is used for the title and the bundled
                // SVGA is shown.
                override fun accept(error: Throwable?) {
                    Log.logger().debug("BindingDevice NearBindGuide GetProductInfo error=${error?.message}")
                    view.showTitle(String.format(context.getString(R.string.near_bind_guide_title), context.getString(R.string.route_default_name)))
                    view.showLocalSvgaImage()
                }
            })
    }

    private fun handleImageUrl(imageUrl: String) {
        Log.logger().debug("BindingDevice NearBindGuide setImageUrl imageUrl=" + imageUrl)
        // substringAfterLast returns the whole string when there is no dot. For example,
        // "…/guide.PNG" yields "PNG", which matches png and goes to showImage, while "…/anim.svga"
        // goes to showSvgaImage.
        val imageSuffix = imageUrl.substringAfterLast(".")
        if (imageSuffix.contains(IMAGE_SUFFIX_GIF, true) || imageSuffix.contains(IMAGE_SUFFIX_JPEG, true)
            || imageSuffix.contains(IMAGE_SUFFIX_JPG, true) || imageSuffix.contains(IMAGE_SUFFIX_PNG, true)
        ) {
            view.showImage(imageUrl)
        } else if (imageSuffix.contains(IMAGE_SUFFIX_SVGA, true)) {
            view.showSvgaImage(imageUrl)
        }
    }

    private fun requestTrace() {
        val config = hashMapOf<String, String>()
        // If the discovery entry is gone, deviceId is "". That empty value is then sent in traces.
        deviceId = Discoverer.getDiscoverInfoById(discoveryId)?.devId ?: ""
        config["dId"] = deviceId
        // The node returned here is kept so that later responseTrace calls attach to the same
        // trace.
        traceNode = TraceTool.requestConfigByNearBindTrace(config)
    }

    /**
     * 注册指南页的发现回调
     */
    override fun startDiscover() {
        Log.logger().debug("BindingDevice NearBindGuide startDiscover")
        // Clears the jump flag so a new discovery session may jump once again.
        haveJumpDetailPage = false
        Discoverer.addOnDiscoverListener(this)
    }

    override fun stopDiscover() {
        Log.logger().debug("BindingDevice NearBindGuide stopDiscover")
        haveJumpDetailPage = false
        Discoverer.removeOnDiscoverListener(this)
    }

    /**
     * The listener is keyed by the hosting context's class name.
     */
    override fun getListenerKey(): String {
        return context::class.java.name
    }

    override fun onDiscoverChanged(discoverType: DiscoverType?, discoveryId: String?) {
        Log.logger().debug("BindingDevice NearBindGuide onDiscoverChanged discoverType= " + discoverType + ",discoveryId=" + discoveryId)
        // Callbacks for any other discovery entry are ignored.
        if (this.discoveryId != discoveryId) {
            return
        }
        // Uses the same strategy branch as handleQCRSSIStrategy, so every change to this entry
        // re-checks either the signal level or the control state.
        if (Binding.getSingleInstance().isUseQCRSSIStrategy) {
            handleSingleLevel(getSignalLevel())
        } else {
            handleDeviceControlState(discoveryId)
        }
    }

    private fun handleDeviceControlState(discoveryId: String?, delayTime: Long = 0) {
        Log.logger().debug("BindingDevice NearBindGuide onDiscoverChanged discoveryId=" + discoveryId + " delayTime=" + delayTime)
        // Observable.timer emits on RxJava's computation scheduler, so even a zero delay runs the
        // check asynchronously.
        Observable.timer(delayTime, TimeUnit.MILLISECONDS).subscribe {
            val discoverInfo = Discoverer.getDiscoverInfoById(discoveryId)
            val controlState = discoverInfo?.sdkDiscoverInfo?.configurableDevice?.controlState
            Log.logger().debug("BindingDevice NearBindGuide onDiscoverChanged discoveryId=" + discoveryId + " controlState=" + controlState)
            // Only these three controllable states lead to a jump; any other state is ignored
            // until the next discovery change.
            if (controlState == DeviceControlState.CONTROLLABLE
                || controlState == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED
                || controlState == DeviceControlState.CONTROLLABLE_NEW_FLOW
            ) {
                // Stores the freshly read devId in the cached productInfo, which goToDetailsPage
                // prefers when launching the detail page.
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.deviceId = discoverInfo?.devId
                DeviceBindDataCache.getInstance().productInfo = productInfo
                // controlState has just matched one of three constants, so it is non-null at this
                // point.
                goToDetailsPage(controlState!!)
            }
        }
    }

    private fun goToDetailsPage(controlState: DeviceControlState) {
        // Only the first qualifying callback per discovery session gets past this point.
        if (haveJumpDetailPage) {
            Log.logger().debug("BindingDevice NearBindGuide goToDetailsPage haveJumpDetailPage")
            return
        }
        Log.logger().debug("BindingDevice NearBindGuide goToDetailsPage")
        haveJumpDetailPage = true
        // Marks the QC bind flow as in progress; onResetButtonClick sets it back to false.
        DeviceBindDataCache.getInstance().bindingInfo.setQCBindProgress(true)
        // Trace codes used here: "00000" for a jump, "00001" for countdown expiry, "00002" for
        // leaving the page.
        responseTrace("00000")
        view.dismissDialog()
        // The target page is decided by judgeQCBindJumpPage from the context and state. For any
        // other result nothing is launched, yet the jump flag stays set.
        val page = judgeQCBindJumpPage(context, controlState)
        when (page) {
            QCJumpPage.DEVICE_DETAIL_PAGE -> {
                // A null discoveryId is reported as an empty string.
                gioQCJumpDeviceDetail(discoveryId ?: "")
                // This uses the devId just read from discovery and cached in productInfo, falling
                // back to the deviceId captured in requestTrace. The bind lifecycle is torn down
                // right after launching.
                DeviceDetailLauncher.launch(DeviceBindDataCache.getInstance().productInfo.deviceId ?: deviceId, "", true)
                BindLifecycleManager.manager.destroy()

            }
            QCJumpPage.BINDING_PAGE -> view.jumpBindPage()
            QCJumpPage.WIFI_SETTING_PAGE -> view.jumpWifiConnectPage()
            else -> {
            }
        }
    }

    /**
     * 引导页耗时及结果
     */
    override fun responseTrace(code: String) {
        // Each response carries the deviceId fixed in requestTrace together with the outcome code.
        val config = hashMapOf<String, String>()
        config["dId"] = deviceId
        config["code"] = code
        TraceTool.responseConfigByNearBindTrace(traceNode, config)
    }

    override fun finishPage() {
        // Leaving the page records the navbar click in analytics, sends the behaviour back event,
        // then closes the trace with "00002".
        analyticsClickNavbarPop()
        gioTraceClickNavbarPop()
        responseTrace("00002")
    }


    /**
     * GIO.近距绑定引导页预绑定
     */
    override fun gioTracePageAppear() {
        val gioApi = BehaviorTrace.getApi()
        // Skipped when there is no discoveryId or no behaviour API; sdkDiscoverInfo is passed as
        // null if the discovery entry is gone.
        if (null != discoveryId && null != gioApi) {
            gioApi.nearBindEnterPage(discoveryId, Discoverer.getDiscoverInfoById(discoveryId)?.sdkDiscoverInfo)
        }
    }

    /**
     * 近距绑定结果(近距绑定成功 近距绑定失败)
     */
    override fun gioTraceNearBindResult(result: String) {
        val gioApi = BehaviorTrace.getApi()
        if (null != discoveryId && null != gioApi) {
            gioApi.nearBindResult(discoveryId, Discoverer.getDiscoverInfoById(discoveryId)?.sdkDiscoverInfo, result)
        }
    }

    /**
     * 超过引导页倒计时引导已失效
     */
    override fun gioTraceAlertNotFind() {
        val gioApi = BehaviorTrace.getApi()
        if (null != discoveryId && null != gioApi) {
            // Sends how many times retry has been clicked so far, as a string.
            gioApi.nearBindFailure(discoveryId, reTryCount.toString())
        }
    }

    /**
     * 近距绑定引导页_返回
     */
    private fun gioTraceClickNavbarPop() {
        BehaviorTrace.getApi()?.run {
            // Unlike the other behaviour calls, this one is sent even when discoveryId is null.
            nearBindBack(Discoverer.getDiscoverInfoById(discoveryId)?.sdkDiscoverInfo)
        }
    }


    /**
     * 引导页弹窗重试
     */
    override fun gioTraceClickRetry() {
        BehaviorTrace.getApi()?.run {
            nearBindRetry(reTryCount.toString())
        }
    }

    /**
     * 引导页弹窗重新配网
     */
    override fun gioTraceClickReConfig() {
        BehaviorTrace.getApi()?.run {
            nearBindReConfig()
        }
    }

    /**
     * 离开近距绑定引导页
     */
    override fun gioTracePageDisappear() {
        BehaviorTrace.getApi()?.run {
            nearBindDisappear()
        }
    }

    /**
     * 埋点：进入近距绑定引导页
     */
    override fun analyticsPageAppear(referPageId: String?) {
        val properties = hashMapOf<String, String>()
        properties["pageid"] = BindPageAttribute.PAGE_NEAR_BIND_GUIDE.pageId
        properties["referPageid"] = referPageId ?: ""
        // devtype is always sent empty, and a missing product number is sent as "".
        properties["devtype"] = ""
        properties["prodno"] = productNo ?: ""
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "NearbindGuide"
        AnalyticsTool.onPageEvent(context, "page_appear", "", properties)
        // The page-appear time is recorded after the event is sent.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val properties = hashMapOf<String, String>()
        val endTime = System.currentTimeMillis()
        properties["pageid"] = BindPageAttribute.PAGE_NEAR_BIND_GUIDE.pageId
        // For example, appear at 1000 and disappear at 4500 gives "3500" ms.
        properties["timeInterval"] = (endTime - timeInterval).toString()
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "NearbindGuide"
        AnalyticsTool.onPageEvent(context, "page_disappear", "", properties)
    }

    override fun analyticsClickNavbarPop() {
        val properties = hashMapOf<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEAR_BIND_GUIDE.pageId
        properties["eventCategory"] = "NearbindGuide"
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", properties)
    }

    override fun analyticsAlertNotFind() {
        val properties = hashMapOf<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEAR_BIND_GUIDE.pageId
        properties["eventCategory"] = "NearbindGuide"
        AnalyticsTool.onAlertEvent(context, "alert_notFind", "未扫描到设备弹框", properties)
    }

    override fun analyticsClickRetry() {
        val properties = hashMapOf<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEAR_BIND_GUIDE.pageId
        properties["eventCategory"] = "NearbindGuide"
        AnalyticsTool.onClickEvent(context, "click_Retry", "重试", properties)
    }

    override fun analyticsClickReConfig() {
        val properties = hashMapOf<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEAR_BIND_GUIDE.pageId
        properties["eventCategory"] = "NearbindGuide"
        AnalyticsTool.onClickEvent(context, "click_ReConfig", "重置设备", properties)
    }

    override fun onResetButtonClick() {
        // A blank product number shows the failure toast at once without showing loading.
        if (productNo.isNullOrBlank()) {
            Log.logger().debug("BindingDevice NearBindGuide GetProductInfo productNo=" + productNo)
            view.showGetProductInfoFailToast()
            return
        }
        // Loading is hidden again on both the success and the error path.
        view.showLoading()
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .flatMap {
                GetProductInfo().executeUseCase(productNo)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ProductInfo> {
                override fun accept(productInfo: ProductInfo) {
                    Log.logger().debug("BindingDevice NearBindGuide GetProductInfo={},{}", productNo, productInfo.toString())
                    productInfo.let {
                        // Both rewrites match case-sensitively. "SoftAP" or "SoftAPOnly" becomes
                        // "BLE&SoftAP" before caching, which then routes to the Wi‑Fi page; a
                        // "softap" value is not rewritten but still routes there, because the
                        // check below ignores case.
                        changeBindTypeSoftApToBLESoftAp(productInfo)
                        changeBindTypeSoftApOnlyToBLESoftAp(productInfo)
                        DeviceBindDataCache.getInstance().productInfo = productInfo
                        // Starts downloading the product's resources, keyed by its model, type
                        // ids, product number and category.
                        downloadResource(it)
                        view.hideLoading()
                        view.dismissDialog()
                        // Leaving the QC flow for a reconfiguration clears the QC progress flag
                        // and sets switchType "1" before navigation.
                        DeviceBindDataCache.getInstance().bindingInfo.setQCBindProgress(false)
                        DeviceBindDataCache.getInstance().bindingInfo.switchType = "1"
                        val cachedInfo = DeviceBindDataCache.getInstance().productInfo
                        if ("BLE&SoftAP".equals(cachedInfo.bindType, true)
                            || "SoftAP".equals(cachedInfo.bindType, true)
                        ) {
                            view.jumpWifiConnectPage()
                        } else {
                            view.jumpGuidePage()
                        }
                    }
                }
            }, object : Consumer<Throwable?> {
                override fun accept(error: Throwable?) {
                    Log.logger().debug("BindingDevice NearBindGuide GetProductInfo error=${error?.message}")
                    view.hideLoading()
                    view.showGetProductInfoFailToast()
                }
            })
    }

    override fun onRetryButtonClick() {
        // The count goes into later retry and not-found events. Since the timeout already cleared
        // the timer, startCountDown begins a fresh 30 s countdown.
        reTryCount++
        view.dismissDialog()
        startCountDown()
    }

    private fun downloadResource(product: ProductInfo) {
        val resourceLoaderInfo =
            ResourceLoaderInfo(product.model, product.typeIds, product.productNo, product.category)
        UpResourceLoader.downloadSingleResourceByWiFi(context, resourceLoaderInfo)
    }

    private fun changeBindTypeSoftApToBLESoftAp(productInfo: ProductInfo) {
        if ("SoftAP" == productInfo.bindType) {
            productInfo.bindType = "BLE&SoftAP"
        }
    }

    private fun changeBindTypeSoftApOnlyToBLESoftAp(productInfo: ProductInfo) {
        if ("SoftAPOnly" == productInfo.bindType) {
            productInfo.bindType = "BLE&SoftAP"
        }
    }

/******************************************** QC BLE信号强度相关 START ********************************************/

    private fun handleSingleLevel(level: Int) {
        Log.logger().debug("BindingDevice NearBindGuide handleSingleLevel level = " + level);
        // A level of 4 or 5 passes: success is reported, the description and countdown views are
        // hidden, and the control state is checked after 1000 ms.
        if (checkSignalLevel(level)) {
            gioTraceNearBindResult(GIO_NEAR_BIND_RESULT_SUCCESS)
            view.dismissDialog()
            view.hideDescriptionView()
            view.hideCountdownView()
            handleDeviceControlState(discoveryId, MS_1000)
        } else {
            // Below the threshold the description and countdown views are shown again, so the user
            // keeps waiting for a stronger signal.
            view.showDescriptionView()
            view.showCountdownView()
        }
        // The signal widgets are refreshed for every level, whether or not it passed.
        updateSignalLevelView(level)
    }

    private fun updateSignalLevelView(level: Int) {
        // Levels 0 and 1 share the poor red styling; 2 and 3 share the average colour with
        // different texts and icons; 4 and 5 share the blue "excellent" text and differ only in
        // icon; any other value is only logged.
        when(level) {
            NEAR_BIND_SIGNAL_LEVEL_NONE ,NEAR_BIND_SIGNAL_LEVEL_POOR -> {
                view.setSignalLevelTipsImage(R.drawable.ble_signal_level_poor)
                view.setSignalLevelDescriptionTextColor(ContextCompat.getColor(context, R.color.config_text_wifi_red))
                view.showSignalLevelText(context.getString(R.string.near_bind_guide_signal_level_poor))
                view.setSignalLevelTipsDescriptionTextColor(ContextCompat.getColor(context, R.color.config_text_wifi_red))
                view.showSignalLevelTipsDescription(context.getString(R.string.near_bind_signal_level_poor_description))
                view.showSignalLevelIcon(R.drawable.signal_level_1)
            }
            NEAR_BIND_SIGNAL_LEVEL_FAIR -> {
                view.setSignalLevelTipsImage(R.drawable.ble_signal_level_average)
                view.setSignalLevelDescriptionTextColor(ContextCompat.getColor(context, R.color.ble_signal_level_average_color))
                view.showSignalLevelText(context.getString(R.string.near_bind_guide_signal_level_fair))
                view.setSignalLevelTipsDescriptionTextColor(ContextCompat.getColor(context, R.color.ble_signal_level_average_color))
                view.showSignalLevelTipsDescription(context.getString(R.string.near_bind_signal_level_fair_description))
                view.showSignalLevelIcon(R.drawable.signal_level_2)
            }
            NEAR_BIND_SIGNAL_LEVEL_AVERAGE -> {
                view.setSignalLevelTipsImage(R.drawable.ble_signal_level_average)
                view.setSignalLevelDescriptionTextColor(ContextCompat.getColor(context, R.color.ble_signal_level_average_color))
                view.showSignalLevelText(context.getString(R.string.near_bind_guide_signal_level_average))
                view.setSignalLevelTipsDescriptionTextColor(ContextCompat.getColor(context, R.color.ble_signal_level_average_color))
                view.showSignalLevelTipsDescription(context.getString(R.string.near_bind_signal_level_average_description))
                view.showSignalLevelIcon(R.drawable.signal_level_3)
            }
            NEAR_BIND_SIGNAL_LEVEL_GOOD -> {
                view.setSignalLevelTipsImage(R.drawable.checkbox_enable)
                view.setSignalLevelDescriptionTextColor(ContextCompat.getColor(context, R.color.light_blue))
                view.showSignalLevelText(context.getString(R.string.near_bind_guide_signal_level_excellent))
                view.showSignalLevelTipsDescription(context.getString(R.string.near_bind_signal_level_excellent_description))
                view.setSignalLevelTipsDescriptionTextColor(ContextCompat.getColor(context, R.color.light_blue))
                view.showSignalLevelIcon(R.drawable.signal_level_4)
            }
            NEAR_BIND_SIGNAL_LEVEL_EXCELLENT -> {
                view.setSignalLevelTipsImage(R.drawable.checkbox_enable)
                view.setSignalLevelDescriptionTextColor(ContextCompat.getColor(context, R.color.light_blue))
                view.showSignalLevelText(context.getString(R.string.near_bind_guide_signal_level_excellent))
                view.showSignalLevelTipsDescription(context.getString(R.string.near_bind_signal_level_excellent_description))
                view.setSignalLevelTipsDescriptionTextColor(ContextCompat.getColor(context, R.color.light_blue))
                view.showSignalLevelIcon(R.drawable.signal_level_5)
            }
            else -> {
                Log.logger().debug("BindingDevice NearBindGuide updateSignalLevelView level=" + level)
            }
        }
    }

    //获取信号等级
    private fun getSignalLevel(): Int {
        // Each link in the chain is nullable. If the entry, its SDK info or its configurable
        // device is missing, the level is 0, which shows as poor and fails checkSignalLevel.
        val discoverInfo = Discoverer.getDiscoverInfoById(discoveryId)
            discoverInfo?.run {
                sdkDiscoverInfo?.run {
                    configurableDevice?.run {
                        return qcbleSignalLevel
                    }
                }
            }
            return NEAR_BIND_SIGNAL_LEVEL_NONE
    }

    //蓝牙信号等级大于等于4时才能进行绑定操作
    private fun checkSignalLevel(signalLevel: Int) : Boolean {
        // For example, level 3 returns false and keeps the user waiting, while 4 or 5 returns
        // true.
        return signalLevel >= NEAR_BIND_SIGNAL_LEVEL_GOOD
    }

/******************************************** QC BLE信号强度相关 END ********************************************/

}
