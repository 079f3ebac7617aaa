/*
 * Binds a device over BLE mesh and reports the outcome to a search view. The init block tags the
 * product info with the BLE mesh config type and puts it in the shared bind data cache before any
 * bind starts. startBind shows a scan hint, then on an IO thread looks up the configurable device
 * by the product's Wi-Fi name and runs the BLE mesh use case. The result is delivered on the main
 * thread to handleSuccess, and errors go to handleUnitException, which retries on one error and
 * stops otherwise.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBleMesh
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BleMeshPresenter(context: Context, view: BindContract.SearchView) : ProgressPresenter(context, view) {

    init {
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.BLE_MESH.position)
        DeviceBindDataCache.getInstance().setProductInfo(productInfo)
    }

    override fun startBind() {
        super.startBind()
        Log.logger().debug("BindingDevice.BleMesh START")
        (view as BindContract.SearchView).showHintText(context.getString(R.string.dev_scan_config_tips))
        // The empty item only starts the chain, so that the lookup and the use case inside flatMap
        // run on the IO scheduler rather than the caller's thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                val wifiName = productInfo.wifiName
                val configDiscovery = Discoverer.getConfigDiscoveryByName(wifiName)
                // When no discovery matches the Wi-Fi name, the safe call makes the configurable
                // device null, and that null is passed on in the request.
                val value = BindByBleMesh.RequestValue(configDiscovery?.configurableDevice, BIND_TIMEOUT, "0")
                BindByBleMesh().executeUseCase(value)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { addDisposable(it) }
            .subscribe(
                { handleSuccess(it.deviceId, it.typeId, it.deviceName) },
                { handleUnitException(it) }
            )
    }

    /**
     * The base handling runs first. After it, only BIND_16018_ERROR leads to retryBind, and any
     * other UnitException or non-UnitException stops the bind.
     */
    override fun handleUnitException(throwable: Throwable) {
        super.handleUnitException(throwable)
        if (throwable is UnitException) {
            if (throwable.error == UnitException.Error.BIND_16018_ERROR) {
                retryBind()
            } else {
                stopBind()
            }
        } else {
            stopBind()
        }
    }

    companion object {
        private const val BIND_TIMEOUT = 90
    }
}
