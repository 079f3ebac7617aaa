/*
 * Keeps a view of discovered devices in step with Discoverer and, once the user picks one, sends
 * trace and analytics events, caches a BindingInfo and a ProductInfo, and routes to a page. start
 * registers the listener and draws the list once; stop unregisters it. Each Discoverer change
 * re-renders the whole list. bindDevice starts an io-thread chain that resolves a ProductInfo,
 * then runs saveBindingInfo synchronously. The chain's main-thread callback calls jumpPage, which
 * reads that BindingInfo with !!. timeInterval links analyticsPageAppear to
 * analyticsPageDisappear, and traceNode links the near-bind request trace to its response.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverlist

import android.content.Context
import android.text.TextUtils
import com.galdarix.uhome.trace.api.TraceNode
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.gioQCJumpDeviceDetail
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.QCJumpPage
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.resource.UpResourceLoader
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoEventSource
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoRoleType
import com.galdarix.uhome.uplus.binding.util.judgeQCBindJumpPage
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The init block hands this presenter to the view through setPresenter, so the view can call back
 * as soon as construction finishes.
 */
class DiscoverListPresenter(private val view: DiscoverListContract.View, context: Context)
    : DiscoverListContract.Presenter, OnDiscoverListener {

    /**
     * Time in epoch milliseconds when analyticsPageAppear last ran; it stays 0 until that call.
     */
    private var timeInterval: Long = 0
    private val context: Context
    /**
     * Set by requestNearBindTrace and read by responseNearBindTrace; it holds the node from the
     * most recent request.
     */
    private var traceNode: TraceNode? = null

    init {
        this.context = context
        this.view.setPresenter(this)
    }

    override fun start() {
        // The listener is registered before the first render, so changes after this call reach
        // onDiscoverChanged while refreshView draws the current list.
        Discoverer.addOnDiscoverListener(this)
        refreshView()
    }

    override fun stop() {
        Discoverer.removeOnDiscoverListener(this)
    }

    override fun onDiscoverChanged(type: DiscoverType?, discoveryId: String?) {
        // The type and discoveryId are ignored; every change rebuilds the whole grouped list from
        // Discoverer.discoverList.
        refreshView()
    }

    /**
     * Returns the same key for every instance of this presenter.
     */
    override fun getListenerKey(): String = DiscoverListPresenter::class.java.name

    override fun help() {
        view.jumpHelpPage()
    }

    private fun refreshView() {
        if (Discoverer.isDiscoverListEmpty()) {
            view.showEmptyView()
            view.hideListView()
        } else {
            view.showListView()
            view.hideEmptyView()
            val map = convertDiscoverListToMap(Discoverer.discoverList)
            // On the JVM, Kotlin's LinkedHashMap is java.util.LinkedHashMap, so the cast succeeds;
            // the MutableList values are passed as read-only Lists.
            view.notifyDeviceListChange(map as java.util.LinkedHashMap<String, List<DiscoverInfo>>)
        }
    }

    /**
     * Groups entries under one key each: BLE_MESH entries by productCode, all others by id.
     * Entries with a null key are dropped, and keys keep first-seen order. Example:
     * meshA(productCode "P1"), wifi(id "X"), meshB(productCode "P1") gives {"P1": [meshA, meshB],
     * "X": [wifi]}.
     */
    private fun convertDiscoverListToMap(discoverList: List<DiscoverInfo>): LinkedHashMap<String, MutableList<DiscoverInfo>> {
        val linkedHashMap = linkedMapOf<String,MutableList<DiscoverInfo>>()
        for (discoverInfo in discoverList) {
            val key: String?
            key = if (discoverInfo.discoverChannel === DiscoverChannel.BLE_MESH) {
                discoverInfo.productCode
            } else {
                discoverInfo.id
            }
            if (key != null) {
                val infoList = linkedHashMap.getOrPut(key){
                    arrayListOf<DiscoverInfo>()
                }
                infoList.add(discoverInfo)
            }
        }

        return linkedHashMap
    }

    /**
     * Order matters. Analytics and the check-model trace fire first, then the async product lookup
     * starts, then BindingInfo is cached synchronously. A null channel or an empty configType
     * stops the flow after the select-model event and shows the unsupported toast.
     */
    override fun bindDevice(discoverInfo: DiscoverInfo, discoverListSize: Int) {
        gioStartSelectModel(discoverInfo)
        val bindType = if (discoverInfo.discoverChannel == null) "" else discoverInfo.discoverChannel!!
                .configType
        if (TextUtils.isEmpty(bindType)) {
            view.showNonsupportToast()
            return
        }
        analyticsSelectRadar(discoverInfo)
        // The isEmpty check above ensures bindType is non-null here, so the !! cannot throw.
        takeCheckModel(bindType!!, discoverInfo)
        saveProductInfo(bindType, discoverInfo, discoverListSize)
        saveBindingInfo(discoverInfo)
    }

    /**
     * A BLE device whose configStatus is TRIGGER_CONFIG_ABLE is reported with the SILENT
     * second-level entrance. Every other device, including BLE devices in any other status, uses
     * DISCOVER.
     */
    private fun gioStartSelectModel(discoverInfo: DiscoverInfo) {
        var entranceL2 = EntranceL2ForGio.DISCOVER.value
        if (discoverInfo.discoverChannel === DiscoverChannel.BLE) {
            val configStatus = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
            entranceL2 = if (configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) {
                EntranceL2ForGio.SILENT.value
            } else {
                EntranceL2ForGio.DISCOVER.value
            }
        }
        val behaviorAPI = BehaviorTrace.getApi()
        // If BehaviorTrace.getApi returns null, the event is simply skipped.
        behaviorAPI?.startSelectModel(entranceL2)
    }

    private fun requestNearBindTrace(devId: String) {
        val properties = hashMapOf<String,String>()
        properties["dId"] = devId // 设备ID
        // Overwrites any earlier traceNode, so a later responseNearBindTrace answers only this
        // request.
        traceNode = TraceTool.requestConfigByNearBindTrace(properties)
    }

    private fun responseNearBindTrace(devId: String) {
        val properties = hashMapOf<String,String>()
        properties["dId"] = devId // 设备ID
        // The response is always sent with code "00000". It is skipped when no request node
        // exists.
        properties["code"] = "00000"
        if (traceNode != null) {
            TraceTool.responseConfigByNearBindTrace(traceNode!!, properties)
        }
    }

    private fun takeCheckModel(bindType: String, discoverInfo: DiscoverInfo) {
        // mac and bcode both receive the devId value, or "" when devId is null.
        val mac = getDevIdByDiscoverInfo(discoverInfo)
        val bcode = getDevIdByDiscoverInfo(discoverInfo)
        val detail = getDmthDetailByDiscoverInfo(discoverInfo)
        checkModelTrace(mac, bindType, bcode, discoverInfo, detail)
    }

    private fun analyticsSelectRadar(discoverInfo: DiscoverInfo) {
        val devId = getDevIdByDiscoverInfo(discoverInfo)
        // Because both fields are nullable, a null part is rendered as the text "null". For
        // example, appTypeName null and id "abc" give "nullabc".
        val devName = discoverInfo.appTypeName + discoverInfo.id
        analyticsSelectRadarDev(discoverInfo.appTypeName, devId, devName)
    }

    private fun getDevIdByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        return discoverInfo.devId ?: ""
    }

    /**
     * Maps the device's control state to the dmthdetail code: CONTROLLABLE is "9",
     * NEAR_CONTROLLABLE is "10" and CONTROLLABLE_AND_AUTHORIZED is "11". Any other state,
     * including CONTROLLABLE_NEW_FLOW or a missing device, gives "", which also switches how
     * checkModelTrace picks proc.
     */
    private fun getDmthDetailByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        var detail = ""
        val deviceControlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
        when (deviceControlState) {
            DeviceControlState.CONTROLLABLE -> detail = "9"
            DeviceControlState.NEAR_CONTROLLABLE -> detail = "10"
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> detail = "11"
            else -> {
            }
        }
        return detail
    }

    private fun saveProductInfo(bindType: String, discoverInfo: DiscoverInfo,
                                discoverListSize: Int) {
        // The "" item only triggers the chain; the channel mapped next is not used downstream. The
        // product is built or fetched on the io scheduler and handled on the main thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { discoverInfo.discoverChannel }
                .flatMap {
                    Log.logger()
                            .debug(
                                    "BindingDevice DiscoverList saveProductInfo productCode={} bindType={}",
                                    discoverInfo.productCode, bindType)
                    // With no productCode there is nothing to look up, so a ProductInfo is built
                    // from discovery data. It is marked 5G-capable only when wifiFreqBrand's value
                    // is 1.
                    if (TextUtils.isEmpty(discoverInfo.productCode)) {
                        val productInfo = ProductInfo()
                        productInfo.wifiName = discoverInfo.name
                        productInfo.imageUrl2 = discoverInfo.appTypeIcon
                        productInfo.bindType = bindType
                        productInfo.appTypeName = discoverInfo.appTypeName
                        productInfo.apptypeCode = discoverInfo.appTypeCode
                        productInfo.setSupport5G(
                                discoverInfo.sdkDiscoverInfo?.configurableDevice?.wifiFreqBrand?.value == 1)
                        Observable.just(productInfo)
                    } else {
                        val getProductInfo = GetProductInfo()
                        // With a productCode, the GetProductInfo use case supplies the product
                        // instead.
                        getProductInfo.executeUseCase(discoverInfo.productCode)
                    }
                }
                .filter {
                    // This filter always passes and is used only for its side effects. For
                    // SOFT_AP, BLE and NEW_DIRECT_LINK_WITHOUT_VERIFICATION the discovery's
                    // bindType replaces the fetched one, and every product gets the discovered
                    // Wi-Fi name and devId.
                    if (discoverInfo.discoverChannel == DiscoverChannel.SOFT_AP
                            || discoverInfo.discoverChannel == DiscoverChannel.BLE
                            || discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_WITHOUT_VERIFICATION) {
                        it.bindType = bindType
                    }
                    it.setWifiName(discoverInfo.name, true)
                    it.setDeviceId(discoverInfo.devId)
                    true
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({product ->
                    if (discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY) {
                        // For NEW_DIRECT_LINK_KEY discoveries, the SoftAP-prefixed bind type is
                        // reduced to the plain key type before caching.
                        if ("SoftAP@NewDirectLink@key" == product.bindType) {
                            product.bindType = "NewDirectLink@key"
                        }
                    }
                    // The product is cached before jumpPage runs, so the page opened next can read
                    // it from DeviceBindDataCache.
                    DeviceBindDataCache.getInstance().productInfo = product
                    downloadResource(product)
                    Log.logger().debug("BindingDevice DiscoverList GetProductInfo result={}",
                            product.wifiName)
                    jumpPage(discoverInfo, discoverListSize)
                }, {
                    // A failed lookup is only logged; no page is opened and the user stays on the
                    // list.
                    Log.logger().debug("BindingDevice DiscoverList GetProductInfo error={}",
                            it.message)
                })
    }

    private fun downloadResource(productInfo: ProductInfo) {
        // Builds the resource request from the product's model, typeIds, productNo and category,
        // then hands it to the Wi-Fi download loader.
        val resourceLoaderInfo = ResourceLoaderInfo(productInfo.model, productInfo.typeIds,
                productInfo.productNo, productInfo.category)
        UpResourceLoader.downloadSingleResourceByWiFi(context, resourceLoaderInfo)
    }


    /**
     * Applies the same silent-versus-discover rule as gioStartSelectModel, but to the cached
     * entrance fields. It always sets entranceType DISCOVERED and bindType "7", replacing any
     * BindingInfo already in the cache.
     */
    private fun saveBindingInfo(discoverInfo: DiscoverInfo) {
        val bindingInfo = BindingInfo()
        if (discoverInfo.discoverChannel === DiscoverChannel.BLE) {
            val configStatus = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
            if (configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) {
                bindingInfo.entranceForGio = EntranceForGio.SILENT
                bindingInfo.entranceL2ForGio = EntranceL2ForGio.SILENT
            } else {
                bindingInfo.entranceForGio = EntranceForGio.DISCOVER_IN_BIND
                bindingInfo.entranceL2ForGio = EntranceL2ForGio.DISCOVER
            }
        } else {
            bindingInfo.entranceForGio = EntranceForGio.DISCOVER_IN_BIND
            bindingInfo.entranceL2ForGio = EntranceL2ForGio.DISCOVER
        }
        bindingInfo.entranceType = EntranceType.DISCOVERED
        bindingInfo.bindType = "7"
        DeviceBindDataCache.getInstance().bindingInfo = bindingInfo
    }

    /**
     * Routes by control state first and by discovery channel only when the device is neither
     * controllable nor near-controllable. The bindingInfo!! calls depend on saveBindingInfo having
     * stored a BindingInfo.
     */
    private fun jumpPage(discoverInfo: DiscoverInfo, discoverListSize: Int) {
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()
        val controlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
        // The three controllable states follow the quick-connect path. The QC progress flag is
        // set, the near-bind trace pair is sent and the storage entry is saved before
        // judgeQCBindJumpPage picks the page.
        if (controlState == DeviceControlState.CONTROLLABLE ||
                controlState == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED ||
                controlState == DeviceControlState.CONTROLLABLE_NEW_FLOW) {
            DeviceBindDataCache.getInstance().bindingInfo!!.setQCBindProgress(true)
            DeviceBindDataCache.getInstance().bindingInfo!!.activityType = "1"
            val devId = getDevIdByDiscoverInfo(discoverInfo)
            requestNearBindTrace(devId)
            responseNearBindTrace(devId)
            BehaviorTrace.saveUpStorage(discoverInfo, "1")
            val qcJumpPage = judgeQCBindJumpPage(context, controlState)
            when (qcJumpPage) {
                QCJumpPage.WIFI_SETTING_PAGE -> view.jumpWifiConnectPage(discoverInfo)
                QCJumpPage.BINDING_PAGE -> view.jumpBindPage(discoverInfo)
                QCJumpPage.DEVICE_DETAIL_PAGE -> {
                    // Uses id!!, so this branch expects a non-null discovery id. The detail page
                    // is launched with devId, or "" when it is null.
                    gioQCJumpDeviceDetail(discoverInfo.id!!)
                    DeviceDetailLauncher.launch(discoverInfo.devId ?: "", "", true)
                }
                else -> {
                }
            }
        } else if (controlState === DeviceControlState.NEAR_CONTROLLABLE) {
            // A near-controllable device goes to the guide page without changing the QC progress
            // flag.
            view.jumpNearBindGuidePage(discoverInfo)
        } else {
            val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
            // Outside the quick-connect path, the flag is cleared so a flag left set by an earlier
            // selection does not carry over.
            bindingInfo!!.setQCBindProgress(false)
            if (discoverInfo.discoverChannel != null) {
                when (discoverInfo.discoverChannel) {
                    DiscoverChannel.SOFT_AP, DiscoverChannel.BLE -> view.jumpWifiConnectPage(
                            discoverInfo)
                    DiscoverChannel.BLE_ADV, DiscoverChannel.NEW_DIRECT_LINK_WITHOUT_VERIFICATION -> view.jumpBindPage(
                            discoverInfo)
                    DiscoverChannel.BLE_PURE -> {
                        val configStatus = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
                        // A BLE_PURE device goes straight to binding only when its status is
                        // CONFIG_ABLE; otherwise the steps page is shown.
                        if (configStatus == ConfigStatus.CONFIG_ABLE) {
                            view.jumpBindPage(discoverInfo)
                        } else {
                            view.jumpStepsPage()
                        }
                    }
                    DiscoverChannel.NEW_DIRECT_LINK_CODE -> view.jumpNewDirectLinkCodePage(
                            discoverInfo)
                    DiscoverChannel.NEW_DIRECT_LINK_KEY -> view.jumpNewDirectLinkKeyPage(
                            discoverInfo)
                    // discoverListSize comes from the caller of bindDevice. For example, a size of
                    // 3 opens the mesh search page, while a size of 1 opens binding directly.
                    DiscoverChannel.BLE_MESH -> if (discoverListSize > 1) {
                        view.jumpBleMeshSearchPage(discoverInfo)
                    } else {
                        view.jumpBindPage(discoverInfo)
                    }
                    else -> Log.logger().error("BindingDevice bindDevice discoverChannel is null!!")
                }
            } else {
                Log.logger().error("BindingDevice bindDevice discoverChannel is null!!")
            }
        }
    }

    /**
     * 埋点-选择配网
     *
     * @param mac        mac地址
     * @param bindType   配网方式
     * @param bcode      品类码
     */
    private fun checkModelTrace(mac: String?, bindType: String, bcode: String?,
                                discoverInfo: DiscoverInfo, dmthDetail: String?) {
        val properties = hashMapOf<String,String>()
        properties["dId"] = mac ?: ""
        // proc uses the bindType's configType position when dmthDetail is empty, and the
        // QUICKLY_LINK position otherwise. Example: a CONTROLLABLE device has detail "9", so proc
        // is QUICKLY_LINK's position and dmthdetail is "9".
        val proc = if (TextUtils.isEmpty(dmthDetail)) ProductInfo.ConfigType.getPosition(bindType) else ProductInfo.ConfigType.QUICKLY_LINK.position
        properties["proc"] = proc ?: ""
        properties["bcode"] = bcode ?: ""
        properties["isnp"] = "1"
        val configStatus = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
        // dmth is "8" only for a BLE device in TRIGGER_CONFIG_ABLE status; every other case
        // reports "3".
        properties["dmth"] = if (discoverInfo.discoverChannel == DiscoverChannel.BLE && configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) "8" else "3"
        properties["dmthdetail"] = dmthDetail ?: ""
        properties["prdtype"] = discoverInfo.appTypeName ?:"智能设备"
        properties["apptypeCode"] = discoverInfo.appTypeCode ?:""
        // The request and response traces are sent back to back, and both carry the same property
        // map.
        val srcTraceNode = TraceTool.requestCheckModelTrace(properties)
        TraceTool.responseCheckModelTrace(srcTraceNode, properties)
    }


    /**
     * 全息埋点--选择了雷达发现的某台设备
     */
    private fun analyticsSelectRadarDev(devtype: String?, devId: String?, devName: String?) {
        val properties = hashMapOf<String,String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_RADAR_LIST.pageId
        properties["eventCategory"] = "radarPage"
        // A missing device type is reported under a default product label rather than left empty.
        properties["devtype"] = devtype ?: "智能设备"
        properties["devid"] = devId ?: ""
        AnalyticsTool.onSelectEvent(context, "select_radarDevice", devName, properties)
    }

    /**
     * 全息埋点--点击了雷达配网页头部帮助
     */
    override fun analyticsClickRadarHelp() {
        val properties = hashMapOf<String,String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_RADAR_LIST.pageId
        properties["eventCategory"] = "radarPage"
        AnalyticsTool.onClickEvent(context, "click_radarHelp", "找不到添加设备?查看帮助",
                properties)
    }

    /**
     * 全息埋点--进入雷达配网页
     */
    override fun analyticsPageAppear(referPageid: String?) {
        val properties = hashMapOf<String,String>()
        properties["referPageid"] = referPageid ?: ""
        properties["devtype"] = ""
        properties["prodno"] = ""
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_RADAR_LIST.pageId
        properties["eventCategory"] = "radarPage"
        // Recorded here so analyticsPageDisappear can report how long the page stayed visible.
        timeInterval = System.currentTimeMillis()
        AnalyticsTool.onPageEvent(context, "page_appear", "", properties)
    }

    /**
     * 全息埋点--退出雷达配网页
     */
    override fun analyticsPageDisappear() {
        val properties = hashMapOf<String,String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_RADAR_LIST.pageId
        properties["eventCategory"] = "radarPage"
        // Elapsed milliseconds since the last analyticsPageAppear. For example, appearing at 1000
        // and leaving at 6500 reports "5500".
        properties["timeInterval"] = (System.currentTimeMillis() - timeInterval).toString()
        // The list of discovered devices that were visible when the page closed is sent with this
        // event.
        properties["devId"] = createDiscoverDevIds()
        AnalyticsTool.onPageEvent(context, "page_disappear", "", properties)
    }

    override fun analyticsClickNavbarPop() {
        val properties = hashMapOf<String,String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_RADAR_LIST.pageId
        properties["eventCategory"] = "radarPage"
        // Reports a tap on the navigation bar's back control, labelled with an empty string.
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", properties)
    }

    /**
     * Builds a JSON array of {"devId": ...} objects for entries whose devId is non-null. For
     * example, devIds "a", null and "b" give [{"devId":"a"},{"devId":"b"}], and an empty list
     * gives "[]".
     */
    private fun createDiscoverDevIds(): String {
        val discoverInfos = Discoverer.discoverList
        val jsonArray = JSONArray()
        for (discoverInfo in discoverInfos) {
            val devId = discoverInfo.devId
            if (devId != null) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("devId", devId)
                    jsonArray.put(jsonObject)
                } catch (e: JSONException) {
                    // A failed put only prints the stack trace; that entry is left out and the
                    // loop goes on.
                    e.printStackTrace()
                }
            }
        }
        return jsonArray.toString()
    }
}
