/*
 * Drives a screen where the user enters a hotspot name and password for device binding. start()
 * prefills saved values and remembers the prefilled password. next() validates the input, writes
 * the credentials into the shared DeviceBindDataCache binding info and into persistence, then
 * sends the view to the guide page or the bind page based on the product's bind type and discovery
 * state. The jump carries passwordType. The other methods report page and click events through
 * AnalyticsTool and BehaviorTrace, and analyticsPageAppear records the start time that
 * analyticsPageDisappear measures from.
 */
package com.galdarix.uhome.uplus.binding.presentation.connecthotpoint

import android.content.Context

import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.persistence.getHotPointName
import com.galdarix.uhome.uplus.binding.data.persistence.getHotPointPassword
import com.galdarix.uhome.uplus.binding.data.persistence.setHotPointName
import com.galdarix.uhome.uplus.binding.data.persistence.setHotPointPassword
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.usdk.scanner.ConfigStatus

/**
 * nearBindGuideDiscoverId is optional. When it is non-null and non-empty, it is looked up in
 * Discoverer to decide whether the device needs authorization, which forces the guide page.
 */
class ConnectHotPointPresenter(context: Context,
                               view: ConnectHotPointContract.View,
                               nearBindGuideDiscoverId:String?) : ConnectHotPointContract.Presenter {

    private val view: ConnectHotPointContract.View
    private val context: Context
    private val productInfo: ProductInfo
    /**
     * Epoch millis of the last analyticsPageAppear call. It stays 0 if disappear is reported
     * before appear, so the reported interval would then be the whole current epoch time.
     */
    private var timeInterval = 0L

    /**
     * Starts as "0". start() sets it to "1" when a saved password exists. next() sets it back to
     * "0" when the submitted password differs from that saved one, and nothing sets it to "1"
     * again afterwards.
     */
    private var passwordType = VALUE_WIFI_IS_EMPTY
    /**
     * Password prefilled by start(), or null if none was saved. When it is null, any submitted
     * password differs from it, so passwordType becomes "0".
     */
    private var startPassword: String? = null
    private val nearBindGuideDiscoverId = nearBindGuideDiscoverId

    init {
        this.context = context
        this.view = view
        // Read once here and used by next(), the gio methods and the two checks.
        // analyticsPageAppear reads the cache again on its own.
        this.productInfo = DeviceBindDataCache.getInstance().productInfo
        // Registers this presenter with the view as soon as it is built, so the view can call
        // start() and next() on it.
        view.setPresenter(this)
    }

    companion object {
        const val VALUE_WIFI_IS_EMPTY = "0"
        const val VALUE_HOTSPOT = "1"
    }

    override fun start() {
        val hotPointName = getHotPointName()
        // A missing saved name or password leaves that field untouched and, for the password,
        // leaves passwordType at "0".
        if (hotPointName != null) {
            view.showHotPointName(hotPointName)
        }

        val hotPointPassword = getHotPointPassword()
        if (hotPointPassword != null) {
            view.showHotPointPassword(hotPointPassword)
            passwordType = VALUE_HOTSPOT
            startPassword = hotPointPassword
        }
    }

    override fun openHotPoint() {
        this.view.jumpHotPointPage()
    }

    override fun next(hotPointName: String, hotPointPassword: String) {

        // The name is checked first, so when both inputs are invalid only the name toast is shown.
        if (hotPointName.isEmpty()) {
            view.showNameErrorToast()
            return
        }

        // The accepted password length is 8 to 63 inclusive. For example, 7 or 64 characters show
        // the password toast, while 8 or 63 pass.
        if (hotPointPassword.length < 8 || hotPointPassword.length > 63) {
            view.showPasswordErrorToast()
            return
        }

        // The credentials go into the shared binding info before any page jump, so the page opened
        // next can read the ssid and password from DeviceBindDataCache.
        initBindingInfo(hotPointName, hotPointPassword)
        saveHotPointInfo(hotPointName, hotPointPassword)
        gioClickNext()
        // Example: start() prefilled "abcdefgh" and the user submits "abcdefgh1". They differ, so
        // the jump carries "0" instead of "1".
        if (hotPointPassword != startPassword) {
            passwordType = VALUE_WIFI_IS_EMPTY
        }

        // SoftAP-capable bind types may go through the guide page; all others go straight to binding
        if ("BLE&SoftAP".equals(productInfo.bindType, ignoreCase = true)
            || "SoftAP".equals(productInfo.bindType, ignoreCase = true)) {


            // The SoftAP routing is checked in order: authorization needed, then
            // trigger-configurable status, then a DISCOVERED entrance, then Discoverer's skip rule
            // for the product's wifiName. The first two always open the guide page.
            if(isNeedAuth()){
                Log.logger().debug("BindingDevice ConnectHotPoint judgeBindPage jumpGuidePage isNearControllableDevice")
                this.view.jumpGuidePage(passwordType)
                return
            }

            if(isTriggerConfigAble()){
                Log.logger().debug("BindingDevice ConnectHotPoint judgeBindPage jumpGuidePage isTriggerConfigAble")
                this.view.jumpGuidePage(passwordType)
                return
            }

            val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
            // A device that was already discovered goes straight to binding, without the guide
            // page.
            if (bindingInfo.entranceType == EntranceType.DISCOVERED) {
                Log.logger().debug("BindingDevice ConnectHotPoint judgeBindPage jumpBindPage DISCOVERED")
                this.view.jumpBindPage(passwordType)
            } else if (Discoverer.shouldSkipGuidePage(productInfo.wifiName!!)) {
                Log.logger().debug("BindingDevice ConnectHotPoint judgeBindPage jumpBindPage shouldSkipGuidePage")
                this.view.jumpBindPage(passwordType)
            } else {
                Log.logger().debug("BindingDevice ConnectHotPoint judgeBindPage jumpGuidePage not skip")
                this.view.jumpGuidePage(passwordType)
            }
        } else {
            Log.logger().debug("BindingDevice ConnectHotPoint judgeBindPage jumpBindPage old")
            this.view.jumpBindPage(passwordType)
        }
    }

    /**
     * Returns true only when the discovered device reports isNeedAuth equal to 1. A null or empty
     * id, unknown discover info or missing SDK info all yield false.
     */
    private fun isNeedAuth(): Boolean {
        nearBindGuideDiscoverId?.let { discoverId ->
            if(discoverId.isNotEmpty()){
                val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
                discoverInfo?.let{
                    val sdkDiscoverInfo = it.sdkDiscoverInfo
                    sdkDiscoverInfo?.let {
                        val configurableDevice = sdkDiscoverInfo.configurableDevice
                        val needAuth = configurableDevice.isNeedAuth
                        Log.logger().debug("BindingDevice WifiConnect isDeviceDiscovered needAuth = $needAuth")
                        return (needAuth == 1)
                    }
                }
            }
        }
        return false
    }

    /**
     * Looks up discovery by the product's deviceId. A blank id, or any null link in the
     * discoverInfo to configStatus chain, yields false.
     */
    private fun isTriggerConfigAble(): Boolean{
        if(!productInfo.deviceId.isNullOrBlank()) {
            val discoverInfo = Discoverer.getDiscoveryInfoByDevId(productInfo.deviceId!!)
            val  configStatus = discoverInfo?.sdkDiscoverInfo?.configurableDevice?.configStatus
            Log.logger().debug("BindingDevice ConnectHotPoint isTriggerConfigAble configStatus = $configStatus")
            return (configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE)
        }
        return false
    }

    override fun analyticsPageAppear(referPageid: String?) {

        // Re-reads productInfo from the cache rather than using the field. Null appTypeName,
        // productNo and referPageid are sent as empty strings.
        val productInfo = DeviceBindDataCache.getInstance().productInfo

        val reportData = HashMap<String, String>()
        reportData["traceid"] = TraceTool.getTraceId()
        reportData["referPageid"] = referPageid ?: ""
        reportData["pageid"] = BindPageAttribute.PAGE_HOT_SPOT.pageId
        reportData["devtype"] = productInfo.appTypeName ?: ""
        reportData["prodno"] = productInfo.productNo ?: ""
        reportData["eventCategory"] = BindPageAttribute.PAGE_HOT_SPOT.pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "", reportData)

        // The timestamp is taken after the appear event is sent. analyticsPageDisappear subtracts
        // it.
        this.timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {

        val reportData = HashMap<String, String>()

        val endTime = System.currentTimeMillis()
        // Example: appear at 1000 ms and disappear at 4500 ms gives "3500".
        reportData["timeInterval"] = (endTime - this.timeInterval).toString()
        reportData["traceid"] = TraceTool.getTraceId()
        reportData["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
        reportData["eventCategory"] = BindPageAttribute.PAGE_HOT_SPOT.pageId

        AnalyticsTool.onPageEvent(context, "page_disappear", "", reportData)
    }

    override fun analyticsClickNavbarPop() {
        val reportData = HashMap<String, String>()
        reportData["traceid"] = TraceTool.getTraceId()
        reportData["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
        reportData["eventCategory"] = BindPageAttribute.PAGE_HOT_SPOT.pageId

        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", reportData)
    }

    override fun analyticsClickSetup() {
        val reportData = HashMap<String, String>()
        reportData["traceid"] = TraceTool.getTraceId()
        reportData["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
        reportData["eventCategory"] = BindPageAttribute.PAGE_HOT_SPOT.pageId

        AnalyticsTool.onClickEvent(context, "click_setup", "去设置", reportData)
    }

    override fun analyticsClickConfirm() {
        val reportData = HashMap<String, String>()
        reportData["traceid"] = TraceTool.getTraceId()
        reportData["pageid"] = BindPageAttribute.PAGE_BIND_BINDING.pageId
        reportData["eventCategory"] = BindPageAttribute.PAGE_HOT_SPOT.pageId

        AnalyticsTool.onClickEvent(context, "click_confirm", "下一步", reportData)
    }

    override fun gioEnterPage(referUrl: String?) {
        // A null referUrl is reported as "novalue".
        BehaviorTrace.getApi()?.hotspotEnterPage(productInfo.deviceId, referUrl ?: "novalue", "0")
    }

    override fun gioPageDisappear() {
        BehaviorTrace.getApi()?.hotspotDisappear()
    }

    override fun gioClickBack(gotoUrl: String?, hotPointName: String) {
        // Here "0" means the name field is empty and "1" means it has text.
        val isDataEmpty = if (hotPointName.isEmpty()) {
            "0"
        } else {
            "1"
        }
        BehaviorTrace.getApi()?.hotspotBack(productInfo.deviceId, gotoUrl ?: "novalue", isDataEmpty)
    }

    override fun gioGotoSetting() {
        BehaviorTrace.getApi()?.hotspotGotoSetting()
    }

    private fun gioClickNext() {
        // Always reports the native bind-process URL as the destination, with "1", whether next()
        // then jumps to the guide page or the bind page.
        BehaviorTrace.getApi()?.hotspotNext(productInfo.deviceId, BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, "1")
    }

    /**
     * Mutates the shared bindingInfo object held by DeviceBindDataCache instead of a copy owned by
     * this presenter.
     */
    private fun initBindingInfo(hotPointName: String, hotPointPassword: String) {
        val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
        bindingInfo.ssid = hotPointName
        bindingInfo.password = hotPointPassword
    }

    /**
     * Persists the last submitted values so a later start() can prefill them.
     */
    private fun saveHotPointInfo(hotPointName: String, hotPointPassword: String) {
        setHotPointName(hotPointName)
        setHotPointPassword(hotPointPassword)
    }
}
