/*
 * Binds a filtered batch of discovered BLE mesh devices one at a time and shows progress on the
 * view. start builds the work list from Discoverer.discoverList through the subclass filter,
 * caches the user's devices, then calls the subclass startBind(0). The subclass reports each
 * result through handleSuccess or handleException, which update that entry's status and the counts
 * and hand off to doNextBind until the last index, where handleBindComplete decides the outcome.
 * Successes collect in bindSuccessDeviceList, and updateDeviceInfo later disposes open
 * subscriptions and routes to the single or multiple success page, or to onBindFailure.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.content.Context
import android.text.Editable

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.uplus.foundation.UpUserDomain
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

abstract class BleMeshBindBasePresenter(val view: BleMeshBindContract.View, val ctx: Context) : BleMeshBindContract.Presenter {

    /**
     * Millisecond timestamp taken in analyticsPageAppear; analyticsPageDisappear reports the time
     * elapsed since it.
     */
    private var timeInterval: Long = 0
    /**
     * One entry per device to bind; the index given to startBind, handleSuccess, handleException
     * and notifyDeviceStatus points into this list.
     */
    protected val batchBindDeviceList: MutableList<BleBatchBindInfo> = arrayListOf()
    /**
     * Grows by one per successful device. Its size decides completion versus failure, the single
     * versus multiple success page, and whether an exception ends the whole batch.
     */
    private val bindSuccessDeviceList: MutableList<MultipleInfo> = arrayListOf()

    /**
     * Subscriptions held while binding; destroyBind disposes any still active and then empties the
     * list.
     */
    protected var disposable: MutableList<Disposable> = arrayListOf()
    /**
     * Captures the cache's product info object when the presenter is built; if the cache later
     * replaces that object, this field still holds the old one.
     */
    protected val productInfo = DeviceBindDataCache.getInstance().productInfo

    /**
     * Runs inside the base constructor, so the view is initialised before any subclass property
     * initializer has run.
     */
    init {
        view.initView()
    }

    /**
     * Order matters: the list must be filled before the view and counts are shown and before
     * startBind reads it. startBind gets its default index 0.
     */
    override fun start() {
        fillBatchBindDeviceList()
        view.notifyDeviceListChange(batchBindDeviceList)
        view.notifyBindCount(bindSuccessDeviceList.size, batchBindDeviceList.size)
        cacheUserDeviceList()
        startBind()
    }

    /**
     * Disposes remaining subscriptions before navigating. With at least one success it goes to a
     * success page; otherwise onBindFailure runs, which does nothing unless overridden.
     */
    override fun updateDeviceInfo() {
        destroyBind()
        if (bindSuccessDeviceList.isNotEmpty()) onBindSuccess() else {
            onBindFailure()
        }
    }

    /**
     * Only FAILED entries whose device is still found in Discoverer and passes isConfigurable are
     * reset to WAITING and take the fresh DiscoverInfo. Entries whose device is gone stay FAILED.
     */
    override fun retry() {
        var foundRetryDevice = false
        batchBindDeviceList.forEach {
            if (it.status == BleBatchBindInfo.BindStatus.FAILED) {
                val currentDevice = Discoverer.getDiscoverInfoById(it.discoverInfo.id)
                if (currentDevice != null) {
                    if (isConfigurable(currentDevice)) {
                        Log.logger().debug("BindingDevice BleMeshBindBasePresenter retry= ${currentDevice.id}")
                        it.discoverInfo = currentDevice
                        it.status = BleBatchBindInfo.BindStatus.WAITING
                        foundRetryDevice = true
                    }
                }
            }
        }

        // If at least one entry was reset, the screen returns to its in-progress state and binding
        // restarts at index 0. Otherwise the retry dialog is shown and nothing restarts.
        if (foundRetryDevice) {
            val btnRetryText = ctx.resources.getString(R.string.multiplebindsuccess_next)
            view.showNextButtonText(btnRetryText)
            view.notifyRetryStatus(false)
            val navTitle = ctx.getString(R.string.device_config_connecting)
            view.showNavigationTitleText(navTitle)
            view.showNavigationBackIconVisibility(true)
            view.showNextButtonEnable(false)
            startBind()
        } else {
            view.showRetryDialog()
        }
    }

    /**
     * Only records the reset click for analytics.
     */
    override fun reAdd() {
        analyticsClickReset()
    }

    /**
     * Does nothing unless ssid is non-empty and psw is non-null. Otherwise the cached binding info
     * gets the ssid, the password and the 2.4G BSSID looked up for that ssid, and the pair is also
     * persisted.
     */
    override fun setPassword(ssid: String?, psw: Editable?) {
        if (!ssid.isNullOrEmpty() && psw != null) {
            val bindingInfo = DeviceBindDataCache.getInstance().bindingInfo
            with(bindingInfo) {
                this.ssid = ssid
                this.password = psw.toString()
                this.bssid = WifiHelper.get24GBssid(ctx, ssid)
            }
            DeviceBindPersistence.WifiPersistence.getInstance().setConnectWifiParameters(ssid, psw.toString())
        }
    }

    /**
     * Only logs; no binding is restarted here.
     */
    override fun restartBind() {
        Log.logger().debug("BindingDevice BleMeshBindBasePresenter RESTART")
    }

    /**
     * Binds the entry at index and must report its result through handleSuccess or handleException
     * so the chain reaches the next index.
     */
    abstract fun startBind(index: Int = 0)

    abstract fun setCacheParameterForSingleBind(multipleInfo: MultipleInfo)

    abstract fun setCacheParameterForBatchBind(bindSuccessDeviceList: MutableList<MultipleInfo>)

    /**
     * Decides which discovered devices enter the batch list in fillBatchBindDeviceList.
     */
    abstract fun filterBatchBindDevice(discoverInfo: DiscoverInfo): Boolean

    /**
     * Rebuilds the list from scratch, so a repeated start replaces earlier entries and their
     * statuses. Every accepted device starts as WAITING.
     */
    private fun fillBatchBindDeviceList() {
        val tmpList = Discoverer.discoverList
        batchBindDeviceList.clear()
        tmpList.forEach {
            if (filterBatchBindDevice(it)){
                //所有待绑定任务全部添加
                val bleBatchBindInfo = BleBatchBindInfo(it, BleBatchBindInfo.BindStatus.WAITING)
                batchBindDeviceList.add(bleBatchBindInfo)
            }
        }
    }

    /**
     * Replaces the cached user device list with id and name pairs for the current user's devices.
     * A null device list leaves an empty list in the cache.
     */
    private fun cacheUserDeviceList() {
        val userDeviceList: MutableList<BindDeviceInfo> = ArrayList()
        val userDomain: UpUserDomain = UpUserDomainInjection.provideUserDomain()
        val user = userDomain.getUser()
        val deviceList = user.getDeviceList(null)
        deviceList?.forEach {
            val bindDeviceInfo = BindDeviceInfo(it.deviceId())
            bindDeviceInfo.deviceName = it.deviceName()
            userDeviceList.add(bindDeviceInfo)
        }

        DeviceBindDataCache.getInstance().userDeviceList = userDeviceList
    }

    /**
     * Binds the next device, or completes the batch after the last index.
     */
    protected fun doNextBind(index: Int) {
        Log.logger().debug("BindingDevice BleMeshBindBasePresenter  doNextBind index=$index")
        // Example with three entries: index 0 leads to startBind(1), while index 2 equals size - 1
        // and completes the batch.
        if (index == batchBindDeviceList.size - 1) {
            handleBindComplete()
        } else {
            startBind(index + 1)
        }
    }

    /**
     * Default failure handling only disposes subscriptions; subclasses may override it to add
     * navigation or messages.
     */
    protected open fun handleBindFailure() {
        destroyBind()
    }

    /**
     * With no successes the batch counts as failed. Otherwise the retry control, the completion
     * title and an enabled next button are shown, and back navigation is hidden.
     */
    protected fun handleBindComplete() {
        Log.logger().debug("BindingDevice BindByBleMesh MultipleBind complete")
        if (bindSuccessDeviceList.size == 0) {
            handleBindFailure()
        } else {
            view.notifyRetryStatus(true)
            view.showNavigationBackIconVisibility(false)
            val navTitle = ctx.getString(R.string.ble_mesh_device_bind_complete)
            view.showNavigationTitleText(navTitle)
            view.showNextButtonEnable(true)
        }
    }

    protected open fun onBindFailure() { }

    private fun destroyBind() {
        Log.logger().debug("BindingDevice BleMeshBindBasePresenter DESTROY")
        disposable.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        disposable.clear()
    }

    /**
     * Exactly one success hands that entry to the single-device cache and page; two or more use
     * the batch cache and page. Only updateDeviceInfo calls this, and only after it finds the list
     * non-empty.
     */
    private fun onBindSuccess() {
        if (bindSuccessDeviceList.size == 1) {
            setCacheParameterForSingleBind(bindSuccessDeviceList[0])
            view.jumpSingleSuccessPage()
        } else {
            setCacheParameterForBatchBind(bindSuccessDeviceList)
            view.jumpMultipleSuccessPage()
        }
    }

    /**
     * index must be valid in batchBindDeviceList; the whole list is sent to the view after each
     * change.
     */
    protected fun notifyDeviceStatus(index: Int, bindStatus: BleBatchBindInfo.BindStatus) {
        batchBindDeviceList[index].status = bindStatus
        view.notifyDeviceListChange(batchBindDeviceList)
    }

    private fun notifyBindCount() {
        view.notifyBindCount(bindSuccessDeviceList.size, batchBindDeviceList.size)
    }

    /**
     * The name set in the apply block is appTypeName, or the intelligent_device string when
     * appTypeName is null or empty. Model and product code come from productInfo.
     */
    private fun setCacheMultipleInfo(uuid: String, devTypeId: String, appTypeName: String?, deviceName: String?) {
        val tmpMulti = MultipleInfo(uuid, devTypeId, deviceName).apply {
            this.deviceModel = productInfo.model
            this.productCode = productInfo.productNo
            this.deviceName = if (appTypeName.isNullOrEmpty()) ctx.getString(R.string.intelligent_device) else appTypeName
        }
        bindSuccessDeviceList.add(tmpMulti)
    }

    /**
     * The device is recorded, marked SUCCESS, counted and followed by the next bind only when both
     * deviceId and typeId are non-empty. Its name comes from the entry's discovered appTypeName.
     */
    protected fun handleSuccess(index: Int, deviceId: String?, typeId: String?, deviceName: String?) {
        if (!deviceId.isNullOrEmpty() &&  !typeId.isNullOrEmpty()) {
            setCacheMultipleInfo(deviceId, typeId, batchBindDeviceList[index].discoverInfo.appTypeName, deviceName)
            notifyDeviceStatus(index, BleBatchBindInfo.BindStatus.SUCCESS)
            notifyBindCount()
            doNextBind(index)
        }
    }

    /**
     * Example: if a device fails with ERROR_CODE_301 while no device has succeeded yet, the code
     * is cached and the whole batch stops via handleBindFailure. The same error after one success
     * only marks this entry FAILED and moves on.
     */
    protected fun handleException(index: Int, throwable: Throwable) {
        if (bindSuccessDeviceList.size == 0 &&
                isUnitException(throwable)) {
            val errorCode = (throwable as UnitException).retCode
            setCacheErrorCode(errorCode)
            handleBindFailure()
        } else {
            notifyDeviceStatus(index, BleBatchBindInfo.BindStatus.FAILED)
            notifyBindCount()
            doNextBind(index)
        }
    }

    /**
     * True only for a UnitException whose retCode is one of the three listed codes.
     */
    private fun isUnitException(throwable: Throwable): Boolean {
        if (throwable is UnitException &&
                (UnitException.ERROR_CODE_20904 == throwable.retCode || UnitException.ERROR_CODE_301 == throwable.retCode
                        || UnitException.ERROR_CODE_5002 == throwable.retCode)) {
            return true
        }

        return false
    }

    /**
     * Stores the code on the cached binding info.
     */
    private fun setCacheErrorCode(errorCode: String) {
        val cache = DeviceBindDataCache.getInstance().bindingInfo
        cache.errorCode = errorCode
    }

    /**
     * A null referPageId, appTypeName, productNo or bindType is sent as an empty string. The
     * appear time is kept for analyticsPageDisappear.
     */
    override fun analyticsPageAppear(referPageId: String?) {
        val map = HashMap<String, String>()
        referPageId ?.let { map["referPageid"] = it } ?: let { map["referPageid"] = "" }
        map["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        val devType = productInfo.appTypeName
        devType ?.let { map["devtype"] = it } ?: let { map["devtype"] = ""}
        val prodNo = productInfo.productNo
        prodNo ?.let { map["prodno"] = it } ?: let { map["prodno"] = ""}
        val bindType = productInfo.bindType
        bindType ?.let { map["bindtype"] = it } ?: let { map["bindtype"] = ""}
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onPageEvent(ctx, "page_appear", "", map)
        timeInterval = System.currentTimeMillis()
    }

    /**
     * timeInterval here is the number of milliseconds elapsed since the last analyticsPageAppear.
     */
    override fun analyticsPageDisappear() {
        val map = HashMap<String, String>()
        val curTime = System.currentTimeMillis()
        map["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        map["timeInterval"] = (curTime - timeInterval).toString()
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onPageEvent(ctx, "page_disappear", "", map)
    }

    override fun analyticsClickNext() {
        val map = HashMap<String, String>()
        map["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onClickEvent(ctx, "click_Next", "下一步", map)
    }

    override fun analyticsClickRetry(devid: String?) {
        val map = HashMap<String, String>()
        map["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindProcessForBatch"
        val prodNo = productInfo.productNo
        prodNo ?.let { map["prodno"] = it } ?: let { map["prodno"] = ""}
        devid ?.let { map["devid"] = it } ?: let { map["devid"] = ""}
        AnalyticsTool.onClickEvent(ctx, "click_Retry", "重试", map)
    }

    override fun analyticsAlertReset() {
        val map = HashMap<String, String>()
        map["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onAlertEvent(ctx, "alert_Reset", "设备退配置弹框", map)
    }

    override fun analyticsClickReset() {
        val map = HashMap<String, String>()
        map["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onClickEvent(ctx, "click_Reset", "重新添加", map)
    }

    override fun analyticsClickClose() {
        val map = HashMap<String, String>()
        map["pageid"] = BindPageAttribute.PAGE_BIND_PROCESS_FOR_BATCH.pageId
        map["traceid"] = TraceTool.getTraceId()
        map["eventCategory"] = "BindProcessForBatch"
        AnalyticsTool.onClickEvent(ctx, "click_Close", "关闭图标", map)
    }

    /**
     * Used by retry to decide whether a previously failed device can be bound again.
     */
    abstract fun isConfigurable(discoverInfo: DiscoverInfo): Boolean
}
