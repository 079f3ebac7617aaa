/*
 * Routes a scanned or selected product to the next binding screen. handleDeviceConfiguration first
 * looks for a nearby discovered device, by MAC and then by product number. If that device reports
 * a control state other than NONE, jumpPage takes the quick-check path. Otherwise the code
 * switches on productInfo.bindType to a handler that may trace, run RxJava work on io threads or
 * initialize security SDKs before calling a navigation method on view. Handlers share state
 * through the DeviceBindDataCache singleton: they read productInfo and bindingInfo, change them
 * and write productInfo back before navigating, so the next screens see those choices.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan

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
import com.galdarix.uhome.uplus.binding.behavior.GIOBehaviorAPI
import com.galdarix.uhome.uplus.binding.behavior.gioQCJumpDeviceDetail
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.bluetooth.BluetoothTool
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceGroupInfo
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceRealInfo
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
import com.galdarix.uhome.uplus.foundation.entity.Device
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.galdarix.uhome.usdk.scanner.DeviceScanner

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Subclasses implement the rest of ConfigPresenter and call handleDeviceConfiguration. view is a
 * var, and the async callbacks read it when a result arrives, not when the request starts.
 */
abstract class MpaasConfigurationPresenter(
    internal val context: Context,
    internal var view: MpaasScanContract.View
) : MpaasScanContract.ConfigPresenter {

    /**
     * Every RxJava chain here adds its Disposable from doOnSubscribe. stop() disposes them all, so
     * results that arrive after stop() never reach the view.
     */
    protected var disposable: MutableList<Disposable> = ArrayList()

    init {
        Log.logger().debug("BindingDevice TraceTool.create in MpaasConfigurationPresenter")
        // Runs at construction, so TraceTool has a context before any handler calls
        // traceCheckModel or the near-bind trace methods.
        TraceTool.create(context)
    }

    override fun stop() {
        for (item: Disposable in disposable) {
            if (!item.isDisposed) {
                item.dispose()
            }
        }
        // Clearing the list lets the presenter be used again: later subscriptions start a fresh
        // list, and a second stop() has nothing to iterate.
        disposable.clear()
    }

    /**
     * handle configuration ProductInfo
     */
    protected fun handleDeviceConfiguration(
        productInfo: ProductInfo,
        scanCode: String,
        isScan: Boolean
    ) {
        // Both values are cached before any branch, so the quick-check path and every bindType
        // path carry them.
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()

        // A MAC match is preferred. The product-number lookup below runs only when the MAC gives
        // nothing or the match is rejected.
        var discoveryInfo = Discoverer.getDiscoveryByMac(productInfo.deviceId)
        // for A027 the discovered product code has to match as well
        if (discoveryInfo != null && productInfo.apptypeCode == "A027" &&
            discoveryInfo.productCode != productInfo.productNo
        ) {
            // For apptypeCode "A027", a MAC hit is dropped if its productCode differs from
            // productNo. For example, a hit with productCode X against productNo Y becomes null,
            // and the lookup falls back to product number.
            discoveryInfo = null
        }
        if (discoveryInfo == null) {
            // This fallback can return a different device that shares the product number.
            discoveryInfo = Discoverer.getDiscoveryByProdNo(productInfo.productNo)
        }
        discoveryInfo?.let {
            val controlState = it.sdkDiscoverInfo?.configurableDevice?.controlState
            // Only a known, non-NONE control state goes to jumpPage. A null state (no SDK info)
            // falls through to bindType routing. The return keeps the two paths from both running.
            if (controlState != null && controlState != DeviceControlState.NONE) {
                jumpPage(it, scanCode, isScan)
                return
            }
        }

        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val bindingInfo = deviceBindDataCache.bindingInfo
        // Clears the quick-check flag that jumpPage sets to true, so it does not carry over into a
        // bindType flow.
        bindingInfo.setQCBindProgress(false)
        //根据bindType拼接下一步动作

        when (productInfo.bindType) {
            "4G@softAP" ->
                {
                    // "4G@softAP" and "NB_IOT@softAP" go straight to network choice, with no
                    // scan-result report or trace.
                    view.jumpChooseNetworkPage()
                }
            "NB_IOT@softAP" ->
                {
                    view.jumpChooseNetworkPage()
                }
            "safety_Directlink_ble" -> {
                handleDirectlinkBleBindType(scanCode, productInfo.codeType, isScan)
            }
            "safety_tuya_ez", "DevScan", "DevScanWithoutAP" -> {
                handleSecurityBindType(scanCode, productInfo.codeType, isScan)
            }
            "Scancode" -> {
                // The Scancode, ScanCode_NH and DirectLink/QrOauth branches all report
                // BIND_CONFIG_PWD as the goto url with code "00000", then open the guide page.
                gioScanResult(
                    productInfo.codeType,
                    BindPageUrl.BIND_CONFIG_PWD.url,
                    "00000",
                    scanCode,
                    isScan
                )
                view.jumpGuidePage()
            }
            "ScanCode_NH" -> {
                gioScanResult(
                    productInfo.codeType,
                    BindPageUrl.BIND_CONFIG_PWD.url,
                    "00000",
                    scanCode,
                    isScan
                )
                view.jumpGuidePage()
            }
            "SmartAP", "SmartLink", "SoftAPOnly" -> {
                handleWiFiConfigBindType(scanCode, isScan)
            }
            "DirectLink", "QrOauth" -> {
                gioScanResult(
                    productInfo.codeType,
                    BindPageUrl.BIND_CONFIG_PWD.url,
                    "00000",
                    scanCode,
                    isScan
                )
                view.jumpGuidePage()
            }

            "BLE&SoftAP", "SoftAP" -> {
                handleSoftApAndBleBindType(scanCode, productInfo.codeType, isScan)
            }
            "BT", "BLE", "BLEMesh", "BLEBroadcast" -> {
                // All four Bluetooth bindTypes enter here. handleBLEBindType then separates simple
                // BT/BLE products from those that need Bluetooth switched on first.
                handleBLEBindType()
            }
            "gatewayLink", "gatewayLink@safety_bosheng_music", "gatewayLink@safety_Risco" -> handleGatewayBindType()
            "Nolink" -> {
                // The popup url is reported before the dialog is shown.
                gioSelectModelWiFiState(BindPageUrl.POP_UP.url)
                view.showNolinkBindDialog()
            }
            "NewDirectLink@code" -> {
                handleNewDirectLinkCodeBindType()
            }
            "NewDirectLink@key" -> {
                handleNewDirectLinkKeyBindType()
            }
            "DevScanBoth" -> {
                handleDevScanBothBindType()
            }
            "SoftAP@NewDirectLink@key" -> {
                handleSoftApNewDirectLinkKeyBindType(scanCode)
            }
            else -> {
                // Any bindType string not listed above ends here.
                view.showNonsupportDialog()
            }
        }
    }

    /**
     * Works on the productInfo currently held in DeviceBindDataCache, not the object passed to
     * handleDeviceConfiguration.
     */
    private fun jumpPage(discoverInfo: DiscoverInfo, scanCode: String, isScan: Boolean) {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        // The quick-check trace is recorded first, with the discovery method and a detail code
        // taken from the device's control state.
        traceQuickCheckModel(
            productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, getDmthDetailByDiscoverInfo(
                discoverInfo
            )
        )

        val controlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
        // Only these three states count as directly controllable. Since NONE and null were already
        // filtered out, a state such as NEAR_CONTROLLABLE leads to the near-bind guide page
        // instead.
        if ((controlState != DeviceControlState.CONTROLLABLE) &&
            (controlState != DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) &&
            (controlState != DeviceControlState.CONTROLLABLE_NEW_FLOW)
        ) {
            gioScanResult(
                productInfo.codeType,
                BindPageUrl.NEAR_BIND_GUIDE.url,
                "00000",
                scanCode,
                isScan
            )
            view.jumpNearBindGuidePage(discoverInfo)
        } else {
            // Writes the discovered devId into productInfo and back into the cache, so later pages
            // act on this exact device.
            productInfo.deviceId = discoverInfo.devId
            deviceBindDataCache.productInfo = productInfo
            val bindingInfo = deviceBindDataCache.bindingInfo
            bindingInfo.setQCBindProgress(true)

            // The quick-check flag and activityType "1" are set before any navigation, so the
            // target page reads them on entry.
            bindingInfo.activityType = "1"

            // A null devId is traced as an empty string.
            val devId = discoverInfo.devId ?: ""
            // Request must come before response. The response reads the traceNode field that the
            // request stores, and it is skipped if that node is null.
            requestNearBindTrace(devId)
            responseNearBindTrace(devId)
            //before enter page
            BehaviorTrace.saveUpStorage(discoverInfo, "1")
            // The page is chosen from the context and the control state. Any other result hits the
            // empty else branch: the traces and saved storage are still written, but no page is
            // opened.
            val qcJumpPage = judgeQCBindJumpPage(context, controlState)
            when (qcJumpPage) {
                QCJumpPage.WIFI_SETTING_PAGE -> {
                    gioScanResult(
                        productInfo.codeType,
                        BindPageUrl.BIND_CONFIG_PWD.url,
                        "00000",
                        scanCode,
                        isScan
                    )
                    view.jumpWifiConnectPage()
                }
                QCJumpPage.BINDING_PAGE -> {
                    gioScanResult(
                        productInfo.codeType,
                        BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url,
                        "00000",
                        scanCode,
                        isScan
                    )
                    view.jumpBindPage()
                }
                QCJumpPage.DEVICE_DETAIL_PAGE -> {
                    gioScanResult(
                        productInfo.codeType,
                        BindPageUrl.DEVICE_DETAIL_CONTROL.url,
                        "00000",
                        scanCode,
                        isScan
                    )
                    gioQCJumpDeviceDetail(discoverInfo.id)
                    // devId falls back to "" here too. The other two arguments are passed through
                    // as given.
                    DeviceDetailLauncher.launch(discoverInfo.devId ?: "", "", true)
                }
                else -> {
                }
            }
        }
    }

    /**
     * SoftAP and BLE&SoftAP go straight to the Wi-Fi connect page, with no check of what has been
     * discovered.
     */
    private fun handleSoftApAndBleBindType(scanCode: String,contentType: String?, isScan: Boolean) {
        gioScanResult(
            contentType,
            BindPageUrl.BIND_CONFIG_PWD.url,
            "00000",
            scanCode,
            isScan
        )
        view.jumpWifiConnectPage()
    }

    /**
     * handle Wi-Fi configuration bind type
     */
    private fun handleWiFiConfigBindType(scanCode: String, isScan: Boolean) {
        // The choice depends only on the wifiName stored in the cached productInfo, as judged by
        // Discoverer.shouldSkipGuidePage.
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        val wifiName = productInfo.wifiName

        if (Discoverer.shouldSkipGuidePage(wifiName)) {
            gioScanResult(
                productInfo.codeType,
                BindPageUrl.BIND_CONFIG_PWD.url,
                "00000",
                scanCode,
                isScan
            )
            // The check-model trace, with roadSource "1", is written only in this skip branch. The
            // guide-page branch records just the scan result.
            traceCheckModel(scanCode, productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "1")
            val bindingInfo = deviceBindDataCache.bindingInfo
            // Marks the entry as MANUAL_CHOOSE_TO_DISCOVER before the Wi-Fi connect page reads
            // bindingInfo.
            bindingInfo.entranceForGio = EntranceForGio.MANUAL_CHOOSE_TO_DISCOVER
            view.jumpWifiConnectPage()
        } else {
            gioScanResult(
                productInfo.codeType,
                BindPageUrl.BIND_GUIDE.url,
                "00000",
                scanCode,
                isScan
            )
            view.jumpGuidePage()
        }
    }

    /**
     * Reached only for "SoftAP@NewDirectLink@key" when no NEW_DIRECT_LINK_KEY discovery matches
     * the product.
     */
    private fun handleChooseNetwork(scanCode: String) {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        val wifiName = productInfo.wifiName
        if (Discoverer.shouldSkipGuidePage(wifiName)) {
            traceCheckModel(scanCode, productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "1")
            // In the skip branch, bindType is rewritten to "BLE&SoftAP" and stored, so the
            // following pages see that type. The network-choice branch keeps bindType unchanged.
            productInfo.bindType = "BLE&SoftAP"
            deviceBindDataCache.productInfo = productInfo
            val bindingInfo = deviceBindDataCache.bindingInfo
            bindingInfo.entranceForGio = EntranceForGio.MANUAL_CHOOSE_TO_DISCOVER
            view.jumpWifiConnectPage()
        } else {
            view.jumpChooseNetworkPage()
        }
    }

    /**
     * Builds a flat string map in which every null input becomes "", so the trace never gets a
     * null value. It then sends the request and the matching response back to back with the same
     * params.
     */
    protected fun traceCheckModel(
        scanCode: String?, productInfo: ProductInfo?, dmth: String?, roadSource: String?
    ) {
        val params = HashMap<String, String>()
        // proc is the position that ProductInfo.ConfigType gives for the current bindType, or ""
        // when none is returned.
        params["proc"] = ProductInfo.ConfigType.getPosition(productInfo?.bindType) ?: ""
        params["model"] = if (productInfo == null) "" else productInfo.model ?: ""
        params["bcode"] = if (productInfo == null) "" else productInfo.barcode ?: ""
        // isnp is "0" only for the NON_NET category. Every other category, including a null
        // productInfo, gives "1".
        params["isnp"] =
            if (Category.getCategoryByValue(productInfo?.category) === Category.NON_NET) "0" else "1"
        params["qrno"] = if (scanCode == null) "" else scanCode

        params["dmth"] = if (dmth == null) "" else dmth

        params["roadsource"] = if (roadSource == null) "" else roadSource

        // spdev is isJoin as text, for example "true" or "false".
        params["spdev"] = if (productInfo == null) "" else productInfo.isJoin.toString()

        //绑码的产品类型
        params["prdtype"] = if (productInfo == null) "" else productInfo.appTypeName ?: ""

        //绑码的产品编码
        params["apptypeCode"] = if (productInfo == null) "" else productInfo.apptypeCode ?: ""
        val traceNode = TraceTool.requestCheckModelTrace(params)
        TraceTool.responseCheckModelTrace(traceNode, params)
    }

    private fun handleBLEBindType() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo

        // Simple Bluetooth products bind directly. All other Bluetooth products first go through
        // openBluetooth.
        if (isSimpleBluetooth(productInfo)) {
            bindBySimpleBluetooth()
        } else {
            openBluetooth()
        }
    }

    private fun isSimpleBluetooth(productInfo: ProductInfo): Boolean {
        // Only the first typeId is checked. A null or empty typeIds list passes null to
        // TypeIdUtil.isSimpleBLE.
        val typeId =
            if (productInfo.typeIds != null && productInfo.typeIds.isNotEmpty()) productInfo.typeIds[0] else null
        // "BLEMesh" and "BLEBroadcast" never count as simple, whatever their typeId.
        return ((productInfo.bindType == "BT") || (productInfo.bindType == "BLE")) && TypeIdUtil.isSimpleBLE(
            typeId
        )
    }

    /**
     * Shows a loading dialog, runs BindByBluetoothSimple on an io thread, and handles the result
     * on the main thread.
     */
    private fun bindBySimpleBluetooth() {
        gioSelectModelWiFiState("novalue")
        view.showLoadingProgressDialog()

        // The "" item only triggers the chain and is ignored. flatMap replaces it with the use
        // case's own observable, and the subscription is added to disposable.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(
                Function<String, ObservableSource<BindByBluetoothSimple.ResponseValue>> {
                    val bindByBluetoothSimple = BindByBluetoothSimple()
                    bindByBluetoothSimple.executeUseCase()
                })
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> this.disposable.add(disposable) }
            .subscribe(
                { responseValue ->
                    //ready to jump page
                    val deviceBindDataCache = DeviceBindDataCache.getInstance()
                    val productInfo = deviceBindDataCache.productInfo
                    // typeId is set to the first typeIds entry, the same entry isSimpleBluetooth
                    // tested.
                    productInfo.typeId = productInfo.typeIds[0]
                    deviceBindDataCache.productInfo = productInfo

                    val bindingInfo = deviceBindDataCache.bindingInfo
                    // The bound device's id, name and room are stored in bindingInfo for the
                    // success page to show.
                    bindingInfo.deviceId = responseValue.deviceId
                    bindingInfo.deviceName = responseValue.deviceName
                    bindingInfo.room = responseValue.room

                    // The progress dialog is dismissed on both success and error before any
                    // navigation or toast.
                    view?.dismissProgressDialog()
                    view?.jumpSuccessPage()
                },
                { e ->
                    view?.dismissProgressDialog()
                    // Only the three overrun codes get the specific toast. Any other error,
                    // including one that is not a UnitException, shows the generic bind-failed
                    // toast.
                    if (e is UnitException && isBindNumberOverrunException(e)) {
                        view?.showBindNumberOverrunToast()
                    } else {
                        view?.showBindFailedToast()
                    }
                }
            )
    }

    /**
     * An equality check against the three error-code constants on retCode.
     */
    private fun isBindNumberOverrunException(unitException: UnitException): Boolean {
        return UnitException.ERROR_CODE_20904 == unitException.retCode ||
            UnitException.ERROR_CODE_301 == unitException.retCode ||
            UnitException.ERROR_CODE_5002 == unitException.retCode
    }

    private fun openBluetooth() {
        view.showLoadingProgressDialog()
        // BluetoothTool.openBLE runs on an io thread, and its result is handled on the main
        // thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(
                Function<String, ObservableSource<Boolean>> {
                    BluetoothTool.openBLE()
                }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> this.disposable.add(disposable) }
            .subscribe(
                {
                    // Runs for each emitted value, whatever its Boolean. On error, only the dialog
                    // is dismissed and no message is shown.
                    view?.dismissProgressDialog()
                    handleRealBLEBindType()
                },
                { view?.dismissProgressDialog() }
            )
    }

    private fun handleRealBLEBindType() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo

        // Only "BLE" and "BT" products that are not simple reach the pure-BLE branch through else.
        when (productInfo.bindType) {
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

    private fun handleBLEPureBindType() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val bindingInfo = deviceBindDataCache.bindingInfo
        // The channel is stored in bindingInfo before filtering, so later pages know which
        // discovery channel to use.
        bindingInfo.discoverChannel = DiscoverChannel.BLE_PURE
        val filterList: MutableList<DiscoverInfo> = ArrayList()
        // A candidate must be a BLE_PURE discovery with SDK info whose bleDevId is not already
        // bound. isBindDevice counts an empty id as bound, so such items are skipped.
        for (item: DiscoverInfo in Discoverer.discoverList) {
            if (item.discoverChannel == DiscoverChannel.BLE_PURE && item.sdkDiscoverInfo != null &&
                !isBindDevice(item.bleDevId)
            ) {
                filterList.add(item)
            }
        }
        // Only exactly one candidate leads to a direct page. Zero or two or more candidates open
        // the search page.
        when (filterList.size) {
            1 -> {
                if (filterList[0]?.sdkDiscoverInfo != null) {
                    //ready to jump page
                    val productInfo = deviceBindDataCache.productInfo
                    productInfo.wifiName = filterList[0].name
                    deviceBindDataCache.productInfo = productInfo

                    // The single candidate's name is saved as wifiName. Then CONFIG_ABLE opens the
                    // bind page, and any other status opens the guide page.
                    val configStatus = filterList[0].sdkDiscoverInfo?.configurableDevice?.configStatus

                    if (configStatus == ConfigStatus.CONFIG_ABLE) {
                        view.jumpBindPage()
                    } else {
                        view.jumpGuidePage()
                    }
                } else {
                    view.jumpBtPureSearchPage()
                }

            }
            else -> {
                view.jumpBtPureSearchPage()
            }
        }
    }

    /**
     * Like the pure-BLE path, but also requires a product-code match and routes zero candidates to
     * the guide page instead of the search page.
     */
    private fun handleBLEAdvBindType() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val bindingInfo = deviceBindDataCache.bindingInfo
        bindingInfo.discoverChannel = DiscoverChannel.BLE_ADV
        val filterList: MutableList<DiscoverInfo> = ArrayList()
        for (item: DiscoverInfo in Discoverer.discoverList) {
            if (isUnBindBleAdvDevice(item)) {
                filterList.add(item)
            }
        }
        // Example: two matching advertisements give size 2, which opens the search page so the
        // user can pick one.
        when (filterList.size) {
            0 -> {
                view.jumpGuidePage()
            }
            1 -> {
                //ready to jump page
                val productInfo = deviceBindDataCache.productInfo
                productInfo.wifiName = filterList[0].name
                deviceBindDataCache.productInfo = productInfo
                view.jumpBindPage()
            }
            else -> {
                view.jumpBtPureSearchPage()
            }
        }
    }

    private fun isUnBindBleAdvDevice(discoverInfo: DiscoverInfo): Boolean {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        // All four conditions must hold: BLE_ADV channel, SDK info present, not already bound, and
        // productCode equal to the cached productNo.
        return discoverInfo.discoverChannel === DiscoverChannel.BLE_ADV &&
            discoverInfo.sdkDiscoverInfo != null &&
            !isBindDevice(discoverInfo.bleDevId) &&
            discoverInfo.productCode == productInfo.productNo
    }

    /**
     * Treats a null or empty id as already bound, so callers leave it out.
     */
    private fun isBindDevice(deviceId: String?): Boolean {
        //查询用户已经绑定设备列表中是否存在指定deviceid
        if (deviceId.isNullOrEmpty()) {
            return true
        }
        var userDomain: UpUserDomain =
            UpUserDomainInjection.provideUserDomain()
        // Goes linearly through the current user's device list. A null list means the id is
        // treated as not bound.
        var deviceList: List<Device>? = userDomain.user.getDeviceList(null)
        if (deviceList != null) {
            for (device in deviceList) {
                if (device.deviceId() == deviceId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 网关子设备绑定
     */
    private fun handleGatewayBindType() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        // Any of the three gatewayLink variants with deviceRole "4" loads the gateway list. Any
        // other role goes to the guide page.
        if (isGatewaySubDevice(productInfo) || isRiscoDevice(productInfo) || isBoShengMusicDevice(
                productInfo
            )
        ) {
            getGatewayDeviceList()
        } else {
            view.jumpGuidePage()
        }
    }

    /**
     * BLEMesh 发现设备
     */
    private fun handleBleMeshBindType() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        // Counts discoveries on any channel whose productCode matches productNo. Only zero versus
        // non-zero matters.
        var count = 0
        for (item: DiscoverInfo in Discoverer.discoverList) {
            if (item.productCode == productInfo.productNo) {
                count++
            }
        }
        if (count == 0) {
            view.jumpGuidePage()
        } else {
            view.jumpBleMeshSearchPage()
        }

    }

    /**
     * The three role checks differ only in the bindType string. Each also requires deviceRole "4".
     */
    private fun isGatewaySubDevice(productInfo: ProductInfo): Boolean {
        return "gatewayLink" == productInfo.bindType &&
            "4" == productInfo.deviceRole
    }

    private fun isRiscoDevice(productInfo: ProductInfo): Boolean {
        return "gatewayLink@safety_Risco" == productInfo.bindType &&
            "4" == productInfo.deviceRole
    }

    private fun isBoShengMusicDevice(productInfo: ProductInfo): Boolean {
        return "gatewayLink@safety_bosheng_music" == productInfo.bindType &&
            "4" == productInfo.deviceRole
    }

    private fun getGatewayDeviceList() {
        view.showLoadingProgressDialog()
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo
        // productInfo is captured before subscribing. The callbacks change that same object and
        // write it back into the cache.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(
                Function<String, ObservableSource<MainDeviceGroupInfo>> {
                    val getGatewayDevice = GetGatewayDevice()
                    getGatewayDevice.executeUseCase(productInfo.productNo)
                }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> this.disposable.add(disposable) }
            .subscribe(
                { mainDeviceGroupInfo ->
                    view?.dismissProgressDialog()
                    // Both lists are stored before the page decision, so the gateway list page can
                    // read them.
                    productInfo.realList = mainDeviceGroupInfo.realDeviceList
                    productInfo.modelList = mainDeviceGroupInfo.modelDeviceList
                    deviceBindDataCache.productInfo = productInfo
                    //ready to jump page
                    if (productInfo.realList.size == 1 &&
                        isDeviceOnline((productInfo.realList[0] as MainDeviceRealInfo).deviceId)
                    ) {
                        // A single real gateway that is also online is preselected as readDevice,
                        // and the guide page opens. Zero gateways, two or more, or one offline
                        // gateway open the list page instead.
                        productInfo.readDevice = productInfo.realList[0] as MainDeviceRealInfo
                        deviceBindDataCache.productInfo = productInfo
                        view?.jumpGuidePage()
                    } else {
                        view?.jumpGatewayListPage()
                    }
                },
                { e ->
                    view?.dismissProgressDialog()
                    // The error is not examined; every failure shows the same product-info toast.
                    view?.showProductInfoFailedToast()
                }
            )

    }

    /**
     * A device counts as online only when uSDKDeviceManager knows it and its status is
     * STATUS_READY. An empty id returns false without a lookup.
     */
    private fun isDeviceOnline(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) {
            return false
        }
        val uSdkDevice: uSDKDevice? = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        return uSdkDevice != null && uSdkDevice.status == uSDKDeviceStatusConst.STATUS_READY
    }

    private fun handleNewDirectLinkCodeBindType() {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        val productInfo = deviceBindDataCache.productInfo

        var isInLinkedState = false

        // Every configurable device with the same productCode overwrites wifiName, so the last
        // match wins. Any match counts as linked.
        val configurableDevices = DeviceScanner.getSingleInstance().configurableDevices
        for (device in configurableDevices) {
            if (device.productCode == productInfo.productNo) {
                productInfo.wifiName = device.name
                deviceBindDataCache.productInfo = productInfo
                isInLinkedState = true
            }
        }

        if (isInLinkedState) {
            view.jumpNewDirectLinkPage()
        } else {
            view.showDisconnectRouterDialog()
        }
    }

    /**
     * A getter with side effects: each read scans discoverList again, counts NEW_DIRECT_LINK_KEY
     * items for productNo and writes each match's name as wifiName. For example, matches A then B
     * give 2 and leave wifiName "B". Each handler reads it once and stores the result.
     */
    private val discoveryCountByProdNo: Int
        private get() {
            val deviceBindDataCache = DeviceBindDataCache.getInstance()
            val productInfo = deviceBindDataCache.productInfo
            var count = 0
            for (item: DiscoverInfo in Discoverer.discoverList) {
                if (item.discoverChannel === DiscoverChannel.NEW_DIRECT_LINK_KEY &&
                    item.productCode == productInfo.productNo
                ) {

                    //ready to jump page
                    productInfo.wifiName = item.name
                    deviceBindDataCache.productInfo = productInfo

                    count++

                }
            }
            return count
        }

    private fun handleSoftApNewDirectLinkKeyBindType(scanCode: String) {
        // The count is read once, so wifiName is written only once per call.
        val count = discoveryCountByProdNo
        when {
            count == 0 -> {
                handleChooseNetwork(scanCode)
            }

            // Because count == 0 is tested first, this branch means two or more matches.
            count != 1 -> {
                val deviceBindDataCache = DeviceBindDataCache.getInstance()
                val productInfo = deviceBindDataCache.productInfo
                productInfo.bindType = "NewDirectLink@key"
                deviceBindDataCache.productInfo = productInfo

                view.jumpNewDirectLinkKeySearchPage()
            }

            else -> {

                // One match and several matches both rewrite bindType to "NewDirectLink@key"; they
                // differ only in which page opens.
                val deviceBindDataCache = DeviceBindDataCache.getInstance()
                val productInfo = deviceBindDataCache.productInfo
                productInfo.bindType = "NewDirectLink@key"
                deviceBindDataCache.productInfo = productInfo

                view.jumpNewDirectLinkKeyPage()
            }
        }
    }

    private fun handleNewDirectLinkKeyBindType() {
        val count = discoveryCountByProdNo
        // With no match, a dialog is shown instead of a page, and bindType is not changed.
        when (count) {
            0 -> {
                view.showDisconnectGatewayDialog()
            }
            1 -> {
                view.jumpNewDirectLinkKeyPage()
            }
            else -> {
                view.jumpNewDirectLinkKeySearchPage()
            }
        }
    }

    /**
     * Initializes the HCamera / HDoor SDK and opens the guide page.
     */
    private fun handleSecurityBindType(scanCode: String, contentType: String?, isScan: Boolean) {
        gioScanResult(
            contentType,
            BindPageUrl.BIND_CONFIG_PWD.url,
            "00000",
            scanCode,
            isScan
        )
        // initHSDK only starts initialization and reports through callbacks, so the guide page
        // opens without waiting for the result.
        initHSDK()
        view.jumpGuidePage()
    }

    private fun initHSDK() {
        val envService = EnvServiceUtil.getInstance()
        val userId = envService.userId
        // Initialization runs when either of the two SDK identifiers is not yet initialized for
        // the current userId. One initHsdk call then covers both.
        if (!HCManager.getInstance()
                .isSdkInited("201c80c70c50031c12015df8edc75d000000c082b004cad0100284f234dc0b40", userId) ||
            !HCManager.getInstance()
                .isSdkInited("201c80c70c50031c120219f132bd1e0000009c47cd41cbdbd6557966f4251640", userId)
        ) {
            // Both callbacks only log the outcome. Success or failure does not change the
            // navigation.
            HCommon.getInstance()
                .initHsdk(
                    context,
                    0,
                    object : HCAbstractCallback<Any?>() {
                        override fun onSuccess(value: Any?) {
                            Log.logger().debug("BindingDevice HCamera init success")
                        }

                        override fun onFailure(result: HCResult<*>?) {
                            Log.logger().debug("BindingDevice HCamera init failure")
                        }
                    },
                    object : HCAbstractCallback<Any?>() {
                        override fun onSuccess(value: Any?) {
                            Log.logger().debug("BindingDevice HDoor init success")
                        }

                        override fun onFailure(result: HCResult<*>?) {
                            Log.logger().debug("BindingDevice HDoor init failure")
                        }
                    })
        }
    }

    private fun handleDirectlinkBleBindType(
        scanCode: String,
        contentType: String?,
        isScan: Boolean
    ) {
        gioScanResult(
            contentType,
            BindPageUrl.BIND_CONFIG_PWD.url,
            "00000",
            scanCode,
            isScan
        )
        //init hsecurity sdk
        val env = when (Environment.getServerEnv(context)) {
            // EV_SC and an unknown environment both map to PRODUCTION. Every other environment
            // maps to PRE_PRODUCTION.
            Environment.ServerEnv.EV_SC, Environment.ServerEnv.EV_UNKNOWN -> {
                HSecurityEnvironment.PRODUCTION
            }
            else -> {
                HSecurityEnvironment.PRE_PRODUCTION
            }
        }

        // HSecurity.init is called every time this branch runs, with no prior-initialization check
        // like the one in initHSDK.
        HSecurity.getInstance().init(
            context,
            env
        )
        view.jumpGuidePage()
    }

    /**
     * Unlike most other bindTypes, this one records no scan result before navigating.
     */
    private fun handleDevScanBothBindType() {
        initHSDK()
        view.jumpChooseNetworkPage()
    }

    private fun requestNearBindTrace(devId: String) {
        val nodeParamMaps = HashMap<String, String>()
        nodeParamMaps["dId"] = devId
        // Stores the node in the field and overwrites any node from an earlier quick-check.
        traceNode = TraceTool.requestConfigByNearBindTrace(nodeParamMaps)
    }

    private var traceNode: TraceNode? = null
    private fun responseNearBindTrace(devId: String) {
        val nodeParamMaps = HashMap<String, String>()
        nodeParamMaps["dId"] = devId
        nodeParamMaps["code"] = "00000"
        // The response reuses the same dId and the success code "00000" used in the scan-result
        // reports.
        traceNode?.let { TraceTool.responseConfigByNearBindTrace(it, nodeParamMaps) }
    }

    private fun traceQuickCheckModel(productInfo: ProductInfo?, dmth: String?, dmthdetail: String?) {
        val params = HashMap<String, String>()
        // proc is always the QUICKLY_LINK position. Unlike traceCheckModel, there is no qrno,
        // bcode or roadsource, and dmthdetail is added.
        params["proc"] = ProductInfo.ConfigType.QUICKLY_LINK.position ?: ""
        params["model"] = productInfo?.model ?: ""
        params["isnp"] =
            if (Category.getCategoryByValue(productInfo?.category) === Category.NON_NET) "0" else "1"

        params["dmth"] = dmth ?: ""

        params["dmthdetail"] = dmthdetail ?: ""

        params["spdev"] = if (productInfo == null) "" else productInfo.isJoin.toString()

        //绑码的产品类型
        params["prdtype"] = productInfo?.appTypeName ?: ""

        //绑码的产品编码
        params["apptypeCode"] = productInfo?.apptypeCode ?: ""
        val traceNode = TraceTool.requestCheckModelTrace(params)
        TraceTool.responseCheckModelTrace(traceNode, params)
    }

    private fun getDmthDetailByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        val controlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
        // CONTROLLABLE maps to "9", NEAR_CONTROLLABLE to "10" and CONTROLLABLE_AND_AUTHORIZED to
        // "11". Any other state, such as CONTROLLABLE_NEW_FLOW, or a null state gives "".
        if (controlState != null) {
            when (controlState) {
                DeviceControlState.CONTROLLABLE -> {
                    return "9"
                }
                DeviceControlState.NEAR_CONTROLLABLE -> {
                    return "10"
                }
                DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> {
                    return "11"
                }
                else -> {
                }
            }
        }
        return ""
    }

    // isScan is reported as "0", otherwise "1"
    fun gioScanResult(
        contentType: String?,
        gotoUrl: String,
        result: String,
        value: String,
        isScan: Boolean
    ) {
        val s = if (isScan) "0" else "1"
        // If no API is available, nothing is reported. A null contentType is sent as "novalue".
        val api: GIOBehaviorAPI? = BehaviorTrace.getApi()
        api?.scanTabScanCodeResult(
            contentType ?: "novalue", gotoUrl, result, value, s
        )
    }

}
