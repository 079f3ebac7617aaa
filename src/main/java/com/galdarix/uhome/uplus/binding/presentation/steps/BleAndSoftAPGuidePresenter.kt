/*
 * Drives a device-binding guide page. From construction on, it polls discovery once a second for a
 * device whose hotspot name matches the product's wifiName, and reacts by channel. A usable BLE
 * hit jumps straight to the bind page, while a soft-AP hit fills apInfo and opens a self-check
 * dialog that counts down and then joins the device hotspot. Two Timer-driven progress bars
 * (bottom scan view and self-check dialog) switch to fallback views once they pass 100. Shared
 * state ties this together: isConnectingAp pauses polling during a connect, and discoverStage
 * gates repeated soft-AP dialogs and tags most analytics events. destroy cancels every timer and
 * the pending connect.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import com.google.gson.Gson
import com.galdarix.uhome.trace.api.TraceNode
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.DiscoverStage
import com.galdarix.uhome.uplus.binding.domain.wifi.APConnector
import com.galdarix.uhome.uplus.binding.domain.wifi.APConnectorForTarget30
import com.galdarix.uhome.uplus.binding.domain.wifi.Security
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.util.ThreadUtils
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * BLE+SOFT_AP引导模式逻辑控制器
 *
 * @property ctx 上下文
 * @property view 绑定页View层
 * @property referPageId 上一页ID
 * @property gioReferPageUrl 上一个页面URL
 */
class BleAndSoftAPGuidePresenter(
    val ctx: Context,
    view: GuideHomeContract.View,
    referPageId: String,
    gioReferPageUrl: String
) : GuideHomeBasePresenter(ctx, view, referPageId, gioReferPageUrl) {

    /**
     * Durations below are in milliseconds unless named in seconds; SCAN_DELAY_TIMES also serves as
     * the zero start delay of both progress-bar timers.
     */
    companion object {
        private const val MS_1000: Long = 1000 //1s=1000毫秒
        private const val SCAN_LOOP_TIMES: Long = 1000L // 完全搜索设备间隔
        private const val SCAN_DELAY_TIMES: Long = 0L // 完全搜索延时时间
        private const val PROGRESS_PERIOD_450_MS = 450L // 底部弹窗进度条更新周期
        private const val PROGRESS_PERIOD_200_MS = 200L // 配置弹框进度条更新周期
        private const val PROGRESS_100 = 100 // 进度条最大进度
        /**
         * Seeds for apDialogCountDownSecond: 3 before an automatic connect, 15 while a connect is
         * in progress.
         */
        private const val COUNT_DOWN_SECOND_3: Int = 3 //3s
        private const val COUNT_DOWN_SECOND_15: Int = 15 //15s
        //埋点相关
        private const val BIND_SUCCESS_IMG_NOT_CONFIGURED = "0" //未配置 产品配网完成动画,加载图片
        /**
         * Becomes modelType, which is attached to the self-check and discovery analytics events.
         */
        private const val BIND_SUCCESS_IMG_CONFIGURED = "1" //已配置 产品配网完成动画,加载图片
        private const val PLAY_TYPE_AUTO = "0" // 播放方式=自动播放
        private const val PLAY_TYPE_CLICK = "1" // 播放方式=点击播放
    }

    //设备扫描相关
    private var timer: Timer? = null
    /**
     * A non-null timer means the discovery poll is running; scanBleAndSoftApTogether refuses to
     * start a second one, and stopScanBleAndSoftApInGuide clears both fields so polling can be
     * restarted.
     */
    private var timerTask: TimerTask? = null
    /**
     * Target hotspot for connectAP, filled from the latest soft-AP discovery in
     * handleSoftApDiscovered.
     */
    private var apInfo = WiFiBaseInfo()

    //配置弹框相关
    private var selfCheckDialogProgressBarTimer: Timer? = null
    /**
     * Same non-null guard as the scan timer: startSelfCheckDialogProgress returns early while this
     * timer exists.
     */
    private var selfCheckDialogProgressBarTimerTask: TimerTask? = null
    internal var selfCheckDialogProgress = 0 // 配置弹框进度条

    //连接路由相关
    private var apDialogCountDownTimer: CountDownTimer? = null
    /**
     * Decremented by each onTick; handleAPConnect resets it to 15 and a failed connect resets it
     * to 3, so the next countdown's length depends on which path ran last.
     */
    internal var apDialogCountDownSecond = COUNT_DOWN_SECOND_3 // ap弹框倒计时:s为单位
    /**
     * While true the discovery poll skips every tick; set through setConnectingAp around
     * connectAP.
     */
    private var isConnectingAp = false
    /**
     * Held so destroy can dispose a connect that is still running.
     */
    private var connectApDisposable: Disposable? = null

    //搜索底部弹框相关
    private var progressBarTimer: Timer? = null
    private var progressBarTimerTask: TimerTask? = null
    internal var progress = 0 // 搜索底部弹框进度条
    /**
     * Last tab index seen by selectGuideTab, used to detect a move back to an earlier tab.
     */
    private var progressPosition = 0// 上一个进度条所在位置

    //eventTime
    private var discoverTime = 0L //开始配网到识别到2层发现设备结果的时间
    /**
     * Stays 0 until gioDiscoverViewShow runs; while it is 0, gioDiscoverResult reports model_time
     * as "novalue".
     */
    private var scanBottomTime = 0L //进入底部弹窗到2层发现设备结果时长
    private var selfCheckDialogStep1Time = 0L //配置弹框第一页时长
    private var selfCheckDialogStep2Time = 0L //配置弹框第二页时长
    private var apConnectTime = 0L //连接路由器时长

    //GIO
    private var discoverStage = DiscoverStage.GUIDE
    /**
     * Snapshot of discoverStage taken by cacheDiscoverStageInDiscoverApDialog, so AP dialog events
     * keep the stage that was current when the snapshot was taken.
     */
    private var discoverStageInDiscoverApDialog = DiscoverStage.GUIDE
    /**
     * The pattern "#" prints no decimals and DecimalFormat rounds half-even by default, so 2.5
     * seconds is reported as "2" and 4.6 as "5".
     */
    private val decimalFormat = DecimalFormat("#") // 保留整数

    /**
     * Computed once at construction from productInfo: "1" when a bind success image is configured,
     * otherwise "0".
     */
    private val modelType: String =
        if (productInfo.bindSuccessImg.isNullOrBlank()) {
            BIND_SUCCESS_IMG_NOT_CONFIGURED
        } else {
            BIND_SUCCESS_IMG_CONFIGURED
        }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the fields; placed above them, initializers such as timer = null and discoverTime = 0L
     * would run afterwards and wipe what scanBleAndSoftApTogether just set.
     */
    init {
        scanBleAndSoftApTogether()
    }

    /**
     * 停止扫描
     */
    override fun stopScanBleAndSoftApInGuide() {
        // Cancels only the discovery poll; the progress bars and the countdown have their own stop
        // methods.
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter stopScanBleAndSoftApInGuide")
        timer?.cancel()
        timerTask?.cancel()
        timer = null
        timerTask = null
    }

    /**
     * 最后一步提示
     */
    override fun confirmLastStep() {
        // Stamps scanBottomTime, the reference point for model_time in later discovery reports,
        // before the bottom scan view appears.
        gioDiscoverViewShow()
        gioTheLastStep(BindPageUrl.BIND_GUIDE.url)

        view.hideBtnAreaView()
        view.setScanBottomSubTitle()
        view.setScanBottomDeviceImg()
        view.showScanBottomView()

        //隐藏并停止刷新进度条，防止又动画
        stopScanBottomProgress()
        // startScanBottomProgress returns early while progressBarTimer exists, so the stop call
        // just before it is what makes the bar restart from 0 instead of continuing an older run.
        startScanBottomProgress()
    }

    /**
     * 停止刷新扫描结果进度条
     */
    override fun stopScanBottomProgress() {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter stopScanBottomProgress")
        // Resetting to 0 and pushing that value to the view empties the bar, so a later start
        // begins from the left.
        progress = 0
        view.setScanBottomProgressBar(progress)

        progressBarTimer?.cancel()
        progressBarTimerTask?.cancel()
        progressBarTimer = null
        progressBarTimerTask = null
    }

    /**
     * 选择tab页
     */
    override fun selectGuideTab(position: Int) {
        super.selectGuideTab(position)
        // Moving to a lower tab index than last time aborts the bottom scan view and brings the
        // buttons back; moving forward or staying put only updates progressPosition.
        if (position < progressPosition) {
            //停止进度条计时器
            stopScanBottomProgress()
            view.hideScanBottomView()
            view.showBtnAreaView()
        }
        progressPosition = position
    }

    /**
     * 检测是否已经连接ap
     *
     * @return true：为已经连接ap，false：为未连接ap
     */
    override fun checkApConnected(): Boolean {
        var ret = false
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter checkApConnected ssid = ${WifiHelper.getSsid(ctx)}, wifiName = ${productInfo.wifiName}")
        // The device hotspot counts as joined when the current SSID starts with the product's
        // wifiName; on a match the success event is reported and the bind page opened before true
        // is returned.
        if (WifiHelper.getSsid(ctx).startsWith(productInfo.wifiName)) {
            gioActiveConnectApSuccess()
            ret = true
            //跳转配网页
            gotoBleAndSoftApBindPage()
        }
        return ret
    }

    /**
     * 跳转配网页
     */
    override fun gotoBleAndSoftApBindPage() {
        // Reached from the discovery poll's timer thread as well as from connect callbacks, so all
        // teardown and the page jump go to ThreadUtils.runOnUiThread as one block; every timer and
        // both dialogs are closed before jumpBindPage.
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter gotoBleAndSoftApBindPage")

        ThreadUtils.runOnUiThread {
            stopScanBleAndSoftApInGuide()
            stopScanBottomProgress()
            stopSelfCheckDialogProgress()
            view.dismissSelfCheckDialog()
            view.closeConnectHotPointDialog()

            view.jumpBindPage()
        }
    }

    /**
     * 引导BLE+SOFTAP扫描
     */
    private fun scanBleAndSoftApTogether() {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter scanBleAndSoftApTogether start")
        // discoverTime is stamped even when the early return below skips starting a poll, so
        // time_length in later discovery reports counts from the most recent call.
        discoverTime = System.currentTimeMillis()
        if (timer != null) {
            return
        }

        timer = Timer()
        val timeTask = object : TimerTask() {
            // Runs every SCAN_LOOP_TIMES ms from time 0 on the Timer's own thread.
            override fun run() {
                if (isConnectingAp) {
                    //正在尝试连接AP,暂停识别
                    return
                }
                // A null result means nothing matching the hotspot name yet; the tick just ends
                // and the next one retries.
                val discoveredDevice =
                    Discoverer.getDiscoverInfoByHotName(productInfo.wifiName)
                if (discoveredDevice != null) {
                    // BLE hits that are trigger-config-able or need auth are only reported as
                    // unsuccessful; the poll keeps running and the page stays.
                    if (discoveredDevice.discoverChannel == DiscoverChannel.BLE && isTriggerConfigAbleOrNeedAuth(discoveredDevice)) {
                        //蓝牙可配或需要鉴权时只上报发现结果
                        gioDiscoverResult(discoveredDevice, false)
                        return
                    } else if (discoveredDevice.discoverChannel == DiscoverChannel.BLE) {
                        //蓝牙扫描结果
                        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter scanBleAndSoftApTogether scanned by BLE: ${discoveredDevice.hotSpotName}")
                        gioDiscoverResult(discoveredDevice, true)
                        // The poll is still scheduled here; it is cancelled inside the block that
                        // gotoBleAndSoftApBindPage posts.
                        gotoBleAndSoftApBindPage()
                    } else if (discoveredDevice.discoverChannel == DiscoverChannel.SOFT_AP) {
                        //软AP扫描结果
                        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter scanBleAndSoftApTogether scanned by SOFT_AP: ${discoveredDevice.isBleConfigOnly()}")
                        if (!discoveredDevice.isBleConfigOnly()) {
                            //仅支持蓝牙配置的设备不处理软AP结果
                            handleSoftApDiscovered(discoveredDevice)
                        }
                    }
                }
            }
        }
        // Kept so stopScanBleAndSoftApInGuide can cancel the task as well as the timer.
        timerTask = timeTask
        timer?.schedule(timeTask, SCAN_DELAY_TIMES, SCAN_LOOP_TIMES)
    }

    /**
     * 处理软AP设备发现
     *
     * @param discoveredDevice 发现的设备
     */
    private fun handleSoftApDiscovered(discoveredDevice: DiscoverInfo) {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter scanBleAndSoftApTogether scanned by SoftAp: ${discoveredDevice.hotSpotName}")
        ThreadUtils.runOnUiThread {
            // Both progress bars are stopped first so neither can time out into its fallback view
            // while the soft-AP dialog is up.
            stopScanBottomProgress()
            stopSelfCheckDialogProgress()

            if (view.isScanBottomViewVisible()) {
                view.hideScanBottomView(false)
            }
            view.showBtnAreaView()

            // The dialog opens only when the stage is neither AP_DISCOVERED nor CONNECT_AP and the
            // connect-hotspot dialog is closed; this method does not change discoverStage itself,
            // so until the stage or that dialog changes, each one-second hit passes again,
            // overwrites apInfo and reports another success.
            if (discoverStage != DiscoverStage.AP_DISCOVERED
                && discoverStage != DiscoverStage.CONNECT_AP
                && !view.isConnectHotPointDialogShowing()
            ) {

                apInfo.ssid = discoveredDevice.hotSpotName ?: ""

                // When the discovery carries no BSSID, one is derived from devId through
                // WifiHelper.transMacToBssid.
                discoveredDevice.BSSID.apply {
                    if (isNullOrEmpty()) {
                        apInfo.bssid = WifiHelper.transMacToBssid(discoveredDevice.devId)
                    } else {
                        apInfo.bssid = this
                    }
                }
                gioDiscoverResult(discoveredDevice, true)
                view.showSelfCheckDialog()
                view.showScanDialogWithAPView(apInfo.ssid)
            } else {
                // Hits arriving while the dialogs are already in progress are still reported, with
                // result "0".
                gioDiscoverResult(discoveredDevice, false)
            }
        }
    }

    /**
     * 是否触发可配or需要鉴权
     *
     * @param discoveredDevice 发现的设备
     * @return true | false
     */
    private fun isTriggerConfigAbleOrNeedAuth(discoveredDevice: DiscoverInfo): Boolean {
        // True for TRIGGER_CONFIG_ABLE, otherwise whenever isNeedAuth is anything but 0; if
        // sdkDiscoverInfo or configurableDevice is null, the ?. chain yields null, null != 0 holds
        // and the result is true.
        return if (discoveredDevice.sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) {
            true
        } else {
            discoveredDevice.sdkDiscoverInfo?.configurableDevice?.isNeedAuth != 0
        }
    }

    /**
     * 开始刷新扫描结果底部进度条
     *
     */
    override fun startScanBottomProgress() {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter startScanBottomProgress")
        if (progressBarTimer != null) {
            return
        }
        progressBarTimer = Timer()
        progressBarTimerTask = object : TimerTask() {
            override fun run() {
                // Each tick adds 1 every 450 ms starting at 0 ms, so tick 101 lands about 45 s
                // after start; values 1 to 100 are drawn, and the first value above 100 stops the
                // bar and swaps the bottom view for the self-check dialog on its guide page.
                progress++
                if (progress > PROGRESS_100) {
                    ThreadUtils.runOnUiThread {
                        stopScanBottomProgress()
                        view.hideScanBottomView()
                        view.showBtnAreaView()
                        view.showSelfCheckDialog()
                        view.showGuideSelfCheckDialogView()
                    }
                } else {
                    view.setScanBottomProgressBar(progress)
                }
            }
        }
        progressBarTimer?.schedule(
            progressBarTimerTask,
            SCAN_DELAY_TIMES,
            PROGRESS_PERIOD_450_MS
        )
    }

    /**
     * 开始刷新配置弹框进度条
     *
     */
    override fun startSelfCheckDialogProgress() {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter startSelfCheckDialogProgress")
        if (selfCheckDialogProgressBarTimer != null) {
            return
        }
        selfCheckDialogProgressBarTimer = Timer()
        selfCheckDialogProgressBarTimerTask = object : TimerTask() {
            override fun run() {
                // Same scheme at a 200 ms period: tick 101 lands about 20 s after start, after
                // which the dialog switches to the no-device view.
                selfCheckDialogProgress++
                if (selfCheckDialogProgress > PROGRESS_100) {
                    ThreadUtils.runOnUiThread {
                        stopSelfCheckDialogProgress()
                        view.showScanWithoutDeviceDialogView()
                    }
                } else {
                    view.setSelfCheckDialogProgressBar(selfCheckDialogProgress)
                }
            }
        }
        selfCheckDialogProgressBarTimer?.schedule(
            selfCheckDialogProgressBarTimerTask,
            SCAN_DELAY_TIMES,
            PROGRESS_PERIOD_200_MS
        )
    }

    /**
     * 停止刷新配置弹框进度条
     */
    override fun stopSelfCheckDialogProgress() {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter stopSelfCheckDialogProgress")

        // As in stopScanBottomProgress, the reset value is pushed to the view so a later run
        // starts from an empty bar.
        selfCheckDialogProgress = 0
        view.setSelfCheckDialogProgressBar(selfCheckDialogProgress)

        selfCheckDialogProgressBarTimer?.cancel()
        selfCheckDialogProgressBarTimerTask?.cancel()
        selfCheckDialogProgressBarTimer = null
        selfCheckDialogProgressBarTimerTask = null
    }

    /**
     * 配置弹框开始倒计时
     *
     * @param isConnecting true：连接中，false：前往连接
     */
    override fun startSelfCheckDialogCountdown(isConnecting: Boolean) {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter startSelfCheckDialogCountdown")
        // One countdown at a time: onFinish does not clear apDialogCountDownTimer, so a new
        // countdown can start only after stopApDialogCountDownTimer.
        if (apDialogCountDownTimer != null) {
            return
        }
        apDialogCountDownTimer =
            object : CountDownTimer(apDialogCountDownSecond * MS_1000, MS_1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The counter drops before the label is set and the label shows the value plus
                    // 1, so with 3 seconds the first tick moves the counter to 2 and shows 3.
                    apDialogCountDownSecond--
                    if (isConnecting) {
                        view.setSelfCheckDialogConnectBtnText(
                            R.string.guide_self_check_connecting_second,
                            (apDialogCountDownSecond + 1).toString()
                        )
                    } else {
                        view.setSelfCheckDialogConnectBtnText(
                            R.string.guide_self_check_go_connect,
                            (apDialogCountDownSecond + 1).toString()
                        )
                    }
                }

                override fun onFinish() {
                    // When the connecting countdown ends the button just shows the plain
                    // connecting text; when the go-connect countdown ends the connect starts
                    // automatically with isClick false.
                    if (isConnecting) {
                        view.setSelfCheckDialogConnectBtnText(
                            R.string.guide_self_check_connecting,
                            ""
                        )
                    } else {
                        handleAPConnect(false)
                    }
                }
            }
        apDialogCountDownTimer?.start()
    }

    /**
     * 点击去连接Ap按钮
     *
     * @param isClick 点击+自动
     */
    override fun handleAPConnect(isClick: Boolean) {
        // The click event is reported and apConnectTime stamped before the check, even when
        // checkApConnected finds the hotspot already joined and opens the bind page instead.
        gioDiscoverApDialogClick(isClick)

        if (!checkApConnected()) {
            Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter handleAPConnect")
            // Order matters: polling is paused first, the old countdown must be stopped and
            // cleared or startSelfCheckDialogCountdown would return early, and the button is
            // disabled so a second tap cannot start another connect.
            setConnectingAp(true)

            stopApDialogCountDownTimer()
            view.setSelfCheckDialogConnectBtnEnabled(false)
            // The connecting countdown runs for 15 seconds while connectAP works in the
            // background.
            apDialogCountDownSecond = COUNT_DOWN_SECOND_15

            startSelfCheckDialogCountdown(true)
            connectAP(isClick)
        }
    }

    /**
     * 停止ap弹框倒计时
     *
     */
    private fun stopApDialogCountDownTimer() {
        // Nulling the field is what lets the next startSelfCheckDialogCountdown create a new
        // timer.
        apDialogCountDownTimer?.cancel()
        apDialogCountDownTimer = null
    }

    /**
     * 自动连接AP热点
     *
     * @param isClick 点击+自动
     */
    private fun connectAP(isClick: Boolean) {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter connectAP start")
        // apInfo is serialized with Gson only as the trace request payload.
        val apStr = Gson().toJson(apInfo)
        val bindType = productInfo.bindType

        val connectAPNode = traceConnectAPRequest(bindType, apStr)

        // The just("") item only starts the chain; the connect runs on the io scheduler inside
        // flatMap and its result is observed on the Android main thread.
        connectApDisposable = Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                // On API 29 and later the connector's stream is capped at 16 seconds, and a
                // timeout or error of that stream becomes a single false instead of reaching the
                // error callback; before API 29, errors from APConnector.connect() go to the error
                // callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    APConnectorForTarget30.connectAP(
                        context,
                        apInfo.ssid,
                        apInfo.bssid,
                        "",
                        15
                    ).timeout(16, TimeUnit.SECONDS)
                        .onErrorResumeNext(Observable.create { emitter ->
                            // 超时或出错时按连接失败处理
                            emitter.onNext(false)
                            emitter.onComplete()
                        })
                } else {
                    APConnector(
                        context,
                        apInfo.ssid,
                        apInfo.bssid,
                        "",
                        Security.NONE
                    ).connect()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success ->
                setConnectingAp(false)
                // A null emission is recorded in the trace as not connected.
                traceConnectAPResponse(connectAPNode, success ?: false)
                Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter connectAP success=$success")
                // On success the dialog and countdown are cleared and the bind page opens; on
                // failure the countdown is reset to 3 seconds for the next attempt and the
                // connect-hotspot dialog is shown with false.
                if (success == true) {
                    gioDiscoverApDialogResult(isClick, true)
                    view.dismissSelfCheckDialog()
                    stopApDialogCountDownTimer()

                    gotoBleAndSoftApBindPage()
                } else {
                    gioDiscoverApDialogResult(isClick, false)
                    view.dismissSelfCheckDialog()

                    apDialogCountDownSecond = COUNT_DOWN_SECOND_3
                    stopApDialogCountDownTimer()

                    view.showConnectHotPointDialog(false)
                }
            }, { throwable ->
                gioDiscoverApDialogResult(isClick, false)
                // Mirrors the failure branch: polling resumes, the trace records connect false and
                // the countdown is reset to 3 seconds.
                setConnectingAp(false)
                traceConnectAPResponse(connectAPNode, false)
                Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter connectAP error=${throwable.message}")
                view.dismissSelfCheckDialog()

                apDialogCountDownSecond = COUNT_DOWN_SECOND_3
                stopApDialogCountDownTimer()

                view.showConnectHotPointDialog(false)
            })
    }

    private fun traceConnectAPRequest(bindType: String, ipm: String): TraceNode {
        // Returns the node that traceConnectAPResponse later completes, pairing each connect
        // request with its outcome.
        return TraceTool.requestConnectApTrace(bindType, ipm)
    }

    private fun traceConnectAPResponse(node: TraceNode, isConnected: Boolean) {
        // The response always carries code "00000"; the outcome goes in rrt as a JSON string such
        // as {"connect":false}.
        val rrt = JSONObject()
        try {
            rrt.put("connect", isConnected)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val result: MutableMap<String, String> = HashMap()
        result["code"] = "00000"
        result["rrt"] = rrt.toString()
        TraceTool.responseConnectApTrace(node, result)
    }

    /**
     * GIO:（层2）发现设备列表页控件曝光
     *
     */
    private fun gioDiscoverViewShow() {
        // Sets the reference time for model_time in gioDiscoverResult.
        scanBottomTime = System.currentTimeMillis()
        BehaviorTrace.getApi()?.guideDiscoverViewShow()
    }

    /**
     * GIO:（层3+）配置指南弹窗页第一个弹框步骤1曝光（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep1Show() {
        // Start time for the step 1 duration that the three step 1 click events report.
        selfCheckDialogStep1Time = System.currentTimeMillis()
        BehaviorTrace.getApi()?.guideSelfCheckDialogStep1Show(modelType)
    }

    /**
     * GIO:（层3+）配置指南弹窗页第一个弹框步骤1下一步（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep1ClickNext() {
        // Seconds since step 1 was shown, e.g. 4600 ms gives 4.6, reported as "5"; the start time
        // is cleared afterwards so one show pairs with one closing event.
        val eventtime =
            ((System.currentTimeMillis() - selfCheckDialogStep1Time).toDouble() / MS_1000).toDouble()
        BehaviorTrace.getApi()
            ?.guideSelfCheckDialogStep1ClickNext(modelType, decimalFormat.format(eventtime))
        selfCheckDialogStep1Time = 0L
    }

    /**
     * GIO:（层3+）配置指南弹窗页第一个弹框步骤1重试（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep1ClickRetry() {
        // Same duration and reset as gioSelfCheckDialogStep1ClickNext, for the retry button.
        val eventtime =
            ((System.currentTimeMillis() - selfCheckDialogStep1Time).toDouble() / MS_1000).toDouble()
        BehaviorTrace.getApi()
            ?.guideSelfCheckDialogStep1ClickRetry(modelType, decimalFormat.format(eventtime))
        selfCheckDialogStep1Time = 0L
    }

    /**
     * GIO:（层3+）配置指南弹窗页第一个弹框步骤1关闭（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep1ClickClose() {
        val eventtime =
            ((System.currentTimeMillis() - selfCheckDialogStep1Time).toDouble() / MS_1000).toDouble()
        BehaviorTrace.getApi()
            ?.guideSelfCheckDialogStep1ClickClose(modelType, decimalFormat.format(eventtime))
        selfCheckDialogStep1Time = 0L
    }

    /**
     * GIO:（层3+）配置指南弹窗页第2个弹框步骤2曝光（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep2Show() {
        // Start time for the step 2 duration reported by the connect, back and close events.
        selfCheckDialogStep2Time = System.currentTimeMillis()
        BehaviorTrace.getApi()?.guideSelfCheckDialogStep2Show(modelType)
    }

    /**
     * GIO:（层3+）配置指南弹窗页第二个弹框步骤2连接（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep2ClickConnect() {
        val eventtime =
            ((System.currentTimeMillis() - selfCheckDialogStep2Time).toDouble() / MS_1000).toDouble()
        BehaviorTrace.getApi()
            ?.guideSelfCheckDialogStep2ClickConnect(modelType, decimalFormat.format(eventtime))
        selfCheckDialogStep2Time = 0L
    }

    /**
     * GIO:（层3+）配置指南弹窗页第二个弹框步骤2返回（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep2ClickBack() {
        val eventtime =
            ((System.currentTimeMillis() - selfCheckDialogStep2Time).toDouble() / MS_1000).toDouble()
        BehaviorTrace.getApi()
            ?.guideSelfCheckDialogStep2ClickBack(modelType, decimalFormat.format(eventtime))
        selfCheckDialogStep2Time = 0L
    }

    /**
     * GIO:（层3+）配置指南弹窗页第二个弹框步骤2关闭（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep2ClickClose() {
        val eventtime =
            ((System.currentTimeMillis() - selfCheckDialogStep2Time).toDouble() / MS_1000).toDouble()
        BehaviorTrace.getApi()
            ?.guideSelfCheckDialogStep2ClickClose(modelType, decimalFormat.format(eventtime))
        selfCheckDialogStep2Time = 0L
    }

    /**
     * GIO:（层1）重新扫描按钮（①重新搜索）
     *
     */
    override fun gioSelfCheckDialogStep2ClickRescan() {
        // The only event in this dialog group sent without a duration.
        BehaviorTrace.getApi()?.guideSelfCheckDialogStep2ClickRescan(modelType)
    }

    /**
     * GIO：发现设备结果
     *
     * @param discoverInfo 发现设备信息
     * @param checkSuccess 检验结果：true：成功，false：失败
     */
    private fun gioDiscoverResult(discoverInfo: DiscoverInfo, checkSuccess: Boolean) {
        // time_length counts from the last scanBleAndSoftApTogether call, e.g. 7300 ms gives 7.3
        // and "7"; model_time counts from the bottom view being shown, or is "novalue" if it never
        // was.
        val eventtimeForDiscoverResult: Double =
            (System.currentTimeMillis() - discoverTime).toDouble() / MS_1000
        val eventtimeForEnterDiscoverView: String = if (scanBottomTime == 0L) {
            "novalue"
        } else {
            val eventtime = (System.currentTimeMillis() - scanBottomTime).toDouble() / MS_1000
            decimalFormat.format(eventtime)
        }
        val extInfoMap: MutableMap<String, String> = HashMap()
        extInfoMap["model_type"] = modelType
        // res_type is the live discoverStage, so a stage set through setDiscoverStage changes how
        // later discoveries are labeled.
        extInfoMap["res_type"] = discoverStage.value
        extInfoMap["model_time"] = eventtimeForEnterDiscoverView
        extInfoMap["time_length"] = decimalFormat.format(eventtimeForDiscoverResult)
        val isNeedAuth = discoverInfo.isNeedAuth
        // Only an isNeedAuth of exactly 0 maps to "0"; null and any other value map to "1".
        extInfoMap["isNeedAuth"] = if (isNeedAuth != null && isNeedAuth == 0) "0" else "1"
        extInfoMap["result"] = if (checkSuccess) "1" else "0"
        extInfoMap["roughly_classification_name"] =
            discoverInfo.name ?: "novalue"
        extInfoMap["detailed_classification_name"] =
            discoverInfo.hotSpotName ?: "novalue"
        extInfoMap["deviceid"] = discoverInfo.devId ?: "novalue"
        BehaviorTrace.getApi()?.guideDiscoverResult(
            extInfoMap,
            discoverInfo.id,
            discoverInfo.sdkDiscoverInfo,
            discoverInfo.sdkDiscoverInfo
        )
    }

    /**
     * GIO：（层3+）连接路由弹窗曝光
     *
     */
    override fun gioDiscoverApDialogShow() {
        BehaviorTrace.getApi()?.guideDiscoverApDialogShow(discoverStageInDiscoverApDialog.value)
    }

    /**
     * GIO：（层3+）连接路由弹窗点击去连接
     *
     * @param isClick 点击+自动
     */
    private fun gioDiscoverApDialogClick(isClick: Boolean) {
        // Stamps apConnectTime so gioDiscoverApDialogResult can report how long the connect took.
        val clickEvent = if (isClick) "1" else "0"
        BehaviorTrace.getApi()?.guideDiscoverApDialogClick(discoverStageInDiscoverApDialog.value, clickEvent)
        apConnectTime = System.currentTimeMillis()
    }

    /**
     * GIO：（层3+）连接路由结果
     *
     * @param isClick 点击+自动
     * @param isSuccess 连接结果：true：成功，false：失败
     */
    private fun gioDiscoverApDialogResult(isClick: Boolean, isSuccess: Boolean) {
        val clickEvent = if (isClick) "1" else "0"
        val connectEvent = if (isSuccess) "1" else "0"
        // Seconds since the click event, formatted as a whole number; apConnectTime is cleared
        // after the report.
        val eventtime = (System.currentTimeMillis() - apConnectTime).toDouble() / MS_1000
        BehaviorTrace.getApi()?.guideDiscoverApDialogResult(
            discoverStageInDiscoverApDialog.value,
            clickEvent,
            connectEvent,
            decimalFormat.format(eventtime)
        )
        apConnectTime = 0L
    }

    /**
     * GIO：引导绑定页控件曝光（连接路由成功）
     *
     */
    override fun gioActiveConnectApSuccess() {
        // Uses the live discoverStage, unlike the AP dialog events, which use the cached snapshot.
        BehaviorTrace.getApi()?.guideActiveConnectApSuccess(discoverStage.value)
    }

    /**
     * GIO:（链接路由页）页面曝光
     */
    override fun gioConnectApEnterPage() {
        BehaviorTrace.getApi()?.connectApEnterPage(discoverStage.value, "")
    }

    /**
     * GIO:（链接路由页）页面点击
     */
    override fun gioConnectApClickConnect() {
        BehaviorTrace.getApi()?.connectApClickConnect(discoverStage.value, "")
    }

    /**
     * GIO:（链接路由页）页面结果
     */
    override fun gioConnectApConnectResult(result: String) {
        BehaviorTrace.getApi()?.connectApConnectResult(result, discoverStage.value, "")
    }

    /**
     * 设置发现设备阶段
     *
     * @param discoverStage 发现设备阶段
     */
    override fun setDiscoverStage(discoverStage: DiscoverStage) {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter setDiscoverStage $discoverStage")
        // The new stage also decides whether handleSoftApDiscovered may open the self-check dialog
        // again.
        this.discoverStage = discoverStage
    }

    /**
     * 绑定阶段：连接AP弹框前的缓存
     *
     */
    override fun cacheDiscoverStageInDiscoverApDialog() {
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter cacheDiscoverStageInDiscoverApDialog $discoverStage")
        // Copies the stage at the moment of the call; later changes to discoverStage do not reach
        // the AP dialog events until this runs again.
        discoverStageInDiscoverApDialog = discoverStage
    }

    /**
     * 连接路由弹框关闭，对应的层3状态进行设置
     *
     * @param isClick 点击+自动
     */
    override fun setDiscoverStageAfterConnectApDialogClose(isClick: Boolean) {
        // Both SCAN_DIALOG and GUIDE differ from AP_DISCOVERED and CONNECT_AP, so after either
        // branch a new soft-AP discovery may open the self-check dialog again.
        if (isClick) {
            setDiscoverStage(DiscoverStage.SCAN_DIALOG)
        } else {
            setDiscoverStage(DiscoverStage.GUIDE)
        }
        Log.logger().debug("BindingDevice BleAndSoftAPGuidePresenter setDiscoverStageAfterConnectApDialogClose $discoverStage")
    }

    /**
     * 设置开始连接AP，暂停搜索状态
     * @param isConnecting 是否正在连接AP
     */
    override fun setConnectingAp(isConnecting: Boolean) {
        // Read by the discovery poll on its timer thread; while true the poll skips every tick.
        isConnectingAp = isConnecting
    }

    override fun destroy() {
        // The pending connect is disposed before the timers stop, so its callbacks do not run
        // after destroy; then all four timers are cancelled.
        super.destroy()
        connectApDisposable?.dispose()
        connectApDisposable = null
        stopScanBleAndSoftApInGuide()
        stopScanBottomProgress()
        stopSelfCheckDialogProgress()
        stopApDialogCountDownTimer()
    }
}
