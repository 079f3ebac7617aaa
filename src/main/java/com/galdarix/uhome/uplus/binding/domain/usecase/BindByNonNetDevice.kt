/*
 * Binds a device without its own network connection through the wisdom server data source and
 * reduces the server reply to true or an error. The request fields are copied into a
 * BindNonNetDeviceRequest, and the data source's Observable is mapped. A reply whose isSuccess is
 * false becomes a BindByNonNetDeviceException thrown inside map, which RxJava delivers downstream
 * as onError.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindNonNetDeviceRequest
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class BindByNonNetDevice : RxUseCase<BindByNonNetDevice.RequestValue, Boolean>() {

    /**
     * Created on first use and then reused for every call on this instance.
     */
    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    data class RequestValue(
        val deviceId: String, val deviceName: String? = null, val familyId: String? = null
    ) : RequestValues

    override fun buildUseCaseObservable(requestValue: RequestValue?): Observable<Boolean> {
        // A null request is reported through an error Observable instead of a thrown exception.
        if (requestValue == null) {
            Log.logger().debug("BindingDevice BindByNonNetDevice error request is null")
            return Observable.error(Exception("request is null"))
        }

        val request = BindNonNetDeviceRequest(requestValue.deviceId, requestValue.deviceName, requestValue.familyId)

        return dataSource.bindNonNetDevice(request).map { response ->
            response.also {
                if (!it.isSuccess) {
                    Log.logger().debug("BindingDevice BindByNonNetDevice error is failure!")

                    // Known codes get their own enum value, and any other code, including null,
                    // falls to ERROR. For example, "70002" gives ERROR_70002, while "12345" gives
                    // ERROR. The exception's retCode and retInfo stay null here.
                    val exception: Exception = when (it.retCode) {
                        "70001" -> BindByNonNetDeviceException(BindByNonNetDeviceException.Error.ERROR_70001)
                        "70002" -> BindByNonNetDeviceException(BindByNonNetDeviceException.Error.ERROR_70002)
                        "70003" -> BindByNonNetDeviceException(BindByNonNetDeviceException.Error.ERROR_70003)
                        else -> BindByNonNetDeviceException(BindByNonNetDeviceException.Error.ERROR)
                    }
                    throw exception
                }
            }

            // Reached only for successful replies, so the stream emits true or fails.
            true
        }
    }
}
