/*
 * Drives the "device discovered" dialog: it shows the current discovery, reports analytics and
 * behavior events, and turns a connect tap into a binding flow. `bindDevice` validates the
 * `DiscoverInfo` looked up by `discoverId` and records a check-model trace. It then caches a fresh
 * `BindingInfo` synchronously and builds a `ProductInfo` on an IO thread. On the main thread it
 * caches that product and calls `jumpPage`, which adds flags to the cached `BindingInfo` and picks
 * the next page from the control state or the discovery channel. `discoverId` and
 * `discoverListSize` are mutable and replaced by `updateDialogView`, so every later lookup follows
 * the dialog's current item. `timeInterval` links page-appear to page-disappear, and `traceNode`
 * links the near-bind request to its response.
 */
package com.galdarix.uhome.uplus.binding.presentation.discovery

import android.content.Context
import android.text.TextUtils

import com.galdarix.uhome.trace.api.TraceNode
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.gioQCJumpDeviceDetail
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoveryReminder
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

/**
 * Created per dialog with the initial discovery id and list size; both values are overwritten
 * whenever `updateDialogView` is called.
 */
class DiscoveryPresenter(
        private val context: Context,
        private val view: DiscoveryContract.View,
        private var discoverId: String,
        private var discoverListSize: Int
) : DiscoveryContract.Presenter {

    /**
     * Set to the wall-clock time in `analyticPageAppear` and subtracted in
     * `analyticPageDisappear`; it stays 0 until the first appear event.
     */
    private var timeInterval: Long = 0
    /**
     * Written by `requestNearBindTrace` and read by `responseNearBindTrace`; while it is null the
     * response trace is skipped.
     */
    private var traceNode: TraceNode? = null

    init {
        // Registering in `init` lets the view call back into the presenter before `start` runs.
        view.setPresenter(this)
    }

    override fun start() {
        // The lookup can return null when the id is no longer known; the icon passed to
        // `showDialog` is then null.
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        val deviceName = if (discoverInfo?.appTypeName.isNullOrEmpty()) {
            context.resources?.getString(R.string.intelligent_device)
        } else {
            discoverInfo?.appTypeName
        }
        val id = discoverInfo?.id
        view.showDialog(discoverInfo?.appTypeIcon)
        // Reuses the constructor values so that badge and name rendering follow the same rules as
        // later list updates.
        updateDialogView(discoverListSize, discoverId)
    }

    /**
     * Entry point for the connect action; `isClickIcon` only changes the `connectWay` value that
     * `gioClickConnect` reports.
     */
    override fun bindDevice(isClickIcon: Boolean) {
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        // The select-model behavior event is sent before any validation, so it is recorded even
        // when the discovery turns out to be missing.
        gioStartSelectModel(discoverInfo)
        Log.logger().debug("BindingDevice DiscoveryPresenter bindDevice discoverChannel=" + discoverInfo?.discoverChannel)
        // A null lookup and an empty name (next check) take the same path: a click result of "2"
        // and the no-device hint, with nothing cached.
        if (discoverInfo == null) {
            gioClickConnect("2", isClickIcon)
            view.showNoDeviceHint()
            return
        }
        // Only `name` is checked here; other fields may still be null and are defaulted further
        // down.
        if (checkDiscoverObjectNull(discoverInfo)) {
            gioClickConnect("2", isClickIcon)
            view.showNoDeviceHint()
            return
        }

        // A null channel or null `configType` both collapse to an empty string, which ends with
        // the unsupported toast and no click event.
        val bindType = discoverInfo.discoverChannel?.configType.orEmpty()
        if (bindType.isEmpty()) {
            view.showNonsupportToast()
            return
        }
        // Order matters: `saveBindingInfo` replaces the cached `BindingInfo` before the
        // asynchronous product load, whose success path calls `jumpPage`, which writes flags into
        // that same cached object.
        takeCheckModel(bindType, discoverInfo)
        saveBindingInfo(discoverInfo)
        saveProductInfo(bindType, discoverInfo, isClickIcon)
    }

    private fun gioStartSelectModel(discoverInfo: DiscoverInfo?) {
        // A BLE channel whose device reports `TRIGGER_CONFIG_ABLE` is tagged SILENT; every other
        // combination, including a null channel, is tagged DISCOVER. The same condition drives
        // `saveBindingInfo` and `dmth` "8".
        val gioEntranceL2: String = if (discoverInfo?.discoverChannel == DiscoverChannel.BLE) {
            //针对蓝牙通道需要判断是否静默配网
            if (discoverInfo?.sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) {
                //静默配网时二级入口为静默配网
                EntranceL2ForGio.SILENT.value
            } else {
                EntranceL2ForGio.DISCOVER.value
            }
        } else {
            EntranceL2ForGio.DISCOVER.value
        }
        // When `getApi()` returns null, no start event is recorded.
        BehaviorTrace.getApi()?.startSelectModel(gioEntranceL2)
    }

    /**
     * Opens a near-bind trace keyed by device id and keeps the node so the matching response can
     * be attached to it.
     */
    private fun requestNearBindTrace(devId: String) {
        val params = mutableMapOf<String, String?>()
        params["dId"] = devId
        traceNode = TraceTool.requestConfigByNearBindTrace(params)
    }

    private fun responseNearBindTrace(devId: String) {
        val params = mutableMapOf<String, String?>()
        params["dId"] = devId
        // The response always carries this fixed code; it is written right after the request in
        // `jumpPage`.
        params["code"] = "00000"
        // Without a prior request node the response is dropped silently.
        traceNode?.let { TraceTool.responseConfigByNearBindTrace(it, params) }
    }


    private fun takeCheckModel(bindType: String, discoverInfo: DiscoverInfo) {
        Log.logger().debug("BindingDevice TraceTool.create in DiscoveryPresenter")
        // `TraceTool` is set up with the context before the check-model trace is requested on the
        // next lines.
        TraceTool.create(context)
        // The device id is passed twice, once as `mac` and once as `bcode`, so both trace fields
        // carry the same value.
        checkModelTrace(
                getDevIdByDiscoverInfo(discoverInfo),
                bindType,
                getDevIdByDiscoverInfo(discoverInfo),
                discoverInfo,
                getDmthDetailByDiscoverInfo(discoverInfo)
        )
    }

    private fun checkDiscoverObjectNull(discoverInfo: DiscoverInfo): Boolean {
        // True means the discovery is treated as absent: an empty or null name is enough.
        return discoverInfo.name.isNullOrEmpty()
    }

    private fun getDevIdByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        // A null `devId` becomes an empty string, so the trace maps and the launcher never receive
        // null.
        return discoverInfo.devId ?: ""
    }

    private fun getDmthDetailByDiscoverInfo(discoverInfo: DiscoverInfo): String {
        // Maps the control state to the `dmthDetail` codes explained in `checkModelTrace`. Any
        // other state, including `CONTROLLABLE_NEW_FLOW` and null, yields an empty string, which
        // leaves `proc` unchanged there.
        return when (discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState) {
            DeviceControlState.CONTROLLABLE -> "9"
            DeviceControlState.NEAR_CONTROLLABLE -> "10"
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> "11"
            else -> ""
        }
    }

    private fun saveProductInfo(bindType: String, discoverInfo: DiscoverInfo, isClickIcon: Boolean) {
        // The emitted empty string only triggers the chain; all work before
        // `observeOn(mainThread)` runs on the IO scheduler.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    discoverInfo.discoverChannel
                }
                .flatMap {
                    Log.logger().debug("BindingDevice Discover saveProductInfo productCode={} bindType={}", discoverInfo.productCode, bindType)
                    // Without a product code, a `ProductInfo` is assembled locally from discovery
                    // data; otherwise the `GetProductInfo` use case supplies it, and its errors
                    // reach the error callback.
                    if (TextUtils.isEmpty(discoverInfo.productCode)) {
                        val productInfo = ProductInfo()
                        productInfo.wifiName = discoverInfo.name
                        productInfo.imageUrl2 = discoverInfo.appTypeIcon
                        productInfo.bindType = bindType
                        productInfo.appTypeName = discoverInfo.appTypeName
                        productInfo.apptypeCode = discoverInfo.appTypeCode
                        // 5G support is true only when `wifiFreqBrand.value` equals 1; any null in
                        // the chain gives false.
                        productInfo.isSupport5G = discoverInfo.sdkDiscoverInfo?.configurableDevice?.wifiFreqBrand?.value == 1
                        return@flatMap Observable.just(productInfo)
                    } else {
                        return@flatMap GetProductInfo().executeUseCase(discoverInfo.productCode)
                    }
                }
                .filter {
                    // The filter always passes and is used to adjust the item. For SOFT_AP, BLE
                    // and NEW_DIRECT_LINK_WITHOUT_VERIFICATION the fetched `bindType` is replaced
                    // by the channel's config type; other channels keep the value they arrived
                    // with.
                    if (discoverInfo.discoverChannel == DiscoverChannel.SOFT_AP
                            || discoverInfo.discoverChannel == DiscoverChannel.BLE
                            || discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_WITHOUT_VERIFICATION) {
                        it.bindType = bindType
                    }
                    // Wi-Fi name and device id are always overwritten from the discovery,
                    // whichever source produced the product.
                    it.setWifiName(discoverInfo.name, true)
                    it.deviceId = discoverInfo.devId
                    return@filter true
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the exact value "SoftAP@NewDirectLink@key" on a NEW_DIRECT_LINK_KEY
                    // discovery is shortened to "NewDirectLink@key"; any other value stays as it
                    // is.
                    if (discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY) {
                        if ("SoftAP@NewDirectLink@key" == it.bindType) {
                            it.bindType = "NewDirectLink@key"
                        }
                    }
                    // The product is cached before `jumpPage`, so the destination pages can read
                    // it from `DeviceBindDataCache`.
                    DeviceBindDataCache.getInstance().productInfo = it
                    // The resource download is started but not awaited; navigation continues at
                    // once.
                    downloadResource(it)
                    Log.logger().debug("BindingDevice Discover GetProductInfo result={}", it.wifiName)
                    jumpPage(discoverInfo, isClickIcon)
                }, {
                    // On failure no page is opened; the user only sees the no-device hint.
                    Log.logger().debug("BindingDevice Discover GetProductInfo error={}", it.message)
                    view.showNoDeviceHint()
                })
    }

    private fun downloadResource(productInfo: ProductInfo) {
        // The loader request is keyed by the product's model, type ids, product number and
        // category.
        val info = ResourceLoaderInfo(productInfo.model, productInfo.typeIds,
                productInfo.productNo, productInfo.category)
        UpResourceLoader.downloadSingleResourceByWiFi(context, info)
    }

    private fun saveBindingInfo(discoverInfo: DiscoverInfo) {
        // A new instance replaces whatever the cache held, so flags from an earlier attempt do not
        // carry over.
        val bindingInfo = BindingInfo()
        if (discoverInfo.discoverChannel == DiscoverChannel.BLE
                && discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) {
            //针对蓝牙通道——静默配网时gio点击行为使用二级入口
            bindingInfo.entranceForGio = EntranceForGio.SILENT
            bindingInfo.entranceL2ForGio = EntranceL2ForGio.SILENT
        } else {
            bindingInfo.entranceForGio = EntranceForGio.DISCOVER_DIALOG
            bindingInfo.entranceL2ForGio = EntranceL2ForGio.DISCOVER
        }
        bindingInfo.entranceType = EntranceType.DISCOVERED
        // Every binding started from this dialog records this fixed bind type.
        bindingInfo.bindType = "7"
        DeviceBindDataCache.getInstance().bindingInfo = bindingInfo
    }

    private fun jumpPage(discoverInfo: DiscoverInfo, isClickIcon: Boolean) {
        // The shared role type and event source are written into the cached binding info before
        // any page is chosen.
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()
        //判断是否是速联发现，如果是，直接走速联配网流程，如果否，判断是否需要特殊处理
        //如果是速联发现包，则直接执行速联配网流程
        val register = discoverInfo?.sdkDiscoverInfo?.configurableDevice?.controlState
        // `CONTROLLABLE`, `CONTROLLABLE_AND_AUTHORIZED` and `CONTROLLABLE_NEW_FLOW` take the
        // quick-connect branch, and `NEAR_CONTROLLABLE` takes the near-bind guide. Any other
        // state, including null, falls through to routing by channel.
        if (register == DeviceControlState.CONTROLLABLE ||
                register == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED ||
                register == DeviceControlState.CONTROLLABLE_NEW_FLOW) {
            //Online Lan
            DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = true
            //需要后续速联发现处理流程
            DeviceBindDataCache.getInstance().bindingInfo.activityType = "1"
            // The same device id keys both halves of the near-bind trace, which are written back
            // to back.
            val devId = getDevIdByDiscoverInfo(discoverInfo)
            requestNearBindTrace(devId)
            responseNearBindTrace(devId)
            gioClickConnect("1", isClickIcon)
            //UP_STORAGE / BEGIN
            BehaviorTrace.saveUpStorage(discoverInfo, "1")
            //UP_STORAGE / END
            val to: QCJumpPage = judgeQCBindJumpPage(context, register)
            // The helper decides the destination from the context and control state; any result
            // not listed leaves the dialog where it is.
            when (to) {
                QCJumpPage.WIFI_SETTING_PAGE -> {
                    view.jumpWifiConnectPage(discoverInfo)
                }
                QCJumpPage.BINDING_PAGE -> {
                    view.jumpBindPage(discoverInfo)
                }
                QCJumpPage.DEVICE_DETAIL_PAGE -> {
                    gioQCJumpDeviceDetail(discoverInfo.id)
                    // A null `devId` is passed to the launcher as an empty string.
                    DeviceDetailLauncher.launch(discoverInfo.devId ?: "", "", true)
                }
                else -> {}
            }
        } else if (register == DeviceControlState.NEAR_CONTROLLABLE) {
            // Close Lan
            DeviceBindDataCache.getInstance().bindingInfo.activityType = "2"
            gioClickConnect("1", isClickIcon)
            // For near-controllable devices, `isQCBindProgress` is left at whatever the fresh
            // `BindingInfo` holds.
            view.jumpNearBindGuidePage(discoverInfo)
        } else {
            //需要进行用户配网引导流程
            DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = false
            gioClickConnect("1", isClickIcon)
            // The user-guided flow picks the page from the discovery channel alone.
            when (discoverInfo.discoverChannel) {
                DiscoverChannel.SOFT_AP, DiscoverChannel.BLE -> {
                    view.jumpWifiConnectPage(discoverInfo)
                }
                DiscoverChannel.BLE_ADV, DiscoverChannel.NEW_DIRECT_LINK_WITHOUT_VERIFICATION -> {
                    view.jumpBindPage(discoverInfo)
                }
                DiscoverChannel.BLE_PURE -> {
                    val status = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
                    // BLE_PURE opens the bind page only when the device reports `CONFIG_ABLE`; any
                    // other or null status opens the steps page.
                    if (status == ConfigStatus.CONFIG_ABLE) {
                        view.jumpBindPage(discoverInfo)
                    } else {
                        view.jumpStepsPage()
                    }
                }
                DiscoverChannel.NEW_DIRECT_LINK_CODE -> {
                    view.jumpNewDirectLinkCodePage(discoverInfo)
                }
                DiscoverChannel.NEW_DIRECT_LINK_KEY -> {
                    view.jumpNewDirectLinkKeyPage(discoverInfo)
                }
                DiscoverChannel.BLE_MESH -> {
                    // `discoverListSize` comes from the last `updateDialogView` call. For example,
                    // 3 discoveries open the mesh search page, while a single one goes straight to
                    // the bind page.
                    if (discoverListSize > 1) {
                        view.jumpBleMeshSearchPage(discoverInfo)
                    } else {
                        view.jumpBindPage(discoverInfo)
                    }
                }
                else -> {
                    // A null or unhandled channel only logs; click result "1" has already been
                    // reported above, yet no page opens.
                    Log.logger().error("BindingDevice bindDevice discoverChannel is null!!")
                }
            }
        }
    }

    /**
     * mac 设备标识
     * proc 流程
     * bcode 操作码
     * isnp 非速联设备
     * dmth 配网方式
     * dmthDetail 配网方式微分
     */
    private fun checkModelTrace(mac: String?, bindType: String, bcode: String?, discoverInfo: DiscoverInfo,
                                dmthDetail: String?) {
        // The values are built as strings, with an empty string wherever the source is null.
        val params = mutableMapOf<String, String?>()
        params["dId"] = mac ?: ""
        //proc
        var configType = ProductInfo.ConfigType.getPosition(bindType)
        //如果是速联发现包，则需要根据dmthDetail进行判断
        if (!TextUtils.isEmpty(dmthDetail)) {
            // A non-empty `dmthDetail` (states 9, 10 or 11) overrides the channel's position. For
            // example, a SoftAP discovery in state `NEAR_CONTROLLABLE` gets `dmthDetail` "10" and
            // is reported with the QUICKLY_LINK position.
            configType = ProductInfo.ConfigType.QUICKLY_LINK.position
        }
        // `getPosition` can yield null for an unknown bind type, and that is reported as an empty
        // string.
        params["proc"] = configType ?: ""
        params["bcode"] = bcode ?: ""
        // This flag is the same for every discovery-dialog binding.
        params["isnp"] = "1"

        //dmth 配网方式：静默配网为 8，否则为 3
        var dmth = "3"
        val status = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
        if (discoverInfo.discoverChannel == DiscoverChannel.BLE && status == ConfigStatus.TRIGGER_CONFIG_ABLE) {
            dmth = "8"
        }
        params["dmth"] = dmth
        //dmthdetail 配网方式微分：9 在线可操作，10 -在线可发现不可操作，11 -在线可操作但需要授权
        params["dmthdetail"] = dmthDetail ?: ""

        // Only a null type name falls back to the literal; an empty name is sent as it is.
        params["prdtype"] = discoverInfo.appTypeName ?: "智能设备"
        params["apptypeCode"] = discoverInfo.appTypeCode ?: ""
        // The request and response traces are written together, with the same parameters.
        val traceNode = TraceTool.requestCheckModelTrace(params)
        TraceTool.responseCheckModelTrace(traceNode, params)
    }


    override fun ignore() {
        // Passes the current id, which `updateDialogView` may have changed since construction.
        DiscoveryReminder.ignore(discoverId)
    }

    override fun finish() {
        DiscoveryReminder.hide(discoverId)
    }

    override fun analyticPageAppear(referPageId: String) {
        // Device type and id come from the current discovery; when it is missing, both fall back
        // to defaults.
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        val devId = discoverInfo?.devId
        val params = mutableMapOf<String, String>()
        params["referPageid"] = referPageId
        params["devtype"] = discoverInfo?.appTypeName ?: "智能设备"
        params["prodno"] = ""
        params["devid"] = devId ?: ""
        params["traceid"] = ""
        params["pageid"] = BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId
        params["eventCategory"] = "alertBindEntrace"
        // Stored so that the disappear event can report how long the dialog was shown.
        timeInterval = System.currentTimeMillis()
        AnalyticsTool.onPageEvent(context, "page_appear", "", params)

    }

    override fun analyticPageDisappear() {
        val params = mutableMapOf<String, String>()
        val curTime = System.currentTimeMillis()
        // For example, appear at 1000 ms and disappear at 4500 ms sends "3500". Without a prior
        // appear event, the whole current time is sent.
        params["timeInterval"] = (curTime - timeInterval).toString()
        params["traceid"] = ""
        params["pageid"] = BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId
        params["eventCategory"] = "alertBindEntrace"
        AnalyticsTool.onPageEvent(context, "page_disappear", "", params)

    }


    override fun analyticClickCancel() {
        val params = mutableMapOf<String, String>()
        params["traceid"] = ""
        params["pageid"] = BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId
        params["eventCategory"] = "alertBindEntrace"
        AnalyticsTool.onClickEvent(context, "click_Cancel", "点击弹窗外部空白", params)
    }

    override fun analyticClickIgnore(isIgnore: Boolean) {
        val params = mutableMapOf<String, String>()
        params["traceid"] = ""
        params["pageid"] = BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId
        params["eventCategory"] = "alertBindEntrace"
        // A true flag is reported as "1" and false as "0".
        params["value"] = if (isIgnore) "1" else "0"
        AnalyticsTool.onClickEvent(context, "click_Ignore", "忽略", params)
    }

    override fun analyticClickOk() {
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        val bindtype = discoverInfo?.discoverChannel?.configType
        val params = mutableMapOf<String, String>()
        params["bindtype"] = bindtype ?: ""
        // Unlike the other dialog events, which send an empty trace id, this one takes it from
        // `TraceTool`.
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId
        params["eventCategory"] = "alertBindEntrace"
        AnalyticsTool.onClickEvent(context, "click_OK", "立即连接", params)
    }

    override fun updateDialogView(discoverSize: Int, discoverId: String) {
        // Both fields are replaced first, so later lookups in `bindDevice`, `jumpPage` and the gio
        // events target this item and list size.
        this.discoverId = discoverId
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        this.discoverListSize = discoverSize
        // With more than one discovery, the badge shows the count (for example "2") and the type
        // name is used; otherwise the badge is hidden and the display name is used. An empty
        // result falls back to the generic device string, or to an empty string when resources are
        // null.
        val name = if (discoverSize > 1) {
            view.showDialogBadge(discoverSize.toString())
            discoverInfo?.appTypeName
        } else {
            view.hideDialogBadge()
            discoverInfo?.displayName
        }.run {
            if (this.isNullOrEmpty()) {
                context.resources?.getString(R.string.intelligent_device).orEmpty()
            } else {
                this
            }
        }

        view.updateDeviceName(name)
    }

    override fun gioPageAppear() {
        // Uses the current `discoverId`, so the event follows the latest `updateDialogView`.
        BehaviorTrace.getApi()?.discoverDialogShow(discoverId, EntranceForGio.DISCOVER_DIALOG.value)
    }

    private fun gioClickConnect(result: String, isClickIcon: Boolean) {
        // A click on the icon is reported as "2" and any other connect action as "1"; `result` is
        // passed through unchanged.
        val connectWay = if (isClickIcon) "2" else "1"
        // The discovery is looked up again, so the event reflects the current id even when the
        // caller already has its own copy.
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        BehaviorTrace.getApi()?.discoverDialogClickConnect(
                result,
                discoverId,
                discoverInfo?.sdkDiscoverInfo,
                connectWay
        )
    }

    override fun gioClickBack() {
        BehaviorTrace.getApi()?.discoverDialogClickBack()
    }

    override fun gioClickNoMoreRemind(result: String) {
        BehaviorTrace.getApi()?.discoverDialogNoMoreRemind(result)
    }

    override fun gioPageDisappear() {
        BehaviorTrace.getApi()?.discoverDialogDisappear()
    }

}
