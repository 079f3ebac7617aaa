/*
 * Drives a batch-binding screen that asks a gateway device, taken from the shared bind cache, to
 * bind its sub-devices, and shows each device found, grouped by product type name. start() writes
 * the bind config into bindingInfo, stores a snapshot of the user's device list, then runs the
 * bind use case after a 3 s delay. Each reported device has its product info fetched and is added
 * to multipleInfoMap and appTypeNameList, which the view renders. A 90 s handler message stops the
 * bind unless the first result cancels it. When the bind stream errors, handleJumpPage chooses the
 * failure, single or multiple success page by result count; while the screen is stopped it only
 * records the jump, and onRestart replays it.
 */
package com.galdarix.uhome.uplus.binding.presentation.batchbind

import android.content.Context
import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindBySlaveDevices
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.StopBindBySlaveDevices
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class BatchBindPresenter(val view: BatchBindContract.View, val ctx: Context) : BatchBindContract.Presenter {

    companion object {
        private const val HANDLER_WHAT_DEFAULT = 0
        private const val BIND_DELAY_TIME = 3L
        private const val BATCH_DEVICE_TIMEOUT = 90 * 1000L

        /**
         * Runs the callback for any message it receives. The no-arg Handler constructor binds it
         * to the Looper of the thread that builds the presenter, so stopBatchBind runs on that
         * thread.
         */
        private class CountHandler(val callback: () -> Unit) : Handler() {
            override fun handleMessage(msg: Message) {
                callback.invoke()
            }
        }
    }

    /**
     * Set while the screen is stopped. handleJumpPage then only records the pending jump, and
     * onRestart replays it.
     */
    private var isOnStop = false
    /**
     * Once true, every later onRestart calls handleJumpPage again.
     */
    private var isJumpNextPage = false
    private val disposableList: MutableList<Disposable> = ArrayList()
    var productInfo: ProductInfo
    /**
     * Found devices grouped by display name. The map is written on an io thread in handleSuccess
     * and read on the main thread in handleJumpPage, so both go through the synchronized helpers.
     */
    private var multipleInfoMap = ConcurrentHashMap<String, MutableList<MultipleInfo>>()
    /**
     * Group names in the order they were first seen, passed to the view together with the map. The
     * first entry always comes from the gateway's own product info.
     */
    private var appTypeNameList : MutableList<String> = ArrayList()
    val bindingInfo: BindingInfo
    private var mHandler: Handler? = null
    /**
     * Start time in ms set by analyticsPageAppear; analyticsPageDisappear uses it for the reported
     * duration.
     */
    private var timeInterval: Long = 0
    private var isListShown = false


    init {
        productInfo = DeviceBindDataCache.getInstance().productInfo
        bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
        view.setPresenter(this)
        view.initView()
        view.showBigDeviceImage(productInfo.imageUrl1)
        mHandler = CountHandler {
            stopBatchBind()
        }
        // Seeds the gateway's own type-name group with an empty list before any result arrives.
        handleListFirstItem()
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.GATEWAYLINK.position)
    }

    override fun start() {
        // Must run before startBind, because the bind request reads the bindCode written here.
        saveConfigInfo()
        cacheUserDeviceList()
        startBind()
        // 批量入网页面如果90s未结束，停止批量绑定
        mHandler?.sendEmptyMessageDelayed(HANDLER_WHAT_DEFAULT, BATCH_DEVICE_TIMEOUT)
    }

    fun startBind() {
        Log.logger().debug("BindingDevice SLAVEDEVICES START")
        // Waits BIND_DELAY_TIME (3 s) on an io thread, then looks up the gateway uSDK device by
        // the cached readDevice id. A missing device throws and reaches the error branch like any
        // other bind failure.
        Observable.timer(BIND_DELAY_TIME, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { _ ->
                    val uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(productInfo.readDevice?.deviceId)
                    val bindCode = bindingInfo.bindCode
                    if (uSDKDevice == null) throw Exception("uSDKDevice is null")
                    val value = BindBySlaveDevices.RequestValue(bindCode, uSDKDevice)
                    return@flatMap BindBySlaveDevices().executeUseCase(value)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    addDisposable(it)
                }
                .subscribe({
                    // Called for each device the bind use case emits. handleSuccess drops results
                    // with an empty id, type or product code.
                    handleSuccess(it.deviceId, it.typeId, it.productCode, it.deviceName)
                }, {
                    // Only UnitException carries a return code; it is kept on the shared
                    // bindingInfo before the page is chosen.
                    if(it is UnitException) {
                        setCacheErrorCode(it.retCode)
                    }
                    Log.logger().debug("BindingDevice SLAVEDEVICES START throwble={}", it.stackTrace)
                    // Any error ends the process, and the page is chosen from whatever devices
                    // have been collected so far.
                    handleJumpPage()
                })
    }

    override fun stopBatchBind() {
        Log.logger().debug("BindingDevice SLAVEDEVICES STOP")
        StopBindBySlaveDevices().executeUseCase()
    }

    override fun onDestroy() {
        // Cancels running requests and the 90 s timeout so nothing reaches the view after it is
        // gone.
        clearDisposable()
        mHandler?.removeCallbacksAndMessages(null)
    }

    override fun onRestart() {
        Log.logger().debug("BindingDevice SLAVEDEVICES onRestart" + isJumpNextPage)
        isOnStop = false
        if (isJumpNextPage) {
            handleJumpPage()
        }
    }

    override fun onStop() {
        isOnStop = true
        analyticsPageDisappear()
    }

    override fun analyticsPageAppear(referPageId: String?) {
        // Reads the current cached productInfo, which setCacheParameter may have replaced, rather
        // than the field captured in init.
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val btnMaps: MutableMap<String, String> = HashMap()
        btnMaps["referPageid"] = referPageId ?: ""
        btnMaps["devtype"] = productInfo.typeId ?: ""
        btnMaps["prodno"] = productInfo.productNo ?: ""
        btnMaps["traceid"] = TraceTool.getTraceId()

        btnMaps["eventCategory"] = "bindProcessForUnknownBatch"
        btnMaps["pageid"] = BindPageAttribute.PAGE_BIND_UNKNOWN_BATCH.pageId // 入口pageId
        AnalyticsTool.onPageEvent(ctx, "page_appear", "", btnMaps)

        // Marks the start of the visible period. For example, appear at 1000 ms and disappear at
        // 4500 ms reports timeInterval "3500".
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val btnMaps: MutableMap<String, String> = HashMap()
        val timeDisappear = System.currentTimeMillis()
        btnMaps["pageid"] = BindPageAttribute.PAGE_BIND_UNKNOWN_BATCH.pageId
        btnMaps["timeInterval"] = (timeDisappear - timeInterval).toString()
        btnMaps["traceid"] = TraceTool.getTraceId()

        btnMaps["eventCategory"] = "bindProcessForUnknownBatch"
        AnalyticsTool.onPageEvent(ctx, "page_disappear", "", btnMaps)
    }

    override fun analyticsClickNavbarPop() {
        val btnMaps: MutableMap<String, String> = HashMap()
        btnMaps["traceid"] = TraceTool.getTraceId()

        btnMaps["pageid"] = BindPageAttribute.PAGE_BIND_UNKNOWN_BATCH.pageId
        btnMaps["eventCategory"] = "bindProcessForUnknownBatch"
        AnalyticsTool.onClickEvent(ctx, "click_navbarPop", "", btnMaps)
    }


    override fun analyticsClickOk() {
        val btnMaps: MutableMap<String, String> = HashMap()
        btnMaps["traceid"] = TraceTool.getTraceId()

        btnMaps["pageid"] = BindPageAttribute.PAGE_BIND_UNKNOWN_BATCH.pageId
        btnMaps["eventCategory"] = "bindProcessForUnknownBatch"
        AnalyticsTool.onClickEvent(ctx, "click_OK", "完成", btnMaps)
    }

    private fun handleJumpPage() {
        Log.logger().debug("BindingDevice SLAVEDEVICES handleJumpPage")
        // Flattened before the stop check. If the jump is deferred, onRestart computes the list
        // again.
        val multipleList : List<MultipleInfo> = handleMapToList()
        isJumpNextPage = true
        if (!isOnStop) {
            // 当前页面不在后台，可设置跳转
            mHandler?.removeCallbacksAndMessages(null)
            clearDisposable()
            if(multipleList.isEmpty()) {
                view.jumpFailurePage()
            } else if(multipleList.size == 1) {
                // For a single device the jump waits for its product info; if that lookup fails,
                // the list result page is shown instead.
                setCacheParameter(multipleList[0])
            } else {
                Log.logger().debug("BindingDevice SLAVEDEVICES handleJumpPage multipleList.size={}", multipleList.size)
                setCacheParameter(multipleList)
                view.jumpMultipleSuccessPage()
            }
        }
    }

    /**
     * Looks up product info for the only found device so the single success page can show it. On
     * success the cached productInfo is replaced and the device name is set. On failure the device
     * is stored as a one-item cellularList.
     */
    private fun setCacheParameter(multipleInfo: MultipleInfo) {
        Log.logger().debug("BindingDevice BatchBind setCacheParameter productCode={}", multipleInfo.productCode)
        // Set before the lookup so both outcomes carry the chosen device id.
        bindingInfo.deviceId = multipleInfo.deviceId
        Observable.just(multipleInfo.productCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    GetProductInfo().executeUseCase(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    addDisposable(it)
                }
                .subscribe({
                    // The typeId reported by the bind overrides the one in the fetched product
                    // info.
                    it.typeId = multipleInfo.typeId
                    DeviceBindDataCache.getInstance().productInfo = it
                    bindingInfo.deviceName = multipleInfo.uSDKDeviceName
                    view.jumpSingleSuccessPage()
                    Log.logger().debug("BindingDevice BatchBind setCacheParameter result={}", Gson().toJson(it))
                }, {
                    Log.logger().debug("BindingDevice BatchBind setCacheParameter error={}", it.message)
                    setCacheParameter(listOf(multipleInfo))
                    view.jumpMultipleSuccessPage()
                })
    }

    private fun setCacheParameter(multipleList: List<MultipleInfo>) {
        // The multiple success page path stores the whole flattened list here.
        bindingInfo.cellularList = multipleList
    }

    private fun setCacheErrorCode(errorCode: String) {
        bindingInfo.errorCode = errorCode
    }

    fun handleSuccess(deviceId: String?, typeId: String?, productCode: String?, deviceName: String?) {
        // Incomplete results are skipped. A null deviceName is allowed, because the name is
        // replaced by the product's type name below.
        if (deviceId.isNullOrEmpty() || typeId.isNullOrEmpty() || productCode.isNullOrEmpty()) return
        Observable.just(productCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    GetProductInfo().executeUseCase(it)
                }
                .doOnSubscribe {
                    addDisposable(it)
                }
                .filter { whenProductInfo->
                    Log.logger().debug("BindingDevice BatchBind GetProductInfo result={}", Gson().toJson(whenProductInfo))
                    // This filter always passes. It is used to build the MultipleInfo and add it
                    // to the map on the io thread before the list is flattened.
                    val multipleInfo = MultipleInfo(deviceId, typeId, deviceName)
                    multipleInfo.deviceIconUrl = whenProductInfo.imageUrl1?: ""
                    multipleInfo.productCode = whenProductInfo.productNo
                    val appTypeName = whenProductInfo.appTypeName
                    // The group key is the product's app type name, with the intelligent_device
                    // string as fallback. For example, two devices whose appTypeName is "X" go
                    // into one group.
                    multipleInfo.deviceName = if(appTypeName.isNullOrEmpty()) ctx.getString(R.string.intelligent_device) else appTypeName
                    handleListOtherItem(multipleInfo)
                    return@filter true
                }
                .flatMap { _->
                    Observable.just(handleMapToList())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ multipleInfoList ->
                    handleSuccessUI(multipleInfoList)
                }, {
                    // A failed product lookup is only logged, and that device is never added to
                    // the list.
                    Log.logger().debug("BindingDevice BatchBind GetProductInfo error={}", it.message)
                })
    }

    private fun handleListFirstItem() {
        // Uses the gateway's own app type name as the first group key, or the default string when
        // that name is null or empty.
        val firstItemName : String = productInfo.appTypeName.let {
            if (it.isNullOrEmpty()) {
                ctx.getString(R.string.intelligent_device)
            } else {
                it
            }
        }
        appTypeNameList.add(firstItemName)
        multipleInfoMap[firstItemName] = ArrayList()
        Log.logger().debug("BindingDevice BatchBind handleListFirstItem firstItemName={}", firstItemName)
    }

    @Synchronized
    private fun handleListOtherItem(multipleInfo: MultipleInfo) {
        Log.logger().debug("BindingDevice BatchBind handleListOtherItem deviceName={}", multipleInfo.deviceName)
        // handleSuccess always sets deviceName before this call, so the !! holds on that path.
        var otherItemList = multipleInfoMap[multipleInfo.deviceName!!]
        // A new name creates its group and appends it to appTypeNameList, so group order follows
        // arrival order.
        if (otherItemList == null) {
            Log.logger().debug("BindingDevice BatchBind handleListOtherItem otherItemList = null")
            otherItemList = ArrayList()
            multipleInfoMap[multipleInfo.deviceName!!] = otherItemList
            appTypeNameList.add(multipleInfo.deviceName!!)
        }
        otherItemList.add(multipleInfo)
    }

    @Synchronized
    private fun handleMapToList() : List<MultipleInfo> {
        val multipleList = ArrayList<MultipleInfo>()
        // Iterates in ConcurrentHashMap order, not appTypeNameList order. The seeded first group
        // adds nothing until a device with that name arrives.
        for (map in multipleInfoMap) {
            multipleList.addAll(map.value)
        }
        Log.logger().debug("BindingDevice BatchBind handleMapToList multipleList.size={}", multipleList.size)
        return multipleList
    }

    @Synchronized
    private fun handleSuccessUI(multipleList: List<MultipleInfo>) {
        Log.logger().debug("BindingDevice BatchBind handleSuccessUI multipleList.size={}", multipleList.size)
        // The first result to arrive shows the list for the first time and cancels the timeout.
        // Later results only refresh it.
        if (!isListShown) {
            isListShown = true
            mHandler?.removeCallbacksAndMessages(null)
            view.showBatchBindList(multipleInfoMap as ConcurrentHashMap<String, List<MultipleInfo>>, appTypeNameList)
        } else {
            view.refreshRecyclerView(multipleInfoMap as ConcurrentHashMap<String, List<MultipleInfo>>, appTypeNameList)
        }
        // The count is the flattened total over all groups. For example, 2 devices in one group
        // and 1 in another shows "3".
        view.refreshListCount(multipleList.size.toString())
    }

    private fun saveConfigInfo() {
        val jsonObj = JSONObject()
        try {
            // batchbind is "1" only when readDevice exists and its batchBind is true. A null
            // readDevice gives "0".
            jsonObj.put("batchbind", if (productInfo.readDevice?.batchBind == true) "1" else "0")
            jsonObj.put("timeout", "300")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val config = jsonObj.toString()
        // startBind later passes this string to the bind use case as the bind code.
        bindingInfo.bindCode = config
    }


    private fun addDisposable(disposable: Disposable) {
        disposableList.add(disposable)
    }

    private fun clearDisposable() {
        // Disposes every tracked subscription, then empties the list. In the single-device case of
        // handleJumpPage, setCacheParameter adds a new subscription right after this clear.
        for (disposable in disposableList) {
            disposable.dispose()
        }
        disposableList.clear()
    }

    private fun cacheUserDeviceList() {
        val userDeviceList: MutableList<BindDeviceInfo> = ArrayList()
        val userDomain = UpUserDomainInjection.provideUserDomain()
        // A null device list leaves the cached list empty rather than null.
        val deviceList = userDomain.user.getDeviceList(null)
        deviceList?.forEach {
            // Only the id and name of each device are kept in the cached copy.
            val deviceInfo = BindDeviceInfo(it.deviceId())
            deviceInfo.deviceName = it.deviceName()
            userDeviceList.add(deviceInfo)
        }
        DeviceBindDataCache.getInstance().userDeviceList = userDeviceList
    }

}
