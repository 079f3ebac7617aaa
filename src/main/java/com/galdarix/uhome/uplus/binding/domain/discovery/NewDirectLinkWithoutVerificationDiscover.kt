/*
 * Looks up a discovered device's display resources by its type category instead of by product
 * code. getResource runs getResourceByCategory on an io thread and hands the result to the
 * callback on the Android main thread. A zero type id, a zero middle type or a failed category
 * lookup yields an SDKDiscoverInfo that holds only the device.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.uplus.binding.domain.usecase.GetResourceCategory
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class NewDirectLinkWithoutVerificationDiscover: NewDirectLinkDiscover() {

    override fun getResource(device: ConfigurableDevice, callback: (SDKDiscoverInfo) -> Unit) {
        // The emitted empty string is never used; it only starts the chain so the lookup runs on
        // an io thread.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                getResourceByCategory(device)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                Log.logger().debug(
                    "BindingDevice NewDirectLinkWithoutVerificationDiscover getResource={},{},{}",
                    device.devId, info.appTypeName, info.appTypeCode)
                // The callback is reached only on success; errors that reach the handler below are
                // just logged, so the callback is then never called.
                callback.invoke(info)
            }, { e ->
                Log.logger().debug("BindingDevice NewDirectLinkWithoutVerificationDiscover getResource error=" + e.message)
            })
    }

    /**
     * 根据大类和中类查询品类资源，失败时返回仅含设备信息的结果
     */
    private fun getResourceByCategory(device: ConfigurableDevice) : Observable<SDKDiscoverInfo> {
        if (device.type.id != 0 && device.middleType != 0) {
            val useCase = GetResourceCategory()
            val hexBigType = getHexBigType(device.type.id)
            val subCategory = getHexMiddleType(device.middleType)
            // For type id 10 and middle type 5 the two parts are "0A" and "005", so the sub
            // category sent is "0A005".
            val externalSubCategory = hexBigType + subCategory

            return useCase.executeUseCase(GetResourceCategory.RequestValue(hexBigType, externalSubCategory))
                .flatMap { categoryInfo ->
                    Observable.just(
                        SDKDiscoverInfo(
                            device,
                            categoryInfo.deviceAppTypeName,
                            categoryInfo.deviceAppTypeIcon,
                            categoryInfo.deviceAppTypeCode,
                            device.productCode
                        )
                    )
                }.onErrorResumeNext(Function {
                    // Any lookup error is replaced with device-only info, so getResource still
                    // calls back in that case.
                    Observable.just(SDKDiscoverInfo(device))
                })
        } else {
            return Observable.just(SDKDiscoverInfo(device))
        }
    }
}
