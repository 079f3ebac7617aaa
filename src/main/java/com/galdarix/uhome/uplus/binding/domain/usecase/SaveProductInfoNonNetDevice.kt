/*
 * Checks a request value, turns it into a save request for a device that is not networked, and
 * sends it through the app-server data source. Missing fields end in an error Observable before
 * any server call. A server reply becomes a ResponseValue holding the product number and model, or
 * an error if the reply failed or held no data.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.google.gson.Gson
import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.appserver.AppServerDataSource
import com.galdarix.uhome.uplus.binding.data.appserver.AppServerRepository
import com.galdarix.uhome.uplus.binding.data.appserver.request.Location
import com.galdarix.uhome.uplus.binding.data.appserver.request.SaveProductInfoNonNetDeviceRequest
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable

class SaveProductInfoNonNetDevice : RxUseCase<SaveProductInfoNonNetDevice.RequestValue, SaveProductInfoNonNetDevice.ResponseValue>() {

    /**
     * Created on first use, so building the use case does not build the repository.
     */
    private val dataSource: AppServerDataSource by lazy { AppServerRepository() }

    override fun buildUseCaseObservable(requestValue: RequestValue?): Observable<ResponseValue> {
        Log.logger().debug("BindingDevice.SaveProductInfoNonNetDevice parameter=" + Gson().toJson(requestValue))
        // Checks run in this order and the first failure decides the error message; only empty
        // strings fail, so whitespace-only IDs pass.
        if (requestValue == null) {
            return Observable.error(Exception("parameter is null"))
        }
        if (requestValue.deviceId.isEmpty()) {
            return Observable.error(Exception("deviceId isEmpty"))
        }
        if (requestValue.source.isEmpty()) {
            return Observable.error(Exception("source isEmpty"))
        }
        if (requestValue.familyId.isEmpty()) {
            return Observable.error(Exception("familyId isEmpty"))
        }
        val request = SaveProductInfoNonNetDeviceRequest(
                requestValue.deviceId,
                requestValue.deviceName,
                requestValue.room,
                requestValue.devFloorOrderId,
                requestValue.source,
                requestValue.familyId,
                requestValue.location) // 可空

        return dataSource.saveProductInfoNonNetDevice(request)
                .map {
                    // An unsuccessful reply or null data is thrown inside map, which turns it into
                    // an error that doOnError below logs.
                    if (!it.isSuccess || it.data == null) {
                        throw Exception("get ResponseValue is failure")
                    }
                    ResponseValue(it.data.prodNo, it.data.model) }
                .doOnNext { responseValue -> Log.logger().debug("BindingDevice.SaveProductInfoNonNetDevice result=" + Gson().toJson(responseValue)) }
                .doOnError { e -> Log.logger().debug("BindingDevice.SaveProductInfoNonNetDevice error=" + e.message) }
    }

    data class ResponseValue(val prodNo: String? = null, val model: String? = null)

    /**
     * deviceId, source and familyId must be non-empty; the other fields may stay null.
     */
    data class RequestValue(
            val deviceId: String,
            val deviceName: String? = null,
            val room: String? = null,
            val devFloorOrderId: String? = null,
            val source: String,
            val familyId: String,
            val location: Location? = null) : RxUseCase.RequestValues
}
