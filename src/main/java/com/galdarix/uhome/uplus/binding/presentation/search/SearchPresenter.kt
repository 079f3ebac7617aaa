/*
 * Drives the model search page of device binding: it loads pages of product models from a brand
 * search or a global search, and when the user picks a model it routes them to the next binding
 * page. Picking a model fetches its product info, replaces the binding context and product info in
 * the shared DeviceBindDataCache, then checks three things in order: a nearby discovered device
 * that allows quick connect, a device of this product number the user already owns, and finally
 * the product's bindType string, which selects one of many handlers. Network and SDK calls run on
 * the io scheduler and their results reach the view on the Android main thread. The handlers read
 * and write the same cached productInfo and bindingInfo, so the order of the cache writes in
 * selectModel matters. Analytics and behavior traces are sent alongside each step.
 */
package com.galdarix.uhome.uplus.binding.presentation.search

import android.content.Context
import android.content.Intent
import android.hardware.ConsumerIrManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galdarix.uhome.cam.HCManager
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback
import com.galdarix.uhome.cam.model.HCResult
import com.galdarix.uhome.cam.utils.EnvServiceUtil
import com.galdarix.uhome.hcommon.HCommon
import com.galdarix.uhome.trace.api.TraceNode
import com.galdarix.uhome.upcloud.common.CommonResponse
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.Environment
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioQCJumpDeviceDetail
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.QCJumpPage
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.resource.UpResourceLoader
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetoothSimple
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByIR
import com.galdarix.uhome.uplus.binding.domain.usecase.GetAllModel
import com.galdarix.uhome.uplus.binding.domain.usecase.GetGatewayDevice
import com.galdarix.uhome.uplus.binding.domain.usecase.GetModel
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.domain.usecase.UpdateDevInfo
import com.galdarix.uhome.uplus.binding.domain.bluetooth.BluetoothTool
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.TypeIdUtil
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoEventSource
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoRoleType
import com.galdarix.uhome.uplus.binding.util.judgeQCBindJumpPage
import com.galdarix.uhome.uplus.common.HSecurity
import com.galdarix.uhome.uplus.common.net.HSecurityEnvironment
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.entity.Device
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** 搜索列表页 */
class SearchPresenter(
    private val activity: Context,
    private val isGlobal: Boolean,
    private val pageSource: String?,
    val view: SearchContract.View,
    categoryGrouping: String?,
    val appTypeName: String?,
    val typeId: String?
) :
    SearchContract.Presenter {

    // 初始化为0
    private var currentIndex = 0
    // 埋点需要
    private var timeInterval: Long = 0L
    /**
     * Holds the node created by requestNearBindTrace so that responseNearBindTrace can answer the
     * same quick-connect trace. It stays null until the first quick-connect jump.
     */
    private var traceNode: TraceNode? = null

    /**
     * Page size used by loadNextPageData. Nothing in this class changes it, so each page asks for
     * SEARCH_COUNT items.
     */
    private var count = SEARCH_COUNT

    /**
     * Category grouping sent with every brand search. The global search ignores it and sends null
     * in its place.
     */
    private val categoryGroup: String? = categoryGrouping

    companion object {
        /**
         * Number of models fetched per page. For example, successive loads request pages starting
         * at index 0, 20 and 40.
         */
        const val SEARCH_COUNT = 20
    }

    /**
     * Connects the view to this presenter and builds its UI while the presenter is being
     * constructed, so the view must already accept these calls at that point.
     */
    init {
        view.setPresenter(this)
        view.initView()
        view.addClicklistener()
    }

    /**
     * Does nothing. Searches start only when loadNextPageData or one of the search methods is
     * called.
     */
    override fun start() {
    }


    /**
     * Fetches one page of models for the given brand and keys with GetModel on an io thread and
     * delivers the result to the view on the main thread. An index of 0 tells the view to replace
     * its list and resets currentIndex; any other index appends to the list. A null prodInfos or a
     * thrown error is reported as a failure, and the failure is flagged as a first-page failure
     * while currentIndex is still 0.
     */
    override fun startSearchForBrand(
        index: Int,
        count: Int,
        categoryGrouping: String?,
        apptypeName: String?,
        brand: String?,
        keys: String?
    ) {
        val requestValues = GetModel.RequestValue(
            index,
            count,
            categoryGrouping,
            apptypeName,
            brand,
            keys
        )
        // The empty string only starts the chain, so the use case is created and run on an io
        // thread rather than on the caller's thread.
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .flatMap { getDataListForBrand(requestValues) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                view.dismissProgressDialog()

                // A non-null but empty list still goes to refreshView. Only a null list counts as
                // a failure.
                if (response.prodInfos != null) {
                    view.refreshView(response.prodInfos, index == 0)
                    if (index == 0) {
                        currentIndex = 0
                    }
                    // Advances by the requested count, not by the number of items returned. For
                    // example, a last page of 7 items still moves the index from 40 to 60.
                    currentIndex += count
                } else {
                    // Passes true only while no page has loaded yet, so the view can tell an
                    // initial failure from a failed load-more.
                    view.loadDataFail(currentIndex == 0)
                }
            }, {
                view.loadDataFail(currentIndex == 0)
                view.dismissProgressDialog()
            })
    }

    /**
     * Creates a new GetModel use case for each request. flatMap subscribes to the Observable it
     * returns on the io thread.
     */
    private fun getDataListForBrand(requestValue: GetModel.RequestValue): Observable<GetModel.ResponseValue> {
        return GetModel().executeUseCase(requestValue)
    }

    /**
     * Entry point the view uses both for the first page and for load-more. restartPage sets
     * currentIndex to 0, so the next result replaces the list. isGlobal chooses between two
     * searches: the global search, filtered by the constructor's typeId, and the brand search,
     * which uses the stored category grouping and app type name. Either request starts at
     * currentIndex and asks for count items.
     */
    override fun loadNextPageData(
        restartPage: Boolean,
        brand: String?,
        keys: String?,
        showDialog: Boolean
    ) {
        // 加载下一页的时候，因为可能是上拉加载，所以重新判断是否需要展示progressDialog.
        if (showDialog) {
            // Shown before the request starts. Both search paths dismiss it on success and on
            // error.
            view.showProgressDialog()
        }
        if (restartPage) {
            // Resetting here makes the request index 0. That index tells refreshView to replace
            // the list and resets currentIndex again on success.
            currentIndex = 0
        }
        if (isGlobal) {
            startSearchGlobal(currentIndex, count, keys, typeId)
        } else {
            startSearchForBrand(
                currentIndex,
                count,
                categoryGroup,
                appTypeName,
                brand,
                keys
            )
        }
    }

    /**
     * Follows the same paging rules as startSearchForBrand but queries all models through
     * GetAllModel. It matches only by keys and typeId; category, app type and brand are sent as
     * null. The trailing true is passed to the request as given. On success with index 0,
     * currentIndex is reset to 0 before count is added.
     */
    override fun startSearchGlobal(
        index: Int,
        count: Int,
        keys: String?,
        typeId: String?
    ) {

        val requestValues = GetAllModel.RequestValue(
            index, count,
            null,
            null,
            null,
            keys,
            typeId,
            true
        )
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .flatMap { getDataListGlobal(requestValues) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                view.dismissProgressDialog()

                if (response.prodInfos != null) {
                    view.refreshView(response.prodInfos, index == 0)
                    if (index == 0) {
                        currentIndex = 0
                    }
                    currentIndex += count
                } else {
                    view.loadDataFail(currentIndex == 0)
                }

            }, {
                view.loadDataFail(currentIndex == 0)
                view.dismissProgressDialog()
            })
    }

    /**
     * When pageSource is "page_from_manual", GetAllModel runs in its V3 mode. Any other
     * pageSource, or null, uses the default mode.
     */
    private fun getDataListGlobal(requestValue: GetAllModel.RequestValue): Observable<GetAllModel.ResponseValue> {
        val isUseV3 = pageSource == "page_from_manual"
        return GetAllModel(isUseV3).executeUseCase(requestValue)
    }


    /**
     * Saves the chosen model for an existing device through UpdateDevInfo with source "6". On
     * success it updates the model fields of the cached bindingInfo, broadcasts the change and
     * closes the activities. The success flag is shown as a toast and sent to behavior tracing
     * with the response's retCode. A thrown error is reported as a failure with the code "13000".
     */
    override fun updateDeviceModel(
        proNo: String,
        macId: String?,
        model: String
    ) {
        view.showProgressDialog()
        Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(Function<String, Observable<CommonResponse>> {
                // The request is built inside flatMap, so it is created on the io thread together
                // with the call.
                val requestValues = UpdateDevInfo.RequestValue().apply {
                    this.prodNo = proNo
                    this.deviceId = macId
                    source = "6"
                }

                return@Function UpdateDevInfo().executeUseCase(requestValues)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<CommonResponse> { t ->
                view.dismissProgressDialog()

                if (t.isSuccess) {
                    // Updated only when the response reports success, so a failed save leaves the
                    // cached model, model source and product number unchanged.
                    DeviceBindDataCache.getInstance().bindingInfo.apply {
                        deviceModel = model
                        deviceModelSource = "6"
                        deviceProdNo = proNo
                    }
                    sendModelSuccessBroadCast(macId, model)
                    view.finishActivities()
                }
                // Runs on success and on failure alike; on the success path it runs after
                // finishActivities.
                view.showTipsToast(t.isSuccess)
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                // codeType is read from the cached productInfo, not from the response.
                gioAdditionalResult(t.isSuccess, productInfo.codeType, t.retCode, null)
            }, Consumer {
                view.dismissProgressDialog()
                view.showTipsToast(false)
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                gioAdditionalResult(
                    false, productInfo.codeType, "13000", null
                )
            })
    }

    /**
     * 选择型号成功
     */
    private fun sendModelSuccessBroadCast(deviceId: String?, model: String?) {
        // Sends a local broadcast carrying the device id, the cached product typeId and the new
        // model. view is cast to SearchActivity to obtain the Context for LocalBroadcastManager,
        // so this requires the view to be a SearchActivity instance.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val intent = Intent("com.galdarix.uhome.uplus.bind.ADD_MODEL_SUCCEED")
        intent.putExtra("device_id", deviceId)
        intent.putExtra("type_id", productInfo.typeId)
        intent.putExtra("model", model)
        LocalBroadcastManager.getInstance(view as SearchActivity).sendBroadcast(intent)
    }


    /**
     * Handles a tap on a model. If isJoinHaigeekFlag is false, a dialog is shown and nothing else
     * happens. Otherwise product info is fetched on io. Back on the main thread, a new
     * manual-choice BindingInfo replaces the cached one, the choice is traced, SoftAP and
     * SoftAPOnly are rewritten to BLE&SoftAP, the product info is cached and its resources are
     * downloaded. Products the user already owns are dropped by the filter, which opens the
     * already-bound page itself. All other products continue to handleDeviceConfiguration.
     */
    override fun selectModel(proNo: String, model: String, isJoinHaigeekFlag: Boolean) {
        if (!isJoinHaigeekFlag) {
            handleNotJoinHaigeekModel(model)
            return
        }
        gioStartSelectModel()

        // The first switch to the main thread lets the chain show the progress dialog before the
        // network call moves to io.
        Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                view.showProgressDialog()

                return@map proNo
            }
            .observeOn(Schedulers.io())
            .flatMap { GetProductInfo().executeUseCase(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // cacheBindingInfo runs first, so the handlers reached later in this chain write
                // into the new BindingInfo and not into one left over from an earlier selection.
                view.dismissProgressDialog()
                // 绑定前初始化设备的上下文信息
                cacheBindingInfo(createBindingInfo())
                // 埋点-选择型号
                traceCheckModel(
                    it,
                    TraceTool.traceDmth.DMTH_MODEL.dmth, ""
                )
                // 热点类型改为蓝牙+热点
                changeBindTypeSoftApToBLESoftAp(it)
                // The rewrite happens before cacheProductInfo, so the cached bindType is already
                // BLE&SoftAP and handleDeviceConfiguration sends both cases to
                // handleSoftApAndBleBindType. The trace call above still records the original bind
                // type.
                changeBindTypeSoftApOnlyToBLESoftAp(it)
                // 缓存productInfo
                cacheProductInfo(it)

                // Passes the model, the type ids, the product number and the category of the
                // fetched product info to the resource loader.
                downloadResource(it)
                return@map it
            }
            .filter {
                // isAlreadyBind runs on the main thread. When it returns true it has already
                // dismissed the dialog and opened the already-bound page, so the item is dropped
                // here and subscribe receives nothing.
                !isAlreadyBind(it)
            }
            .subscribe({ productInfo ->
                view.dismissProgressDialog()
                handleDeviceConfiguration(productInfo)
            }, {
                view.dismissProgressDialog()
                // An error whose message is exactly "ProductInfo data error" is treated as an
                // unsupported product and shows the nonsupport dialog. Every other error shows the
                // generic product-info failure toast.
                if (it.message == "ProductInfo data error") {
                    view.showNonsupportDialog()
                } else {
                    view.showProductInfoFailedToast()
                }
            })
    }


    /**
     * Sets joinHaigeekFlag to 0 on the cached productInfo, records the model selection, and lets
     * the view show a dialog with the model name. No product info is fetched for such models.
     */
    private fun handleNotJoinHaigeekModel(model: String) {
        // 处理未入网海极的型号
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        productInfo.joinHaigeekFlag = 0
        gioSelectModel()
        view.showNotJoinHaigeekDialog(model)
    }

    /**
     * GIO --- 开始选择型号
     */
    private fun gioStartSelectModel() {
        // BehaviorTrace.getApi() may return null, in which case the event is skipped. Every GIO
        // method defined in this class guards its call the same way.
        BehaviorTrace.getApi()?.startSelectModel(EntranceL2ForGio.MANUAL_CHOOSE.value)
    }


    /**
     * GIO --- 配网结果
     *
     * @param isSuccess 是否成功
     * @param errorType 错误码
     */
    private fun gioAdditionalResult(
        isSuccess: Boolean,
        contentType: String?,
        errorType: String?,
        value: String?
    ) {
        BehaviorTrace.getApi()?.getAdditionalResult(
            isSuccess, contentType, errorType, value
        )
    }

    /**
     * 下载信息
     */
    private fun downloadResource(it: ProductInfo) {
        val resourceLoaderInfo = ResourceLoaderInfo(
            it.model,
            it.typeIds,
            it.productNo,
            it.category
        )
        UpResourceLoader.downloadSingleResourceByWiFi(activity, resourceLoaderInfo)
    }


    /**
     * 简易蓝牙
     */
    private fun bindBySimpleBluetooth() {
        // GIO--- 选择型号wifi状态
        gioSelectModelWiFiState("novalue")

        // Runs BindByBluetoothSimple on io. On success, the cached productInfo takes its first
        // type id as typeId, and bindingInfo receives the device id, name and room from the
        // result; then the success page opens. Failures go to handleUnitException, which separates
        // bind-limit errors from other errors.
        view.showLoadingProgressDialog()
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { BindByBluetoothSimple().executeUseCase() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { t: BindByBluetoothSimple.ResponseValue ->
                    val productInfo = DeviceBindDataCache.getInstance().productInfo
                    // Only the first type id is used when a product lists several.
                    productInfo.typeId = productInfo.typeIds[0]
                    DeviceBindDataCache.getInstance().productInfo = productInfo

                    DeviceBindDataCache.getInstance().bindingInfo.apply {
                        deviceId = t.deviceId
                        deviceName = t.deviceName
                        room = t.room
                    }
                    view.dismissProgressDialog()
                    view.jumpSuccessPage()
                },
                { throwable: Throwable ->
                    handleUnitException(throwable)
                })
    }


    /**
     * 获取GateWay设备列表信息
     */
    private fun getGatewayDeviceList() {
        // Loads the gateway devices for the cached product number and stores the real and model
        // device lists on productInfo. If the list holds exactly one real device and uSDK reports
        // it as ready, that device is chosen and the flow goes straight to the config steps. In
        // every other case the gateway list page opens.
        view.showLoadingProgressDialog()
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // The product number is read from productInfo captured before the chain moves to io, and
        // that same object is written back to the cache on success.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { GetGatewayDevice().executeUseCase(productInfo.productNo) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissProgressDialog()
                // 已联网设备
                productInfo.realList = it.realDeviceList
                // 未联网设备
                productInfo.modelList = it.modelDeviceList
                // Example: one real device with status STATUS_READY sets readDevice and opens the
                // config steps. Two devices, or one device that is not ready, fall through to the
                // gateway list page.
                if (productInfo.realList.size == 1) {
                    if (isDeviceOnline(productInfo.realList[0].deviceId)) {
                        productInfo.readDevice = productInfo.realList[0]
                        DeviceBindDataCache.getInstance().productInfo = productInfo
                        view.jumpConfigStepsPage()
                        return@subscribe
                    }
                }
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view.jumpGatewayListPage()
            }, {
                view.dismissProgressDialog()
                view.showProductInfoFailedToast()
            })
    }

    private fun openBluetooth() {
        // Asks BluetoothTool to turn on BLE on io. handleRealBLEBindType chooses the concrete BLE
        // flow only after that call emits. If turning BLE on fails, the dialog is closed and the
        // flow stops without any message.
        view.showLoadingProgressDialog()
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { BluetoothTool.openBLE() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view.dismissProgressDialog()
                    handleRealBLEBindType()
                },
                {
                    view.dismissProgressDialog()
                })
    }

    /**
     * 处理型号对应的真正蓝牙类型
     */
    private fun handleRealBLEBindType() {
        // BLEMesh and BLEBroadcast have their own handlers. BT, BLE and any other bind type that
        // reaches this point go to the pure BLE handler.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        when (productInfo.bindType) {
            "BLEMesh" -> handleBleMeshBindType()
            "BLEBroadcast" -> handleBLEAdvBindType()
            else -> handleBLEPureBindType()
        }
    }

    /**
     * 处理设备的配网信息
     */
    private fun handleDeviceConfiguration(productInfo: ProductInfo) {
        // 选择型号已成功
        gioSelectModel()
        // Products whose category maps to NON_NET skip all discovery and binding and go straight
        // to the manual guide. They return before the role type and event source are cached.
        if (Category.getCategoryByValue(productInfo.category) == Category.NON_NET) {
            view.jumpNonetManualGuidePage()
            return
        }
        // Runs only for networked products, before any page is chosen.
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()

        // 优先计算deviceId是否存在可快速连接的设备
        var discoverInfo = Discoverer.getDiscoveryByMac(productInfo.deviceId)
        // Looks first for a discovered device with the product's deviceId. Only if none is found
        // does it take a discovered device with the same product number.
        if (discoverInfo == null) {
            discoverInfo = Discoverer.getDiscoveryByProdNo(productInfo.productNo)
        }

        // Quick connect is used only when the discovered device reports a control state other than
        // NONE. A null state or NONE falls through to routing by bindType.
        if (discoverInfo != null &&
            discoverInfo.sdkDiscoverInfo?.configurableDevice
                ?.controlState != null &&
            discoverInfo.sdkDiscoverInfo?.configurableDevice
                ?.controlState != DeviceControlState.NONE
        ) {
            jumpPage(discoverInfo)
            return
        }

        // Clears the quick-connect flag for the normal bind path. jumpPage sets the flag to true
        // on its own path.
        DeviceBindDataCache.getInstance().bindingInfo.apply {
            isQCBindProgress = false
        }

        // Routes on the exact, case-sensitive bindType string. selectModel has already rewritten
        // SoftAP and SoftAPOnly to BLE&SoftAP, so those products reach the BLE&SoftAP branch.
        // Several types share a handler: all three gateway variants use handleGatewayBindType, and
        // BT, BLE, BLEBroadcast and BLEMesh all use handleBLEBindType. An unknown string shows the
        // nonsupport dialog.
        when (productInfo.bindType) {
            "QrOauth" -> view.jumpConfigStepsPage()
            "DirectLink" -> view.jumpConfigStepsPage()
            "Nolink" -> {
                // Records the pop-up page URL as the WiFi state before the Nolink dialog is shown.
                gioSelectModelWiFiState(BindPageUrl.POP_UP.url)
                view.showNolinkBindDialog()
            }
            "SoftAP" -> handleSoftApAndBleBindType()
            "NewDirectLink@code" -> handleNewDirectLinkCodeBindType()
            "SoftAP@NewDirectLink@key" -> handleSoftApNewDirectLinkKeyBindType()
            "safety_tuya_ez" -> handleSecurityBindType()
            "DevScan" -> handleSecurityBindType()
            "Scancode" -> view.jumpConfigStepsPage()
            "DevScanWithoutAP" -> handleSecurityBindType()
            "gatewayLink" -> handleGatewayBindType()
            "SmartAP" -> handleWiFiConfigBindType(productInfo)
            "4G@softAP" -> view.jumpChooseNetworkPage()
            "BT" -> handleBLEBindType()
            "BLE" -> handleBLEBindType()
            "DevScanBoth" -> handleDevScanBothBindType()
            "BLEBroadcast" -> handleBLEBindType()
            "SmartLink" -> handleWiFiConfigBindType(productInfo)
            "InfraredLink" -> handleIRBindType()
            "BLEMesh" -> handleBLEBindType()
            "ScanCode_NH" -> view.jumpConfigStepsPage()
            "gatewayLink@safety_bosheng_music" -> handleGatewayBindType()
            "NewDirectLink@key" -> handleNewDirectLinkKeyBindType()
            "SoftAPOnly" -> handleWiFiConfigBindType(productInfo)
            "safety_Directlink_ble" -> handleDirectlinkBleBindType()
            "NB_IOT@softAP" -> view.jumpChooseNetworkPage()
            "BLE&SoftAP" -> handleSoftApAndBleBindType()
            "gatewayLink@safety_Risco" -> handleGatewayBindType()
            else -> {
                view.showNonsupportDialog()
            }
        }

    }

    /**
     * [跳转页面]
     * 如果是 可控/可控+授权 跳转配网页面。
     * 如果是 不可控，展示框扫码界面。
     */
    private fun jumpPage(info: DiscoverInfo) {
        // Reads the cached productInfo that selectModel has just replaced. The quick-connect
        // selection is traced with a detail code derived from the control state.
        val productInfo = DeviceBindDataCache.getInstance().productInfo

        // 埋点-选择型号-快速连接
        traceQuickCheckModel(
            productInfo,
            TraceTool.traceDmth.DMTH_DISCOVERY.dmth, getDmthDetailByDiscoverInfo(info)
        )
        val controlState =
            info.sdkDiscoverInfo?.configurableDevice
                ?.controlState
        // Three controllable states start quick connect. Any other state that is not NONE, for
        // example NEAR_CONTROLLABLE, goes to the near-bind guide with the discovery info.
        if (controlState == DeviceControlState.CONTROLLABLE ||
            controlState == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED ||
            controlState == DeviceControlState.CONTROLLABLE_NEW_FLOW
        ) {
            productInfo.deviceId = info.devId
            DeviceBindDataCache.getInstance().productInfo = productInfo

            // 标记为快速连接流程
            DeviceBindDataCache.getInstance().bindingInfo.apply {
                isQCBindProgress = true
            }
            DeviceBindDataCache.getInstance().bindingInfo.activityType = "1"

            // A null devId becomes an empty string, so both trace calls still run.
            val devId = info.devId ?: ""
            // The request must be sent before the response: requestNearBindTrace stores traceNode,
            // and responseNearBindTrace does nothing while traceNode is null.
            requestNearBindTrace(devId)
            responseNearBindTrace(devId)

            // save upStorage
            BehaviorTrace.saveUpStorage(info, "1")

            // judgeQCBindJumpPage chooses the next page from the context and the control state.
            // Any result other than the three pages handled here opens nothing.
            when (judgeQCBindJumpPage(activity, controlState)) {
                QCJumpPage.WIFI_SETTING_PAGE -> view.jumpWifiConnectPage()
                QCJumpPage.BINDING_PAGE -> view.jumpBindPage()
                QCJumpPage.DEVICE_DETAIL_PAGE -> {
                    gioQCJumpDeviceDetail(info.id)
                    DeviceDetailLauncher.launch(info.devId ?: "", "", true)
                }
                else -> Unit
            }
        } else {
            view.jumpNearBindGuidePage(info)
        }
    }

    /**
     * 处理热点+蓝牙的类型
     */
    private fun handleSoftApAndBleBindType() {
        // BLE&SoftAP products, including those rewritten from SoftAP or SoftAPOnly, go straight to
        // the WiFi connect page without any discovery check.
        view.jumpWifiConnectPage()
    }

    /**
     * Used for SmartAP, SmartLink and SoftAPOnly. If Discoverer says the guide can be skipped for
     * the product's wifiName, the choice is traced as a radar discovery with road source "2", the
     * entrance is set to manual-choose-to-discover and the WiFi connect page opens. Otherwise the
     * config steps guide opens.
     */
    private fun handleWiFiConfigBindType(productInfo: ProductInfo) {
        val skipGuide = Discoverer.shouldSkipGuidePage(productInfo.wifiName)
        if (skipGuide) {
            // 埋点-选择型号-雷达发现(智能/一键/SoftAp)
            traceCheckModel(
                productInfo,
                TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "2"
            )
            DeviceBindDataCache.getInstance().bindingInfo.apply {
                this.entranceForGio = EntranceForGio.MANUAL_CHOOSE_TO_DISCOVER
            }
            view.jumpWifiConnectPage()
        } else {
            view.jumpConfigStepsPage()
        }
    }

    /**
     * Reached from the SoftAP@NewDirectLink@key path when no key device was found. It works like
     * handleWiFiConfigBindType with two differences: a skipped guide also rewrites the cached
     * bindType to BLE&SoftAP, and the fallback is the choose-network page instead of the config
     * steps.
     */
    private fun handleChooseNetwork() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val skipGuide = Discoverer.shouldSkipGuidePage(productInfo.wifiName)
        if (skipGuide) {
            // 埋点-选择型号-雷达发现(智能/一键/SoftAp)
            traceCheckModel(
                productInfo,
                TraceTool.traceDmth.DMTH_DISCOVERY.dmth, "2"
            )
            productInfo.bindType = "BLE&SoftAP"
            DeviceBindDataCache.getInstance().productInfo = productInfo
            DeviceBindDataCache.getInstance().bindingInfo.apply {
                this.entranceForGio = EntranceForGio.MANUAL_CHOOSE_TO_DISCOVER
            }
            view.jumpWifiConnectPage()
        } else {
            view.jumpChooseNetworkPage()
        }
    }

    private fun handleDirectlinkBleBindType() {
        // HSecurity is initialised before the config steps open. The server environments EV_SC and
        // EV_UNKNOWN select PRODUCTION and every other environment selects PRE_PRODUCTION, so an
        // unrecognised environment is treated as production.
        val serverEnv = Environment.getServerEnv(activity)
        val hSecurityEnvironment = when (serverEnv) {
            Environment.ServerEnv.EV_SC,
            Environment.ServerEnv.EV_UNKNOWN -> {
                HSecurityEnvironment.PRODUCTION
            }
            else -> {
                HSecurityEnvironment.PRE_PRODUCTION
            }
        }
        HSecurity.getInstance()
            .init(
                activity,
                hSecurityEnvironment
            )
        view.jumpConfigStepsPage()
    }

    private fun handleSecurityBindType() {
        // Starts the camera and doorbell SDK setup, which runs only when it is not already done,
        // and then opens the config steps without checking the result of the setup.
        initHSDK()
        view.jumpConfigStepsPage()
    }

    private fun handleNewDirectLinkCodeBindType() {
        // Checks whether any discovered device, on any discovery channel, has the product number
        // as its productCode. A match opens the code page; no match shows the disconnect-router
        // dialog. The loop does not stop at the first match, but the outcome is the same.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        var hasFound = false
        for (discoverInfo in Discoverer.discoverList) {
            if (discoverInfo.productCode == productInfo.productNo) {
                hasFound = true
            }
        }
        if (hasFound) {
            view.jumpNewDirectLinkCodePage()
        } else {
            view.showDisconnectRouterDialog()
        }
    }

    /**
     * 根据prodNo计算已发现的设备数量
     */
    private fun getDiscoveryCountByProdNo(): Int {
        // Counts discovered devices on the NEW_DIRECT_LINK_KEY channel that have this product
        // number. Each match also writes its name into the cached productInfo.wifiName, so after
        // the loop wifiName holds the name of the last match. Example: matches named A and then B
        // return 2 and leave wifiName as B. With no match, wifiName keeps its previous value.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        var result = 0
        var index = 0
        while (index < Discoverer.discoverList.size) {
            val discoverInfo = Discoverer.discoverList[index]
            if (discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY &&
                discoverInfo.productCode == productInfo.productNo
            ) {
                productInfo.wifiName = discoverInfo.name
                DeviceBindDataCache.getInstance().productInfo = productInfo
                result++
            }
            index++
        }
        return result
    }

    private fun handleSoftApNewDirectLinkKeyBindType() {
        // With zero key devices, handleChooseNetwork takes over. One or more devices rewrite the
        // cached bindType to NewDirectLink@key, then open the key page for a single device or the
        // key search page for several.
        when (getDiscoveryCountByProdNo()) {
            0 -> handleChooseNetwork()
            1 -> {
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.bindType = "NewDirectLink@key"
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view.jumpNewDirectLinkKeyPage()
            }
            else -> {
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.bindType = "NewDirectLink@key"
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view.jumpNewDirectLinkKeySearchPage()
            }
        }
    }

    private fun handleNewDirectLinkKeyBindType() {
        // Unlike the SoftAP variant, zero matches here show the disconnect-gateway dialog, and the
        // bindType is never changed.
        when (getDiscoveryCountByProdNo()) {
            0 -> view.showDisconnectGatewayDialog()
            1 -> view.jumpNewDirectLinkKeyPage()
            else -> view.jumpNewDirectLinkKeySearchPage()
        }
    }

    private fun handleGatewayBindType() {
        // Gateway bind types whose variant check passes, which also requires deviceRole "4", load
        // the gateway device list first. All other gateway bind types go to the config steps.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        if (isGatewaySubDevice(productInfo) || isRiscoDevice(productInfo) ||
            isBoShengMusicDevice(
                productInfo
            )
        ) {
            getGatewayDeviceList()
        } else {
            view.jumpConfigStepsPage()
        }
    }

    private fun handleBLEBindType() {
        // Simple BLE products bind directly through BindByBluetoothSimple. All other products
        // first have Bluetooth turned on and are then routed by their concrete BLE type.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        if (isSimpleBluetooth(productInfo)) {
            bindBySimpleBluetooth()
        } else {
            openBluetooth()
        }
    }

    /**
     * 纯蓝牙处理
     * 缓存绑定信息
     * BluetoothSearchActivity需要知道设备是通过纯蓝牙发现的
     */
    private fun handleBLEPureBindType() {
        DeviceBindDataCache.getInstance().bindingInfo.discoverChannel = DiscoverChannel.BLE_PURE

        // Collects the unbound pure BLE discoveries of this product. With exactly one candidate,
        // wifiName is set to its name; its config status then decides the page: CONFIG_ABLE opens
        // the bind page, anything else opens the config steps. With zero or several candidates the
        // BLE search page opens.
        val discoverInfos = ArrayList<DiscoverInfo>()
        for (discoverInfo in Discoverer.discoverList) {
            if (isUnBindBlePureDevice(discoverInfo)) {
                discoverInfos.add(discoverInfo)
            }
        }

        if (discoverInfos.size == 1) {
            if (discoverInfos[0].sdkDiscoverInfo != null) {
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.wifiName = discoverInfos[0].name
                DeviceBindDataCache.getInstance().productInfo = productInfo

                // A null configurableDevice or configStatus also falls to else and opens the
                // config steps.
                when (discoverInfos[0].sdkDiscoverInfo?.configurableDevice?.configStatus) {
                    ConfigStatus.CONFIG_ABLE -> view.jumpBindPage()
                    else -> view.jumpConfigStepsPage()
                }
            } else {
                view.jumpBtPureSearchPage()
            }

        } else {
            // 跳转到蓝牙搜索页
            view.jumpBtPureSearchPage()
        }
    }

    /**
     * A device counts only if it came from the BLE_PURE channel, has SDK discovery info, is not in
     * the user's device list and matches the product number. isBindDevice reports a null or empty
     * bleDevId as bound, so devices without one are excluded.
     */
    private fun isUnBindBlePureDevice(device: DiscoverInfo): Boolean {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        return device.discoverChannel == DiscoverChannel.BLE_PURE &&
                device.sdkDiscoverInfo != null &&
                !isBindDevice(device.bleDevId) &&
                device.productCode == productInfo.productNo
    }

    private fun handleBLEAdvBindType() {
        // 记录发现渠道，BluetoothSearchActivity 需要用到
        DeviceBindDataCache.getInstance().bindingInfo.discoverChannel =
            DiscoverChannel.BLE_ADV
        // Filters like the pure BLE handler but for BLE_ADV discoveries, and the outcomes differ.
        // Zero candidates open the config steps. One candidate sets wifiName and opens the bind
        // page without checking config status. Several candidates open the BLE search page.
        val discoverInfos = ArrayList<DiscoverInfo>()
        for (discoverInfo in Discoverer.discoverList) {
            if (isUnBindBleAdvDevice(discoverInfo)) {
                discoverInfos.add(discoverInfo)
            }
        }

        when (discoverInfos.size) {
            0 -> view.jumpConfigStepsPage()
            1 -> {
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.wifiName = discoverInfos[0].name
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view.jumpBindPage()
            }
            else -> {
                view.jumpBtPureSearchPage()
            }
        }
    }

    private fun isUnBindBleAdvDevice(discoverInfo: DiscoverInfo): Boolean {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // Applies the same conditions as isUnBindBlePureDevice but for the BLE_ADV channel, and
        // also excludes devices with an empty bleDevId.
        return discoverInfo.discoverChannel == DiscoverChannel.BLE_ADV &&
                discoverInfo.sdkDiscoverInfo != null &&
                !isBindDevice(discoverInfo.bleDevId) &&
                discoverInfo.productCode == productInfo.productNo
    }


    private fun handleBleMeshBindType() {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // Any discovered device with this product number, on any channel, sends the user to the
        // mesh search page. Otherwise the config steps open.
        var hasFound = false
        for (discoverInfo in Discoverer.discoverList) {
            if (discoverInfo.productCode == productInfo.productNo) {
                hasFound = true
            }
        }
        if (hasFound) {
            // 跳转到ble mesh搜索页
            view.jumpBleMeshSearchPage()
        } else {
            view.jumpConfigStepsPage()
        }
    }

    private fun isSimpleBluetooth(productInfo: ProductInfo): Boolean {
        // Only the first type id is checked; a null or empty typeIds list passes null to
        // TypeIdUtil.isSimpleBLE. Both the BT and the BLE bind type qualify.
        val typeId = if (productInfo.typeIds.isNullOrEmpty()) {
            null
        } else {
            productInfo.typeIds[0]
        }
        return (productInfo.bindType == "BT"
                || productInfo.bindType == "BLE")
                && TypeIdUtil.isSimpleBLE(typeId)
    }

    private fun isGatewaySubDevice(productInfo: ProductInfo): Boolean {
        // The three gateway checks differ only in the bindType string, and each one also requires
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

    /**
     * 创建手动选择型号的绑定信息
     */
    private fun createBindingInfo(): BindingInfo {
        // Replacing the cached object with this one drops values from an earlier selection, such
        // as the device id or the quick-connect flag. bindType "6" is passed as given.
        return BindingInfo().apply {
            entranceForGio = EntranceForGio.MANUAL_CHOOSE
            entranceL2ForGio = EntranceL2ForGio.MANUAL_CHOOSE
            entranceType = EntranceType.MANUALCHOOSE
            bindType = "6"
        }
    }

    /**
     * 将绑定信息缓存到当前环境中
     */
    private fun cacheBindingInfo(bindingInfo: BindingInfo) {
        DeviceBindDataCache.getInstance().bindingInfo = bindingInfo
    }

    private fun cacheProductInfo(productInfo: ProductInfo) {
        DeviceBindDataCache.getInstance().productInfo = productInfo
    }


    private fun changeBindTypeSoftApToBLESoftAp(it: ProductInfo) {
        // Changes the passed object in place. It runs before cacheProductInfo, so the cached
        // object carries the new bind type.
        if (it.bindType == "SoftAP") {
            it.bindType = "BLE&SoftAP"
        }
    }


    private fun changeBindTypeSoftApOnlyToBLESoftAp(it: ProductInfo) {
        if (it.bindType == "SoftAPOnly") {
            it.bindType = "BLE&SoftAP"
        }
    }

    /**
     * 【新埋点-快速连接】
     */
    private fun requestNearBindTrace(devId: String) {
        // Builds the request trace with the device id and stores the returned node for
        // responseNearBindTrace.
        val nearMap: HashMap<String, String> = HashMap()
        nearMap.put("dId", devId)
        traceNode = TraceTool.requestConfigByNearBindTrace(nearMap)
    }

    /**
     * 【新埋点-快速连接】
     */
    private fun responseNearBindTrace(devId: String) {
        val nearMap: HashMap<String, String> = HashMap()
        nearMap.put("dId", devId)
        // The response is sent right after the request with a fixed code, so this trace records
        // the quick-connect jump.
        nearMap.put("code", "00000")
        traceNode?.let { TraceTool.responseConfigByNearBindTrace(it, nearMap) }
    }

    /**
     * 【新埋点-选择型号】
     */
    private fun traceCheckModel(productInfo: ProductInfo?, dmth: String?, roadSource: String?) {
        // Builds one flat map of string fields, turning null inputs into empty strings, and sends
        // it as both the request and the response of one check-model trace node. isnp is "0" for
        // NON_NET products and "1" for all others.
        val map: HashMap<String, String> = HashMap()
        map.put("proc", ProductInfo.ConfigType.getPosition(productInfo?.bindType) ?: "")
        map.put("model", productInfo?.model ?: "")
        val isnp = if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) "0" else "1"
        map.put("isnp", isnp)
        map.put("dmth", dmth ?: "")
        map.put("roadsource", roadSource ?: "")
        map.put("spdev", productInfo?.let { it.isJoin.toString() } ?: "")
        map.put("prdtype", productInfo?.appTypeName ?: "")
        map.put("apptypeCode", productInfo?.apptypeCode ?: "")
        val compositeNode = TraceTool.requestCheckModelTrace(map)
        TraceTool.responseCheckModelTrace(compositeNode, map)
    }

    /**
     * 判断是否是绑定过的设备
     */
    private fun isBindDevice(deviceId: String?): Boolean {
        // A null or empty id is reported as bound, so callers exclude it. Otherwise the id is
        // compared with deviceId() of each device in the user's list; a null list finds no match
        // and returns false.
        if (deviceId.isNullOrEmpty()) {
            return true
        }

        val userDomain = UpUserDomainInjection.provideUserDomain()
        val deviceList = userDomain.user.getDeviceList(null)
        deviceList?.forEach {
            if (deviceId == it.deviceId()) {
                return true
            }
        }
        return false
    }

    /**
     * 设备是否在线
     */
    private fun isDeviceOnline(deviceId: String?): Boolean {
        // A device counts as online only if uSDK knows this id and reports the status
        // STATUS_READY. An unknown id or an empty input counts as offline.
        if (deviceId.isNullOrEmpty()) {
            return false
        }
        val usdkDevice = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        return (usdkDevice != null && usdkDevice.status == uSDKDeviceStatusConst.STATUS_READY)
    }

    private fun initHSDK() {
        val envUtil: EnvServiceUtil = EnvServiceUtil.getInstance()
        // Checks whether both the camera SDK and the doorbell SDK are initialised for the current
        // user id. If either is not, initHsdk is called once for both, with callbacks that only
        // log the outcome. The doorbell check is skipped when the camera check has already
        // returned false.
        val userId: String = envUtil.userId
        val isCameraInit: Boolean = HCManager.getInstance().isSdkInited(
            "HS_CAMERA_APP_KEY_PLACEHOLDER", userId
        )
        if (!isCameraInit || !HCManager.getInstance().isSdkInited(
                "HS_DOORBELL_APP_KEY_PLACEHOLDER", userId
            )
        ) {
            HCommon.getInstance().initHsdk(
                activity,
                0,
                object: HCAbstractCallback<Any?>() {
                    override fun onSuccess(data: Any?) {
                        Log.logger().debug("BindingDevice HCamera init success")
                    }

                    override fun onFailure(result: HCResult<*>) {
                        Log.logger().debug("BindingDevice HCamera init failure")
                    }
                }, object: HCAbstractCallback<Any?>() {
                    override fun onSuccess(data: Any?) {
                        Log.logger().debug("BindingDevice HDoor init success")
                    }

                    override fun onFailure(result: HCResult<*>) {
                        Log.logger().debug("BindingDevice HDoor init failure")
                    }
                }
            )
        }
    }

    /**
     * 处理红外绑定类型
     */
    private fun handleIRBindType() {
        // Devices without an IR emitter show a toast, and no bind is attempted.
        if (isSupportIR()) {
            bindByIR()
        } else {
            view.showNotSupportIRToast()
        }
    }

    private fun isSupportIR(): Boolean {
        // A missing service, or one of another type, becomes null through the safe cast, and null
        // counts as no IR support.
        val mConsumerIrManager = activity.getSystemService(Context.CONSUMER_IR_SERVICE) as? ConsumerIrManager
        return mConsumerIrManager?.hasIrEmitter() ?: false
    }

    /**
     * 红外绑定
     */
    private fun bindByIR() {
        // GIO--- 选择型号wifi状态
        gioSelectModelWiFiState("novalue")

        // Handles success exactly like bindBySimpleBluetooth but runs BindByIR. The first type id
        // becomes typeId, bindingInfo receives the device id, name and room, and then the success
        // page opens. Errors go to handleUnitException.
        view.showLoadingProgressDialog()
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { BindByIR().executeUseCase() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { t: BindByIR.ResponseValue ->
                    val productInfo = DeviceBindDataCache.getInstance().productInfo
                    productInfo.typeId = productInfo.typeIds[0]
                    DeviceBindDataCache.getInstance().productInfo = productInfo

                    DeviceBindDataCache.getInstance().bindingInfo.apply {
                        deviceId = t.deviceId
                        deviceName = t.deviceName
                        room = t.room
                    }
                    view.dismissProgressDialog()
                    view.jumpSuccessPage()
                },
                { throwable: Throwable ->
                    handleUnitException(throwable)
                })
    }


    private fun handleUnitException(throwable: Throwable) {
        view.dismissProgressDialog()
        // Three specific UnitException return codes show the bind-limit toast. Any other exception
        // type or return code shows the generic bind-failed toast.
        if (throwable is UnitException &&
            isBindNumberOverrun(throwable)
        ) {
            view.showBindNumberOverrunToast()
        } else {
            view.showBindFailedToast()
        }
    }

    private fun isBindNumberOverrun(unitException: UnitException): Boolean {
        // Compares retCode with each of the three constants by equality; a code that matches none
        // of them returns false.
        return UnitException.ERROR_CODE_20904 == unitException.retCode ||
                UnitException.ERROR_CODE_301 == unitException.retCode ||
                UnitException.ERROR_CODE_5002 == unitException.retCode
    }

    private fun handleDevScanBothBindType() {
        // Starts the SDK setup like the security bind types, but opens the choose-network page
        // instead of the config steps.
        initHSDK()
        view.jumpChooseNetworkPage()
    }

    /**
     * 埋点-统计浏览页面
     */
    override fun analyticsPageAppear(referPageid: String?, devType: String?) {
        // Sends the page_appear event with the referrer, the device type, an empty prono, the
        // current trace id and the search page id. It then stores the current time so that
        // analyticsPageDisappear can measure how long the page was shown.
        val map: HashMap<String, String> = HashMap()
        map.put("referPageid", referPageid ?: "")
        map.put("devtype", devType ?: "")
        map.put("prono", "")
        map.put("traceid", TraceTool.getTraceId())
        map.put("pageid", BindPageAttribute.PAGE_SEARCH_SEARCHPAGE.pageId)
        map.put("eventCategory", "SearchPage")
        AnalyticsTool.onPageEvent(activity, "page_appear", "", map)
        // 记录页面进入时间
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val map: HashMap<String, String> = HashMap()
        val exitTime = System.currentTimeMillis()
        // Example: appearing at 1000 ms and disappearing at 4500 ms sends "3500". Without an
        // earlier analyticsPageAppear, timeInterval is still 0 and the value is the current time
        // in milliseconds.
        val interval = (exitTime - timeInterval).toString()
        map.put("timeInterval", interval)
        map.put("traceid", TraceTool.getTraceId())
        map.put("pageid", BindPageAttribute.PAGE_SEARCH_SEARCHPAGE.pageId)
        map.put("eventCategory", "SearchPage")
        // Holds a JSON array of the ids of all discovered devices at the moment the page closes.
        map.put("devId", createDiscoverDevIds())
        AnalyticsTool.onPageEvent(activity, "page_disappear", "", map)
    }


    /**
     * GIO--- 浏览页面
     */
    override fun gioPageAppear(appTypeCode: String?, appTypeName: String?) {
        // A null code or name is sent as "novalue".
        BehaviorTrace.getApi()?.searchListEnterPage(
            appTypeCode ?: "novalue",
            appTypeName ?: "novalue"
        )
    }

    /**
     * GIO--- 点击取消配网
     */
    override fun gioClickCancel() {
        BehaviorTrace.getApi()?.searchListClickCancel()
    }

    /**
     * GIO--- 离开页面
     */
    override fun gioPageDisappear() {
        BehaviorTrace.getApi()?.searchListDisappear()
    }

    /**
     * 已发现设备的devId列表(JSON)
     */
    private fun createDiscoverDevIds(): String {
        // Builds a JSON array with one object, with the key devId, per discovered device, skipping
        // entries whose devId is null. An empty discover list gives "[]". JSONException is caught
        // for each entry, so a failure on one entry does not drop the others.
        val array = JSONArray()
        for (discoverInfo in Discoverer.discoverList) {
            discoverInfo.devId?.let {
                try {
                    val obj = JSONObject()
                    obj.put("devId", it)
                    array.put(obj)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return array.toString()
    }


    /**
     * 埋点-选择型号-快速连接
     */
    private fun traceQuickCheckModel(
        productInfo: ProductInfo?,
        dmth: String?,
        dmthdetail: String?
    ) {
        val map: HashMap<String, String> = HashMap()
        // Differs from traceCheckModel in two ways: proc is always the QUICKLY_LINK position, and
        // dmthdetail is sent instead of roadsource.
        map.put("proc", ProductInfo.ConfigType.QUICKLY_LINK.position ?: "")
        map.put("model", productInfo?.model ?: "")
        val isnp = if (Category.getCategoryByValue(productInfo?.category) == Category.NON_NET) "0" else "1"
        map.put("isnp", isnp)
        map.put("dmth", dmth ?: "")
        map.put("dmthdetail", dmthdetail ?: "")
        map.put("spdev", productInfo?.let { it.isJoin.toString() } ?: "")
        map.put("prdtype", productInfo?.appTypeName ?: "")
        map.put("apptypeCode", productInfo?.apptypeCode ?: "")
        val compositeNode = TraceTool.requestCheckModelTrace(map)
        TraceTool.responseCheckModelTrace(compositeNode, map)
    }

    /**
     * 通过DiscoverInfo, 生成 dmthDetail
     */
    private fun getDmthDetailByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        // Maps the control state to a detail code: CONTROLLABLE gives "9", NEAR_CONTROLLABLE gives
        // "10" and CONTROLLABLE_AND_AUTHORIZED gives "11". Any other state, including
        // CONTROLLABLE_NEW_FLOW, and a missing state give an empty string.
        return when (discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState) {
            DeviceControlState.CONTROLLABLE -> "9"
            DeviceControlState.NEAR_CONTROLLABLE -> "10"
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> "11"
            else -> ""
        }
    }


    /**
     * GIO - 选择型号
     */
    private fun gioSelectModel() {
        BehaviorTrace.getApi()?.searchListSelectModel()
    }

    private fun isAlreadyBind(productInfo: ProductInfo): Boolean {
        // Products with deviceRole "3" or "4", and products of the NON_NET category, never count
        // as already bound. Otherwise the user's devices are filtered by product number. If any
        // match, the dialog is dismissed and the already-bound page opens with the first match's
        // id and the number of matches, and true is returned so that selectModel's filter drops
        // the item. Example: two owned devices with this product number open the page with size 2.
        if ("3" == productInfo.deviceRole ||
            "4" == productInfo.deviceRole ||
            Category.NON_NET == Category.getCategoryByValue(productInfo.category)
        ) {
            return false
        }

        val userDomain = UpUserDomainInjection.provideUserDomain()
        val user = userDomain.user
        val deviceList = user.getDeviceList(null)

        val deviceInfos = ArrayList<Device>()
        deviceList?.apply {
            for (deviceInfo in deviceList) {
                if (deviceInfo.prodNo() == productInfo.productNo) {
                    deviceInfos.add(deviceInfo)
                }
            }
        }

        if (deviceInfos.isNotEmpty()) {
            view.dismissProgressDialog()
            val deviceId = deviceInfos[0].deviceId()
            val deviceSize = deviceInfos.size
            view.jumpAlreadyBindPage(deviceId, deviceSize)
            return true
        }
        return false
    }
}
