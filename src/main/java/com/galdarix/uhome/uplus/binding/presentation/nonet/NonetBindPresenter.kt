/*
 * Handles the manual machine-code entry screen for device binding. It normalises and validates the
 * typed code, then looks up the product on an IO thread. A non-networked product is bound
 * directly; any other product is routed to the page that matches its bind type. Product and
 * binding data reach later pages through the DeviceBindDataCache singleton, which many handlers
 * read, change and write back, so nonetDeviceBind must cache the product before any routing helper
 * runs. Routing checks discovery results from Discoverer and DeviceScanner to choose between
 * quick-connect, search, guide and bind pages, and the analytics methods report page and click
 * events.
 */
package com.galdarix.uhome.uplus.binding.presentation.nonet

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
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.bluetooth.BluetoothTool
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.QCJumpPage
import com.galdarix.uhome.uplus.binding.domain.model.TraceNodeInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetoothSimple
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByIR
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDevice
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNonNetDeviceException
import com.galdarix.uhome.uplus.binding.domain.usecase.GetGatewayDevice
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.TypeIdUtil
import com.galdarix.uhome.uplus.binding.util.judgeQCBindJumpPage
import com.galdarix.uhome.uplus.common.HSecurity
import com.galdarix.uhome.uplus.common.net.HSecurityEnvironment
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.galdarix.uhome.usdk.scanner.DeviceScanner

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * Presenter for the non-network bind screen; all view calls are made on the main thread, and the
 * use cases run on Schedulers.io() inside RxJava chains.
 */
class NonetBindPresenter(val context: Context, val view: NonetBindContract.View) : NonetBindContract.Presenter {

    /**
     * Timestamp in milliseconds written by analyticsPageAppear and read by analyticsPageDisappear
     * to compute dwell time; it stays 0 until the first appear event, so a disappear event
     * reported earlier measures from 0.
     */
    private var timeInterval: Long = 0
    /**
     * Node opened by requestNearBindTrace and closed by responseNearBindTrace; no other method
     * reads it, and the other trace helpers use local nodes instead.
     */
    private var traceNode: TraceNode? = null

    init {
        // Registers with the view during construction, so the view holds its presenter before
        // start() is called.
        view.setPresenter(this)
    }

    /**
     * Only asks the view to build its widgets; no data is loaded until the user submits a code.
     */
    override fun start() {
        view.initView()
    }

    /**
     * Whitespace anywhere is stripped and letters are upper-cased before validation, so "ab12 cd34
     * ef56 gh78 ij90" becomes the 20-character "AB12CD34EF56GH78IJ90", which passes both checks.
     */
    override fun nonetDeviceBind(machineCode: String) {
        // 输入框去除空格并转成大写
        val newCode = machineCode.replace("\\s".toRegex(), "").uppercase(Locale.getDefault())
        // The length is checked first, so a 21-character code gets the "invalid" message even if
        // it also contains symbols; only codes of the right length reach the character check.
        if (!isMachineCodeLength(newCode)) {
            view.showMachineCodeWaringView(context.getString(R.string.nonet_machine_code_invalid))
            return
        }

        // After stripping, any remaining non-alphanumeric character, for example a hyphen, fails
        // this check and shows the hint message instead.
        if (!isMachineCodeRegular(newCode)) {
            view.showMachineCodeWaringView(context.getString(R.string.nonet_machine_code_hint))
            return
        }

        // This dialog is dismissed on each exit of the chain: in the filter's non-net-false
        // branch, in the success handler and in the error handler.
        view.showProgressDialog()
        // The empty string is only a trigger that starts the chain on the IO scheduler; its value
        // is never read.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    val requestValues = GetProductInfoByCode.RequestValues(newCode)
                    val traceNodeInfo = TraceNodeInfo()
                    traceNodeInfo.isNeedTraceNode = true
                    requestValues.traceNodeInfo = traceNodeInfo
                    // A lookup failure arrives at the subscribe error handler; a
                    // GetProductInfoByCodeException there becomes the "device not found" toast.
                    GetProductInfoByCode().executeUseCase(requestValues)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter { productInfo ->
                    createTraceNode(productInfo.barcode, productInfo)
                    // The trace call above sees the original bind type; these rewrites happen
                    // before caching, so the cached ProductInfo and handleDeviceConfiguration see
                    // "BLE&SoftAP" instead of "SoftAP" or "SoftAPOnly".
                    changeBindTypeSoftApToBLESoftAp(productInfo)
                    changeBindTypeSoftApOnlyToBLESoftAp(productInfo)
                    // The product must be cached here, because handleDeviceConfiguration and most
                    // handlers read it back from DeviceBindDataCache rather than taking it as a
                    // parameter.
                    cacheProductInfo(productInfo)
                    // The barcode saved here is copied into deviceId by the success handler after
                    // a non-net bind.
                    cacheBindingInfo(productInfo.barcode)
                    // Returning false ends the stream without an item or an error, so neither
                    // subscribe callback runs. That is why the dialog is dismissed here. These
                    // view calls and all of handleDeviceConfiguration run on the main thread.
                    if (isNonNetDevice(productInfo)) {
                        // Only NON_NET products pass on to the bind call; every other category is
                        // routed by handleDeviceConfiguration in the else branch.
                        true
                    } else {
                        view.dismissProgressDialog()
                        // isJoin is passed separately but comes from the same ProductInfo;
                        // handleDeviceConfiguration checks it before looking at the bind type.
                        handleDeviceConfiguration(productInfo.isJoin, productInfo)
                        false
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // Binds by barcode on the IO thread; a BindByNonNetDeviceException raised here
                    // is mapped to a toast by handleUnitException.
                    BindByNonNetDevice().executeUseCase(BindByNonNetDevice.RequestValue(it.barcode))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
                    // A non-net bind has no separate device id in this flow, so the cached barcode
                    // is stored as the binding's deviceId before the success page opens.
                    bindingInfo.deviceId = bindingInfo.barcode
                    view.dismissProgressDialog()
                    view.jumpSuccessPage()
                }, { throwable ->
                    view.dismissProgressDialog()
                    // Maps lookup, bind and other errors to three kinds of toast; see
                    // handleUnitException.
                    handleUnitException(throwable)
                })

    }


    /**
     * Accepts exactly 20 or 22 characters; 21 or 23 characters, or an empty string, fail.
     */
    private fun isMachineCodeLength(machineCode: String): Boolean {
        return machineCode.length == MACHINE_CODE_LENGTH_20 || machineCode.length == MACHINE_CODE_LENGTH_22
    }

    private fun isMachineCodeRegular(machineCode: String): Boolean {
        // matches() needs the whole string to fit, and the * also accepts an empty string, which
        // the length check has already rejected.
        return Pattern.compile("[a-zA-Z0-9]*").matcher(machineCode).matches()
    }

    private fun isNonNetDevice(productInfo: ProductInfo): Boolean {
        // Compares the mapped Category enum rather than the raw category value, so the lookup
        // decides which raw values count as NON_NET.
        return Category.getCategoryByValue(productInfo.category) == Category.NON_NET
    }

    /**
     * Bind errors 70001 and 70003 give the same "not found" toast as a failed lookup, other bind
     * errors give "bind failed", and any other throwable, for example an IO error, gives the
     * network-error toast.
     */
    private fun handleUnitException(throwable: Throwable) {
        if (throwable is GetProductInfoByCode.GetProductInfoByCodeException) {
            view.showDeviceNotFoundToast()
        } else if (throwable is BindByNonNetDeviceException) {
            when (throwable.error) {
                BindByNonNetDeviceException.Error.ERROR_70001,
                BindByNonNetDeviceException.Error.ERROR_70003 -> view.showDeviceNotFoundToast()
                else -> view.showBindFailedToast()
            }
        } else {
            view.showNetworkErrorToast()
        }
    }

    private fun cacheBindingInfo(barCode: String) {
        // Changes the barcode on the existing bindingInfo object instead of replacing it, so other
        // binding fields already in the cache remain.
        DeviceBindDataCache.getInstance().bindingInfo.barcode = barCode
    }

    private fun cacheProductInfo(productInfo: ProductInfo) {
        // Replaces the cached product object entirely; later handlers read and change this same
        // instance.
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }

    private fun changeBindTypeSoftApToBLESoftAp(productInfo: ProductInfo) {
        // The exact, case-sensitive "SoftAP" is treated as the combined BLE and SoftAP flow.
        if ("SoftAP" == productInfo.bindType) {
            productInfo.bindType = "BLE&SoftAP"
        }
    }

    private fun changeBindTypeSoftApOnlyToBLESoftAp(productInfo: ProductInfo) {
        // "SoftAPOnly" is also upgraded to "BLE&SoftAP"; other bind types are left unchanged.
        if ("SoftAPOnly" == productInfo.bindType) {
            productInfo.bindType = "BLE&SoftAP"
        }
    }

    /**
     * 上报校验机型埋点
     */
    private fun createTraceNode(code: String?, info: ProductInfo?) {
        // Builds the check-model trace for the code lookup: isnp is "0" for NON_NET and "1" for
        // anything else, dmth is always "2", and null fields become empty strings.
        val map = HashMap<String, String>().apply {
            // getProc may replace the bind-type position with QUICKLY_LINK when a nearby
            // controllable device is discovered.
            put("proc", getProc(info) ?: "")
            put("model", info?.model ?: "")
            put("bcode", info?.barcode ?: "")
            put("isnp", if (Category.getCategoryByValue(info?.category) == Category.NON_NET) "0" else "1")
            put("qrno", code ?: "")
            put("dmth", "2")
            put("spdev", info?.isJoin?.toString() ?: "")
            put("prdtype", info?.appTypeName ?: "")
            put("apptypeCode", info?.apptypeCode ?: "")
        }
        // The request and response traces are sent one after another with the same map, so both
        // carry identical fields.
        val traceNode = TraceTool.requestCheckModelTrace(map)
        TraceTool.responseCheckModelTrace(traceNode, map)
    }

    /**
     * Looks up the discovery by the product's deviceId through getDiscoveryByMac first, and only
     * if that returns null falls back to the productNo; it returns null when neither matches.
     */
    private fun getDiscoverInfo(productInfo: ProductInfo?): DiscoverInfo? {
        // 使用devId查找设备
        var discoverInfo = Discoverer.getDiscoveryByMac(productInfo?.deviceId)
        // 使用productNo查找设备
        if (null == discoverInfo) {
            discoverInfo = Discoverer.getDiscoveryByProdNo(productInfo?.productNo)
        }
        return discoverInfo
    }

    private fun isProxAuthDiscoverDevice(discoverInfo: DiscoverInfo?): Boolean {
        val controlState = discoverInfo?.sdkDiscoverInfo?.configurableDevice?.controlState
        // True only for a discovered device whose SDK info reports a control state other than
        // NONE; a null anywhere along the chain gives false.
        return null != discoverInfo && null != controlState && DeviceControlState.NONE != controlState
    }

    /**
     * An isJoin of 0 or a missing bind type stops here with the unsupported dialog, before any
     * discovery lookup.
     */
    private fun handleDeviceConfiguration(isJoin: Int, productInfo: ProductInfo) {
        if (0 == isJoin || null == productInfo.bindType) {
            view.showNonsupportDialog()
            return
        }
        // 接近设备授权 - 发现设备
        val discoverInfo = getDiscoverInfo(productInfo)
        if (null != discoverInfo && isProxAuthDiscoverDevice(discoverInfo)) {
            jumpPage(discoverInfo)
            return
        }
        // 进度条
        DeviceBindDataCache.getInstance().bindingInfo.setQCBindProgress(false)
        // 配置
        when (productInfo.bindType) {
            "DirectLink" -> {
                // DirectLink goes straight to the step-by-step guide without checking discovery.
                view.jumpStepsPage()
            }
            "SoftAP" -> {
                // Both SoftAP spellings share the Wi-Fi connect page.
                handleSoftApAndBleBindType()
            }
            "BLE&SoftAP" -> {
                handleSoftApAndBleBindType()
            }
            "SoftAPOnly" -> {
                // SoftAPOnly, SmartLink and SmartAP share the same skip-guide check keyed on the
                // product's wifiName.
                handleWiFiConfigBindType()
            }
            "SmartLink",
            "SmartAP" -> {
                handleWiFiConfigBindType()
            }
            "gatewayLink" -> {
                // Sub-devices of a gateway load the gateway list; other gatewayLink products get
                // the guide page.
                handleGatewayBindType()
            }
            "BLEMesh" -> {
                // BLEMesh goes through handleBLEBindType, and because isSimpleBluetooth needs "BT"
                // or "BLE", it always turns Bluetooth on first and then reaches
                // handleBleMeshBindType.
                handleBLEBindType()
            }
            "NewDirectLink@code" -> {
                // Checks whether the scanner already sees a configurable device with this product
                // number.
                handleNewDirectLinkCodeBindType()
            }
            "InfraredLink" -> {
                // Needs a hardware IR emitter; without one only a toast is shown.
                handleIRBindType()
            }
            "Scancode",
            "ScanCode_NH" ->{
                view.jumpStepsPage()
            }
            "BT",
            "BLE",
            "BLEBroadcast" -> {
                // BT and BLE may use the simple Bluetooth bind; BLEBroadcast always goes through
                // openBluetooth and the BLE_ADV search.
                handleBLEBindType()
            }
            "safety_tuya_ez",
            "DevScan",
            "DevScanWithoutAP" -> {
                // These three security types initialise the camera and door SDK before showing the
                // guide page.
                handleSecurityBindType()
            }
            "DevScanBoth" -> {
                // Same SDK initialisation as the security types, followed by the choose-network
                // page instead of the guide.
                handleDevScanBothBindType()
            }
            "Nolink" -> {
                view.showNolinkBindDialog()
            }
            "4G@softAP", "NB_IOT@softAP" -> {
                // Cellular and NB-IoT products first ask the user which network path to use.
                view.jumpChooseNetworkPage()
            }
            "NewDirectLink@key" -> {
                // Routing depends on how many NEW_DIRECT_LINK_KEY discoveries match this product.
                handleNewDirectLinkKeyBindType()
            }
            "SoftAP@NewDirectLink@key" -> {
                // Like NewDirectLink@key, but zero matches fall back to the choose-network flow
                // instead of a dialog.
                handleSoftApNewDirectLinkKeyBindType()
            }
            "QrOauth" -> {
                view.jumpStepsPage()
            }
            "gatewayLink@safety_bosheng_music" -> {
                // Both safety gateway variants use the gateway handler, which checks their
                // specific bind type together with deviceRole "4".
                handleGatewayBindType()
            }
            "gatewayLink@safety_Risco" -> {
                handleGatewayBindType()
            }
            "safety_Directlink_ble" -> {
                // Chooses the HSecurity environment from the server setting before the guide page.
                handleDirectlinkBleBindType()
            }
            else -> {
                // Any bind type not listed, including null casing differences, ends in the
                // unsupported dialog.
                view.showNonsupportDialog()
            }
        }
    }

    /**
     * Reports the quick-check trace with detail "9", "10" or "11" from the control state.
     * Controllable states start the quick-connect flow; any other state, for example
     * NEAR_CONTROLLABLE, opens the near-bind guide page instead.
     */
    private fun jumpPage(info: DiscoverInfo) {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        traceQuickCheckModel(productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, getDmthDetailByDiscoverInfo(info))
        val controlState = info.sdkDiscoverInfo?.configurableDevice?.controlState
        // 快连设备跳转
        if ((DeviceControlState.CONTROLLABLE == controlState
                        || DeviceControlState.CONTROLLABLE_AND_AUTHORIZED == controlState
                        || DeviceControlState.CONTROLLABLE_NEW_FLOW == controlState)) {
            // The discovered devId becomes the product's deviceId and is written back so the pages
            // that follow use the nearby device.
            productInfo.deviceId = info.devId
            DeviceBindDataCache.getInstance().productInfo = productInfo
            DeviceBindDataCache.getInstance().bindingInfo.setQCBindProgress(true)
            // The request must come before the response, since the response closes the node the
            // request stored in traceNode; the response always reports code "00000".
            requestNearBindTrace(info.devId ?: "")
            responseNearBindTrace(info.devId ?: "")
            BehaviorTrace.saveUpStorage(info, "1")
            // judgeQCBindJumpPage decides from the control state; a result outside these three
            // pages leaves the user on the current screen.
            when (judgeQCBindJumpPage(context, controlState)) {
                QCJumpPage.WIFI_SETTING_PAGE -> view.jumpWifiConnectPage()
                QCJumpPage.BINDING_PAGE -> view.jumpBindPage()
                // Opens device detail directly for the discovered id, with an empty second
                // argument.
                QCJumpPage.DEVICE_DETAIL_PAGE -> DeviceDetailLauncher.launch(info.devId ?: "", "", true)
                else -> {
                }
            }
        } else {
            // 引导页跳转
            view.jumpNearBindGuidePage(info)
        }
    }

    /**
     * No discovery or Bluetooth check is done; SoftAP-type products always start with the Wi-Fi
     * connect page.
     */
    private fun handleSoftApAndBleBindType() {
        view.jumpWifiConnectPage()
    }

    /**
     * If Discoverer reports that the product's Wi-Fi name allows skipping the guide, a check-model
     * trace with roadsource "2" is sent and the Wi-Fi page opens; otherwise the guide page opens.
     */
    private fun handleWiFiConfigBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // 快速配网跳过引导页
        if (Discoverer.shouldSkipGuidePage(productInfo.wifiName)) {
            traceCheckModel(productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "2")
            view.jumpWifiConnectPage()
        } else {
            view.jumpStepsPage()
        }
    }

    /**
     * Reached only when no key discovery matched. On the skip-guide path the bind type is
     * rewritten to "BLE&SoftAP" and written back, so the Wi-Fi pages treat the product as a SoftAP
     * product.
     */
    private fun handleChooseNetwork() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // 快速配网跳过引导页
        if (Discoverer.shouldSkipGuidePage(productInfo.wifiName)) {
            traceCheckModel(productInfo, TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "2")
            productInfo.bindType = "BLE&SoftAP"
            DeviceBindDataCache.getInstance().productInfo = productInfo
            view.jumpWifiConnectPage()
        } else {
            view.jumpChooseNetworkPage()
        }
    }

    /**
     * Each of the three checks needs its exact bind type together with deviceRole "4", so a
     * gatewayLink product with another role gets the guide page.
     */
    private fun handleGatewayBindType() {
        // 网关子设备（含Risco、波声音乐子设备）获取网关列表，其余跳指引页
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        if (isGatewaySubDevice(productInfo) || isRiscoDevice(productInfo) || isBoShengMusicDevice(productInfo)) {
            getGatewayDeviceList()
        } else {
            view.jumpStepsPage()
        }
    }

    /**
     * Despite its name, the flag turns true when at least one configurable device with the same
     * product code is found; each match copies its name into wifiName, so the last match wins.
     */
    private fun handleNewDirectLinkCodeBindType() {
        var discoverInvalid = false
        val product = DeviceBindDataCache.getInstance().productInfo
        DeviceScanner.getSingleInstance().configurableDevices.forEach { device ->
            if (device.productCode == product.productNo) {
                discoverInvalid = true
                product.wifiName = device.name
                DeviceBindDataCache.getInstance().productInfo = product
            }
        }
        if (discoverInvalid) {
            view.jumpNewDirectLinkCodePage()
        } else {
            view.showDisconnectRouterDialog()
        }
    }

    /**
     * Counts NEW_DIRECT_LINK_KEY discoveries for this productNo; as a side effect each match
     * copies its name into the cached wifiName, so with two matches the second name remains.
     */
    private fun getDiscoveryCountByProdNo(): Int {
        var discoverInvalid = 0
        val product = DeviceBindDataCache.getInstance().productInfo
        Discoverer.discoverList.forEach { info ->
            if (info.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY
                    && info.productCode == product.productNo) {
                discoverInvalid++
                product.wifiName = info.name
                DeviceBindDataCache.getInstance().productInfo = product
            }
        }
        return discoverInvalid
    }

    /**
     * 0 matches use the choose-network check, 1 opens the key page and 2 or more open the key
     * search page; the non-zero cases first rewrite the bind type to "NewDirectLink@key".
     */
    private fun handleSoftApNewDirectLinkKeyBindType() {
        val discoveryCount = getDiscoveryCountByProdNo()
        when {
            discoveryCount == 0 -> {
                handleChooseNetwork()
            }
            discoveryCount == 1 -> {
                val product = DeviceBindDataCache.getInstance().productInfo
                product.bindType = "NewDirectLink@key"
                DeviceBindDataCache.getInstance().productInfo = product
                view.jumpNewDirectLinkKeyPage()
            }
            else -> {
                val product = DeviceBindDataCache.getInstance().productInfo
                product.bindType = "NewDirectLink@key"
                DeviceBindDataCache.getInstance().productInfo = product
                view.jumpNewDirectLinkKeySearchPage()
            }
        }
    }

    /**
     * 0 matches show the disconnected-gateway dialog, 1 opens the key page directly and 2 or more
     * open the search page to pick one.
     */
    private fun handleNewDirectLinkKeyBindType() {
        val discoveryCount = getDiscoveryCountByProdNo()
        when {
            discoveryCount == 0 -> {
                view.showDisconnectGatewayDialog()
            }
            discoveryCount == 1 -> {
                view.jumpNewDirectLinkKeyPage()
            }
            else -> {
                view.jumpNewDirectLinkKeySearchPage()
            }
        }
    }

    private fun handleDirectlinkBleBindType() {
        // EV_SC and an unknown server environment map to PRODUCTION, and every other environment
        // maps to PRE_PRODUCTION; initialisation happens before the guide page opens.
        HSecurity.getInstance().init(context, when (Environment.getServerEnv(context)) {
            Environment.ServerEnv.EV_SC,
            Environment.ServerEnv.EV_UNKNOWN -> HSecurityEnvironment.PRODUCTION
            else -> HSecurityEnvironment.PRE_PRODUCTION
        })
        view.jumpStepsPage()
    }

    /**
     * The simple path binds without scanning; every other BLE-type product first needs Bluetooth
     * turned on.
     */
    private fun handleBLEBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        if (isSimpleBluetooth(productInfo)) {
            bindBySimpleBluetooth()
        } else {
            openBluetooth()
        }
    }

    /**
     * The guide page opens at once, without waiting for the SDK initialisation callbacks.
     */
    private fun handleSecurityBindType() {
        initHSDK()
        view.jumpStepsPage()
    }

    /**
     * Devices without an IR emitter get a toast and no bind attempt.
     */
    private fun handleIRBindType() {
        if (isSupportIR()) {
            bindByIR()
        } else {
            view.showNotSupportIRToast()
        }
    }

    /**
     * Runs only after openBluetooth succeeds; "BT", "BLE" and any other value fall through to the
     * pure BLE search.
     */
    private fun handleRealBLEBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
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
        // The channel is stored before filtering so that every branch below, including the search
        // page, sees BLE_PURE.
        DeviceBindDataCache.getInstance().bindingInfo.discoverChannel = DiscoverChannel.BLE_PURE
        val bleDevices = ArrayList<DiscoverInfo>()
        val discoverList = Discoverer.discoverList
        val product = DeviceBindDataCache.getInstance().productInfo
        for (device in discoverList) {
            if (checkBLEPureDevice(device, product)) {
                bleDevices.add(device)
            }
        }
        // Exactly one matching device is used directly: its name becomes wifiName, and CONFIG_ABLE
        // opens the bind page while any other status opens the guide. Zero or several matches open
        // the search page.
        when (bleDevices.size) {
            1 -> {
                if (null == bleDevices[0].sdkDiscoverInfo) {
                    view.jumpBtPureSearchPage()
                } else {
                    DeviceBindDataCache.getInstance().productInfo.apply {
                        wifiName = bleDevices[0].name
                    }.let {
                        DeviceBindDataCache.getInstance().productInfo = it
                    }
                    val controlStatus = bleDevices[0].sdkDiscoverInfo?.configurableDevice?.configStatus
                    if (controlStatus == ConfigStatus.CONFIG_ABLE) {
                        view.jumpBindPage()
                    } else {
                        view.jumpStepsPage()
                    }
                }
            }
            else -> {
                view.jumpBtPureSearchPage()
            }
        }
    }

    /**
     * A candidate must come from the BLE_PURE channel, carry SDK info, not already belong to the
     * user and match the product number; isBindDevice counts a null or empty bleDevId as bound, so
     * such devices never pass.
     */
    private fun checkBLEPureDevice(device: DiscoverInfo, productInfo: ProductInfo): Boolean {
        return device.discoverChannel == DiscoverChannel.BLE_PURE
                && null != device.sdkDiscoverInfo
                && !isBindDevice(device.bleDevId)
                && device.productCode == productInfo.productNo
    }

    /**
     * Unlike the pure BLE case, zero BLE_ADV matches open the guide page, one match opens the bind
     * page directly and several open the search page.
     */
    private fun handleBLEAdvBindType() {
        DeviceBindDataCache.getInstance().bindingInfo.discoverChannel = DiscoverChannel.BLE_ADV
        val bleDevices = ArrayList<DiscoverInfo>()
        val discoverList = Discoverer.discoverList
        val product = DeviceBindDataCache.getInstance().productInfo
        for (device in discoverList) {
            if (checkBLEAdvDevice(device, product)) {
                bleDevices.add(device)
            }
        }
        when (bleDevices.size) {
            0 -> {
                view.jumpStepsPage()
            }
            1 -> {
                DeviceBindDataCache.getInstance().productInfo.apply {
                    wifiName = bleDevices[0].name
                }.let {
                    DeviceBindDataCache.getInstance().productInfo = it
                }
                view.jumpBindPage()
            }
            else -> {
                view.jumpBtPureSearchPage()
            }
        }
    }

    /**
     * Same filter as checkBLEPureDevice but for the BLE_ADV channel.
     */
    private fun checkBLEAdvDevice(device: DiscoverInfo, productInfo: ProductInfo): Boolean {
        return device.discoverChannel == DiscoverChannel.BLE_ADV
                && null != device.sdkDiscoverInfo
                && !isBindDevice(device.bleDevId)
                && device.productCode == productInfo.productNo
    }

    /**
     * Counts discoveries from any channel whose productCode matches; any non-zero count opens the
     * mesh search page, and 0 opens the guide page.
     */
    private fun handleBleMeshBindType() {
        var discoverInvalid = 0
        val product = DeviceBindDataCache.getInstance().productInfo
        Discoverer.discoverList.forEach { info ->
            if ((info.productCode == product.productNo)) {
                discoverInvalid++
            }
        }
        if (discoverInvalid != 0) {
            view.jumpBleMeshSearchPage()
        } else {
            view.jumpStepsPage()
        }
    }

    /**
     * Initialises the camera and door SDK, then lets the user choose the network instead of
     * showing the guide.
     */
    private fun handleDevScanBothBindType() {
        initHSDK()
        view.jumpChooseNetworkPage()
    }

    /**
     * Loads the gateways on the IO thread. Exactly one gateway that is online is chosen as
     * readDevice and the guide page opens; one offline gateway, or any other count, opens the
     * gateway list. Every success branch writes the product back to the cache, and a failure shows
     * the product-info toast.
     */
    private fun getGatewayDeviceList() {
        view.showProgressDialog()
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    // productInfo was captured before the request, so the same instance is changed
                    // and cached in the success handler.
                    GetGatewayDevice().executeUseCase(productInfo.productNo)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    view.dismissProgressDialog()
                    productInfo.apply {
                        realList = info.realDeviceList
                        modelList = info.modelDeviceList
                    }
                    // Example: two online gateways still open the list page, because automatic
                    // selection needs exactly one.
                    if (productInfo.realList.size == 1) {
                        if (isDeviceOnline(productInfo.realList[0].deviceId)) {
                            productInfo.readDevice = productInfo.realList[0]
                            DeviceBindDataCache.getInstance().productInfo = productInfo
                            view.jumpStepsPage()
                        } else {
                            DeviceBindDataCache.getInstance().productInfo = productInfo
                            view.jumpGatewayListPage()
                        }
                    } else {
                        DeviceBindDataCache.getInstance().productInfo = productInfo
                        view.jumpGatewayListPage()
                    }
                }, {
                    view.dismissProgressDialog()
                    view.showProductInfoFailedToast()
                })
    }

    /**
     * Only the first entry of typeIds is checked; a null or empty list passes null to
     * TypeIdUtil.isSimpleBLE.
     */
    private fun isSimpleBluetooth(productInfo: ProductInfo): Boolean {
        var typeId: String? = null
        val typeIds = productInfo.typeIds
        if (null != typeIds && productInfo.typeIds.isNotEmpty()) {
            typeId = productInfo.typeIds[0]
        }
        return ("BT" == productInfo.bindType
                || "BLE" == productInfo.bindType)
                && TypeIdUtil.isSimpleBLE(typeId)
    }

    /**
     * On success the BLE-specific routing runs; on failure the dialog is dismissed and the user
     * stays on this screen without a message.
     */
    private fun openBluetooth() {
        view.showProgressDialog()
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    BluetoothTool.openBLE()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.dismissProgressDialog()
                    handleRealBLEBindType()
                }, {
                    view.dismissProgressDialog()
                })
    }

    /**
     * On success the first type id becomes the product's typeId and the returned id, name and room
     * fill bindingInfo before the success page opens; errors go to handleExceptionToast, which
     * also dismisses the dialog.
     */
    private fun bindBySimpleBluetooth() {
        view.showProgressDialog()
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    BindByBluetoothSimple().executeUseCase()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    DeviceBindDataCache.getInstance().productInfo.apply {
                        typeId = typeIds[0]
                    }.let {
                        DeviceBindDataCache.getInstance().productInfo = it
                    }
                    DeviceBindDataCache.getInstance().bindingInfo.apply {
                        deviceId = value.deviceId
                        deviceName = value.deviceName
                        room = value.room
                    }
                    view.dismissProgressDialog()
                    view.jumpSuccessPage()
                }, { throwable ->
                    handleExceptionToast(throwable)
                });
    }

    /**
     * Role "4" is the only role that counts as a gateway sub-device in these three checks.
     */
    private fun isGatewaySubDevice(productInfo: ProductInfo): Boolean {
        return "gatewayLink" == productInfo.bindType && "4" == productInfo.deviceRole
    }

    private fun isRiscoDevice(productInfo: ProductInfo): Boolean {
        return "gatewayLink@safety_Risco" == productInfo.bindType && "4" == productInfo.deviceRole
    }

    private fun isBoShengMusicDevice(productInfo: ProductInfo):Boolean{
        return "gatewayLink@safety_bosheng_music" == productInfo.bindType && "4" == productInfo.deviceRole
    }

    /**
     * Initialises the camera and door SDK for the current user when either app key reports it is
     * not yet initialised. Both callbacks only log, so callers continue without waiting for the
     * result.
     */
    private fun initHSDK() {
        val userId = EnvServiceUtil.getInstance().userId
        if (!HCManager.getInstance().isSdkInited("YOUR_HCAMERA_APP_KEY", userId)
                || !HCManager.getInstance().isSdkInited("YOUR_HDOOR_APP_KEY", userId)) {
            HCommon.getInstance().initHsdk(context, 0, object : HCAbstractCallback<Any>() {
                override fun onSuccess(o: Any?) {
                    Log.logger().debug("BindingDevice HCamera init success")
                }

                override fun onFailure(result: HCResult<*>?) {
                    Log.logger().debug("BindingDevice HCamera init failure")
                }

            }, object : HCAbstractCallback<Any>() {
                override fun onSuccess(`object`: Any?) {
                    Log.logger().debug("BindingDevice HDoor init success")
                }

                override fun onFailure(result: HCResult<*>?) {
                    Log.logger().debug("BindingDevice HDoor init failure")
                }
            })
        }
    }

    private fun isSupportIR(): Boolean {
        // The service may be null or another type, and the is check returns false in both cases.
        val manager = context.getSystemService(Context.CONSUMER_IR_SERVICE)
        return manager is ConsumerIrManager && manager.hasIrEmitter()
    }

    /**
     * Null or empty ids count as bound so that discovery filters skip them; otherwise the id is
     * compared against each deviceId in the user's device list.
     */
    private fun isBindDevice(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) {
            return true
        }
        val userDomain = UpUserDomainInjection.provideUserDomain()
        val deviceList = userDomain.user.getDeviceList(null)
        if (deviceList != null) {
            for (device in deviceList) {
                val macAddress = device.deviceId()
                if (macAddress != null && macAddress == deviceId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A null or empty id is offline; otherwise the device counts as online only when the SDK knows
     * it and its status is STATUS_READY.
     */
    private fun isDeviceOnline(deviceId: String?): Boolean {
        if (deviceId.isNullOrEmpty()) {
            return false
        }
        val device: uSDKDevice? = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        return !(device == null || device.status !== uSDKDeviceStatusConst.STATUS_READY)
    }

    /**
     * Same success and error handling as bindBySimpleBluetooth, but with the IR bind use case.
     */
    private fun bindByIR() {
        view.showProgressDialog()
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    BindByIR().executeUseCase()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ value ->
                    DeviceBindDataCache.getInstance().productInfo.apply {
                        typeId = typeIds[0]
                    }.let {
                        DeviceBindDataCache.getInstance().productInfo = it
                    }
                    DeviceBindDataCache.getInstance().bindingInfo.apply {
                        deviceId = value.deviceId
                        deviceName = value.deviceName
                        room = value.room
                    }
                    view.dismissProgressDialog()
                    view.jumpSuccessPage()
                }, { throwable ->
                    handleExceptionToast(throwable)
                })
    }

    /**
     * Dismisses the dialog first, because the Rx error paths that call this do not dismiss it
     * themselves.
     */
    private fun handleExceptionToast(throwable: Throwable) {
        view.dismissProgressDialog()
        if (checkExceptionErrorCode(throwable)) {
            view.showBindNumberOverrunToast()
        } else {
            view.showBindFailedToast()
        }
    }

    /**
     * Any of the three UnitException codes 20904, 301 or 5002 leads to the "bind limit exceeded"
     * toast; every other error leads to "bind failed".
     */
    private fun checkExceptionErrorCode(throwable: Throwable): Boolean {
        if (throwable is UnitException && (UnitException.ERROR_CODE_20904 == throwable.retCode
                        || UnitException.ERROR_CODE_301 == throwable.retCode
                        || UnitException.ERROR_CODE_5002 == throwable.retCode)) {
            return true
        }
        return false
    }

    /**
     * Stores the new node in the field so that responseNearBindTrace can close it.
     */
    private fun requestNearBindTrace(devId: String) {
        val map = HashMap<String, String>()
        map["dId"] = devId
        traceNode = TraceTool.requestConfigByNearBindTrace(map)
    }

    /**
     * Does nothing if no request node was stored.
     */
    private fun responseNearBindTrace(devId: String) {
        val map = HashMap<String, String>()
        map["dId"] = devId
        map["code"] = "00000"
        traceNode?.let {
            TraceTool.responseConfigByNearBindTrace(it, map)
        }
    }

    /**
     * Starts from the position of the bind type and switches to QUICKLY_LINK when a nearby device
     * with a non-NONE control state is found, which costs one discovery lookup per call.
     */
    private fun getProc(productInfo: ProductInfo?): String? {
        var proc = ProductInfo.ConfigType.getPosition(productInfo?.bindType)
        val discoverInfo = getDiscoverInfo(productInfo)
        if (null != discoverInfo && isProxAuthDiscoverDevice(discoverInfo)) {
            proc = ProductInfo.ConfigType.QUICKLY_LINK.position
        }
        return proc
    }

    /**
     * Same map as the code-lookup trace but with a caller-supplied dmth and roadsource and without
     * the bcode and qrno fields.
     */
    private fun traceCheckModel(productInfo: ProductInfo?, dmth: String?, roadSource: String?) {
        val map = HashMap<String, String>().apply {
            put("proc", getProc(productInfo) ?: "")
            put("model", productInfo?.model ?: "")
            put("isnp", if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) "0" else "1")
            put("dmth", dmth ?: "")
            put("roadsource", roadSource ?: "")
            put("spdev", productInfo?.isJoin?.toString() ?: "")
            put("prdtype", productInfo?.appTypeName ?: "")
            put("apptypeCode", productInfo?.apptypeCode ?: "")
        }
        val traceNode = TraceTool.requestCheckModelTrace(map)
        TraceTool.responseCheckModelTrace(traceNode, map)
    }

    companion object {

        /**
         * Only lengths 20 and 22 are valid for a machine code.
         */
        private const val MACHINE_CODE_LENGTH_20 = 20
        private const val MACHINE_CODE_LENGTH_22 = 22
    }

    /**
     * Sends page_appear with product type and number from the cache, then records the timestamp
     * for the matching disappear event.
     */
    override fun analyticsPageAppear(pageId: String, referPageId: String?) {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val params = HashMap<String, String>()
        params["referPageid"] = referPageId ?: ""
        params["devtype"] = productInfo.appTypeName ?: ""
        params["prono"] = productInfo.productNo ?: ""
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = pageId
        params["eventCategory"] = pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "", params)
        timeInterval = System.currentTimeMillis()
    }

    /**
     * Dwell time is now minus the last appear; for example an appear at 1000 ms and a disappear at
     * 4500 ms report "3500".
     */
    override fun analyticsPageDisappear(pageId: String) {
        val params = HashMap<String, String>()
        val curTimeMillis = System.currentTimeMillis()
        params["timeInterval"] = "" + (curTimeMillis - timeInterval)
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = pageId
        params["eventCategory"] = pageId
        AnalyticsTool.onPageEvent(context, "page_disappear", "", params)
    }

    /**
     * Click events share the traceid, pageid and eventCategory fields, with eventCategory equal to
     * the page id.
     */
    override fun analyticsClickNavbarPop(pageId: String) {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = pageId
        params["eventCategory"] = pageId
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", params)
    }

    /**
     * Reports the code as the user typed it, not the normalised form.
     */
    override fun analyticsClickConfirm(pageId: String, inputBarCode: String) {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = pageId
        params["eventCategory"] = pageId
        params["inputBarCode"] = inputBarCode
        AnalyticsTool.onClickEvent(context, "click_confirm", "确认添加", params)
    }

    /**
     * The event label comes from the caller rather than being fixed.
     */
    override fun analyticsClickQRScan(pageId: String, eventLabel:  String) {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = pageId
        params["eventCategory"] = pageId
        AnalyticsTool.onClickEvent(context, "click_qrscan", eventLabel, params)
    }

    override fun analyticsClickHelp(pageId: String) {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = pageId
        params["eventCategory"] = pageId
        AnalyticsTool.onClickEvent(context, "click_help", "", params)
    }

    /**
     * Uses the fixed scan-code guide page id instead of a caller-supplied one.
     */
    override fun analyticsClickManual() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId
        params["eventCategory"] = BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId
        AnalyticsTool.onClickEvent(context, "click_manual", "立即选择", params)
    }

    /**
     * 执行校验机型接口
     * Invoke QuickCheckModel
     *
     * @param productInfo product info 产品信息
     * @param dmth        discovery method 发现方式
     * @param dmthdetail  discovery method detail 发现方式细节(9可操作 / 10接近不可操作)
     */
    private fun traceQuickCheckModel(productInfo: ProductInfo?, dmth: String?, dmthdetail: String?) {
        val map = HashMap<String, String>()
        map["proc"] = getProc(productInfo) ?: ""
        map["model"] = productInfo?.model ?: ""
        map["isnp"] = if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) "0" else "1"
        map["dmth"] = dmth ?: ""
        map["dmthdetail"] = dmthdetail ?: ""
        map["spdev"] = productInfo?.isJoin?.toString() ?: ""
        map["prdtype"] = productInfo?.appTypeName ?: ""
        map["apptypeCode"] = productInfo?.apptypeCode ?: ""

        // As in the other trace helpers, the request and response are sent together with the same
        // map.
        val traceNode = TraceTool.requestCheckModelTrace(map)
        TraceTool.responseCheckModelTrace(traceNode, map)
    }

    /**
     * Get dmthdetail by discoverInfo
     * 通过接近设备权限控制状态获取dmthdetail
     * @param discoverInfo device discoverInfo 设备发现信息
     * @return "9" or "10" or "11" ""
     */
    private fun getDmthDetailByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        // CONTROLLABLE gives "9", NEAR_CONTROLLABLE "10" and CONTROLLABLE_AND_AUTHORIZED "11"; any
        // other state, including CONTROLLABLE_NEW_FLOW or null, gives an empty string.
        when (discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState) {
            DeviceControlState.CONTROLLABLE -> {
                return "9"
            }
            DeviceControlState.NEAR_CONTROLLABLE -> {
                return "10"
            }
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> {
                return "11"
            }
            else -> return ""
        }
    }

}
