/*
 * Shows nearby discovered devices in a bubble and starts binding when the user picks one. The
 * presenter listens to Discoverer, keeps the devices whose appTypeCode matches typeCode, groups
 * them, and fills up to four view slots. startDiscover registers the listener and loads the
 * current list, stopDiscover unregisters it, and destroy drops any pending product lookup.
 * bindDevice records traces, caches a new BindingInfo, and fetches ProductInfo on an io thread.
 * When that lookup finishes on the main thread, it caches the result in DeviceBindDataCache and
 * picks the next page from the device's control state and discover channel.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverbubble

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
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DiscoverBubblePresenter(val context: Context, val view: DiscoverBubbleContract.View) : DiscoverBubbleContract.Presenter, OnDiscoverListener {

    companion object {
        /**
         * Index of the last of the four view slots; handleDiscoverList loops over indices 0
         * through 3.
         */
        private const val DEVICE_INDEX_3 = 3
        /**
         * Number of slots; the fourth slot gets a "more" flag when there are more device groups
         * than this.
         */
        private const val DEVICE_INDEX_4 = 4
    }

    /**
     * Filter applied in initDeviceCache: null or empty shows every discovered device, otherwise
     * only exact appTypeCode matches are shown.
     */
    private var typeCode: String? = null

    /**
     * Set by requestNearBindTrace and read right after by responseNearBindTrace, so the response
     * is attached to the request node.
     */
    private var traceNode: TraceNode? = null

    /**
     * Passed unchanged into every gioClickConnect event.
     */
    private var resType = ""

    /**
     * Holds the product-info subscriptions from saveProductInfo; clearing it in destroy stops a
     * pending jump to the next page.
     */
    private val disposables = CompositeDisposable()

    init {
        view.setPresenter(this)
    }

    /**
     * Both fields must be set before the listener is registered and the list is loaded, because
     * initDeviceCache filters on typeCode and later events report resType.
     */
    override fun startDiscover(typeCode: String?, resType: String) {
        Log.logger().debug("BindingDevice DiscoverBubblePresenter startDiscover typeCode=${typeCode}")
        this.typeCode = typeCode
        this.resType = resType
        // 首次进入，加载缓存数据
        Discoverer.addOnDiscoverListener(this)
        initDeviceCache()
    }

    /**
     * Only unregisters the listener; the slots currently shown and any product lookup in progress
     * are left as they are.
     */
    override fun stopDiscover() {
        Log.logger().debug("BindingDevice DiscoverBubblePresenter stopDiscover")
        Discoverer.removeOnDiscoverListener(this)
    }

    override fun destroy() {
        disposables.clear()
    }

    override fun start() {

    }


    /**
     * Any discovery change triggers a full rebuild of the list from Discoverer.discoverList,
     * whatever the type or id, so the event arguments are only logged.
     */
    override fun onDiscoverChanged(type: DiscoverType?, discoveryId: String?) {
        Log.logger().debug("BindingDevice DiscoverBubblePresenter onDiscoverChanged DiscoverType= ${type},discoveryId=$discoveryId")
        initDeviceCache()
    }

    /**
     * The key comes from the class of the context, not the instance, so two presenters built on
     * the same context class produce the same key.
     */
    override fun getListenerKey(): String {
        return context::class.java.name
    }

    /**
     * An empty discovery list and an empty filtered list both hide the whole view. The title count
     * is the number of single entries, not groups. Example: two BLE_MESH devices with the same
     * productCode plus one other device give a title of 3 but only two filled slots.
     */
    private fun initDeviceCache() {
        val discoverList = Discoverer.discoverList
        if (discoverList.isEmpty()) {
            view.hideView()
            return
        }

        val showDiscoverList = ArrayList<DiscoverInfo>()
        if (typeCode.isNullOrEmpty()) {
            showDiscoverList.addAll(discoverList)
        } else {
            for (discoverInfo in discoverList) {
                if (discoverInfo.appTypeCode == typeCode) {
                    showDiscoverList.add(discoverInfo)
                }
            }
        }

        if (showDiscoverList.isEmpty()) {
            view.hideView()
            return
        } else {
            view.showView()
            view.showTitle(showDiscoverList.size)
        }

        handleDiscoverList(showDiscoverList)
    }

    /**
     * Fills exactly four slots in the map's insertion order and passes null to the slots left
     * over. Example: six groups put the first four in the slots and the fourth slot gets true;
     * three groups leave the fourth slot with null and false.
     */
    private fun handleDiscoverList(discoverList: List<DiscoverInfo>) {
        val deviceMap = coverDiscoverListToMap(discoverList)
        val deviceItr = deviceMap.entries.iterator()
        for (index in 0..DEVICE_INDEX_3) {
            val deviceList = if (deviceItr.hasNext()) deviceItr.next().value else null
            when (index) {
                0 -> view.showDeviceIndexOneView(deviceList)
                1 -> view.showDeviceIndexTwoView(deviceList)
                2 -> view.showDeviceIndexThreeView(deviceList)
                DEVICE_INDEX_3 -> view.showDeviceIndexFourView(deviceMap.size > DEVICE_INDEX_4, deviceList)
            }
        }
    }

    /**
     * BLE_MESH entries are keyed by productCode (falling back to id when it is null), so mesh
     * devices of one product share a slot. Other channels are keyed by id. LinkedHashMap keeps
     * groups in the order they were first seen.
     */
    private fun coverDiscoverListToMap(discoverList: List<DiscoverInfo>): LinkedHashMap<String, MutableList<DiscoverInfo>> {
        val deviceMap = LinkedHashMap<String, MutableList<DiscoverInfo>>()
        val showDeviceList = ArrayList<DiscoverInfo>()
        showDeviceList.addAll(discoverList)
        for (discoverInfo in showDeviceList) {
            val key = if (discoverInfo.discoverChannel == DiscoverChannel.BLE_MESH) {
                discoverInfo.productCode ?: discoverInfo.id
            } else {
                discoverInfo.id
            }
            var deviceList = deviceMap[key]
            if (deviceList == null) {
                deviceList = ArrayList()
                deviceMap[key] = deviceList
            }
            deviceList.add(discoverInfo)
        }
        return deviceMap
    }

    /**
     * If the channel has no configType (null channel or empty value), the click is reported with
     * result "2" and a toast is shown; no traces are sent and nothing is cached. Otherwise
     * saveProductInfo only starts an async chain. saveBindingInfo then stores a fresh BindingInfo,
     * which jumpPage later edits once the product result arrives.
     */
    override fun bindDevice(discoverInfo: DiscoverInfo, index: Int) {
        gioStartSelectModel(discoverInfo)
        val bindType = discoverInfo.discoverChannel?.configType ?: ""
        if (bindType.isEmpty()) {
            // 不支持
            val discoverId = discoverInfo.id
            gioClickConnect("2", discoverId)
            view.showNonsupportToast()
            return
        }
        //跟踪——关键数据选定
        analyticsSelectRadar(discoverInfo)
        //sdk——模式识别
        takeCheckModel(bindType, discoverInfo)
        //获取产品信息，并跳转配网页面
        saveProductInfo(bindType, discoverInfo, index)

        saveBindingInfo(discoverInfo)
    }


    /**
     * Applies the same BLE plus TRIGGER_CONFIG_ABLE test as saveBindingInfo, so the start event
     * and the cached entrance level agree.
     */
    private fun gioStartSelectModel(info: DiscoverInfo) {
        val entranceL2 = if (info.discoverChannel == DiscoverChannel.BLE) {
            val configStatus = info.sdkDiscoverInfo?.configurableDevice?.configStatus
            if (configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) {
                EntranceL2ForGio.SILENT.value
            } else {
                EntranceL2ForGio.DISCOVER.value
            }
        } else {
            EntranceL2ForGio.DISCOVER.value
        }
        BehaviorTrace.getApi()?.startSelectModel(entranceL2)
    }

    /**
     * The returned node replaces any earlier one; responseNearBindTrace needs it.
     */
    private fun requestNearBindTrace(devId: String) {
        val params = HashMap<String, String>()
        params["dId"] = devId
        traceNode =  TraceTool.requestConfigByNearBindTrace(params)
    }

    private fun responseNearBindTrace(devId: String) {
        val params = HashMap<String, String>()
        params["dId"] = devId
        // The response always reports success, because it is sent right after the request and no
        // real outcome is waited for.
        params["code"] = "00000" // 目前默认为成功
        traceNode?.let {
            TraceTool.responseConfigByNearBindTrace(it,params)
        }
    }

    /**
     * Both the bcode and mac trace fields take the devId, which is empty when devId is null.
     */
    private fun takeCheckModel(bindType: String, discoverInfo: DiscoverInfo) {
        val bcode = getDevIdByDiscoverInfo(discoverInfo)
        val mac = getDevIdByDiscoverInfo(discoverInfo)
        val dmthDetail = getDmthDetailByDiscoverInfo(discoverInfo)
        checkModelTrace(mac, bindType, bcode, discoverInfo, dmthDetail)
    }

    private fun analyticsSelectRadar(discoverInfo: DiscoverInfo) {
        val devId = getDevIdByDiscoverInfo(discoverInfo)
        analyticsSelectRadarDev(discoverInfo.appTypeName, devId, discoverInfo.appTypeName + discoverInfo.id)
    }

    private fun getDevIdByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        return discoverInfo.devId ?: ""
    }

    /**
     * Only three control states map to a code; every other state, including CONTROLLABLE_NEW_FLOW
     * and null, yields an empty string. A non-empty result makes checkModelTrace report
     * QUICKLY_LINK as the config type.
     */
    private fun getDmthDetailByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        val deviceControlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
        return when (deviceControlState) {
            DeviceControlState.CONTROLLABLE -> "9"
            DeviceControlState.NEAR_CONTROLLABLE -> "10"
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> "11"
            else -> ""
        }
    }

    /**
     * When productCode is empty, a ProductInfo is built from the discovery data alone, and
     * isSupport5G is true only when the SDK frequency value is 1. Otherwise the GetProductInfo use
     * case supplies it. The filter never drops an item; it is used to overwrite fields on the io
     * thread: bindType for SOFT_AP, BLE and NEW_DIRECT_LINK_WITHOUT_VERIFICATION, then the wifi
     * name and deviceId. On the main thread the result is cached, resources are requested, and the
     * page jump follows. An error is only logged, so no page opens.
     */
    private fun saveProductInfo(bindType: String, discoverInfo: DiscoverInfo, index: Int) {
        disposables.add(Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { info -> discoverInfo.discoverChannel }
                .flatMap { info ->
                    Log.logger().debug("BindingDevice DiscoverBubble saveProductInfo productCode={} bindType={}",
                            discoverInfo.productCode, bindType)
                    if (TextUtils.isEmpty(discoverInfo.productCode)) {
                        val productInfo = ProductInfo()
                        productInfo.wifiName = discoverInfo.name
                        productInfo.imageUrl2 = discoverInfo.appTypeIcon
                        productInfo.bindType = bindType
                        productInfo.appTypeName = discoverInfo.appTypeName
                        productInfo.apptypeCode = discoverInfo.appTypeCode
                        val wifiFrequency = discoverInfo.sdkDiscoverInfo?.configurableDevice?.wifiFreqBrand
                        productInfo.isSupport5G = wifiFrequency != null && wifiFrequency.value == 1
                        Observable.just(productInfo)
                    } else {
                        GetProductInfo().executeUseCase(discoverInfo.productCode)
                    }
                }
                .filter { productInfo ->
                    if (discoverInfo.discoverChannel == DiscoverChannel.SOFT_AP || discoverInfo.discoverChannel == DiscoverChannel.BLE
                            || discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_WITHOUT_VERIFICATION) {
                        productInfo.bindType = bindType
                    }
                    productInfo.setWifiName(discoverInfo.name, true)
                    productInfo.deviceId = discoverInfo.devId
                    return@filter true
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ productInfo ->
                    if (discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY) {
                        // For NEW_DIRECT_LINK_KEY devices a product bindType of
                        // "SoftAP@NewDirectLink@key" is shortened to "NewDirectLink@key" before it
                        // is cached.
                        if ("SoftAP@NewDirectLink@key" == productInfo.bindType) {
                            productInfo.bindType = "NewDirectLink@key"
                        }
                    }
                    DeviceBindDataCache.getInstance().productInfo = productInfo
                    downloadResource(productInfo)
                    Log.logger().debug("BindingDevice DiscoverBubble GetProductInfo result={}", productInfo.wifiName)
                    jumpPage(discoverInfo, index)
                }, { throwable ->
                    Log.logger().debug("BindingDevice DiscoverBubble GetProductInfo error={}", throwable.message)
                }))
    }

    /**
     * Resources are chosen by model, typeIds, productNo and category of the product that was just
     * cached.
     */
    private fun downloadResource(productInfo: ProductInfo) {
        val resourceLoaderInfo = ResourceLoaderInfo(productInfo.model,
                productInfo.typeIds, productInfo.productNo, productInfo.category)
        UpResourceLoader.downloadSingleResourceByWiFi(context,resourceLoaderInfo)
    }

    /**
     * Always replaces the cached BindingInfo with a new object, so flags from a previous bind do
     * not carry over. The entrance values follow the same BLE and configStatus rule as
     * gioStartSelectModel.
     */
    private fun saveBindingInfo(discoverInfo: DiscoverInfo) {
        val bindingInfo = BindingInfo()
        if (discoverInfo.discoverChannel == DiscoverChannel.BLE) {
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
     * Three routes, tried in order: controllable states go through judgeQCBindJumpPage,
     * NEAR_CONTROLLABLE goes to the near-bind guide, and anything else is routed by discover
     * channel. Each route reports the click with result "1" before navigating.
     */
    private fun jumpPage(discoverInfo: DiscoverInfo, index: Int) {
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()

        val controlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState

        // Only this route sets isQCBindProgress to true and sends the near-bind request and
        // response traces; activityType becomes "1".
        if (controlState == DeviceControlState.CONTROLLABLE
                || controlState == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED
                || controlState == DeviceControlState.CONTROLLABLE_NEW_FLOW) {

            //跟踪——开始配网
            DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = true
            DeviceBindDataCache.getInstance().bindingInfo.activityType = "1"
            gioClickConnect("1", discoverInfo.id)
            val devId = getDevIdByDiscoverInfo(discoverInfo)
            requestNearBindTrace(devId)
            responseNearBindTrace(devId)
            //跟踪——设备发现页跳转
            BehaviorTrace.saveUpStorage(discoverInfo, "1")

            //判断需要跳转的页面
            when (judgeQCBindJumpPage(context, controlState)) {
                QCJumpPage.WIFI_SETTING_PAGE -> view.jumpWifiConnectPage(discoverInfo)
                QCJumpPage.BINDING_PAGE -> view.jumpBindPage(discoverInfo)
                QCJumpPage.DEVICE_DETAIL_PAGE -> {
                    gioQCJumpDeviceDetail(discoverInfo.id)
                    DeviceDetailLauncher.launch(discoverInfo.devId ?: "", "", true)
                }
            }
            return
        }
        // Sets activityType "2" but does not touch isQCBindProgress, which keeps its value from
        // the BindingInfo saved in bindDevice.
        if (controlState == DeviceControlState.NEAR_CONTROLLABLE) {
            DeviceBindDataCache.getInstance().bindingInfo.activityType = "2"
            gioClickConnect("1", discoverInfo.id)
            view.jumpNearBindGuidePage(discoverInfo)
            return
        }

        // Non-controllable devices are marked as not in QC bind progress before the channel-based
        // route.
        DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = false
        gioClickConnect("1", discoverInfo.id)
        when (discoverInfo.discoverChannel) {
            DiscoverChannel.BLE_ADV, DiscoverChannel.NEW_DIRECT_LINK_WITHOUT_VERIFICATION -> view.jumpBindPage(discoverInfo)
            DiscoverChannel.SOFT_AP, DiscoverChannel.BLE -> view.jumpWifiConnectPage(discoverInfo)
            DiscoverChannel.BLE_PURE -> {
                val configStatus = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
                if (configStatus == ConfigStatus.CONFIG_ABLE) {
                    view.jumpBindPage(discoverInfo)
                } else {
                    view.jumpStepsPage()
                }
            }
            DiscoverChannel.NEW_DIRECT_LINK_CODE -> view.jumpNewDirectLinkCodePage(discoverInfo)
            DiscoverChannel.NEW_DIRECT_LINK_KEY -> view.jumpNewDirectLinkKeyPage(discoverInfo)
            DiscoverChannel.BLE_MESH -> {
                // index comes from the view's slot. Example: a mesh device picked from slot index
                // 2 or 3 opens the mesh search page, while index 0 or 1 opens the bind page
                // directly.
                if (index > 1)
                    view.jumpBleMeshSearchPage(discoverInfo)
                else view.jumpBindPage(discoverInfo)
            }
            else -> Log.logger().error("BindingDevice bindDevice discoverChannel is null!!")
        }
    }

    /************************************** Track ************************************************/
    private fun checkModelTrace(mac: String?, bindType: String, bcode: String?, discoverInfo: DiscoverInfo, dmthDetail: String?) {
        // Builds one check-model trace and sends its request and response back to back with the
        // same map.
        val map = HashMap<String, String>()

        map["dId"] = mac ?: ""
        // The position comes from bindType unless dmthDetail is non-empty; then QUICKLY_LINK is
        // used. Example: a NEAR_CONTROLLABLE device has dmthDetail "10", so proc becomes the
        // QUICKLY_LINK position whatever bindType was.
        var configType = ProductInfo.ConfigType.getPosition(bindType)
        if (!TextUtils.isEmpty(dmthDetail))
            configType = ProductInfo.ConfigType.QUICKLY_LINK.position
        map["proc"] = configType ?: ""
        map["bcode"] = bcode ?: ""
        map["isnp"] = "1"
        val configStatus = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
        // dmth is "8" for BLE trigger-config devices and "3" for all others.
        map["dmth"] = if (discoverInfo.discoverChannel == DiscoverChannel.BLE && configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) "8" else "3"
        map["dmthdetail"] = dmthDetail ?: ""
        // A null appTypeName is replaced by a fixed default product label.
        map["prdtype"] = discoverInfo.appTypeName ?: "智能设备"
        map["apptypeCode"] = discoverInfo.appTypeCode ?: ""

        val traceNode = TraceTool.requestCheckModelTrace(map)
        TraceTool.responseCheckModelTrace(traceNode, map)
    }

    /**
     * devName is built by the caller from appTypeName followed by id; devtype falls back to the
     * same default label used in checkModelTrace.
     */
    private fun analyticsSelectRadarDev(devtype: String?, devId: String?, devName: String?) {
        val map = HashMap<String, String>()
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        map["eventCategory"] = "selectBindEntrance"
        map["devtype"] = devtype ?: "智能设备"
        map["devid"] = devId ?: ""
        AnalyticsTool.onSelectEvent(context, "select_radarDevice", devName, map)
    }

    /**
     * Shares the traceid, pageid and eventCategory fields with the other radar events; only the
     * event name and label differ.
     */
    override fun analyticsClickRadarHelp() {
        val map = HashMap<String, String>()
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        map["eventCategory"] = "selectBindEntrance"
        AnalyticsTool.onClickEvent(context, "click_radarHelp", "找不到添加设备?查看帮助", map)
    }

    override fun analyticsClickRadarMore() {
        val map = HashMap<String, String>()
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        map["eventCategory"] = "selectBindEntrance"
        AnalyticsTool.onClickEvent(context, "click_radarMore", "更多", map)
    }


    /**
     * Looks the device up again in Discoverer by id so the event carries the current SDK discovery
     * data; if the device is no longer listed, null is passed for it.
     */
    private fun gioClickConnect(result: String, discoverId: String) {
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        BehaviorTrace.getApi()?.discoverDialogClickConnect(result, discoverId, discoverInfo?.sdkDiscoverInfo, resType)
    }


}
