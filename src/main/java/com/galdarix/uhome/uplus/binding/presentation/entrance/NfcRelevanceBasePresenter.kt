/*
 * Sets up the device picker and the NFC tag update for a product read from DeviceBindDataCache
 * when the presenter is built. handleSameModelDeviceList loads the user's bound devices through
 * the binding protocol on an io thread. It keeps those whose prodNo matches the cached product
 * number and delivers that list on the main thread. updateNfcDeviceInfo writes a chosen deviceId
 * into the product's NFC info through NFCUtil, with a progress dialog shown meanwhile. Only after
 * that write succeeds does goToDetailsPage open the device detail page and destroy the binding
 * lifecycle.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context
import com.galdarix.uhome.nfc.service.NFCUtil
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceListCallback
import com.galdarix.uhome.uplus.binding.bindprotocol.getBindDeviceProtocol
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class NfcRelevanceBasePresenter(context: Context, private val nfcRelevanceBaseView: Contract.NFCRelevanceBaseView?) : ConfigurationPresenter(context, nfcRelevanceBaseView), Contract.NfcRelevanceBasePresenter {
    /**
     * Has no initializer; the init block assigns it, and updateNfcDeviceInfo changes its nfcInfo
     * in place.
     */
    protected var productInfo: ProductInfo

    /**
     * 获取选择设备列表
     */
    protected fun handleSameModelDeviceList(
        deviceId: String? = null,
        getDeviceByDeviceId: ((BindDeviceInfo) -> Boolean)? = null,
        allDeviceList: (List<BindDeviceInfo>) -> Unit,
        error: () -> Unit
    ) {
        // The empty string only starts the chain; both flatMaps run on io, and only the final
        // subscribe callbacks move to the main thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { this.getUserDeviceList() }
            .flatMap { deviceList -> this.getSameModelDeviceList(productInfo, deviceList) }
            .filter { deviceList ->
                run {
                    // The result of the last device matching deviceId decides whether the list is dropped
                    var isExit = false
                    // Example: with deviceId "A" and a predicate that returns true for device "A",
                    // isExit ends true, the list is dropped, and neither allDeviceList nor error
                    // is called.
                    deviceList.forEach {
                        if (deviceId == it.deviceId) {
                            isExit = getDeviceByDeviceId?.invoke(it) ?: false
                        }
                    }

                    // A dropped list reaches neither subscribe callback, so the caller gets no
                    // reply at all.
                    return@filter !isExit
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                allDeviceList.invoke(it)
            }, {
                Log.logger().debug("BindingDevice handleSameModelDeviceList Error")
                error.invoke()
            })
    }

    private fun getUserDeviceList(): Observable<List<BindDeviceInfo>> {
        // The emitter calls onNext for each protocol callback and calls no onComplete, so the
        // chain ends only if the callback stops or an error occurs.
        return Observable.create<List<BindDeviceInfo>> {
            getBindDeviceProtocol().getDeviceList(object : BindDeviceListCallback {
                override fun callback(deviceList: List<BindDeviceInfo>) {
                    it.onNext(deviceList)
                }
            })
        }
    }

    private fun getSameModelDeviceList(productInfo: ProductInfo, deviceList: List<BindDeviceInfo>): Observable<List<BindDeviceInfo>> {
        return Observable.create<List<BindDeviceInfo>> {
            val pairing = arrayListOf<BindDeviceInfo>()
            deviceList.forEach {
                // Exact match on product number; a device with a different prodNo is left out even
                // if other fields agree.
                if (it.prodNo == productInfo.productNo) {
                    pairing.add(it)
                }
            }
            // An empty list is still emitted, and since it contains no match it passes the filter
            // and reaches allDeviceList.
            it.onNext(pairing)
        }
    }

    /**
     * 跟新NFC芯片中的deviceId
     */
    protected fun updateNfcDeviceInfo(deviceId: String) {
        val nfcInfo = productInfo.nfcInfo
        // Changes the cached product's nfcInfo object before the write, so the new deviceID stays
        // there even if the write fails.
        nfcInfo.deviceID = deviceId
        nfcRelevanceBaseView?.showProdProgressDialog()
        NFCUtil.updateNFCDeviceInfo(nfcInfo, object : ICallback<Void> {
            override fun onSuccess(api: Void?) {
                nfcRelevanceBaseView?.dismissProgressDialog()
                // The detail page opens only after the NFC chip write succeeds; on failure the
                // user stays here and sees a toast.
                goToDetailsPage(deviceId)
            }

            override fun onFailure(error: uSDKError?) {
                nfcRelevanceBaseView?.dismissProgressDialog()
                nfcRelevanceBaseView?.showRelevanceDeviceErrorToast()
            }
        })
    }

    private fun goToDetailsPage(deviceId: String) {
        // A null or empty typeIds passes null as the type.
        DeviceDetailLauncher.launch(deviceId, productInfo.typeIds?.firstOrNull(), true)
        // Runs after launch, so the detail page is started before the binding lifecycle is torn
        // down.
        BindLifecycleManager.manager.destroy()
    }


    init {
        productInfo = DeviceBindDataCache.getInstance().productInfo
    }
}
