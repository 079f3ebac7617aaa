/*
 * Drives the first-run guide pages shown before a device is bound. It fills the pager from the
 * cached product info, then sets up the bottom action area for each page. The last page's action
 * area depends on the product's bind type. Confirming the last page sends the user to the bind
 * flow that matches that bind type. A five-second countdown on the last page keeps the button
 * disabled until it ends, and a flag in the shared cache lets it run only once. Every step also
 * reports page and click events to two analytics channels.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.DiscoverStage
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool

/**
 * Presenter for the guide view. referPageId and gioReferPageUrl identify the page the user came
 * from and are reported in the appear and back events.
 */
open class GuideHomeBasePresenter(
    protected val context: Context,
    protected val view: GuideHomeContract.View,
    private val referPageId: String,
    private var gioReferPageUrl: String
) : GuideHomeContract.Presenter {
    /**
     * The countdown lasts 5000 ms and ticks every 1000 ms. COUNTDOWN_SECONDS_5 is the starting
     * value of the seconds counter shown in the button label.
     */
    companion object {
        // countdown time in millis
        private const val COUNTDOWN_MILLIS_5000 = 5000L

        // countdown interval in millis
        private const val COUNTDOWN_MILLIS_1000 = 1000L

        private const val COUNTDOWN_SECONDS_5 = 5
    }

    /**
     * Kept so that destroy can cancel the timer. Without that, ticks would keep calling into the
     * view after the page is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * True from the moment the timer starts until onFinish. countdown reads it when the last page
     * is shown again, to decide between a disabled tick label and an enabled finish label.
     */
    private var isCountdownInProgress = false

    /**
     * Read once from the singleton when the presenter is built. All bind-type checks below use
     * this copy.
     */
    val productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo
    val bindingInfo: BindingInfo = DeviceBindDataCache.getInstance().bindingInfo
    /**
     * Guide pages, filled in start. Its size decides which position counts as the last page.
     */
    protected val officialBeans = mutableListOf<ProductInfo.OfficialBeans>()
    /**
     * Set by handleActionView. Timer callbacks only update the button while the last page is
     * visible.
     */
    private var isLastPage = false
    /**
     * Decremented on each tick and never reset. A countdown resumed on a later visit therefore
     * shows the value it had reached.
     */
    protected var countDownSeconds = COUNTDOWN_SECONDS_5
    /**
     * Time of the last page-appear event, used to compute dwell time on disappear.
     */
    private var timeInterval: Long = 0
    private var dialogTimeInterval: Long = 0
    /**
     * Falls back to a string resource when the product has no type name. Used in the title.
     */
    protected val appTypeName: String = productInfo.appTypeName ?: context.getString(R.string.route_default_name)

    /**
     * Must run before the other callbacks, because it fills officialBeans, which every position
     * check depends on. A null bean list leaves the pager empty.
     */
    override fun start() {
        analyticsPageAppear(referPageId)

        productInfo.officialBeans?.let {
            officialBeans.addAll(it)
        }

        view.initGuidePage(officialBeans)
        setGuideTitleText()
        setGuideTipsText()
        // handle action view
        handleActionView(0)
        // Tabs appear only with two or more pages. A single page is both first and last, so
        // handleActionView(0) above already set up last-page behaviour.
        if (officialBeans.size > 1) {
            view.initGuidePageTabs(officialBeans.size)
            view.showGuidePageTabView()
            view.showPageTabSelectView(0)
        } else {
            view.hideGuidePageTabView()
        }

        // Bind types "BLE&SoftAP", "BT" and "BLE" try to switch Bluetooth on as soon as the guide
        // opens.
        if (isBleAndSoftApDevice() || isBtDevice()) {
            openBluetooth()
        }
    }

    override fun setGuideTitleText() {
        view.setGuideTitleText(String.format(context.getString(R.string.add_device_title), appTypeName))
    }

    override fun setGuideTipsText() {
        view.setGuideTipsText(context.getString(R.string.add_device_tips))
    }

    override fun selectGuideTab(position: Int) {
        // update action view for the selected page
        handleActionView(position)
        // show selected page tab view
        view.showPageTabSelectView(position)
    }

    /**
     * Compares against size - 1. With an empty list that is -1, so position 0 is treated as a
     * normal page with an enabled "next step" button.
     */
    private fun handleActionView(position: Int) {
        if (position == officialBeans.size - 1) {
            isLastPage = true
            // handle bind type in last page action view
            handleBindTypeInLastActionView()
        } else {
            isLastPage = false
            view.hideQrOauthExitText()
            view.showActionView()
            view.setActionEnabled(true)
            view.setActionText(context.getString(R.string.next_step))
            view.hideProgressView()
        }
    }

    /**
     * 根据绑定类型处理底部操作区域
     *
     */
    private fun handleBindTypeInLastActionView() {
        // The first matching branch wins. A gateway slave is checked before the Bluetooth, QR and
        // scan types. Any bind type not listed falls to the countdown.
        when {
            // Slave devices get no button, only a running progress view, and paging is locked.
            // back then shows the exit-block dialog instead of leaving.
            isSlaveDevice() -> {
                view.hideActionView()
                view.showProgressView()
                view.startProgress()
                // 禁止滚动新手引导页
                view.setPagerInputEnabled(false)
            }
            isBtDevice() -> {
                view.hideActionView()
                view.hideProgressView()
            }
            // QrOauth and Scancode both run the countdown. QrOauth also shows the exit text.
            isQrOauthBindType() -> {
                view.showQrOauthExitText()
                countdown()
                view.hideProgressView()
            }
            isScanBindType() -> {
                countdown()
                view.hideProgressView()
            }
            // Broadcast devices replace the button with a help entry, which leads to
            // bleAdvHelpClick.
            isBLEAdvDevice() -> {
                view.hideActionView()
                view.showBLEAdvHelp()
            }
            else -> countdown()
        }
    }

    /**
     * Initial label before the first tick, with a fixed " (5S)" suffix that matches the 5000 ms
     * timer.
     */
    override fun setActionText() {
        val builder = StringBuffer(context.getString(R.string.device_config_success))
        view.setActionText(
            builder.append(" (5S)").toString()
        )
    }

    /**
     * Shows countDownSeconds + 1 because the counter is decremented before this is called. For
     * example, the first tick turns 5 into 4 and the label reads "(5)".
     */
    override fun setTickActionText() {
        val builder = StringBuffer(context.getString(R.string.device_config_success))
        view.setActionText(
            builder.append("，").append(context.getString(R.string.next_step))
                .append(" (" + (countDownSeconds + 1) + ")").toString()
        )
    }

    override fun setFinishActionText() {
        val builder = StringBuffer(context.getString(R.string.device_config_success))
        view.setActionText(
            builder.append("，").append(context.getString(R.string.next_step))
                .toString()
        )
    }

    /**
     * If the cache flag shows the guide was already counted down, no new timer is made. The button
     * is restored from isCountdownInProgress instead.
     */
    private fun countdown() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        // isShowUserGuide lives in the shared cache, not in this presenter, so it also holds
        // across presenter instances that use the same cache.
        if (!deviceBindDataCache.isShowUserGuide) {
            view.showActionView()
            setActionText()
            view.setActionEnabled(false)
            isCountdownInProgress = true
            // The timer runs whether or not the last page stays visible. Leaving the page only
            // stops the label updates, not the countdown.
            countDownTimer = object : CountDownTimer(COUNTDOWN_MILLIS_5000, COUNTDOWN_MILLIS_1000) {
                override fun onTick(millisUntilFinished: Long) {
                    countDownSeconds--
                    if (isLastPage) {
                        setTickActionText()
                    }
                }

                override fun onFinish() {
                    isCountdownInProgress = false
                    if (isLastPage) {
                        setFinishActionText()
                        view.setActionEnabled(true)
                    }
                }
            }.also { it.start() }
            // Set right after starting, so re-entering the last page during the countdown takes
            // the else branch.
            deviceBindDataCache.isShowUserGuide = true
        } else {
            view.showActionView()
            // Still counting: keep the button disabled and show the current remaining seconds.
            // Finished: show the final label and enable the button.
            if (isCountdownInProgress) {
                view.setActionEnabled(false)
                setTickActionText()
            } else {
                setFinishActionText()
                view.setActionEnabled(true)
                view.hideProgressView()
            }
        }
    }

    /**
     * Uses equals with ignoreCase on a nullable bindType, so a null bind type matches none of
     * these checks.
     */
    private fun isBtDevice(): Boolean {
        return "BT".equals(productInfo.bindType, ignoreCase = true) ||
                "BLE".equals(productInfo.bindType, ignoreCase = true)
    }

    private fun isBleAndSoftApDevice(): Boolean {
        return "BLE&SoftAP".equals(productInfo.bindType, ignoreCase = true)
    }

    /**
     * A slave joins through a gateway: bind type "gatewayLink", deviceRole "2", and not batch.
     * isBatchSlaveDevice is the same with batchBind set, and role "1" selects an existing gateway.
     */
    private fun isSlaveDevice(): Boolean {
        val readDevice = productInfo.readDevice
        return "gatewayLink".equals(productInfo.bindType, ignoreCase = true)
                && readDevice != null
                && "2" == readDevice.deviceRole && !readDevice.batchBind
    }

    private fun isBatchSlaveDevice(): Boolean {
        val readDevice = productInfo.readDevice
        return "gatewayLink".equals(productInfo.bindType, ignoreCase = true)
                && readDevice != null
                && "2" == readDevice.deviceRole && readDevice.batchBind
    }

    private fun isSelectOldGateWayDevice(): Boolean {
        val readDevice = productInfo.readDevice
        return "gatewayLink".equals(productInfo.bindType, ignoreCase = true)
                && readDevice != null
                && "1" == readDevice.deviceRole
    }

    private fun isQrOauthBindType(): Boolean {
        return "QrOauth".equals(productInfo.bindType, ignoreCase = true)
    }

    private fun isScanBindType(): Boolean {
        return "Scancode".equals(productInfo.bindType, ignoreCase = true)
    }

    private fun isBLEAdvDevice(): Boolean {
        return "BLEBroadcast".equals(productInfo.bindType, ignoreCase = true)
    }

    /**
     * The last position hands off to confirmLastStep. Any other position logs the click and moves
     * the pager forward one page.
     */
    override fun confirm(position: Int) {
        when {
            position == officialBeans.size - 1 -> confirmLastStep()
            else -> {
                analyticsClickGuideBtn()
                gioNextStep()
                view.showStepPage(position + 1)
            }
        }
    }

    /**
     * Branches are tested in order on bindType, and anything unmatched goes to the WiFi connect
     * page. Each branch records the target page URL before or after jumping.
     */
    override fun confirmLastStep() {
        analyticsClickComplete()
        // Resets the pager to page 0 before the jump, so returning to this screen starts from the
        // first page. This also happens when the WiFi check below stops the jump.
        backFirstGuide()
        when {
            "gatewayLink@safety_Risco".equals(productInfo.bindType, ignoreCase = true) -> {
                gioTheLastStep(BindPageUrl.RISCO_CONFIG.url)
                view.jumpRiscoConfigPage()
            }
            "gatewayLink@safety_bosheng_music".equals(productInfo.bindType, ignoreCase = true)
                    || "4G@softAP".equals(productInfo.bindType, ignoreCase = true)
                    || "NB_IOT@softAP".equals(productInfo.bindType, ignoreCase = true) -> {
                gioTheLastStep(BindPageUrl.SHOW_BIND_PROCESS.url)
                view.jumpBindPage()
            }
            "DirectLink".equals(productInfo.bindType, ignoreCase = true)
                    || isSelectOldGateWayDevice() -> {
                // DirectLink and old-gateway selection need the phone on a WiFi network. When no
                // SSID is found, a dialog is shown and no page is opened.
                if (!isConnectedWiFi()) {
                    view.showWiFiNotConnectedDialog()
                    return
                }
                view.jumpBindPage()
                gioTheLastStep(BindPageUrl.SHOW_BIND_PROCESS.url)
            }
            "DevScanWithoutAP".equals(productInfo.bindType, ignoreCase = true) -> {
                // 扫码配网跳过wifi ssid和镖师界面
                cacheBindingInfo()
                gioTheLastStep(BindPageUrl.QR_PAGE.url)
                view.jumpDevScanPage()
            }
            "safety_Directlink_ble".equals(productInfo.bindType, ignoreCase = true) -> {
                gioTheLastStep("novalue")
                view.jumpSecurityPage()
            }
            // Reached only for bind type "gatewayLink" with role "2" and batchBind set. Non-batch
            // slaves never press this button, because their action view is hidden.
            isBatchSlaveDevice() -> {
                gioTheLastStep(BindPageUrl.SHOW_BIND_PROCESS_BATCH.url)
                view.jumpBatchBindPage()
            }
            "BLEMesh".equals(productInfo.bindType, ignoreCase = true) -> {
                gioTheLastStep(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url)
                view.jumpBleMeshSearchPage()
            }
            else -> {
                gioTheLastStep(BindPageUrl.BIND_CONFIG_PWD.url)
                view.jumpWiFiConnectPage()
            }
        }
    }

    /**
     * 跳过输入wifi名称和密码环节直接绑定
     */
    private fun cacheBindingInfo() {
        // Writes fixed ssid and password values into the cached binding info. The scan page is
        // then opened without the SSID and password input pages.
        val cachedBindingInfo = DeviceBindDataCache.getInstance().bindingInfo
        cachedBindingInfo.ssid = "AYjPEfHm"
        cachedBindingInfo.password = "zFEPYWc5"
    }

    override fun bleAdvHelpClick() {
        view.jumpBLEAdvHelpPage()
    }

    /**
     * With true, moves the pager back to the first page. With false, finishes the guide activity
     * through the lifecycle manager.
     */
    protected fun backFirstGuide(isRetainFirstActivity: Boolean = true) {
        if (isRetainFirstActivity) {
            view.showStepPage(0)
        } else {
            BindLifecycleManager.manager.finish(GuideHomeActivity::class.java.name)
        }
    }

    /**
     * Counts as connected when WifiHelper returns a non-empty SSID. Null or empty means not
     * connected.
     */
    private fun isConnectedWiFi(): Boolean {
        return !TextUtils.isEmpty(WifiHelper.getSsid(context))
    }

    /**
     * A slave on the last page is blocked by a dialog. A BleAndSoftAPGuidePresenter with a visible
     * scan bottom view closes that view and stays on the page. Otherwise both disappear events
     * fire and the page closes.
     */
    override fun back(position: Int) {
        analyticsClickNavbarPop()
        if (position == officialBeans.size - 1 && isSlaveDevice()) {
            view.showExitBlockDialog()
        } else if (this is BleAndSoftAPGuidePresenter && view.isScanBottomViewVisible()) {
            stopScanBottomProgress()
            view.hideScanBottomView()
            view.showBtnAreaView()
        } else {
            analyticsPageDisappear()
            gioPageBack()
            view.finishPage()
        }
    }

    /**
     * Runs on a named background thread. getDefaultAdapter returns null on hardware without
     * Bluetooth, and a failing enable is logged at debug level, not rethrown.
     */
    private fun openBluetooth() {
        Thread({
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            bluetoothAdapter?.let { adapter ->
                if (!adapter.isEnabled) {
                    try {
                        adapter.enable()
                    } catch (e: Exception) {
                        Log.logger()
                            .debug("BindingDevice GuideBasePresenter openBluetooth fail, exception : " + e.message)
                    }
                }
            }
        }, "binding_Guide_OpenBle").start()
    }

    /**
     * Here, and for the empty members down to stopScanBottomProgress, the base presenter does
     * nothing when called.
     */
    override fun gioActiveConnectApSuccess() {
    }

    override fun gioConnectApEnterPage() {
    }

    override fun gioConnectApClickConnect() {
    }

    override fun gioConnectApConnectResult(result: String) {
    }

    override fun gioSelfCheckDialogStep1Show() {
    }

    override fun gioSelfCheckDialogStep1ClickRetry() {
    }

    override fun gioSelfCheckDialogStep1ClickNext() {
    }

    override fun gioSelfCheckDialogStep1ClickClose() {
    }

    override fun gioDiscoverApDialogShow() {
    }

    /**
     * BehaviorTrace.getApi may return null, and the safe call then skips the event. The other gio
     * methods follow the same rule.
     */
    override fun gioConnectApDisappear() {
        BehaviorTrace.getApi()?.connectApDisappear()
    }

    override fun gioSelfCheckDialogStep2Show() {
    }

    override fun gioSelfCheckDialogStep2ClickConnect() {
    }

    override fun gioSelfCheckDialogStep2ClickRescan() {
    }

    override fun gioSelfCheckDialogStep2ClickBack() {
    }

    override fun gioSelfCheckDialogStep2ClickClose() {
    }

    override fun startSelfCheckDialogProgress() {
    }

    override fun stopSelfCheckDialogProgress() {
    }

    override fun startSelfCheckDialogCountdown(isConnecting: Boolean) {
    }

    override fun handleAPConnect(isClick: Boolean) {
    }

    /**
     * The base presenter always reports the access point as not connected.
     */
    override fun checkApConnected(): Boolean {
        return false
    }

    override fun setDiscoverStage(discoverStage: DiscoverStage) {
    }

    override fun setDiscoverStageAfterConnectApDialogClose(isClick: Boolean) {
    }

    override fun cacheDiscoverStageInDiscoverApDialog() {
    }

    override fun setConnectingAp(isConnecting: Boolean) {
    }

    override fun startDiscover() {
    }

    override fun stopDiscover() {
    }

    override fun startBind() {
    }

    override fun stopBind() {
    }

    override fun destroyBind() {
    }

    /**
     * Cancels a running countdown, so no further onTick or onFinish reaches the view.
     */
    override fun destroy() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun doSuccess() {
    }

    override fun doFailure() {
    }

    override fun gotoBleAndSoftApBindPage() {
    }

    override fun stopScanBleAndSoftApInGuide() {
    }

    override fun startScanBottomProgress() {
    }

    override fun stopScanBottomProgress() {
    }

    /**
     * Reads productInfo fresh from the cache. This local hides the field captured at construction.
     */
    override fun analyticsPageAppear(referPageid: String) {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        val eventMap = mutableMapOf<String, String>()
        // Step count is the number of guide pages, or an empty string when the list is null. The
        // other product fields default to empty strings too.
        eventMap["value"] = productInfo.officialBeans?.size?.toString() ?: ""//步骤数
        eventMap["referPageid"] = referPageid
        eventMap["devtype"] = productInfo.appTypeName ?: ""//设备品类
        eventMap["prodno"] = productInfo.productNo ?: ""//产品号
        eventMap["model"] = productInfo.model ?: ""//设备型号
        eventMap["bindtype"] = productInfo.bindType ?: ""//绑定方式
        eventMap["traceid"] = TraceTool.getTraceId()
        eventMap["pageid"] = BindPageAttribute.PAGE_STEP_STEPS.pageId
        eventMap["eventCategory"] = "bindGuide"
        AnalyticsTool.onPageEvent(context, "page_appear", "进入页面", eventMap)
        // Starts the dwell timer that analyticsPageDisappear subtracts from.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val eventMap = mutableMapOf<String, String>()
        val currentTimeMillis = System.currentTimeMillis()
        // Dwell time in milliseconds. It is meaningful only after analyticsPageAppear has set
        // timeInterval; before that, the field is still 0.
        eventMap["timeInterval"] = "" + (currentTimeMillis - timeInterval)//停留时间
        eventMap["traceid"] = TraceTool.getTraceId()
        eventMap["pageid"] = BindPageAttribute.PAGE_STEP_STEPS.pageId
        eventMap["eventCategory"] = "bindGuide"
        AnalyticsTool.onPageEvent(context, "page_disappear", "离开页面", eventMap)
    }

    override fun analyticsClickNavbarPop() {
        val eventMap = mutableMapOf<String, String>()
        eventMap["traceid"] = TraceTool.getTraceId()
        eventMap["pageid"] = BindPageAttribute.PAGE_STEP_STEPS.pageId
        eventMap["eventCategory"] = "bindGuide"
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "点击返回按钮", eventMap)
    }

    override fun analyticsClickGuideBtn() {
        val eventMap = mutableMapOf<String, String>()
        eventMap["traceid"] = TraceTool.getTraceId()
        eventMap["pageid"] = BindPageAttribute.PAGE_STEP_STEPS.pageId
        eventMap["eventCategory"] = "bindGuide"
        AnalyticsTool.onClickEvent(context, "click_guideBtn", "下一步", eventMap)
    }

    override fun analyticsClickComplete() {
        val eventMap = mutableMapOf<String, String>()
        eventMap["traceid"] = TraceTool.getTraceId()
        eventMap["pageid"] = BindPageAttribute.PAGE_STEP_STEPS.pageId
        eventMap["eventCategory"] = "bindGuide"
        AnalyticsTool.onClickEvent(context, "click_complete", "已完成上述操作,下一步", eventMap)
    }

    /**
     * Quit-dialog appear event. It uses the guide page as referrer and the dialog page id as both
     * pageid and category, and starts its own dwell timer.
     */
    override fun analyticsDialogAppear() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        val eventMap = mutableMapOf<String, String>()
        eventMap["referPageid"] = BindPageAttribute.PAGE_STEP_STEPS.pageId
        eventMap["devtype"] = productInfo.appTypeName ?: ""
        eventMap["prodno"] = productInfo.productNo ?: ""
        eventMap["traceid"] = TraceTool.getTraceId()
        eventMap["pageid"] = BindPageAttribute.PAGE_STEP_QUIT_DIALOG.pageId
        eventMap["eventCategory"] = BindPageAttribute.PAGE_STEP_QUIT_DIALOG.pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "进入页面", eventMap)
        dialogTimeInterval = System.currentTimeMillis()
    }

    override fun analyticsDialogDisappear() {
        val eventMap = mutableMapOf<String, String>()
        val currentTimeMillis = System.currentTimeMillis()
        // Dialog dwell time, measured from dialogTimeInterval, set in analyticsDialogAppear.
        eventMap["timeInterval"] = "" + (currentTimeMillis - dialogTimeInterval)
        eventMap["traceid"] = TraceTool.getTraceId()
        eventMap["pageid"] = BindPageAttribute.PAGE_STEP_QUIT_DIALOG.pageId
        eventMap["eventCategory"] = BindPageAttribute.PAGE_STEP_QUIT_DIALOG.pageId
        AnalyticsTool.onPageEvent(context, "page_disappear", "离开页面", eventMap)
    }

    override fun gioPageAppear(){
        // A blank referrer URL is reported as "novalue". gioPageBack does the same.
        BehaviorTrace.getApi()?.guideEnterPage(BindPageUrl.BIND_GUIDE.url,gioReferPageUrl.ifBlank { "novalue" })
    }

    override fun gioPageBack() {
        BehaviorTrace.getApi()?.guideBack(gioReferPageUrl.ifBlank { "novalue" })
    }

    override fun gioNextStep() {
        BehaviorTrace.getApi()?.guideNextStep()
    }

    /**
     * Records which bind page the last step leads to. confirmLastStep passes a BindPageUrl value,
     * or "novalue" for the security page.
     */
    protected fun gioTheLastStep(gotoUrl: String) {
        BehaviorTrace.getApi()?.guideLastStep(gotoUrl)
    }

    override fun gioOtherWay() {
        BehaviorTrace.getApi()?.guideOther()
    }

    override fun gioOtherWayContinue() {
        BehaviorTrace.getApi()?.guideOtherContinue()
    }

    override fun gioOtherWayFinish() {
        BehaviorTrace.getApi()?.guideOtherFinish()
    }

    override fun gioPageDisappear(){
        BehaviorTrace.getApi()?.guideDisappear()
    }
}
