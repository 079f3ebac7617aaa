/*
 * Decides which scanned devices to list and, for each, resolves display info (app type name, image
 * and app type code) through a chain of fallback lookups. getResource asks GetProductInfo by
 * product code, then GetResourceCategory by the device's big and middle type, then
 * GetResourceHotName by the device's app type name. Each later step runs only while the app type
 * code is still null or empty. Each lookup turns its own failure into a bare SDKDiscoverInfo built
 * from the device, and the callback fires on the main thread only once a code is found.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetResourceCategory
import com.galdarix.uhome.uplus.binding.domain.usecase.GetResourceHotName
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

class BLEDiscover : SDKDiscover() {

    companion object {
        /**
         * 低功耗设备的产品信息key，key是"productInfo-" + prodNo
         */
        const val PRODUCT_INFO_KEY = "productInfo-"

        /**
         * 1:是表示实现一碰设备
         */
        const val SUPPORT_QUICKLY = "1"
    }

    public override fun filter(t: ConfigurableDevice): Boolean {
        val valid = super.filter(t) && isConfigurable(t)
        Log.logger().debug("BindingDevice BLEDiscover filter={},{}", t.devId, valid)
        return valid
    }

    override fun getResource(device: ConfigurableDevice, callback: (SDKDiscoverInfo) -> Unit) {
        // The empty string only starts the chain on an IO thread; its value is never read.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                getProductInfoByProductCode(device)
            }
            .filter {
                // A device whose product lookup gave no code and whose controlState is anything
                // but NONE is dropped here, so the stream completes without calling the callback
                // and without reaching the error log.
                if (it.appTypeCode.isNullOrEmpty() && device.controlState != DeviceControlState.NONE) {
                    Log.logger().debug("BindingDevice BLEDiscover filter={},{}", it.appTypeCode, device.controlState)
                    return@filter false
                }
                return@filter true
            }
            .flatMap {
                // Each fallback step passes an info that already has a code straight through, so
                // only the first lookup that yields a code decides the result.
                if (it.appTypeCode.isNullOrEmpty()) {
                    getResourceByCategory(device)
                } else {
                    Observable.just(it)
                }
            }
            .flatMap {
                if (it.appTypeCode.isNullOrEmpty()) {
                    getResourceByHotName(device)
                } else {
                    Observable.just(it)
                }
            }
            .filter {
                // Throwing here, after all three lookups came back without a code, routes to the
                // error handler below, which only logs the message; the callback is not called.
                if (it.appTypeCode.isNullOrEmpty()) {
                    throw Exception("appTypeCode isNullOrEmpty")
                }
                return@filter true
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Log.logger()
                        .debug("BindingDevice BLEDiscover getResource={},{},{}", device.devId, it.appTypeName, it.appTypeCode)
                    callback(it)
                },
                {
                    Log.logger().debug("BindingDevice BLEDiscover getResource error=" + it.message)
                }
            )
    }

    private fun getProductInfoByProductCode(device: ConfigurableDevice): Observable<SDKDiscoverInfo> {
        return GetProductInfo()
            .executeUseCase(device.productCode)
            .flatMap {
                // 设置低功耗信息
                if (it.proxAuth == SUPPORT_QUICKLY) {
                    setProdInfoForStorage(it)
                }
                Observable.just(SDKDiscoverInfo(device, it.appTypeName, it.imageUrl1, it.apptypeCode, device.productCode).apply {
                    isBleConfigOnly = it.isBleConfigOnly
                })
            }
            .onErrorResumeNext(Function<Throwable, Observable<SDKDiscoverInfo>> {
                // Any error resumes with an info made from the device alone, so getResource goes
                // on to the next lookup instead of failing.
                Observable.just(SDKDiscoverInfo(device))
            })
    }


    /**
     * 设置低功耗产品信息
     */
    private fun setProdInfoForStorage(productInfo: ProductInfo) {
        // A null, empty or whitespace-only productNo stores nothing; otherwise, for example,
        // productNo "A1" gives the key "productInfo-A1".
        if (productInfo.productNo.isNullOrEmpty() || productInfo.productNo.isNullOrBlank()) return
        val key: String = PRODUCT_INFO_KEY + productInfo.productNo

        val json = JSONObject()
        try {
            // Null fields are written as empty strings, so the stored JSON always holds all four
            // keys.
            json.put("appTypeName", productInfo.appTypeName ?: "")
            json.put("brand", productInfo.brand ?: "")
            json.put("model", productInfo.model ?: "")
            json.put("imageUrl", productInfo.imageUrl1 ?: "")
            // If getStorage() returns null, nothing is stored and no error is raised.
            UpStorageInjection.getStorage()?.putMemoryString(key, json.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.logger().debug("BindingDevice BLEDiscover upStorage=key=$key,value=$json")
    }

    private fun getResourceByCategory(device: ConfigurableDevice): Observable<SDKDiscoverInfo> {
        // If either the type id or the middle type is zero, a bare info is returned without any
        // network request.
        if (device.type.id == 0 || device.middleType == 0) {
            return Observable.just(SDKDiscoverInfo(device))
        } else {
            val bigType = getHexBigType(device.type.id)
            val middleType = getHexMiddleType(device.middleType)
            val requestValue = GetResourceCategory.RequestValue(
                bigType,
                bigType + middleType
            )
            return GetResourceCategory()
                .executeUseCase(requestValue)
                .flatMap {
                    //处理网络请求结果回调
                    Observable.just(SDKDiscoverInfo(device, it.deviceAppTypeName, it.deviceAppTypeIcon, it.deviceAppTypeCode, device.productCode))
                }
                .onErrorResumeNext(Function<Throwable, Observable<SDKDiscoverInfo>> {
                    Observable.just(SDKDiscoverInfo(device))
                })
        }
    }

    private fun getResourceByHotName(device: ConfigurableDevice): Observable<SDKDiscoverInfo> {
        if (device.appTypeName.isNullOrEmpty()) {
            return Observable.just(SDKDiscoverInfo(device))
        } else {
            // The query is the app type name prefixed with "U-", so "AirCon" is sent as
            // "U-AirCon".
            return GetResourceHotName()
                .executeUseCase("U-${device.appTypeName}")
                .flatMap {
                    //处理网络请求结果回调
                    Observable.just(SDKDiscoverInfo(device, it.appTypeName, it.appTypeIcon, it.apptypeCode, device.productCode))
                }
                .onErrorResumeNext(Function<Throwable, Observable<SDKDiscoverInfo>> {
                    Observable.just(SDKDiscoverInfo(device))
                })
        }
    }
}
