/*
 * Routes a scanned or selected product into the right binding flow. handleDeviceConfiguration
 * first looks for a device that has already been discovered, searching by MAC and then by product
 * number. When that device reports a control state other than NONE, it takes the quick-check path
 * in jumpPage. Otherwise it dispatches on the product's bindType string to a handler that picks
 * the next page on the view. Handlers read and write the shared DeviceBindDataCache singleton and
 * consult Discoverer's list or the device scanner, and most flows end with a jump plus finishPage.
 * The Bluetooth and gateway flows run their work on io threads through RxJava and deliver on the
 * main thread, registering each subscription in disposable so stop can cancel it and detach the
 * view.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context

import com.galdarix.uhome.cam.HCManager
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback
import com.galdarix.uhome.cam.model.HCResult
import com.galdarix.uhome.cam.utils.EnvServiceUtil
import com.galdarix.uhome.hcommon.HCommon
import com.galdarix.uhome.trace.api.TraceNode
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.Environment
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioQCJumpDeviceDetail
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.bluetooth.BluetoothTool
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.QCJumpPage
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetoothSimple
import com.galdarix.uhome.uplus.binding.domain.usecase.GetGatewayDevice
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.TypeIdUtil
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoEventSource
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoRoleType
import com.galdarix.uhome.uplus.binding.util.judgeQCBindJumpPage
import com.galdarix.uhome.uplus.common.HSecurity
import com.galdarix.uhome.uplus.common.net.HSecurityEnvironment
import com.galdarix.uhome.uplus.foundation.UpUserDomain
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import com.galdarix.uhome.usdk.scanner.DeviceScanner

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Description : 配置设备通用功能
 */
abstract class ConfigurationPresenter(protected val context: Context, protected var view: Contract.EntranceView?) : Contract.ConfigPresenter {

    /**
     * Holds every Rx subscription started here, added in doOnSubscribe, so stop() can dispose
     * them; subclasses can reach it because it is protected.
     */
    protected var disposable: MutableList<Disposable> = ArrayList()

    /**
     * Set by requestNearBindTrace and read right after by responseNearBindTrace; the response
     * trace is only sent while this is non-null.
     */
    private var traceNode: TraceNode? = null

    /**
     * Runs on every presenter construction, so TraceTool is created before any trace call below
     * uses it.
     */
    init {
        Log.logger().debug("BindingDevice TraceTool.create in ConfigurationPresenter")
        TraceTool.create(context)
    }

    /**
     * Clearing view first means any Rx callback that still arrives finds view null and its view?.
     * calls do nothing; then each live subscription is disposed and the list emptied, so a second
     * stop() has nothing left to dispose.
     */
    override fun stop() {
        view = null
        disposable.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        disposable.clear()
    }

    /**
     * Entry point for subclasses. It caches role type and event source, then resolves the
     * discovery record for the product; scanCode and codeType are only passed on to the
     * scan-result trace.
     */
    protected fun handleDeviceConfiguration(productInfo: ProductInfo, scanCode: String? = null, codeType: String? = null) {
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()
        var discoverInfo = Discoverer.getDiscoveryByMac(productInfo.deviceId)
        discoverInfo?.let {
            // A MAC match is discarded for apptypeCode A027 when its productCode differs from
            // productNo. Example: productNo P1 and the MAC record reports P2, so discoverInfo
            // becomes null and the lookup by P1 below runs instead.
            if (productInfo.apptypeCode == "A027" && it.productCode != productInfo.productNo) {
                discoverInfo = null
            }
        }
        if (discoverInfo == null) {
            // 按MAC未找到时按产品编号查找
            discoverInfo = Discoverer.getDiscoveryByProdNo(productInfo.productNo)
        }
        discoverInfo?.let {
            // A non-null control state other than NONE sends the device down the quick-check path,
            // and the bindType switch below is skipped entirely.
            if (it.sdkDiscoverInfo?.configurableDevice?.controlState != null
                && it.sdkDiscoverInfo?.configurableDevice?.controlState != DeviceControlState.NONE) {
                jumpPage(it, scanCode, codeType)
                return
            }
        }
        // Reached only when no quick-check path was taken; resets the flag that jumpPage sets to
        // true.
        DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = false
        // Dispatch on the bind type string; several strings share one handler, and any unlisted
        // value, null included, shows the unsupported dialog.
        when (productInfo.bindType) {
            "QrOauth",
            "DirectLink",
            "Scancode",
            "ScanCode_NH" -> {
                //入网引导页
                gioScanResult(codeType, BindPageUrl.BIND_GUIDE.url, "00000", scanCode)
                view?.jumpGuidePage()
                view?.finishPage()
            }
            "Nolink" -> {
                //非联网免配网绑定
                gioSelectModelWiFiState(BindPageUrl.POP_UP.url)
                // Unlike most branches, this one shows a dialog and does not finish the page, so
                // the user stays here.
                view?.showNolinkBindDialog()
            }
            "SoftAP",
            "BLE&SoftAP" ->
                //WiFi配置
                handleSoftApAndBleBindType(scanCode, codeType)
            "NewDirectLink@code" ->
                //New-directlink code扫描绑定
                handleNewDirectLinkCodeBindType()
            "SoftAP@NewDirectLink@key" ->
                //New-directlink key扫描绑定
                handleSoftApNewDirectLinkKeyBindType()
            "safety_tuya_ez",
            "DevScan",
            "DevScanWithoutAP" ->
                //安全
                handleSecurityBindType(scanCode, codeType)
            "4G@softAP",
            "NB_IOT@softAP" -> {
                //4G/NB-IOT
                view?.jumpChooseNetworkPage()
                view?.finishPage()
            }
            "gatewayLink",
            "gatewayLink@safety_bosheng_music",
            "gatewayLink@safety_Risco" ->
                //联动网关
                handleGatewayBindType()
            "SmartAP", "SmartLink", "SoftAPOnly" ->
                //仅联网绑定
                handleWiFiConfigBindType(scanCode, codeType)
            "BT",
            "BLE",
            "BLEBroadcast",
            "BLEMesh" ->
                //蓝牙绑定
                handleBLEBindType()
            "DevScanBoth" ->
                handleDevScanBothBindType()
            "NewDirectLink@key" ->
                handleNewDirectLinkKeyBindType()
            "safety_Directlink_ble" ->
                //直连设备
                handleDirectlinkBleBindType(scanCode, codeType)
            else ->
                view?.showNonsupportDialog()
        }
    }

    /**
     * QuickCheck 课题跳转页面
     */
    private fun jumpPage(discoverInfo: DiscoverInfo, scanCode: String?, codeType: String?) {
        // Works on the cached product info, not the caller's argument; it is changed and written
        // back below.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // The detail code comes from getDmthDetailByDiscoverInfo, e.g. CONTROLLABLE gives "9".
        traceQuickCheckModel(productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, getDmthDetailByDiscoverInfo(discoverInfo))
        val controlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
        // Three states count as controllable; any other non-NONE state, such as NEAR_CONTROLLABLE,
        // goes to the near-bind guide page in the else branch.
        if (controlState == DeviceControlState.CONTROLLABLE
            || controlState == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED
            || controlState == DeviceControlState.CONTROLLABLE_NEW_FLOW) {
            //可控设备
            productInfo.deviceId = discoverInfo.devId
            // Writes the discovered devId into the cached product before the bind flags are set.
            DeviceBindDataCache.getInstance().productInfo = productInfo
            // Marks a quick-check bind in progress; handleDeviceConfiguration resets it to false
            // on the non-quick-check path.
            DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = true
            DeviceBindDataCache.getInstance().bindingInfo.activityType = "1"
            // An absent devId becomes an empty string for both trace calls.
            val deviceId = discoverInfo.devId ?: ""
            // Request must come before response, because requestNearBindTrace stores the traceNode
            // that responseNearBindTrace needs.
            requestNearBindTrace(deviceId)
            responseNearBindTrace(deviceId)
            //注册上传事件
            BehaviorTrace.saveUpStorage(discoverInfo, "1")
            // judgeQCBindJumpPage picks the target from context and control state; each branch
            // reports its page url before jumping.
            when (judgeQCBindJumpPage(context, controlState)) {
                QCJumpPage.WIFI_SETTING_PAGE -> {
                    //跳转到Wi-Fi密码输入界面
                    gioScanResult(codeType, BindPageUrl.BIND_CONFIG_PWD.url, "00000", scanCode)
                    view?.jumpWifiConnectPage()
                }
                QCJumpPage.BINDING_PAGE -> {
                    //跳转到绑定界面
                    gioScanResult(codeType, BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, "00000", scanCode)
                    view?.jumpBindPage()
                }
                QCJumpPage.DEVICE_DETAIL_PAGE -> {
                    // 跳转到详情页面
                    gioScanResult(codeType, BindPageUrl.DEVICE_DETAIL_CONTROL.url, "00000", scanCode)
                    gioQCJumpDeviceDetail(discoverInfo.id)
                    // Opens device detail through the launcher rather than the view; the current
                    // page is still finished below.
                    DeviceDetailLauncher.launch(discoverInfo.devId ?: "", "", true)
                }
            }
        } else {
            // 近场发现
            gioScanResult(codeType, BindPageUrl.NEAR_BIND_GUIDE.url, "00000", scanCode)
            view?.jumpNearBindGuidePage(discoverInfo)
        }
        // Every branch of jumpPage ends here, so the current page is always closed after a
        // quick-check decision.
        view?.finishPage()
    }

    /**
     * SoftAP and BLE&SoftAP go straight to the Wi-Fi password page.
     */
    private fun handleSoftApAndBleBindType(scanCode: String?, codeType: String?) {
        gioScanResult(codeType, BindPageUrl.BIND_CONFIG_PWD.url, "00000", scanCode)
        view?.jumpWifiConnectPage()
        view?.finishPage()
    }

    /**
     * Open so subclasses can replace the Wi-Fi-only flow; by default it matches the guide-page
     * path used for the QR-style types.
     */
    protected open fun handleWiFiConfigBindType(scanCode: String?, codeType: String?) {
        gioScanResult(codeType, BindPageUrl.BIND_GUIDE.url, "00000", scanCode)
        view?.jumpGuidePage()
        view?.finishPage()
    }

    /**
     * Rewrites the cached bindType to BLE&SoftAP before showing the guide page; called from
     * handleChooseNetwork when Discoverer.shouldSkipGuidePage is true for the cached wifiName.
     */
    protected open fun handleWiFiConfigJumpPage() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        productInfo.bindType = "BLE&SoftAP"
        DeviceBindDataCache.getInstance().productInfo = productInfo
        view?.jumpGuidePage()
        view?.finishPage()
    }

    /**
     * Simple Bluetooth products bind directly; all other Bluetooth types first turn Bluetooth on
     * and then pick a sub-flow.
     */
    private fun handleBLEBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        isSimpleBluetooth(productInfo).let {
            if (it) {
                bindBySimpleBluetooth()
            } else {
                openBluetooth()
            }
        }
        return
    }

    private fun isSimpleBluetooth(productInfo: ProductInfo): Boolean {
        // Only the first type id is checked; a missing entry gives null, which is handed to
        // TypeIdUtil.isSimpleBLE. Example: bindType BT with a first typeId accepted there returns
        // true, while BLEMesh never qualifies whatever its typeId.
        val typeId = productInfo.typeIds?.getOrNull(0)
        //蓝牙单品走简单蓝牙绑定
        return ((productInfo.bindType == "BT" || productInfo.bindType == "BLE")
            && TypeIdUtil.isSimpleBLE(typeId))
    }

    /**
     * Runs BindByBluetoothSimple behind a loading dialog; just("") only starts the chain.
     */
    private fun bindBySimpleBluetooth() {
        gioSelectModelWiFiState("novalue")
        view?.showLoadingProgressDialog()
        // The use case runs on an io thread, and results are observed on the main thread so the
        // view calls happen on the UI thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { BindByBluetoothSimple().executeUseCase() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable.add(it) }
            .subscribe({
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                // Fixes the single typeId to the first entry of typeIds, the same entry
                // isSimpleBluetooth tested.
                productInfo.typeId = productInfo.typeIds[0]
                DeviceBindDataCache.getInstance().productInfo = productInfo
                // Copies the id, name and room returned by the use case into the binding info
                // before the success page opens.
                DeviceBindDataCache.getInstance().bindingInfo.apply {
                    deviceId = it.deviceId
                    deviceName = it.deviceName
                    room = it.room
                }
                view?.dismissProgressDialog()
                view?.jumpSuccessPage()
                view?.finishPage()
            }, {
                view?.dismissProgressDialog()
                // Only a UnitException whose retCode is one of three constants counts as a
                // bind-limit error; any other error shows the generic failure toast, and both
                // outcomes finish the page.
                if (it is UnitException && isBindNumberOverrunException(it)) {
                    view?.showBindNumberOverrunToast()
                } else {
                    view?.showBindFailedToast()
                }
                view?.finishPage()
            })
    }

    private fun isBindNumberOverrunException(exception: UnitException):Boolean {
        return exception.retCode == UnitException.ERROR_CODE_20904
                || exception.retCode == UnitException.ERROR_CODE_301
                || exception.retCode == UnitException.ERROR_CODE_5002
    }

    /**
     * Requests Bluetooth through BluetoothTool.openBLE on io. On success the bind sub-flow runs on
     * the main thread; on failure the page simply closes with no message.
     */
    private fun openBluetooth() {
        view?.showLoadingProgressDialog()
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { BluetoothTool.openBLE() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable.add(it) }
            .subscribe({
                view?.dismissProgressDialog()
                handleRealBLEBindType()
            }, {
                view?.dismissProgressDialog()
                view?.finishPage()
            })
    }

    /**
     * Re-reads bindType from the cache: BLEBroadcast and BLEMesh have their own handlers, and any
     * other value, such as non-simple BT or BLE, falls to the pure flow.
     */
    private fun handleRealBLEBindType() {
        when(DeviceBindDataCache.getInstance().productInfo.bindType) {
            "BLEBroadcast" -> {
                handleBLEAdvBindType()
            }
            "BLEMesh" -> {
                handleBleMeshBindType()
            }
            else -> {
                handleBLEPureBindType()
            }
        }
    }

    /**
     * Keeps BLE_PURE discoveries that carry SDK info and whose bleDevId is not already in the
     * user's device list.
     */
    private fun handleBLEPureBindType() {
        DeviceBindDataCache.getInstance().bindingInfo.discoverChannel = DiscoverChannel.BLE_PURE
        val list: MutableList<DiscoverInfo> = ArrayList()
        Discoverer.discoverList.forEach {
            if (it.discoverChannel == DiscoverChannel.BLE_PURE
                && it.sdkDiscoverInfo != null
                && !isBindDevice(it.bleDevId)) {
                //发现蓝牙纯净设备列表
                list.add(it)
            }
        }
        // With exactly one candidate, its name is stored as wifiName and the bind page opens if
        // the SDK reports it CONFIG_ABLE, otherwise the guide page. Zero or several candidates
        // open the search page.
        if (list.size == 1) {
            if (list[0].sdkDiscoverInfo != null) {
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.wifiName = list[0].name
                DeviceBindDataCache.getInstance().productInfo = productInfo
                val configStatus = list[0].sdkDiscoverInfo?.configurableDevice?.configStatus
                if (configStatus == ConfigStatus.CONFIG_ABLE) {
                    view?.jumpBindPage()
                } else {
                    view?.jumpGuidePage()
                }
            } else {
                view?.jumpBtPureSearchPage()
            }
        } else {
            view?.jumpBtPureSearchPage()
        }
        view?.finishPage()
    }

    /**
     * Same filtering as the pure flow on the BLE_ADV channel, but the productCode must also match
     * the cached productNo.
     */
    private fun handleBLEAdvBindType() {
        DeviceBindDataCache.getInstance().bindingInfo.discoverChannel = DiscoverChannel.BLE_ADV
        val list: MutableList<DiscoverInfo> = java.util.ArrayList()
        Discoverer.discoverList.forEach {
            if (isUnBindBleAdvDevice(it)) {
                //未被绑定的，广播蓝牙设备
                list.add(it)
            }
        }
        // Example: no candidates opens the guide page; one stores its name and opens the bind
        // page; two or more open the search page.
        when (list.size) {
            0 -> view?.jumpGuidePage()
            1 -> {
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.wifiName = list[0].name
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view?.jumpBindPage()
            }
            else -> view?.jumpBtPureSearchPage()
        }
        view?.finishPage()
    }

    private fun isUnBindBleAdvDevice(discoverInfo: DiscoverInfo):Boolean {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        if (discoverInfo.discoverChannel == DiscoverChannel.BLE_ADV
            && discoverInfo.sdkDiscoverInfo != null
            && !isBindDevice(discoverInfo.bleDevId)
            && discoverInfo.productCode == productInfo.productNo) {
                return true
        }
        return false
    }

    /**
     * A null or empty id counts as bound, so discoveries without a bleDevId are never offered.
     * Otherwise the current user's device list is scanned for an equal deviceId.
     */
    private fun isBindDevice(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) {
            return true
        }
        val userDomain: UpUserDomain = UpUserDomainInjection.provideUserDomain()
        // When the returned list is null the loop is skipped, so the id counts as unbound.
        userDomain.user.getDeviceList(null)?.forEach {
            if (it.deviceId() == deviceId) {
                return true
            }
        }
        return false
    }

    /**
     * Only products with deviceRole "4" under one of the three gateway bind types query the
     * gateway list; the rest go straight to the guide page.
     */
    private fun handleGatewayBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        if (isGatewaySubDevice(productInfo)
            || isRiscoDevice(productInfo)
            || isBoShengMusicDevice(productInfo)) {
            //网关子设备，请求网关接口，校验联动网关关系
            getGatewayDeviceList()
        } else {
            view?.jumpGuidePage()
            view?.finishPage()
        }
    }

    /**
     * Counts discoveries on any channel whose productCode matches; one or more opens the mesh
     * search page, and none opens the guide page.
     */
    private fun handleBleMeshBindType() {
        var total = 0
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        Discoverer.discoverList.forEach {
            if (it.productCode == productInfo.productNo) {
                total++
            }
        }
        if (total != 0) {
            view?.jumpBleMeshSearchPage()
            view?.finishPage()
        } else {
            view?.jumpGuidePage()
            view?.finishPage()
        }
    }

    private fun isGatewaySubDevice(productInfo: ProductInfo):Boolean {
        return productInfo.bindType == "gatewayLink" && productInfo.deviceRole == "4"
    }

    private fun isRiscoDevice(productInfo: ProductInfo):Boolean {
        return productInfo.bindType == "gatewayLink@safety_Risco" && productInfo.deviceRole == "4"
    }

    private fun isBoShengMusicDevice(productInfo: ProductInfo):Boolean {
        return productInfo.bindType == "gatewayLink@safety_bosheng_music" && productInfo.deviceRole == "4"
    }

    /**
     * Fetches gateways for productNo on io; the captured productInfo object is updated in place
     * and written back to the cache.
     */
    private fun getGatewayDeviceList() {
        view?.showLoadingProgressDialog()
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { GetGatewayDevice().executeUseCase(productInfo.productNo) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable.add(it) }
            .subscribe({
                view?.dismissProgressDialog()
                productInfo.apply {
                    realList = it.realDeviceList
                    modelList = it.modelDeviceList
                }
                DeviceBindDataCache.getInstance().productInfo = productInfo
                // Only a single real gateway that is online skips the list, becoming readDevice
                // before the guide page opens. Zero gateways, several, or one that is offline show
                // the gateway list.
                if (productInfo.realList.size == 1 && isDeviceOnline(productInfo.realList[0].deviceId)) {
                    //唯一网关在线时直接进入引导页
                    productInfo.readDevice = productInfo.realList[0]
                    DeviceBindDataCache.getInstance().productInfo = productInfo
                    view?.jumpGuidePage()
                } else {
                    view?.jumpGatewayListPage()
                }
                view?.finishPage()
            }, {
                view?.dismissProgressDialog()
                view?.showProductInfoFailedToast()
                view?.finishPage()
            })
    }

    /**
     * Online means the SDK device manager returns a device for the id and its status is
     * STATUS_READY; a null or empty id is never online.
     */
    private fun isDeviceOnline(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) {
            return false
        }
        val usdkDevice = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        return usdkDevice != null
            && usdkDevice.status == uSDKDeviceStatusConst.STATUS_READY
    }

    /**
     * Checks the scanner's configurable devices rather than Discoverer; each match overwrites
     * wifiName, so with several matches the last one's name is kept.
     */
    private fun handleNewDirectLinkCodeBindType() {
        var isCodeEqual = false
        val devices: List<ConfigurableDevice> = DeviceScanner.getSingleInstance().getConfigurableDevices()
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        for (device in devices) {
            //NEW DIRECT_LINK CODE方式绑定
            //校验产品ID校验是否是同一个产品
            if (device.productCode == productInfo.productNo) {
                productInfo.wifiName = device.name
                DeviceBindDataCache.getInstance().productInfo = productInfo
                isCodeEqual = true
            }
        }
        if (isCodeEqual) {
            view?.jumpNewDirectLinkPage()
            view?.finishPage()
        } else {
            // With no match a dialog is shown and the page stays open.
            view?.showDisconnectRouterDialog()
        }
    }

    /**
     * Counts NEW_DIRECT_LINK_KEY discoveries for the cached productNo and, as a side effect,
     * stores the last match's name as wifiName.
     */
    private fun getDiscoveryCountByProdNo():Int {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        var count = 0
        Discoverer.discoverList.forEach {
            if (it.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY) {
                if (it.productCode == productInfo.productNo) {
                    productInfo.wifiName = it.name
                    DeviceBindDataCache.getInstance().productInfo = productInfo
                    count++
                }
            }
        }
        return count
    }

    /**
     * With no key-channel discovery it falls back to the network choice. Otherwise it switches the
     * cached bindType to NewDirectLink@key and opens the single-device page for a count of 1 or
     * the search list for more.
     */
    private fun handleSoftApNewDirectLinkKeyBindType() {
        val count = getDiscoveryCountByProdNo()
        if (count == 0) {
            handleChooseNetwork()
        } else {
            // SoftAP添设走新直连设备流程
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            productInfo.bindType = "NewDirectLink@key"
            DeviceBindDataCache.getInstance().productInfo = productInfo
            if (count == 1) {
                //进入绑定页面
                view?.jumpNewDirectLinkKeyPage()
            } else {
                //进入列表
                view?.jumpNewDirectLinkKeySearchPage()
            }
            view?.finishPage()
        }
    }

    /**
     * Uses the cached wifiName to decide between the Wi-Fi config guide and the network choice
     * page.
     */
    private fun handleChooseNetwork() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val wifiName = productInfo.wifiName
        DeviceBindDataCache.getInstance().productInfo = productInfo
        if (Discoverer.shouldSkipGuidePage(wifiName)) {
            handleWiFiConfigJumpPage()
        } else {
            view?.jumpChooseNetworkPage()
            view?.finishPage()
        }
    }

    /**
     * Counts the same way as the SoftAP key flow, but zero shows a dialog without closing the
     * page.
     */
    private fun handleNewDirectLinkKeyBindType() {
        val count = getDiscoveryCountByProdNo()
        if (count == 0) {
            view?.showDisconnectGatewayDialog()
        } else if (count == 1) {
            view?.jumpNewDirectLinkKeyPage()
            view?.finishPage()
        } else {
            view?.jumpNewDirectLinkKeySearchPage()
            view?.finishPage()
        }
    }

    /**
     * Starts the security SDK before the guide page opens.
     */
    private fun handleSecurityBindType(scanCode: String?, codeType: String?) {
        gioScanResult(codeType, BindPageUrl.BIND_GUIDE.url, "00000", scanCode)
        initHSDK()
        view?.jumpGuidePage()
        view?.finishPage()
    }

    /**
     * Calls initHsdk only when either of two fixed identifiers is not yet initialised for the
     * current user. Both callbacks only log, so a failed init does not stop the calling flow.
     */
    private fun initHSDK() {
        val userId = EnvServiceUtil.getInstance().userId
        if (!HCManager.getInstance().isSdkInited("201c80c70c50031c12015df8edc75d000000c082b004cad0100284f234dc0b40", userId)
            || !HCManager.getInstance().isSdkInited("201c80c70c50031c120219f132bd1e0000009c47cd41cbdbd6557966f4251640", userId)) {
            HCommon.getInstance().initHsdk(context, 0,
                object : HCAbstractCallback<Any>() {
                    override fun onSuccess(data: Any?) {
                        Log.logger().debug("BindingDevice HCamera init success")
                    }

                    override fun onFailure(error: HCResult<*>?) {
                        Log.logger().debug("BindingDevice HCamera init failure")
                    }
                },
                object : HCAbstractCallback<Any>() {
                    override fun onSuccess(data: Any?) {
                        Log.logger().debug("BindingDevice HDoor init success")
                    }

                    override fun onFailure(error: HCResult<*>?) {
                        Log.logger().debug("BindingDevice HDoor init failure")
                    }
                })
        }
    }

    private fun handleDirectlinkBleBindType(scanCode: String?, codeType: String?) {
        gioScanResult(codeType, BindPageUrl.BIND_GUIDE.url, "00000", scanCode)
        // EV_SC and EV_UNKNOWN both map to PRODUCTION; every other server environment uses
        // PRE_PRODUCTION.
        var env = when (Environment.getServerEnv(context)) {
            Environment.ServerEnv.EV_SC -> {
                HSecurityEnvironment.PRODUCTION
            }
            Environment.ServerEnv.EV_UNKNOWN -> {
                //默认走生产环境
                HSecurityEnvironment.PRODUCTION
            }
            else -> {
                HSecurityEnvironment.PRE_PRODUCTION
            }
        }
        // init runs every time this flow is entered, before the guide page opens.
        HSecurity.getInstance().init(context, env)
        view?.jumpGuidePage()
        view?.finishPage()
    }

    /**
     * Uses the same SDK check as the security types, then opens the network choice page.
     */
    private fun handleDevScanBothBindType() {
        initHSDK()
        view?.jumpChooseNetworkPage()
        view?.finishPage()
    }

    /**
     * 上传事件,近场绑定(AP/云)被扫描结果页发起请求
     */
    private fun requestNearBindTrace(devId: String) {
        // Only the device id is sent; the returned node is kept for the matching response.
        val param = HashMap<String, String>()
        param.put("dId", devId)
        traceNode = TraceTool.requestConfigByNearBindTrace(param)
    }

    /**
     * 上传事件，近场绑定（AP/云）发现结果通知服务端结束
     */
    private fun responseNearBindTrace(devId: String) {
        val param = HashMap<String, String>()
        param.put("dId", devId)
        // The response always reports the fixed result code also used in the scan-result traces.
        param.put("code", "00000")
        traceNode?.let {
            TraceTool.responseConfigByNearBindTrace(it, param)
        }
    }

    /**
     * 上传事件，BigData:故障分析-型号信息上传
     */
    private fun traceQuickCheckModel(productInfo: ProductInfo?, dmth: String?, dmthdetail: String?) {
        // Builds one parameter map that feeds both the request and the response of the check-model
        // trace.
        val param = HashMap<String, String>()
        param["proc"] = ProductInfo.ConfigType.QUICKLY_LINK.position
        param["model"] = productInfo?.model ?: ""
        // 非联网品类为0
        param["isnp"] = if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) "0" else "1"
        param["dmth"] = dmth ?: ""
        param["dmthdetail"] = dmthdetail ?: ""
        // isJoin is rendered through a string template; the field is empty when productInfo is
        // null.
        param["spdev"] = productInfo?.let { "${it.isJoin}" } ?: ""
        param["prdtype"] = productInfo?.appTypeName ?: ""
        param["apptypeCode"] = productInfo?.apptypeCode ?: ""
        val checkModelTrace = TraceTool.requestCheckModelTrace(param)
        TraceTool.responseCheckModelTrace(checkModelTrace, param)
    }

    /**
     * Maps the control state to a trace detail code: CONTROLLABLE gives 9, NEAR_CONTROLLABLE 10,
     * CONTROLLABLE_AND_AUTHORIZED 11, and anything else, including CONTROLLABLE_NEW_FLOW, an empty
     * string.
     */
    private fun getDmthDetailByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        return when (discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState) {
            DeviceControlState.CONTROLLABLE -> "9"
            DeviceControlState.NEAR_CONTROLLABLE -> "10"
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> "11"
            else -> ""
        }
    }

    /**
     * Public so callers and subclasses can report scan results. A null contentType is sent as
     * "novalue", and nothing is sent when BehaviorTrace.getApi() returns null.
     */
    fun gioScanResult(contentType: String?, gotoUrl: String?, result: String?, value: String?) {
        BehaviorTrace.getApi()?.scanTabScanCodeResult(contentType ?: "novalue", gotoUrl, result, value)
    }
}
