/*
 * Drives the bind home page in three parts: radar discovery, manual category browsing and
 * recommended binds. A permission and switch helper reports states into
 * onPermissionAndSwitchChanged, which moves radarStatus between NONE, SEARCHING, DISCOVER_LIST and
 * NO_PERMISSION_OR_SWITCH. Discoverer callbacks redraw the grouped device list only in the two
 * search states, and two Rx timers add a help link and a timeout hint while nothing is found.
 * Tapping a discovered device or a recommendation loads a ProductInfo on the io scheduler, caches
 * it with a BindingInfo in DeviceBindDataCache, and then picks the next page from the control
 * state, the discover channel or the bindType. stop detaches the listener, halts polling and
 * timers and clears compositeDisposable, which drops any load still pending.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.galdarix.uhome.cam.HCManager
import com.galdarix.uhome.cam.utils.EnvServiceUtil
import com.galdarix.uhome.hcommon.HCommon
import com.galdarix.uhome.trace.api.TraceNode
import com.galdarix.uhome.uplus.base.UpPreference
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioQCJumpDeviceDetail
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.AppType
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CategoryGroup
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CategoryGroupResponse
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.SecondCategoryGroup
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.model.QCJumpPage
import com.galdarix.uhome.uplus.binding.domain.model.RecommendBindInfo
import com.galdarix.uhome.uplus.binding.domain.model.ResourceLoaderInfo
import com.galdarix.uhome.uplus.binding.domain.resource.UpResourceLoader
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetoothSimple
import com.galdarix.uhome.uplus.binding.domain.usecase.GetCategoryGroup
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.presentation.home.CheckPermissionAndSwitchHelper.PermissionAndSwitchState
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.binding.util.TypeIdUtil
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoEventSource
import com.galdarix.uhome.uplus.binding.util.cacheBindingInfoRoleType
import com.galdarix.uhome.uplus.binding.util.judgeQCBindJumpPage
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.foundation.entity.Device
import com.galdarix.uhome.uppermission.Permission
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.EnumSet
import java.util.concurrent.TimeUnit

/**
 * 绑定首页：雷达发现（权限/开关检测、发现列表）+ 手动分类 + 推荐绑定
 */
class BindHomePresenter(private val context: Context, private val view: BindHomeContract.View) :
    BindHomeContract.Presenter, OnDiscoverListener {

    /**
     * 雷达区域当前展示的状态
     */
    private enum class RadarStatus {
        /**
         * Starting value until the helper reports a real state; onDiscoverChanged ignores
         * discovery while here.
         */
        NONE,
        SEARCHING,
        DISCOVER_LIST,
        /**
         * Set when location permission or the location switch is missing; timers are stopped and
         * discovery is ignored until a Bluetooth, Wi-Fi or all-enabled state calls
         * startSearchIfNeed.
         */
        NO_PERMISSION_OR_SWITCH
    }

    /**
     * Read by onDiscoverChanged, startSearchIfNeed, refreshDiscoverView and the timeout callback
     * to decide whether discovery updates and timeout tracing still apply.
     */
    private var radarStatus = RadarStatus.NONE

    // 最近一次权限和开关检测的结果，点击提示条时据此处理
    private var permissionAndSwitchState = PermissionAndSwitchState.NONE

    /**
     * Holds the wall-clock time of the last analyticsPageAppear; analyticsPageDisappear subtracts
     * it to report time on the page in milliseconds.
     */
    private var timeInterval: Long = 0L
    /**
     * Node of the latest near-bind request trace, kept so the response trace can be attached to
     * it; replaced on every quick-connect tap.
     */
    private var traceNode: TraceNode? = null

    /**
     * Non-null from startSearchTimer until stopSearchTimer, even after the timer has fired;
     * refreshDiscoverView uses it to tell a new search from a repeated empty notice.
     */
    private var searchTimeoutDisposable: Disposable? = null
    /**
     * Ten-second timer for the no-device help link; it is always started and cancelled together
     * with the timeout timer.
     */
    private var noDeviceLinkDisposable: Disposable? = null
    /**
     * Holds product, recommendation, gateway, Bluetooth and category loads; the two search timers
     * are kept outside it and handled by stopSearchTimer.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The helper's callback is routed into onPermissionAndSwitchChanged, which drops repeats of
     * the stored state.
     */
    private val checkPermissionAndSwitchHelper =
        CheckPermissionAndSwitchHelper(context) { state -> onPermissionAndSwitchChanged(state) }

    init {
        // The view gets its presenter at construction, before start is called.
        view.setPresenter(this)
    }

    override fun start() {
        Log.logger().debug("BindingDevice BindHomePresenter start")
        view.initAdapterManager()
        Discoverer.addOnDiscoverListener(this)
        // radarStatus stays NONE, so discovery callbacks are ignored, until the helper reports a
        // state other than NONE.
        checkPermissionAndSwitchHelper.startCheckPermissionAndSwitch()
    }

    override fun stop() {
        Log.logger().debug("BindingDevice BindHomePresenter stop")
        Discoverer.removeOnDiscoverListener(this)
        checkPermissionAndSwitchHelper.stopCheckPermissionAndSwitch()
        // The timers are not in compositeDisposable, so they are disposed on their own first.
        stopSearchTimer()
        // clear disposes the pending loads but leaves the composite usable, so a later start can
        // add new ones.
        compositeDisposable.clear()
    }

    /**
     * Only polling follows visibility; the discovery listener and any running timers stay active
     * while hidden.
     */
    override fun onVisible(visible: Boolean) {
        Log.logger().debug("BindingDevice BindHomePresenter onVisible visible={}", visible)
        // 不可见时不再轮询权限和开关，可见时立即重新检测一次
        if (visible) {
            checkPermissionAndSwitchHelper.startCheckPermissionAndSwitch()
        } else {
            checkPermissionAndSwitchHelper.stopCheckPermissionAndSwitch()
        }
    }

    override fun onDiscoverChanged(type: DiscoverType?, discoveryId: String?) {
        Log.logger().debug("BindingDevice BindHomePresenter onDiscoverChanged type={} discoveryId={}", type, discoveryId)
        // 权限和开关检测通过前、或没有定位权限/开关时不展示发现结果
        if (radarStatus != RadarStatus.SEARCHING && radarStatus != RadarStatus.DISCOVER_LIST) {
            return
        }
        // Any change, an addition or a removal, redraws the whole grouped list from Discoverer's
        // current contents.
        refreshDiscoverView()
    }

    /**
     * The class name serves as the listener key.
     */
    override fun getListenerKey(): String = BindHomePresenter::class.java.name

    /**
     * Text exists only for the three Bluetooth/Wi-Fi states; BLE_AND_WIFI_NOT_ENABLE joins both
     * messages with a newline, while location states, NONE and the all-enabled state give an empty
     * string.
     */
    override fun getNoDeviceScannedDialogDesc(): String {
        return when (permissionAndSwitchState) {
            PermissionAndSwitchState.BLE_AND_WIFI_NOT_ENABLE ->
                context.getString(R.string.bt_open_dialog_msg) + "\n" + context.getString(R.string.wifi_switch_notice)
            PermissionAndSwitchState.BLE_NOT_ENABLE -> context.getString(R.string.bt_open_dialog_msg)
            PermissionAndSwitchState.WIFI_NOT_ENABLE -> context.getString(R.string.wifi_switch_notice)
            else -> ""
        }
    }

    override fun isSearchingStatus(): Boolean = radarStatus == RadarStatus.SEARCHING

    override fun isDiscoverListStatus(): Boolean = radarStatus == RadarStatus.DISCOVER_LIST

    /************************************** 权限和开关 *******************************************/

    private fun onPermissionAndSwitchChanged(state: PermissionAndSwitchState) {
        // 每秒回调一次，状态不变时不重复刷新页面
        if (state == permissionAndSwitchState) {
            return
        }
        // The new state is stored before branching, so getNoDeviceScannedDialogDesc and
        // requestPermissionOrTurnOnSwitch already see it. Location problems stop the radar, while
        // a Bluetooth or Wi-Fi problem still starts searching and then adds a hint.
        Log.logger().debug("BindingDevice BindHomePresenter permissionAndSwitchState={}", state)
        permissionAndSwitchState = state
        when (state) {
            PermissionAndSwitchState.LOCATION_PERMISSION_DISALLOWED -> {
                showNoPermissionOrSwitch(
                    context.getString(R.string.nearby_device_location_disable_text),
                    context.getString(R.string.go_setting)
                )
                BehaviorTrace.getApi()?.radarLocationPermissionNotice()
            }
            PermissionAndSwitchState.LOCATION_NOT_ENABLE -> {
                showNoPermissionOrSwitch(
                    context.getString(R.string.location_switch_dialog_content),
                    context.getString(R.string.open)
                )
                BehaviorTrace.getApi()?.radarLocationSwitchNotice()
            }
            PermissionAndSwitchState.BLE_AND_WIFI_NOT_ENABLE -> {
                // Search is started before the hint is shown; the all-enabled case below does
                // these two steps in the reverse order.
                startSearchIfNeed()
                view.showBleOrWifiDisableStatus(getNoDeviceScannedDialogDesc())
                BehaviorTrace.getApi()?.radarBluetoothAndWiFiNotice()
            }
            PermissionAndSwitchState.BLE_NOT_ENABLE -> {
                startSearchIfNeed()
                view.showBleOrWifiDisableStatus(getNoDeviceScannedDialogDesc())
                BehaviorTrace.getApi()?.radarBluetoothSwitchNotice()
            }
            PermissionAndSwitchState.WIFI_NOT_ENABLE -> {
                startSearchIfNeed()
                view.showBleOrWifiDisableStatus(getNoDeviceScannedDialogDesc())
                BehaviorTrace.getApi()?.radarWiFiSwitchNotice()
            }
            PermissionAndSwitchState.ALL_PERMISSION_AND_SWITCH_ENABLE -> {
                view.showAllPermissionAndSwitchEnableStatus()
                startSearchIfNeed()
            }
            // NONE changes nothing but the stored state.
            PermissionAndSwitchState.NONE -> {
            }
        }
    }

    private fun showNoPermissionOrSwitch(desc: String, actionText: String) {
        // Leaving the two search states here is what lets startSearchIfNeed restart the scan view
        // once permission and switch are back.
        radarStatus = RadarStatus.NO_PERMISSION_OR_SWITCH
        stopSearchTimer()
        view.showNoPermissionOrSwitchDisableStatus(desc, actionText)
    }

    /**
     * 定位权限和定位开关具备后进入扫描展示（蓝牙或wifi未打开时仍可发现另一通道的设备）
     */
    private fun startSearchIfNeed() {
        if (radarStatus == RadarStatus.SEARCHING || radarStatus == RadarStatus.DISCOVER_LIST) {
            // A search already running or showing results is left as it is, so repeated
            // Bluetooth/Wi-Fi states do not reset the list or the timers.
            return
        }
        radarStatus = RadarStatus.SEARCHING
        refreshDiscoverView()
    }

    override fun requestPermissionOrTurnOnSwitch() {
        // Acts on the last stored state rather than a fresh check; NONE and the all-enabled state
        // do nothing.
        Log.logger().debug("BindingDevice BindHomePresenter requestPermissionOrTurnOnSwitch state={}", permissionAndSwitchState)
        when (permissionAndSwitchState) {
            PermissionAndSwitchState.LOCATION_PERMISSION_DISALLOWED -> {
                BehaviorTrace.getApi()?.radarLocationPermissionNoticeClick()
                requestLocationPermission()
            }
            PermissionAndSwitchState.LOCATION_NOT_ENABLE -> {
                BehaviorTrace.getApi()?.radarLocationSwitchNoticeClick()
                view.showLocationBulbDialog()
            }
            PermissionAndSwitchState.BLE_AND_WIFI_NOT_ENABLE -> {
                BehaviorTrace.getApi()?.radarBluetoothAndWiFiNoticeClick()
                turnOnBleAndWifiSwitch()
            }
            PermissionAndSwitchState.BLE_NOT_ENABLE -> {
                BehaviorTrace.getApi()?.radarBluetoothSwitchNoticeClick()
                view.turnOnBle()
            }
            PermissionAndSwitchState.WIFI_NOT_ENABLE -> {
                BehaviorTrace.getApi()?.radarWiFiSwitchNoticeClick()
                view.jumpWiFiSettingsPage()
            }
            else -> {
            }
        }
    }

    private fun requestLocationPermission() {
        // context is cast to Activity, so the presenter must be built with an Activity or this
        // call throws a ClassCastException.
        Log.logger().debug("BindingDevice BindHomePresenter requestLocationPermission")
        // 权限通过后下一次轮询即会进入扫描状态；拒绝后引导用户去系统设置开启
        PermissionManager.getInstance().requestPermission(
            context as Activity,
            EnumSet.of(Permission.LOCATION_FINE),
            LocationPermissionCallback { isAllowed ->
                if (!isAllowed) {
                    view.jumpLocationSettingsPage()
                }
            })
    }

    override fun turnOnBleAndWifiSwitch() {
        // Unlike requestPermissionOrTurnOnSwitch this takes a fresh reading; for
        // BLE_AND_WIFI_NOT_ENABLE both branches run, enabling Bluetooth in the background and
        // opening the Wi-Fi settings page.
        val state = checkPermissionAndSwitchHelper.judgeSwitchIsOpenAndCheckPermission()
        Log.logger().debug("BindingDevice BindHomePresenter turnOnBleAndWifiSwitch state={}", state)
        // 蓝牙可直接打开（在io线程执行，失败只记日志）；wifi需用户到系统设置中打开
        if (state == PermissionAndSwitchState.BLE_NOT_ENABLE
            || state == PermissionAndSwitchState.BLE_AND_WIFI_NOT_ENABLE
        ) {
            Schedulers.io().scheduleDirect(OpenBleRunnable)
        }
        if (state == PermissionAndSwitchState.WIFI_NOT_ENABLE
            || state == PermissionAndSwitchState.BLE_AND_WIFI_NOT_ENABLE
        ) {
            view.jumpWiFiSettingsPage()
        }
    }

    /************************************** 发现列表 *********************************************/

    private fun refreshDiscoverView() {
        // An empty list keeps or puts the radar in SEARCHING; a non-empty one moves it to
        // DISCOVER_LIST and cancels both timers.
        if (Discoverer.isDiscoverListEmpty()) {
            // 首次进入扫描或列表被清空时重新展示扫描中并开始计时；扫描中的重复通知不重置超时状态
            val isTiming = radarStatus == RadarStatus.SEARCHING && searchTimeoutDisposable != null
            radarStatus = RadarStatus.SEARCHING
            view.notifyDeviceListChange(LinkedHashMap())
            // Example: startSearchIfNeed sets SEARCHING with no timer, so isTiming is false and
            // the timers start; an empty notice a few seconds later finds the timer set and only
            // clears the list. A list that empties again from DISCOVER_LIST restarts the timers.
            if (!isTiming) {
                view.showScaningStatus()
                startSearchTimer()
            }
        } else {
            if (radarStatus != RadarStatus.DISCOVER_LIST) {
                // The scanned-device trace fires only on the move into the list, not on every
                // update.
                BehaviorTrace.getApi()?.radarScannedDevice()
            }
            radarStatus = RadarStatus.DISCOVER_LIST
            // Finding a device cancels both timers, so no timeout hint or help link appears over
            // the list.
            stopSearchTimer()
            view.notifyDeviceListChange(convertDiscoverListToMap(Discoverer.discoverList))
            view.showDiscoveredStatus()
        }
    }

    /**
     * BLE_MESH 设备按产品编码归为一组，其余按发现id各自一组，保持发现顺序
     */
    private fun convertDiscoverListToMap(discoverList: List<DiscoverInfo>): LinkedHashMap<String, MutableList<DiscoverInfo>> {
        val linkedHashMap = LinkedHashMap<String, MutableList<DiscoverInfo>>()
        // Iterates over a copy, so changes to the discover list during the loop do not disturb it.
        for (discoverInfo in ArrayList(discoverList)) {
            val key = if (discoverInfo.discoverChannel == DiscoverChannel.BLE_MESH) {
                // A mesh device without a product code falls back to its own id and stays in a
                // group of one. Example: mesh A and B with code P plus Wi-Fi C give {P: [A, B],
                // C's id: [C]}, in first-seen order.
                discoverInfo.productCode ?: discoverInfo.id
            } else {
                discoverInfo.id
            }
            linkedHashMap.getOrPut(key) { ArrayList() }.add(discoverInfo)
        }
        return linkedHashMap
    }

    private fun startSearchTimer() {
        stopSearchTimer()
        // The help link appears at 10 s and the timeout hint at 30 s, both on the main thread;
        // timer errors are only logged.
        noDeviceLinkDisposable = Observable.timer(NO_DEVICE_LINK_DELAY, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showNoDeviceScannedLink() }, { Log.logger().debug("BindingDevice BindHomePresenter link timer error={}", it.message) })
        searchTimeoutDisposable = Observable.timer(SEARCH_TIMEOUT, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The timeout view is shown whenever the timer fires, but the no-device trace is
                // sent only while the status is still SEARCHING.
                if (radarStatus == RadarStatus.SEARCHING) {
                    BehaviorTrace.getApi()?.radarNoDeviceScanned()
                }
                view.showTimeoutStatus()
            }, { Log.logger().debug("BindingDevice BindHomePresenter timeout timer error={}", it.message) })
    }

    private fun stopSearchTimer() {
        // Null-checked, so it can run when no timer is pending; nulling the fields is what makes
        // refreshDiscoverView treat timing as stopped.
        noDeviceLinkDisposable?.dispose()
        noDeviceLinkDisposable = null
        searchTimeoutDisposable?.dispose()
        searchTimeoutDisposable = null
    }

    override fun search() {
        analyticsClickSearchIcon()
        view.jumpSearchModelPage()
    }

    /************************************** 发现设备绑定 *****************************************/

    override fun bindBatchBleDevice() {
        // Batch binding writes a fresh discovered-entrance BindingInfo with bindType "7" and opens
        // the Wi-Fi page with the flag true; no product info is loaded here.
        analyticsClickBindForBatch()
        val bindingInfo = BindingInfo()
        bindingInfo.entranceForGio = EntranceForGio.DISCOVER_IN_BIND
        bindingInfo.entranceL2ForGio = EntranceL2ForGio.DISCOVER
        bindingInfo.entranceType = EntranceType.DISCOVERED
        bindingInfo.bindType = "7"
        DeviceBindDataCache.getInstance().bindingInfo = bindingInfo
        view.jumpWifiConnectPage(true)
    }

    override fun bindDevice(discoverInfo: DiscoverInfo, index: Int) {
        gioStartSelectModel(discoverInfo)
        // A missing channel and an empty configType both give an empty bindType and end at the
        // unsupported toast before any tracing or loading.
        val bindType = discoverInfo.discoverChannel?.configType ?: ""
        // 没有配网方式的通道不支持绑定
        if (TextUtils.isEmpty(bindType)) {
            view.showNonsupportToast()
            return
        }
        analyticsSelectRadar(discoverInfo)
        takeCheckModel(bindType, discoverInfo)
        saveProductInfo(bindType, discoverInfo, index)
        // 产品信息在主线程回调后才跳转，绑定信息需先缓存
        saveBindingInfo(discoverInfo)
    }

    private fun gioStartSelectModel(discoverInfo: DiscoverInfo) {
        // A Bluetooth device in TRIGGER_CONFIG_ABLE state counts as the silent entrance, every
        // other device as discover; saveBindingInfo applies the same rule.
        val entranceL2 = if (discoverInfo.discoverChannel == DiscoverChannel.BLE &&
            discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE
        ) {
            EntranceL2ForGio.SILENT.value
        } else {
            EntranceL2ForGio.DISCOVER.value
        }
        BehaviorTrace.getApi()?.startSelectModel(entranceL2)
    }

    private fun saveProductInfo(bindType: String, discoverInfo: DiscoverInfo, index: Int) {
        // Runs from an empty seed on io: ProductChannelMapper, then ProductInfoLoader, then the
        // ProductInfoDecorator filter. An item the filter rejects completes the stream with no
        // page jump, and errors go to ProductInfoErrorConsumer.
        val disposable = Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map(ProductChannelMapper(discoverInfo))
            .flatMap(ProductInfoLoader(discoverInfo, bindType))
            .filter(ProductInfoDecorator(discoverInfo, bindType))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ productInfo ->
                if (discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY
                    && "SoftAP@NewDirectLink@key" == productInfo.bindType
                ) {
                    // For a key direct-link device, the combined "SoftAP@NewDirectLink@key" type
                    // is narrowed to "NewDirectLink@key" before caching.
                    productInfo.bindType = "NewDirectLink@key"
                }
                DeviceBindDataCache.getInstance().productInfo = productInfo
                downloadResource(productInfo)
                Log.logger().debug("BindingDevice BindHomePresenter GetProductInfo result={}", productInfo.wifiName)
                // By now the BindingInfo from saveBindingInfo is cached, and jumpPage writes flags
                // into it.
                jumpPage(discoverInfo, index)
            }, ProductInfoErrorConsumer)
        compositeDisposable.add(disposable)
    }

    private fun saveBindingInfo(discoverInfo: DiscoverInfo) {
        // A fresh BindingInfo replaces whatever an earlier tap cached.
        val bindingInfo = BindingInfo()
        if (discoverInfo.discoverChannel == DiscoverChannel.BLE &&
            discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE
        ) {
            bindingInfo.entranceForGio = EntranceForGio.SILENT
            bindingInfo.entranceL2ForGio = EntranceL2ForGio.SILENT
        } else {
            bindingInfo.entranceForGio = EntranceForGio.DISCOVER_IN_BIND
            bindingInfo.entranceL2ForGio = EntranceL2ForGio.DISCOVER
        }
        bindingInfo.entranceType = EntranceType.DISCOVERED
        bindingInfo.bindType = "7"
        DeviceBindDataCache.getInstance().bindingInfo = bindingInfo
    }

    private fun jumpPage(discoverInfo: DiscoverInfo, index: Int) {
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()
        // Three tiers decide the page: quick-connect states (CONTROLLABLE,
        // CONTROLLABLE_AND_AUTHORIZED, CONTROLLABLE_NEW_FLOW), then NEAR_CONTROLLABLE, then the
        // discover channel.
        val controlState = discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
        if (controlState == DeviceControlState.CONTROLLABLE
            || controlState == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED
            || controlState == DeviceControlState.CONTROLLABLE_NEW_FLOW
        ) {
            DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = true
            DeviceBindDataCache.getInstance().bindingInfo.activityType = "1"
            val devId = discoverInfo.devId ?: ""
            // Request and response traces go out back to back with code "00000"; the response
            // attaches to the node just stored in traceNode.
            requestNearBindTrace(devId)
            responseNearBindTrace(devId)
            BehaviorTrace.saveUpStorage(discoverInfo, "1")
            // An unmatched result from judgeQCBindJumpPage leaves the page where it is.
            when (judgeQCBindJumpPage(context, controlState)) {
                QCJumpPage.WIFI_SETTING_PAGE -> view.jumpWifiConnectPage(false, discoverInfo)
                QCJumpPage.BINDING_PAGE -> view.jumpBindPage(discoverInfo)
                QCJumpPage.DEVICE_DETAIL_PAGE -> {
                    gioQCJumpDeviceDetail(discoverInfo.id)
                    DeviceDetailLauncher.launch(discoverInfo.devId ?: "", "", true)
                }
                else -> {
                }
            }
            return
        }
        if (controlState == DeviceControlState.NEAR_CONTROLLABLE) {
            // activityType "2" marks near binding, against "1" for quick connect; isQCBindProgress
            // is left as already cached.
            DeviceBindDataCache.getInstance().bindingInfo.activityType = "2"
            view.jumpNearBindGuidePage(discoverInfo)
            return
        }

        DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = false
        when (discoverInfo.discoverChannel) {
            DiscoverChannel.SOFT_AP, DiscoverChannel.BLE -> view.jumpWifiConnectPage(false, discoverInfo)
            DiscoverChannel.BLE_ADV, DiscoverChannel.NEW_DIRECT_LINK_WITHOUT_VERIFICATION -> view.jumpBindPage(discoverInfo)
            DiscoverChannel.BLE_PURE -> {
                if (discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.CONFIG_ABLE) {
                    view.jumpBindPage(discoverInfo)
                } else {
                    view.jumpStepsPage()
                }
            }
            DiscoverChannel.NEW_DIRECT_LINK_CODE -> view.jumpNewDirectLinkCodePage(discoverInfo)
            DiscoverChannel.NEW_DIRECT_LINK_KEY -> view.jumpNewDirectLinkKeyPage(discoverInfo)
            // index 为该分组内的设备数量，多台同款 mesh 设备进入 mesh 搜索页
            DiscoverChannel.BLE_MESH -> if (index > 1) {
                // Example: a mesh group of three devices gives index 3 and opens the mesh search
                // page, while a lone device goes straight to binding. handleDeviceConfiguration
                // passes 1.
                view.jumpBleMeshSearchPage(discoverInfo)
            } else {
                view.jumpBindPage(discoverInfo)
            }
            else -> Log.logger().error("BindingDevice BindHomePresenter bindDevice discoverChannel is null!!")
        }
    }

    private fun requestNearBindTrace(devId: String) {
        val properties = HashMap<String, String>()
        properties["dId"] = devId
        traceNode = TraceTool.requestConfigByNearBindTrace(properties)
    }

    private fun responseNearBindTrace(devId: String) {
        val properties = HashMap<String, String>()
        properties["dId"] = devId
        properties["code"] = "00000"
        traceNode?.let {
            TraceTool.responseConfigByNearBindTrace(it, properties)
        }
    }

    private fun takeCheckModel(bindType: String, discoverInfo: DiscoverInfo) {
        val devId = discoverInfo.devId ?: ""
        // Quick-connect states map to detail codes "9", "10" and "11"; when one applies, proc is
        // the quick-link position instead of the bindType's position. Example: a NEAR_CONTROLLABLE
        // SoftAP device gives dmthdetail "10", the quick-link proc and dmth "3".
        val dmthDetail = when (discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState) {
            DeviceControlState.CONTROLLABLE -> "9"
            DeviceControlState.NEAR_CONTROLLABLE -> "10"
            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> "11"
            else -> ""
        }
        val properties = HashMap<String, String>()
        properties["dId"] = devId
        val proc = if (TextUtils.isEmpty(dmthDetail)) {
            ProductInfo.ConfigType.getPosition(bindType)
        } else {
            ProductInfo.ConfigType.QUICKLY_LINK.position
        }
        properties["proc"] = proc ?: ""
        properties["bcode"] = devId
        properties["isnp"] = "1"
        val configStatus = discoverInfo.sdkDiscoverInfo?.configurableDevice?.configStatus
        // dmth is "8" for a silent-entrance Bluetooth device and "3" for every other discovered
        // device.
        properties["dmth"] = if (discoverInfo.discoverChannel == DiscoverChannel.BLE && configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) "8" else "3"
        properties["dmthdetail"] = dmthDetail
        properties["prdtype"] = discoverInfo.appTypeName ?: "智能设备"
        properties["apptypeCode"] = discoverInfo.appTypeCode ?: ""
        val srcTraceNode = TraceTool.requestCheckModelTrace(properties)
        // The response is sent at once with the same properties as the request.
        TraceTool.responseCheckModelTrace(srcTraceNode, properties)
    }

    private fun analyticsSelectRadar(discoverInfo: DiscoverInfo) {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        properties["eventCategory"] = EVENT_CATEGORY
        properties["devtype"] = discoverInfo.appTypeName ?: "智能设备"
        properties["devid"] = discoverInfo.devId ?: ""
        // The event label joins the type name and the discovery id.
        AnalyticsTool.onSelectEvent(context, "select_radarDevice", discoverInfo.appTypeName + discoverInfo.id, properties)
    }

    private fun downloadResource(productInfo: ProductInfo) {
        // Built from the cached product's model, type ids, product number and category, then
        // downloaded over Wi-Fi.
        val resourceLoaderInfo = ResourceLoaderInfo(
            productInfo.model, productInfo.typeIds, productInfo.productNo, productInfo.category
        )
        UpResourceLoader.downloadSingleResourceByWiFi(context, resourceLoaderInfo)
    }

    /************************************** 推荐绑定 *********************************************/

    override fun bindRecommendDevice(info: RecommendBindInfo) {
        Log.logger().debug("BindingDevice BindHomePresenter bindRecommendDevice prodNo={}", info.prodNo)
        BehaviorTrace.getApi()?.startSelectModel(EntranceL2ForGio.MANUAL_CHOOSE.value)
        view.showProgressDialog()
        // prodNo (empty if null) goes through BindRecommendDeviceFunction on io; the main-thread
        // map caches the BindingInfo and ProductInfo, the filter stops at already-bound products,
        // and the rest reach handleDeviceConfiguration.
        val disposable = Observable.just(info.prodNo ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(BindRecommendDeviceFunction)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The dialog is closed in map, before the filter, so it is closed on the
                // already-bound path too.
                view.dismissDialog()
                DeviceBindDataCache.getInstance().bindingInfo = createRecommendBindingInfo()
                // 热点类型改为蓝牙+热点
                if ("SoftAP" == it.bindType || "SoftAPOnly" == it.bindType) {
                    // Example: "SoftAPOnly" becomes "BLE&SoftAP", so handleDeviceConfiguration
                    // sends it to the Wi-Fi connect page, not to handleWiFiConfigBindType.
                    it.bindType = "BLE&SoftAP"
                }
                DeviceBindDataCache.getInstance().productInfo = it
                downloadResource(it)
                BehaviorTrace.getApi()?.manualTabShowRecommendBindClick("1", info.contentType?.value ?: "")
                it
            }
            .filter { !isAlreadyBind(it) }
            .subscribe({ productInfo ->
                handleDeviceConfiguration(productInfo)
            }, {
                view.dismissDialog()
                // Errors are told apart by exact message text; any other failure shows the
                // load-failed toast.
                if (it.message == "ProductInfo data error") {
                    view.showNonsupportDialog()
                } else {
                    view.showProductInfoFailedToast()
                }
            })
        compositeDisposable.add(disposable)
    }

    private fun createRecommendBindingInfo(): BindingInfo {
        return BindingInfo().apply {
            entranceForGio = EntranceForGio.MANUAL_CHOOSE
            entranceL2ForGio = EntranceL2ForGio.MANUAL_CHOOSE
            entranceType = EntranceType.MANUALCHOOSE
            // Manual choice uses bindType "6", against "7" for discovered devices.
            bindType = "6"
        }
    }

    private fun isAlreadyBind(productInfo: ProductInfo): Boolean {
        // Roles "3" and "4" and non-net products skip the check. Otherwise the user's devices are
        // matched by prodNo, and the first match's id plus the match count open the already-bound
        // page. Example: two bound devices with the same prodNo give jumpAlreadyBindPage(firstId,
        // 2).
        if ("3" == productInfo.deviceRole || "4" == productInfo.deviceRole ||
            Category.NON_NET == Category.getCategoryByValue(productInfo.category)
        ) {
            return false
        }
        // A null device list is treated as no devices.
        val deviceList = UpUserDomainInjection.provideUserDomain().user.getDeviceList(null)
        val deviceInfos = ArrayList<Device>()
        deviceList?.forEach {
            if (it.prodNo() == productInfo.productNo) {
                deviceInfos.add(it)
            }
        }
        if (deviceInfos.isNotEmpty()) {
            view.jumpAlreadyBindPage(deviceInfos[0].deviceId(), deviceInfos.size)
            return true
        }
        return false
    }

    /**
     * 按产品的配网方式进入对应页面
     */
    private fun handleDeviceConfiguration(productInfo: ProductInfo) {
        // Non-net products go to the manual guide before role and event source are cached.
        if (Category.getCategoryByValue(productInfo.category) == Category.NON_NET) {
            view.jumpNonetManualGuidePage()
            return
        }
        cacheBindingInfoRoleType()
        cacheBindingInfoEventSource()

        // 已发现同款可快连设备时直接走发现设备的流程
        val discoverInfo = Discoverer.getDiscoveryByMac(productInfo.deviceId)
            ?: Discoverer.getDiscoveryByProdNo(productInfo.productNo)
        // Lookup is by MAC first, then by product number.
        val controlState = discoverInfo?.sdkDiscoverInfo?.configurableDevice?.controlState
        // A match counts only with a control state other than NONE, and then follows the
        // discovered-device flow with index 1, so a mesh match goes to binding rather than search.
        if (discoverInfo != null && controlState != null && controlState != DeviceControlState.NONE) {
            jumpPage(discoverInfo, 1)
            return
        }
        // Marks the flow as not quick-connect for the bindType pages below.
        DeviceBindDataCache.getInstance().bindingInfo.isQCBindProgress = false

        when (productInfo.bindType) {
            "QrOauth", "DirectLink", "Scancode", "ScanCode_NH" -> view.jumpStepsPage()
            "Nolink" -> {
                gioSelectModelWiFiState(BindPageUrl.POP_UP.url)
                view.showNolinkBindDialog()
            }
            "SoftAP", "BLE&SoftAP" -> view.jumpWifiConnectPage(false)
            "SmartAP", "SmartLink", "SoftAPOnly" -> handleWiFiConfigBindType(productInfo)
            "NewDirectLink@code" -> handleNewDirectLinkCodeBindType(productInfo)
            "SoftAP@NewDirectLink@key" -> handleSoftApNewDirectLinkKeyBindType(productInfo)
            "NewDirectLink@key" -> when (getDiscoveryCountByProdNo(productInfo)) {
                // No discovered device of this product gives the gateway dialog, one opens the key
                // page, and two or more open the key search page.
                0 -> view.showDisconnectGatewayDialog()
                1 -> view.jumpNewDirectLinkKeyPage()
                else -> view.jumpNewDirectLinkKeySearchPage()
            }
            "safety_tuya_ez", "DevScan", "DevScanWithoutAP", "safety_Directlink_ble" -> {
                initHSDK()
                view.jumpStepsPage()
            }
            "DevScanBoth" -> {
                initHSDK()
                view.jumpChooseNetworkPage()
            }
            "4G@softAP", "NB_IOT@softAP" -> view.jumpChooseNetworkPage()
            "gatewayLink", "gatewayLink@safety_bosheng_music", "gatewayLink@safety_Risco" ->
                handleGatewayBindType(productInfo)
            "BT", "BLE", "BLEBroadcast", "BLEMesh" -> handleBLEBindType(productInfo)
            else -> view.showNonsupportDialog()
        }
    }

    private fun handleWiFiConfigBindType(productInfo: ProductInfo) {
        // When shouldSkipGuidePage accepts the Wi-Fi name, the guide is skipped and the entrance
        // is re-marked MANUAL_CHOOSE_TO_DISCOVER.
        if (Discoverer.shouldSkipGuidePage(productInfo.wifiName)) {
            DeviceBindDataCache.getInstance().bindingInfo.entranceForGio = EntranceForGio.MANUAL_CHOOSE_TO_DISCOVER
            view.jumpWifiConnectPage(false)
        } else {
            view.jumpStepsPage()
        }
    }

    private fun handleNewDirectLinkCodeBindType(productInfo: ProductInfo) {
        // Any discovered device, on any channel, whose productCode equals this product number
        // counts.
        if (Discoverer.discoverList.any { it.productCode == productInfo.productNo }) {
            view.jumpNewDirectLinkCodePage()
        } else {
            view.showDisconnectRouterDialog()
        }
    }

    private fun handleSoftApNewDirectLinkKeyBindType(productInfo: ProductInfo) {
        // Example: 0 found and the guide is skipped, so the type becomes "BLE&SoftAP"; 0 found
        // otherwise opens network choice; 1 found opens the key page; 2 or more open the key
        // search page.
        val count = getDiscoveryCountByProdNo(productInfo)
        if (count == 0) {
            if (Discoverer.shouldSkipGuidePage(productInfo.wifiName)) {
                productInfo.bindType = "BLE&SoftAP"
                DeviceBindDataCache.getInstance().productInfo = productInfo
                DeviceBindDataCache.getInstance().bindingInfo.entranceForGio = EntranceForGio.MANUAL_CHOOSE_TO_DISCOVER
                view.jumpWifiConnectPage(false)
            } else {
                view.jumpChooseNetworkPage()
            }
            return
        }
        productInfo.bindType = "NewDirectLink@key"
        DeviceBindDataCache.getInstance().productInfo = productInfo
        if (count == 1) {
            view.jumpNewDirectLinkKeyPage()
        } else {
            view.jumpNewDirectLinkKeySearchPage()
        }
    }

    /**
     * 已发现的同款免密直连设备数量，wifiName 记为最后一台的名称
     */
    private fun getDiscoveryCountByProdNo(productInfo: ProductInfo): Int {
        // As a side effect, the Wi-Fi name is set to the last match's name and the product is
        // re-cached even when the count is 0. Example: key devices named "a" then "b" give 2, with
        // wifiName "b".
        var result = 0
        for (discoverInfo in ArrayList(Discoverer.discoverList)) {
            if (discoverInfo.discoverChannel == DiscoverChannel.NEW_DIRECT_LINK_KEY &&
                discoverInfo.productCode == productInfo.productNo
            ) {
                productInfo.wifiName = discoverInfo.name
                result++
            }
        }
        DeviceBindDataCache.getInstance().productInfo = productInfo
        return result
    }

    private fun handleGatewayBindType(productInfo: ProductInfo) {
        // 只有子设备（deviceRole 为 4）需要先选择网关
        if ("4" != productInfo.deviceRole) {
            view.jumpStepsPage()
            return
        }
        // For a sub-device the gateway lists load on io, their real and model lists go into the
        // product, and it is cached before the gateway list page opens.
        view.showProgressDialog()
        val disposable = Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(GatewayDeviceListFunction(productInfo))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.dismissDialog()
                productInfo.realList = it.realDeviceList
                productInfo.modelList = it.modelDeviceList
                DeviceBindDataCache.getInstance().productInfo = productInfo
                view.jumpGatewayListPage()
            }, {
                view.dismissDialog()
                view.showProductInfoFailedToast()
            })
        compositeDisposable.add(disposable)
    }

    private fun handleBLEBindType(productInfo: ProductInfo) {
        // The first type id, or null when there is none.
        val typeId = if (productInfo.typeIds.isNullOrEmpty()) null else productInfo.typeIds[0]
        // Only "BT" or "BLE" with a simple BLE type id binds directly; broadcast, mesh and the
        // rest open Bluetooth first.
        if (("BT" == productInfo.bindType || "BLE" == productInfo.bindType) && TypeIdUtil.isSimpleBLE(typeId)) {
            bindBySimpleBluetooth()
        } else {
            openBluetooth()
        }
    }

    private fun bindBySimpleBluetooth() {
        gioSelectModelWiFiState("novalue")
        view.showProgressDialog()
        val disposable = Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(BindBySimpleBluetoothFunction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: BindByBluetoothSimple.ResponseValue ->
                val productInfo = DeviceBindDataCache.getInstance().productInfo
                productInfo.typeId = productInfo.typeIds[0]
                // On success the first type id becomes typeId, and the device id, name and room go
                // into the cached BindingInfo before the success page.
                DeviceBindDataCache.getInstance().productInfo = productInfo
                DeviceBindDataCache.getInstance().bindingInfo.apply {
                    deviceId = t.deviceId
                    deviceName = t.deviceName
                    room = t.room
                }
                view.dismissDialog()
                view.jumpSuccessPage()
            }, { throwable ->
                view.dismissDialog()
                // Any of the three codes in isBindNumberOverrun counts as too many bindings; all
                // other errors give the generic failure toast.
                if (throwable is UnitException && isBindNumberOverrun(throwable)) {
                    view.showBindNumberOverrunToast()
                } else {
                    view.showBindFailedToast()
                }
            })
        compositeDisposable.add(disposable)
    }

    private fun isBindNumberOverrun(unitException: UnitException): Boolean {
        return UnitException.ERROR_CODE_20904 == unitException.retCode ||
                UnitException.ERROR_CODE_301 == unitException.retCode ||
                UnitException.ERROR_CODE_5002 == unitException.retCode
    }

    private fun openBluetooth() {
        view.showProgressDialog()
        val disposable = Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(BindOpenBluetoothFunction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failure only closes the dialog; success routes from the cached product in
                // handleRealBLEBindType.
                view.dismissDialog()
                handleRealBLEBindType()
            }, {
                view.dismissDialog()
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 蓝牙打开后按真正的蓝牙类型处理：mesh、广播、纯蓝牙
     */
    private fun handleRealBLEBindType() {
        // The cached product is read here; bindRecommendDevice stored it before this flow began.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val discoverList = ArrayList(Discoverer.discoverList)
        when (productInfo.bindType) {
            "BLEMesh" -> if (discoverList.any { it.productCode == productInfo.productNo }) {
                view.jumpBleMeshSearchPage()
            } else {
                view.jumpStepsPage()
            }
            "BLEBroadcast" -> {
                DeviceBindDataCache.getInstance().bindingInfo.discoverChannel = DiscoverChannel.BLE_ADV
                val devices = discoverList.filter { isUnBindBleDevice(it, DiscoverChannel.BLE_ADV, productInfo) }
                // Example: 0 unbound broadcast devices give the steps page, 1 gives the bind page
                // with its name as wifiName, and 2 or more give the pure search page.
                when (devices.size) {
                    0 -> view.jumpStepsPage()
                    1 -> {
                        productInfo.wifiName = devices[0].name
                        DeviceBindDataCache.getInstance().productInfo = productInfo
                        view.jumpBindPage()
                    }
                    else -> view.jumpBtPureSearchPage()
                }
            }
            else -> {
                // Reached by "BT" and "BLE" products that are not simple BLE. Exactly one match
                // opens binding if CONFIG_ABLE and steps otherwise; 0 or 2 or more, unlike
                // broadcast, open the search page.
                DeviceBindDataCache.getInstance().bindingInfo.discoverChannel = DiscoverChannel.BLE_PURE
                val devices = discoverList.filter { isUnBindBleDevice(it, DiscoverChannel.BLE_PURE, productInfo) }
                if (devices.size == 1) {
                    productInfo.wifiName = devices[0].name
                    DeviceBindDataCache.getInstance().productInfo = productInfo
                    if (devices[0].sdkDiscoverInfo?.configurableDevice?.configStatus == ConfigStatus.CONFIG_ABLE) {
                        view.jumpBindPage()
                    } else {
                        view.jumpStepsPage()
                    }
                } else {
                    view.jumpBtPureSearchPage()
                }
            }
        }
    }

    private fun isUnBindBleDevice(device: DiscoverInfo, channel: DiscoverChannel, productInfo: ProductInfo): Boolean {
        // A device counts when the channel matches, SDK info is present, its BLE id is not in the
        // user's list and its product code matches.
        return device.discoverChannel == channel &&
                device.sdkDiscoverInfo != null &&
                !isBindDevice(device.bleDevId) &&
                device.productCode == productInfo.productNo
    }

    private fun isBindDevice(deviceId: String?): Boolean {
        // A null or empty id counts as not bound.
        if (deviceId.isNullOrEmpty()) {
            return false
        }
        val deviceList = UpUserDomainInjection.provideUserDomain().user.getDeviceList(null)
        return deviceList?.any { it.deviceId() == deviceId } ?: false
    }

    private fun initHSDK() {
        val userId = EnvServiceUtil.getInstance().userId
        // 摄像头或门铃任一未初始化时初始化一次，结果只记日志
        if (!HCManager.getInstance().isSdkInited(HCAMERA_APP_KEY, userId)
            || !HCManager.getInstance().isSdkInited(HDOOR_APP_KEY, userId)
        ) {
            HCommon.getInstance().initHsdk(context, 0, HsdkCameraInitCallback(), HsdkDoorInitCallback())
        }
    }

    /************************************** 手动分类 *********************************************/

    override fun loadingDataFromNet() {
        // The stored md5 goes to GetCategoryGroup; after the call the preference is read again, so
        // the groups shown come from what is stored then, not from the use case's emitted value.
        val cachedResponse = readCategoryData()
        val disposable = GetCategoryGroup().executeUseCase(cachedResponse?.data?.md5 ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { readCategoryData()?.data?.categoryGroupings ?: emptyList() }
            .flatMap { categoryGroups ->
                // 工单推荐失败时只展示分类
                Observable.just("")
                    .flatMap(PreloadDbDataFunction)
                    .onErrorReturnItem(emptyList())
                    .map { recommendList -> addRecommendGroup(categoryGroups, recommendList) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categoryGroups ->
                showCategoryGroups(categoryGroups)
            }, {
                Log.logger().debug("BindingDevice BindHomePresenter GetCategoryGroup error={}", it.message)
                // 网络失败时使用上次缓存的分类
                val cachedGroups = cachedResponse?.data?.categoryGroupings
                if (cachedGroups.isNullOrEmpty()) {
                    view.loadingNetDataFail()
                } else {
                    showCategoryGroups(cachedGroups.toMutableList())
                }
            })
        compositeDisposable.add(disposable)
    }

    private fun showCategoryGroups(categoryGroups: MutableList<CategoryGroup>) {
        // An empty result reports both an empty database and a load failure.
        if (categoryGroups.isEmpty()) {
            view.dbDataIsEempty()
            view.loadingNetDataFail()
            return
        }
        view.refreshAdatper(categoryGroups)
    }

    private fun readCategoryData(): CategoryGroupResponse? {
        // Reads the "CATEGORY_DATA" key of the "MAIN" preferences; blank text gives null, and a
        // parse failure is logged and gives null.
        val json = UpPreference.getInstance("MAIN").getString("CATEGORY_DATA")
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return try {
            Gson().fromJson(json, CategoryGroupResponse::class.java)
        } catch (e: Exception) {
            Log.logger().debug("BindingDevice BindHomePresenter readCategoryData error={}", e.message)
            null
        }
    }

    /**
     * 工单推荐作为第一个分类下的首个二级分组（单列展示）
     */
    private fun addRecommendGroup(
        categoryGroups: List<CategoryGroup>,
        recommendList: List<RecommendBindInfo>
    ): MutableList<CategoryGroup> {
        val result = categoryGroups.toMutableList()
        // Both lists must be non-empty; otherwise the copy is returned unchanged.
        if (recommendList.isEmpty() || result.isEmpty()) {
            return result
        }
        // Recommendations are put in their natural sort order, and each AppType keeps its source
        // RecommendBindInfo.
        val appTypes = recommendList.sorted().map { info ->
            AppType(info.modelImage ?: "", info.appTypeName ?: "", info.appTypeCode ?: "").apply {
                recommendBindInfo = info
            }
        }
        val recommendGroup = SecondCategoryGroup(context.getString(R.string.group_recommend), appTypes)
        recommendGroup.isRecommendBind = true
        val first = result[0]
        // Example: a first group with two-level groups [A, B] becomes [Recommend, A, B]; the other
        // groups are left untouched.
        result[0] = first.copy(twoGroupings = listOf(recommendGroup) + first.twoGroupings)
        BehaviorTrace.getApi()?.manualTabShowRecommendBind(
            recommendList.size.toString(), recommendList[0].contentType?.value ?: ""
        )
        return result
    }

    /************************************** GIO *************************************************/

    override fun gioTracePageAppear() {
        // One page appearance sends three traces: page, radar tab and manual tab.
        BehaviorTrace.getApi()?.homeEnterPage(BindPageUrl.SELECT_BIND_ENTRANCE.url)
        BehaviorTrace.getApi()?.radarEnterTab()
        BehaviorTrace.getApi()?.manualTabEnterPage()
    }

    override fun gioClickScanCode() {
        BehaviorTrace.getApi()?.homeClickScanCode()
    }

    override fun gioTraceAlertLocationSwitch() {
        BehaviorTrace.getApi()?.radarLocationSwitchDialog()
    }

    override fun gioTraceClickLocationSwitchCancel() {
        BehaviorTrace.getApi()?.radarLocationSwitchDialogCancel()
    }

    override fun gioTraceClickLocationSwitchOK() {
        BehaviorTrace.getApi()?.radarLocationSwitchDialogClick()
    }

    override fun gioManualClickSearch() {
        BehaviorTrace.getApi()?.manualClickSearch()
    }

    override fun gioClickManualCategory(categoryName: String) {
        BehaviorTrace.getApi()?.manualTabSelectBigType(categoryName)
    }

    override fun gioClickManualDevtype(apptypeCode: String, deviceType: String) {
        BehaviorTrace.getApi()?.manualTabSelectMiddleType(apptypeCode, deviceType)
    }

    override fun gioClickRadarHelp() {
        BehaviorTrace.getApi()?.radarHelpClick()
    }

    /************************************** 全息埋点 *********************************************/

    private fun createProperties(): HashMap<String, String> {
        // Shared base for every analytics event on this page.
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        properties["eventCategory"] = EVENT_CATEGORY
        return properties
    }

    override fun analyticsPageAppear(referPageid: String?) {
        val properties = createProperties()
        properties["referPageid"] = referPageid ?: ""
        timeInterval = System.currentTimeMillis()
        AnalyticsTool.onPageEvent(context, "page_appear", "", properties)
    }

    override fun analyticsPageDisappear() {
        val properties = createProperties()
        // Example: appear at 1,000,000 ms and disappear at 1,012,500 ms report "12500".
        properties["timeInterval"] = (System.currentTimeMillis() - timeInterval).toString()
        properties["devId"] = createDiscoverDevIds()
        AnalyticsTool.onPageEvent(context, "page_disappear", "", properties)
    }

    override fun analyticsClickBindForBatch() {
        AnalyticsTool.onClickEvent(context, "click_bindForBatch", "一键绑定", createProperties())
    }

    override fun analyticsClickSearchIcon() {
        AnalyticsTool.onClickEvent(context, "click_searchIcon", "手动绑定", createProperties())
    }

    override fun analyticsAlertLocationSwitch() {
        AnalyticsTool.onAlertEvent(context, "alert_locationSwitch", "", createProperties())
    }

    override fun analyticsClickLocationSwitchCancel() {
        AnalyticsTool.onClickEvent(context, "click_locationSwitchCancel", "取消", createProperties())
    }

    override fun analyticsClickLocationSwitchOK() {
        AnalyticsTool.onClickEvent(context, "click_locationSwitchOK", "确定", createProperties())
    }

    override fun analyticsClickNavbarPop() {
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", createProperties())
    }

    override fun analyticsClickRadarHelp() {
        AnalyticsTool.onClickEvent(context, "click_radarHelp", "找不到添加设备?查看帮助", createProperties())
    }

    override fun analyticsClickManualCategory(categoryName: String) {
        AnalyticsTool.onClickEvent(context, "click_manualCategory", categoryName, createProperties())
    }

    override fun analyticsClickManualDevtype(deviceType: String) {
        val properties = createProperties()
        properties["devtype"] = deviceType
        AnalyticsTool.onClickEvent(context, "click_manualDevtype", deviceType, properties)
    }

    /**
     * 当前发现列表的设备id，如 [{"devId":"A"},{"devId":"B"}]
     */
    private fun createDiscoverDevIds(): String {
        val jsonArray = JSONArray()
        for (discoverInfo in ArrayList(Discoverer.discoverList)) {
            // Devices without a devId are skipped, and the others keep their discovery order.
            val devId = discoverInfo.devId ?: continue
            try {
                val jsonObject = JSONObject()
                jsonObject.put("devId", devId)
                jsonArray.put(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jsonArray.toString()
    }

    companion object {
        /**
         * The eventCategory value sent with every analytics event from this page.
         */
        private const val EVENT_CATEGORY = "selectBindEntrance"

        // 扫描中超过该时长未发现设备，提示仍在扫描并展示帮助入口（秒）
        private const val SEARCH_TIMEOUT = 30L

        // 扫描开始后展示“找不到设备”帮助链接的延时（秒）
        private const val NO_DEVICE_LINK_DELAY = 10L

        /**
         * Passed to isSdkInited for the camera and doorbell checks in initHSDK.
         */
        private const val HCAMERA_APP_KEY = "YOUR_HCAMERA_APP_KEY"
        private const val HDOOR_APP_KEY = "YOUR_HDOOR_APP_KEY"
    }
}
