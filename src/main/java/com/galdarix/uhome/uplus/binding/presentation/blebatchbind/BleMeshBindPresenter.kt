/*
 * Runs BLE mesh binding for a batch of discovered devices, one device at a time by list index. It
 * accepts only BLE mesh devices whose product code matches the current product. It writes each
 * result into the shared DeviceBindDataCache. startBind skips any entry that is not WAITING and
 * marks the rest BINDING. It then looks up fresh discovery data by id, runs BindByBleMesh, and
 * passes the outcome with its index to handleSuccess or handleException. An out-of-range index
 * ends the batch through handleBindComplete.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.MultipleInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBleMesh
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigStatus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BleMeshBindPresenter(view: BleMeshBindContract.View, ctx: Context) : BleMeshBindBasePresenter(view, ctx) {

    init {
        view.setPresenter(this)
        // The inherited productInfo must be non-null when this presenter is built, or the !!
        // throws here.
        productInfo!!.bindTypeDetailForGio = ProductInfo.ConfigType.BLE_MESH.position
    }

    companion object {
        /**
         * This value is passed unchanged as the timeout in every BindByBleMesh request.
         */
        private const val BIND_BLE_MESH_TIMEOUT = 30
    }

    /**
     * The null check means a missing productNo rejects every device, even one whose productCode is
     * also null. For example, productNo "A1" accepts only BLE_MESH entries whose productCode is
     * "A1".
     */
    override fun filterBatchBindDevice(discoverInfo: DiscoverInfo): Boolean {
        return (discoverInfo.discoverChannel == DiscoverChannel.BLE_MESH
                && productInfo.productNo != null && productInfo.productNo == discoverInfo.productCode)
    }

    override fun setCacheParameterForSingleBind(multipleInfo: MultipleInfo) {
        Log.logger().debug("BindingDevice BleMeshBindPresenter setCacheParameter deviceId = ${multipleInfo.deviceId}" +
                " typeId = ${multipleInfo.typeId}")
        // This assigns the cache's productInfo back to itself, so only the typeId set inside apply
        // changes.
        DeviceBindDataCache.getInstance().productInfo = DeviceBindDataCache.getInstance().productInfo
                .apply {
                    typeId = multipleInfo.typeId
                }
        DeviceBindDataCache.getInstance().bindingInfo
                .apply {
                    deviceId = multipleInfo.deviceId
                    // The cached device name comes from the uSDK name, not from the discovery
                    // name.
                    deviceName = multipleInfo.uSDKDeviceName
                }
    }

    override fun setCacheParameterForBatchBind(bindSuccessDeviceList: MutableList<MultipleInfo>) {
        DeviceBindDataCache.getInstance().bindingInfo
                .apply {
                    // The cache keeps a reference to the caller's list, so later changes to that
                    // list show up in the cache.
                    cellularList = bindSuccessDeviceList
                }
    }

    override fun isConfigurable(discoverInfo: DiscoverInfo): Boolean {
        // If any link in the safe-call chain is null, the result is null, which never equals
        // CONFIG_ABLE, so the device counts as not configurable.
        return (discoverInfo.sdkDiscoverInfo
                ?.configurableDevice?.configStatus == ConfigStatus.CONFIG_ABLE)
    }

    override fun startBind(index: Int) {
        Log.logger().debug("BindingDevice BleMeshBindPresenter START index = {}", index)

        // With 3 devices, index 3 fails the check (3 > 2), so the batch finishes instead of
        // reading past the end.
        if (batchBindDeviceList.isEmpty() || index > batchBindDeviceList.size - 1) {
            Log.logger().debug("BindingDevice BleMeshBindPresenter bleMeshDeviceList empty return")
            handleBindComplete()
            return
        }

        Observable.just(batchBindDeviceList[index])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    if (it.status == BleBatchBindInfo.BindStatus.WAITING) {
                        return@filter true
                    } else {
                        doNextBind(index)
                        return@filter false
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // This status change runs on the io scheduler, not the main thread.
                    notifyDeviceStatus(index, BleBatchBindInfo.BindStatus.BINDING)
                    // Discovery data is fetched again by id instead of using the stored entry. A
                    // null result gives a null configurableDevice, which is still passed to the
                    // use case.
                    val channel = Discoverer.getDiscoverInfoById(it.discoverInfo.id)
                    val configurableDevice = channel?.sdkDiscoverInfo?.configurableDevice
                    BindByBleMesh().executeUseCase(BindByBleMesh.RequestValue(configurableDevice,
                            BIND_BLE_MESH_TIMEOUT, "1"))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable.add(it) }
                .subscribe(
                        {
                            // Both callbacks run on the main thread and carry the index, so the
                            // base class can update the matching row.
                            Log.logger().debug("BindingDevice BindByBleMesh MultipleBind success={},{},{}",
                                    it.deviceId, it.typeId, it.deviceName)
                            handleSuccess(index, it.deviceId, it.typeId, it.deviceName)
                        },
                        {
                            Log.logger().debug("BindingDevice BindByBleMesh MultipleBind error={}", it.stackTrace)
                            handleException(index, it)
                        })
    }

    override fun reAdd() {
        super.reAdd()
        view.jumpStepsPage()
    }

    override fun handleBindFailure() {
        super.handleBindFailure()
        // After a failure the batch flag is cleared before leaving for the failure page.
        DeviceBindDataCache.getInstance().isBleBatchBind = false
        view.jumpFailurePage()
    }
}
