/*
 * Drives the screen shown when a device turns out to be already added, and from it either opens
 * the device's detail page or starts binding again. start reads the device id, device count and
 * manual-bind flag from the launching intent, and the behavior-trace methods later report those
 * values. goBind binds non-networked products directly through a use case. Every other product
 * goes through handleDeviceConfiguration, which first tries a quick bind from a discovered device
 * and otherwise dispatches on the bindType string to a handler that picks a view page. The
 * handlers share state through the DeviceBindDataCache singleton: they read its productInfo and
 * bindingInfo, change them and write productInfo back before navigating.
 */
package com.galdarix.uhome.uplus.binding.presentation.alreadybind

import android.app.Activity
import android.content.Context
import android.hardware.ConsumerIrManager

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
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.QCJumpPage
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetoothSimple
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByIR
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDevice
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDeviceException
import com.galdarix.uhome.uplus.binding.domain.usecase.GetGatewayDevice
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_00005
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_13503
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17001
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17002
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17007
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17012
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode.GetProductInfoByCodeException.Error.ERROR_17013
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.domain.bluetooth.BluetoothTool
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.TypeIdUtil
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoEventSource
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoRoleType
import com.galdarix.uhome.uplus.binding.util.judgeQCBindJumpPage
import com.galdarix.uhome.uplus.common.HSecurity
import com.galdarix.uhome.uplus.common.net.HSecurityEnvironment
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.galdarix.uhome.usdk.scanner.DeviceScanner

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for the already-bound screen; it registers itself with its view on construction so the
 * view can call back into it.
 */
class AlreadyBindPresenter(private val activity: Activity, private val view: AlreadyBindContract.View) : AlreadyBindContract.Presenter {

    /**
     * Read from the cache once, when the presenter is built; most handlers fetch the cache's
     * productInfo again at call time instead of using this field.
     */
    private var productInfo = DeviceBindDataCache.getInstance().productInfo
    /**
     * Stays null until start runs, so behavior events sent before start report a null device id.
     */
    private var deviceId: String? = null

    /**
     * Number of devices passed in by the launching screen; behavior events send it as a string.
     */
    private var amount: Int = 0

    /**
     * Written by requestNearBindTrace and read by responseNearBindTrace; it stays null unless
     * jumpPage takes its controllable branch.
     */
    private var traceNode: TraceNode? = null

    init {
        // The view needs this reference before it can forward user actions to the presenter.
        view.setPresenter(this)
    }

    override fun start() {
        Log.logger().debug("BindingDevice AlreadyBind productInfo=$productInfo")
        // A missing intent or extra gives an empty string, not null, so the detail launch and
        // trace calls receive "" in that case.
        deviceId = activity.intent?.getStringExtra("deviceId") ?: ""
        amount = activity.intent?.getIntExtra("extra_bind_device_amount", 0) ?: 0
        Log.logger().debug("BindingDevice AlreadyBind deviceId=$deviceId")
        // The manual-bind variant is shown in addition to the normal content; without the extra,
        // only the image and trace below run.
        if (activity.intent?.getBooleanExtra("extra_is_already_bind_for_product_code", false) == true) {
            view.showManualBindAlreadyBindView()
        }
        view.showImage(productInfo.imageUrl1)
        /** 设备已添加页面 trace */
        TraceTool.alreadyBindPageAppearTrace(productInfo.model)
    }

    /**
     * Opens the device detail page for the device id taken from the intent and then tears down the
     * binding flow.
     */
    override fun goDetails() {
        // The first type id, or null when typeIds is null or empty. The binding flow is destroyed only
        // after the detail page is launched.
        val typeId = productInfo.let { it.typeIds?.firstOrNull() }
        // The page-selection event is recorded with the product's offline device id before the
        // detail page opens.
        gioSelectModelWiFiState(BindPageUrl.DEVICE_DETAIL.url, offlineDeviceId = productInfo.deviceId)
        // deviceId is "" here when the intent carried no device id.
        DeviceDetailLauncher.launch(deviceId, typeId, true)
        BindLifecycleManager.manager.destroy()
    }

    /**
     * Shows a loading dialog and sends one item down an Rx chain that either binds a non-networked
     * device or hands off to the regular configuration dispatch.
     */
    override fun goBind() {
        view.showLoadingDialog(true)
        // The empty string is only a trigger; after the observeOn, the filter runs on the main
        // thread, so its view calls are made on the UI thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // A networked product leaves the chain here: the dialog is closed,
                    // handleDeviceConfiguration runs synchronously, and the item is dropped, so
                    // neither flatMap nor the success callback runs for it.
                    val isNoNetDevice = Category.getCategoryByValue(productInfo.category) == Category.NON_NET
                    if (!isNoNetDevice) {
                        view.showLoadingDialog(false)
                        handleDeviceConfiguration(productInfo.bindType)
                    }
                    return@filter isNoNetDevice
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // Runs on the io scheduler and binds by the product's barcode.
                    return@flatMap BindByNonNetDevice().executeUseCase(BindByNonNetDevice.RequestValue(productInfo.barcode))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A non-networked device has no separate device id, so the barcode is stored
                    // as the binding's deviceId before the success page opens.
                    DeviceBindDataCache.getInstance().bindingInfo.apply { this.deviceId = this.barcode }
                    view.showLoadingDialog(false)
                    view.jumpSuccessPage()
                }, {
                    view.showLoadingDialog(false)
                    // Errors are routed by type. GetProductInfoByCodeException with one of the six
                    // listed codes goes to the scan-code guide, ERROR_17007 goes to the
                    // error-device guide, and ERROR stores retCode and then shows the failure
                    // page. Any other code falls through to the failure page without storing a
                    // code. BindByNonNetDeviceException also stores retCode, and every other
                    // throwable only shows a network toast.
                    when (it) {
                        is GetProductInfoByCodeException -> {
                            when (it.error) {
                                ERROR_00005,
                                ERROR_13503,
                                ERROR_17001,
                                ERROR_17002,
                                ERROR_17012,
                                ERROR_17013 -> {
                                    view.jumpNonetScanCodeGuidePage()
                                    // Leaving the lambda here keeps the fallthrough
                                    // jumpFailurePage below from also running.
                                    return@subscribe
                                }
                                ERROR_17007 -> {
                                    view.jumpNonetErrorDeviceGuidePage()
                                    return@subscribe
                                }
                                ERROR -> {
                                    DeviceBindDataCache.getInstance().bindingInfo.apply {
                                        this.errorCode = it.retCode
                                    }
                                    view.jumpFailurePage()
                                    return@subscribe
                                }
                                else -> {
                                }
                            }
                            view.jumpFailurePage()
                        }
                        is BindByNonNetDeviceException -> {
                            DeviceBindDataCache.getInstance().bindingInfo.apply {
                                this.errorCode = it.retCode
                            }
                            view.jumpFailurePage()
                        }
                        else -> view.showNetworkErrorToast()
                    }
                })
    }

    override fun gioPageAppear(referUrl: String?) {
        // A null referrer is reported as "novalue".
        BehaviorTrace.getApi()?.alreadyBindEnterPage(referUrl ?: "novalue", deviceId, amount.toString())
    }

    override fun gioClickBindRetry() {
        BehaviorTrace.getApi()?.alreadyBindClickRetry(deviceId, amount.toString())
    }

    override fun gioClickGoControl() {
        BehaviorTrace.getApi()?.alreadyBindClickGoControl(deviceId, amount.toString())
    }

    override fun gioClickBack() {
        BehaviorTrace.getApi()?.alreadyBindClickBack(deviceId, amount.toString())
    }

    override fun gioPageDisappear() {
        BehaviorTrace.getApi()?.alreadyBindDisappear()
    }

    /**
     * Binds a simple Bluetooth product with the BindByBluetoothSimple use case on the io
     * scheduler, then records the resulting device in the cache.
     */
    private fun bindBySimpleBluetooth() {
        gioSelectModelWiFiState("novalue", offlineDeviceId = productInfo.deviceId)
        view.showProgressDialog()
        Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    return@flatMap BindByBluetoothSimple().executeUseCase()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This local shadows the field, so the cache's current productInfo is updated
                    // rather than the one captured at construction.
                    val productInfo = DeviceBindDataCache.getInstance().productInfo
                    productInfo.typeId = productInfo.typeIds[0]
                    DeviceBindDataCache.getInstance().productInfo = productInfo
                    DeviceBindDataCache.getInstance().bindingInfo.apply {
                        // The use-case result supplies id, name and room, which the success page
                        // can then read from bindingInfo.
                        this.deviceId = it.deviceId
                        this.deviceName = it.deviceName
                        this.room = it.room
                    }
                    view.dismissProgressDialog()
                    view.jumpSuccessPage()
                }, {
                    // Any error closes the progress dialog and shows either the bind-limit toast
                    // or the generic failure toast.
                    handleUnitException(it)
                })
    }

    /**
     * Fetches the gateway devices for the product number and picks the next page from how many
     * real gateways exist and whether one is online.
     */
    private fun getGatewayDeviceList() {
        view.showProgressDialog()
        // Captured before the async call; the callback fills this same object and stores it in the
        // cache at its end.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    return@flatMap GetGatewayDevice().executeUseCase(productInfo.productNo)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissProgressDialog()
                    productInfo.realList = it.realDeviceList
                    productInfo.modelList = it.modelDeviceList
                    // Only a single real gateway that is online is preselected, as readDevice, and
                    // then leads to the steps page. Zero gateways, two or more, or one offline
                    // gateway all open the gateway list page; for example, a realList of size 2
                    // goes straight to the list page.
                    if (productInfo.realList.size == 1) {
                        if (isDeviceOnline(productInfo.realList[0].deviceId)) {
                            productInfo.readDevice = productInfo.realList[0]
                            view.jumpStepsPage()
                        } else {
                            view.jumpGatewayListPage()
                        }
                    } else {
                        view.jumpGatewayListPage()
                    }
                    DeviceBindDataCache.getInstance().productInfo = productInfo
                }, {
                    view.dismissProgressDialog()
                    view.showProductInfoFailedToast()
                })
    }

    /**
     * Turns on BLE on the io scheduler and continues the BLE dispatch only on success; a failure
     * just closes the dialog, without a message.
     */
    private fun openBluetooth() {
        view.showProgressDialog()
        Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    // handleRealBLEBindType runs only after this emits, so the BLE handlers can
                    // rely on the radio having been switched on.
                    return@flatMap BluetoothTool.openBLE()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissProgressDialog()
                    handleRealBLEBindType()
                }, {
                    view.dismissProgressDialog()
                })
    }

    private fun handleDeviceConfiguration(bindType: String?) {

        // A null bind type stops here, before any role or event-source data is cached.
        if (bindType == null) {
            view.showNonsupportDialog()
            return
        }

        // Role type and event source are cached before the discovery lookup, so both the
        // quick-bind path and the manual path see them.
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()

        // The discovery lookup is by MAC first, using productInfo.deviceId, and falls back to the
        // product number below when nothing usable was found.
        var discoverInfo = Discoverer.getDiscoveryByMac(productInfo.deviceId)
        if (discoverInfo != null &&
                productInfo.apptypeCode == "A027" &&
                discoverInfo.productCode != productInfo.productNo) {
            /** A027 发现设备的产品码与当前产品码不一致时，视为未发现 */
            discoverInfo = null
        }
        if (discoverInfo == null) {
            discoverInfo = Discoverer.getDiscoveryByProdNo(productInfo.productNo)
        }
        // The quick path is taken only when a discovered device has a control state other than
        // NONE; a null or NONE state falls through to the bindType dispatch.
        if (discoverInfo != null) {
            val controlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
            if (controlState != null && controlState != DeviceControlState.NONE) {
                jumpPage(discoverInfo)
                return
            }
        }

        // Cleared for the manual path; jumpPage sets it back to true when it starts a quick bind.
        DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = false
        // The switch reads productInfo.bindType, which goBind also passed in as the parameter.
        // Unlisted strings show the nonsupport dialog. For example, "BLEMesh" goes to
        // handleBLEBindType, is not simple Bluetooth, opens BLE and ends in handleBleMeshBindType.
        when (productInfo.bindType) {
            "QrOauth", "DirectLink", "Scancode", "ScanCode_NH" -> view.jumpStepsPage()
            "Nolink" -> {
                gioSelectModelWiFiState(BindPageUrl.POP_UP.url, offlineDeviceId = productInfo.deviceId)
                view.showNolinkBindDialog()
            }
            "SoftAP", "BLE&SoftAP" -> handleSoftApAndBleBindType()
            "NewDirectLink@code" -> handleNewDirectLinkCodeBindType()
            "SoftAP@NewDirectLink@key" -> handleSoftApNewDirectLinkKeyBindType()
            "NewDirectLink@key" -> handleNewDirectLinkKeyBindType()
            "safety_tuya_ez",
            "DevScan",
            "DevScanWithoutAP" -> handleSecurityBindType()
            "gatewayLink", "gatewayLink@safety_bosheng_music", "gatewayLink@safety_Risco" -> handleGatewayBindType()
            "SmartAP", "SmartLink", "SoftAPOnly" -> handleWiFiConfigBindType(productInfo)
            "4G@softAP", "NB_IOT@softAP" -> view.jumpChooseNetworkPage()
            "BT", "BLE",
            "BLEBroadcast", "BLEMesh" -> handleBLEBindType()
            "DevScanBoth" -> handleDevScanBothBindType()
            "InfraredLink" -> handleIRBindType()
            "safety_Directlink_ble" -> handleDirectlinkBleBindType()
            else -> view.showNonsupportDialog()
        }
    }

    /**
     * Handles a discovered device with a usable control state: it traces the discovery, then
     * either starts a quick bind or opens the near-bind guide.
     */
    private fun jumpPage(discoverInfo: DiscoverInfo) {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // The dmth detail value comes from the device's control state; see
        // getDmthDetailByDiscoverInfo.
        traceQuickCheckModel(productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth,
                getDmthDetailByDiscoverInfo(discoverInfo))
        val controlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
        when (controlState) {
            // All three controllable states store the discovered device id and mark a quick bind
            // in progress. judgeQCBindJumpPage then picks the Wi-Fi, binding or detail page.
            DeviceControlState.CONTROLLABLE,
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED,
            DeviceControlState.CONTROLLABLE_NEW_FLOW -> {
                productInfo.deviceId = discoverInfo.devId
                DeviceBindDataCache.getInstance().productInfo = productInfo
                DeviceBindDataCache.getInstance().bindingInfo.apply {
                    this.isQCBindProgress = true
                    this.activityType = "1"
                }
                // A null devId is traced as "". The request trace must run before the response
                // trace, because the response is sent only when the request left a traceNode.
                val deviceId = discoverInfo.devId ?: ""
                /** trace 获取快速绑定配网类型命令请求 */
                requestNearBindTrace(deviceId)
                /** trace 配网类型命令回调 */
                responseNearBindTrace(deviceId)
                BehaviorTrace.saveUpStorage(discoverInfo, "1")
                // Any other QCJumpPage result leaves the screen as it is, with the cache already
                // updated for a quick bind.
                when (judgeQCBindJumpPage(activity, controlState)) {
                    QCJumpPage.WIFI_SETTING_PAGE -> view.jumpWifiConnectPage()
                    QCJumpPage.BINDING_PAGE -> view.jumpBindPage()
                    QCJumpPage.DEVICE_DETAIL_PAGE -> {
                        gioQCJumpDeviceDetail(discoverInfo.id)
                        // The detail page is opened with the discovered device id and an empty
                        // type id.
                        DeviceDetailLauncher.launch(discoverInfo.devId ?: "", "", true)
                    }
                    else -> {
                    }
                }
            }
            else -> {
                // Any other non-NONE state, such as NEAR_CONTROLLABLE, sends the discovery info to
                // the near-bind guide.
                view.jumpNearBindGuidePage(discoverInfo)
            }
        }
    }

    private fun handleSoftApAndBleBindType() {
        view.jumpWifiConnectPage()
    }

    /**
     * When Discoverer.shouldSkipGuidePage accepts the product's Wi-Fi name, the guide steps are
     * skipped. The check is traced with roadsource "2", the entrance is marked as manual
     * choose-to-discover, and the Wi-Fi connect page opens. Otherwise the steps page opens.
     */
    private fun handleWiFiConfigBindType(productInfo: ProductInfo) {
        val displayWiFiName = productInfo.wifiName
        if (Discoverer.shouldSkipGuidePage(displayWiFiName)) {
            traceCheckModel(productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "2")
            DeviceBindDataCache.getInstance().bindingInfo.apply {
                this.entranceForGio = EntranceForGio.MANUAL_CHOOSE_TO_DISCOVER
            }
            view.jumpWifiConnectPage()
        } else {
            view.jumpStepsPage()
        }
    }

    /**
     * Reached only when the SoftAP@NewDirectLink@key handler found no key-link discoveries. It
     * either switches the product to "BLE&SoftAP" and goes to Wi-Fi connect, or opens the network
     * choice page.
     */
    private fun handleChooseNetwork() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val displayWiFiName = productInfo.wifiName
        DeviceBindDataCache.getInstance().productInfo = productInfo
        if (Discoverer.shouldSkipGuidePage(displayWiFiName)) {
            traceCheckModel(productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "2")
            // The bind type is rewritten before the cache write below, so later pages treat the
            // product as BLE&SoftAP.
            productInfo.bindType = "BLE&SoftAP"
            DeviceBindDataCache.getInstance().bindingInfo.apply {
                this.entranceForGio = EntranceForGio.MANUAL_CHOOSE_TO_DISCOVER
            }
            DeviceBindDataCache.getInstance().productInfo = productInfo
            view.jumpWifiConnectPage()
        } else {
            view.jumpChooseNetworkPage()
        }
    }

    private fun handleDirectlinkBleBindType() {
        // The security SDK is initialised before the steps page. EV_SC and an unknown server
        // environment use PRODUCTION, and every other environment uses PRE_PRODUCTION.
        HSecurity.getInstance().init(activity, when (Environment.getServerEnv(activity)) {
            Environment.ServerEnv.EV_SC, Environment.ServerEnv.EV_UNKNOWN -> HSecurityEnvironment.PRODUCTION
            else -> HSecurityEnvironment.PRE_PRODUCTION
        })
        view.jumpStepsPage()
    }

    private fun handleSecurityBindType() {
        // Starts the camera and door SDK setup without waiting for it, then moves straight to the
        // steps page.
        initHSDK()
        view.jumpStepsPage()
    }

    /**
     * Looks through the scanner's configurable devices for the product code. Each match overwrites
     * wifiName, so with several matches the last one's name is kept. Any match opens the code
     * page; no match shows the router-disconnect dialog.
     */
    private fun handleNewDirectLinkCodeBindType() {
        var discoverWiFiFlag = false
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        DeviceScanner.getSingleInstance().getConfigurableDevices().forEach {
            if (it.productCode == productInfo.productNo) {
                discoverWiFiFlag = true
                productInfo.wifiName = it.name
                DeviceBindDataCache.getInstance().productInfo = productInfo
            }
        }
        if (discoverWiFiFlag) {
            view.jumpNewDirectLinkCodePage()
        } else {
            view.showDisconnectRouterDialog()
        }
    }

    /**
     * Counts NEW_DIRECT_LINK_KEY discoveries with this product code and, as a side effect, stores
     * the last match's name as wifiName. For example, matches named A then B give a count of 2
     * with wifiName B.
     */
    private fun getDiscoveryCountByProdNo(): Int {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        var count = 0
        Discoverer.discoverList.forEach {
            if (it.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY &&
                    it.productCode == productInfo.productNo) {
                count++
                productInfo.wifiName = it.name
                DeviceBindDataCache.getInstance().productInfo = productInfo
            }
        }
        return count
    }

    /**
     * With no key-link discovery, this falls back to the network choice. Otherwise the product
     * becomes "NewDirectLink@key" on the presenter's field, which is then stored as the cache's
     * productInfo; one match opens the key page and several open the search page.
     */
    private fun handleSoftApNewDirectLinkKeyBindType() {
        var discoverCount = getDiscoveryCountByProdNo()
        when (discoverCount) {
            0 -> handleChooseNetwork()
            1 -> {
                productInfo.bindType = "NewDirectLink@key"
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view.jumpNewDirectLinkKeyPage()
            }
            else -> {
                productInfo.bindType = "NewDirectLink@key"
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view.jumpNewDirectLinkKeySearchPage()
            }
        }
    }

    /**
     * Same counting as above, but no discovery shows the gateway-disconnect dialog instead of
     * falling back.
     */
    private fun handleNewDirectLinkKeyBindType() {
        var discoverCount = getDiscoveryCountByProdNo()
        when (discoverCount) {
            0 -> view.showDisconnectGatewayDialog()
            1 -> {
                view.jumpNewDirectLinkKeyPage()
            }
            else -> {
                view.jumpNewDirectLinkKeySearchPage()
            }
        }
    }

    private fun handleGatewayBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // Only the three gatewayLink variants with deviceRole "4" load the gateway list; every
        // other gateway product opens the steps page.
        if (isGatewaySubDevice(productInfo) ||
                isRiscoDevice(productInfo) ||
                isBoShengMusicDevice(productInfo)) {
            getGatewayDeviceList()
        } else {
            view.jumpStepsPage()
        }
    }

    private fun handleBLEBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // Simple Bluetooth products bind at once without turning on BLE; all others turn it on
        // first and then dispatch in handleRealBLEBindType.
        if (isSimpleBluetooth(productInfo)) {
            bindBySimpleBluetooth()
            return
        }
        openBluetooth()
    }

    private fun handleRealBLEBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // BT and BLE both fall to the pure-BLE handler.
        when (productInfo.bindType) {
            "BLEBroadcast" -> handleBLEAdvBindType()
            "BLEMesh" -> handleBleMeshBindType()
            else -> handleBLEPureBindType()
        }
    }

    //region BLE纯蓝牙
    private fun handleBLEPureBindType() {
        // Marks the channel as pure BLE and collects unbound pure-BLE discoveries for this
        // product. Exactly one candidate saves its name as wifiName and opens the bind page when
        // its config status is CONFIG_ABLE, or the steps page otherwise. Zero or several
        // candidates open the search page.
        DeviceBindDataCache.getInstance().bindingInfo.apply {
            this.discoverChannel = DiscoverChannel.BLE_PURE
        }
        val discoverList = mutableListOf<DiscoverInfo>()
        Discoverer.discoverList.forEach {
            if (isUnBindBlePureDevice(it)) {
                discoverList.add(it)
            }
        }
        if (discoverList.size == 1 &&
                discoverList[0].sdkDiscoverInfo != null) {
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            productInfo.wifiName = discoverList[0].name
            DeviceBindDataCache.getInstance().productInfo = productInfo
            if (discoverList[0].sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.CONFIG_ABLE) {
                view.jumpBindPage()
            } else {
                view.jumpStepsPage()
            }
        } else {
            view.jumpBtPureSearchPage()
        }
    }

    /**
     * A discovery counts only if it is on the pure-BLE channel, has SDK info, is not in the user's
     * device list and has this product code. A null or empty bleDevId counts as bound, so such
     * entries are always left out.
     */
    private fun isUnBindBlePureDevice(device: DiscoverInfo): Boolean {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        return device.discoverChannel == DiscoverChannel.BLE_PURE &&
                device.sdkDiscoverInfo != null &&
                !isBindDevice(device.bleDevId) &&
                device.productCode == productInfo.productNo
    }
    //endregion

    //region BLE广播
    private fun handleBLEAdvBindType() {
        // The broadcast variant uses the same filter but different pages. No candidate opens the
        // steps page, one saves its name and opens the bind page, and several share the pure-BLE
        // search page.
        DeviceBindDataCache.getInstance().bindingInfo.apply {
            this.discoverChannel = DiscoverChannel.BLE_ADV
        }
        val discoverList = mutableListOf<DiscoverInfo>()
        Discoverer.discoverList.forEach {
            if (isUnBindBleAdvDevice(it)) {
                discoverList.add(it)
            }
        }
        when (discoverList.size) {
            0 -> view.jumpStepsPage()
            1 -> {
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.wifiName = discoverList[0].name
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view.jumpBindPage()
            }
            else -> view.jumpBtPureSearchPage()
        }
    }

    /**
     * Same checks as isUnBindBlePureDevice, applied to the BLE_ADV channel.
     */
    private fun isUnBindBleAdvDevice(discoverInfo: DiscoverInfo): Boolean {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        return discoverInfo.discoverChannel == DiscoverChannel.BLE_ADV &&
                discoverInfo.sdkDiscoverInfo != null &&
                !isBindDevice(discoverInfo.bleDevId) &&
                discoverInfo.productCode == productInfo.productNo
    }
    //endregion

    //region BLEMesh
    private fun handleBleMeshBindType() {
        // Counts discoveries on any channel, bound or not, that have this product code; a non-zero
        // count opens the mesh search page.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        var discoverCount = 0
        Discoverer.discoverList.forEach {
            if (it.productCode == productInfo.productNo) {
                discoverCount++
            }
        }
        if (discoverCount != 0) {
            view.jumpBleMeshSearchPage()
        } else {
            view.jumpStepsPage()
        }
    }
    //endregion

    private fun handleDevScanBothBindType() {
        // Starts the SDK setup without waiting, then lets the user choose the network.
        initHSDK()
        view.jumpChooseNetworkPage()
    }

    //region 简单蓝牙绑定
    //判断 BT/BLE 绑定是否为简单蓝牙绑定
    private fun isSimpleBluetooth(productInfo: ProductInfo): Boolean {
        // A simple bind needs bindType BT or BLE; BLEBroadcast and BLEMesh are never treated as
        // simple. The first type id, or null when there is none, is passed to TypeIdUtil.
        val typeId = if (productInfo.typeIds != null && productInfo.typeIds.isNotEmpty()) productInfo.typeIds[0] else null
        val isBRType = (productInfo.bindType == "BT" || productInfo.bindType == "BLE")
        return isBRType && TypeIdUtil.isSimpleBLE(typeId)
    }
    //endregion

    //region 网关绑定
    private fun isGatewaySubDevice(productInfo: ProductInfo): Boolean {
        // The three gateway checks differ only in the bindType string; each also requires
        // deviceRole "4".
        return productInfo.bindType == "gatewayLink" &&
                productInfo.deviceRole == "4"
    }

    private fun isRiscoDevice(productInfo: ProductInfo): Boolean {
        return productInfo.bindType == "gatewayLink@safety_Risco" &&
                productInfo.deviceRole == "4"
    }

    private fun isBoShengMusicDevice(productInfo: ProductInfo): Boolean {
        return productInfo.bindType == "gatewayLink@safety_bosheng_music" &&
                productInfo.deviceRole == "4"
    }
    //endregion

    /** 上报执行流程与配网方式 */
    private fun traceCheckModel(productInfo: ProductInfo?, dmth: String?, roadSource: String?) {
        // Builds the check-model trace. proc is the bind type's ConfigType position, isnp is "0"
        // for NON_NET and "1" otherwise, and spdev is isJoin as text. A null productInfo leaves
        // the product fields empty.
        val params = hashMapOf<String, String>()
        params["proc"] = ProductInfo.ConfigType.getPosition(productInfo?.bindType) ?: ""
        params["model"] = productInfo?.model ?: ""
        params["isnp"] = if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) {
            "0"
        } else {
            "1"
        }
        params["dmth"] = dmth ?: ""
        params["roadsource"] = roadSource ?: ""
        params["spdev"] = productInfo?.let { String.format("%s", it.isJoin) } ?: ""
        params["prdtype"] = productInfo?.appTypeName ?: ""
        params["apptypeCode"] = productInfo?.apptypeCode ?: ""
        // The request trace is created and answered right away, so both records are sent back to
        // back.
        TraceTool.responseCheckModelTrace(TraceTool.requestCheckModelTrace(params), params)
    }

    /**
     * 判断设备是否是已绑定的设备
     */
    private fun isBindDevice(deviceId: String?): Boolean {
        // Null or empty ids count as bound, which keeps id-less discoveries out of every candidate
        // list.
        if (deviceId.isNullOrEmpty()) {
            return true
        }
        // Matches against the current user's device list; a null list means nothing is bound.
        val deviceList = UpUserDomainInjection.provideUserDomain().getUser().getDeviceList(null)
        deviceList?.forEach {
            if (it.deviceId() == deviceId) {
                return true
            }
        }
        return false
    }

    /**
     * A device is online only if uSDK knows it and its status is STATUS_READY; an unknown id or a
     * null or empty id is offline.
     */
    private fun isDeviceOnline(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) {
            return false
        }
        val device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        device ?: return false
        return device.status == uSDKDeviceStatusConst.STATUS_READY
    }

    private fun initHSDK() {
        // Initialisation runs when either SDK is not yet set up for the current user. The
        // callbacks only log, and each caller moves to its next page without waiting for them.
        val userId = EnvServiceUtil.getInstance().userId
        if (!HCManager.getInstance().isSdkInited("YOUR_HCAMERA_APP_ID", userId) ||
                !HCManager.getInstance().isSdkInited("YOUR_HDOOR_APP_ID", userId)) {
            HCommon.getInstance().initHsdk(activity, 0, object : HCAbstractCallback<Any>() {
                override fun onSuccess(t: Any) {
                    Log.logger().debug("BindingDevice HCamera init success")
                }

                override fun onFailure(errResult: HCResult<*>) {
                    Log.logger().debug("BindingDevice HCamera init failure")
                }
            }, object : HCAbstractCallback<Any>() {
                override fun onSuccess(t: Any) {
                    Log.logger().debug("BindingDevice HDoor init success")
                }

                override fun onFailure(errResult: HCResult<*>) {
                    Log.logger().debug("BindingDevice HDoor init failure")
                }
            })
        }
    }

    //region 红外绑定
    private fun handleIRBindType() {
        // Phones without an IR emitter only get a toast; the IR use case does not run.
        if (isSupportIR()) {
            bindByIR()
        } else {
            view.showNotSupportIRToast()
        }
    }

    private fun isSupportIR(): Boolean {
        // The safe cast yields null when the service is missing, which is treated as no emitter.
        val consumerIrManager = activity.getSystemService(Context.CONSUMER_IR_SERVICE) as? ConsumerIrManager
        return consumerIrManager?.hasIrEmitter() ?: false
    }

    /**
     * Uses the same flow as bindBySimpleBluetooth, with the BindByIR use case.
     */
    private fun bindByIR() {
        gioSelectModelWiFiState("novalue", offlineDeviceId = productInfo.deviceId)
        view.showProgressDialog()
        Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    return@flatMap BindByIR().executeUseCase()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val productInfo = DeviceBindDataCache.getInstance().productInfo
                    productInfo.typeId = productInfo.typeIds[0]
                    DeviceBindDataCache.getInstance().productInfo = productInfo
                    DeviceBindDataCache.getInstance().bindingInfo.apply {
                        this.deviceId = it.deviceId
                        this.deviceName = it.deviceName
                        this.room = it.room
                    }
                    view.dismissProgressDialog()
                    view.jumpSuccessPage()
                }, {
                    handleUnitException(it)
                })
    }
    //endregion

    private fun handleUnitException(throwable: Throwable) {
        // The dialog is always closed first. Only a UnitException with a bind-limit code shows the
        // overrun toast; every other error shows the generic failure toast.
        view.dismissProgressDialog()
        if (throwable is UnitException &&
                isBindNumberOverrun(throwable)) {
            view.showBindNumberOverrunToast()
        } else {
            view.showBindFailedToast()
        }
    }

    private fun isBindNumberOverrun(unitException: UnitException): Boolean {
        // These three return codes are the ones treated as hitting the bind limit.
        return UnitException.ERROR_CODE_20904 == unitException.retCode ||
                UnitException.ERROR_CODE_301 == unitException.retCode ||
                UnitException.ERROR_CODE_5002 == unitException.retCode
    }

    /** trace 获取快速绑定类型命令请求 */
    private fun requestNearBindTrace(deviceId: String) {
        // Keeps the node so responseNearBindTrace can answer this request.
        val params = hashMapOf<String, String>()
        params["dId"] = deviceId
        traceNode = TraceTool.requestConfigByNearBindTrace(params)
    }

    /** trace 配网类型命令回调 */
    private fun responseNearBindTrace(deviceId: String) {
        val params = hashMapOf<String, String>()
        params["dId"] = deviceId
        // The response is always traced with code "00000" and is skipped if no request node was
        // stored.
        params["code"] = "00000"
        val node = traceNode
        if (node != null) {
            TraceTool.responseConfigByNearBindTrace(node, params)
        }
    }

    /**
     * Like traceCheckModel, but proc is always QUICKLY_LINK and a dmthdetail entry replaces
     * roadsource.
     */
    private fun traceQuickCheckModel(productInfo: ProductInfo?, dmth: String?, dmthdetail: String?) {
        val params = HashMap<String, String>()
        params["proc"] = ProductInfo.ConfigType.QUICKLY_LINK.position ?: ""
        params["model"] = productInfo?.model ?: ""
        params["isnp"] = if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) {
            "0"
        } else {
            "1"
        }
        params["dmth"] = dmth ?: ""
        params["dmthdetail"] = dmthdetail ?: ""
        params["spdev"] = productInfo?.let { String.format("%s", it.isJoin) } ?: ""
        params["prdtype"] = productInfo?.appTypeName ?: ""
        params["apptypeCode"] = productInfo?.apptypeCode ?: ""
        TraceTool.responseCheckModelTrace(TraceTool.requestCheckModelTrace(params), params)
    }

    private fun getDmthDetailByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        // Maps the control state to a detail code; for example NEAR_CONTROLLABLE gives "10".
        // CONTROLLABLE_NEW_FLOW and any other state give "".
        return when (discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState) {
            DeviceControlState.CONTROLLABLE -> "9"
            DeviceControlState.NEAR_CONTROLLABLE -> "10"
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> "11"
            else -> ""
        }
    }
}
