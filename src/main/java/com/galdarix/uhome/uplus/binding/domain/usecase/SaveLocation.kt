/*
 * Sends a set of device ids, optionally paired with a location, to the wisdom server and reports
 * back which devices failed. The caller's Location is copied field by field into the request's own
 * Location type, and the response keeps only the failed device list.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.SaveLocationRequest
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class SaveLocation : RxUseCase<SaveLocation.RequestValue, SaveLocation.SaveLocationResponseValue>() {

    /**
     * Built eagerly when SaveLocation is constructed, not lazily.
     */
    private val wisdomServerDataSource: WisdomServerDataSource = WisdomServerRepository()

    override fun buildUseCaseObservable(s: RequestValue): Observable<SaveLocationResponseValue> {

        Log.logger().debug("SaveLocation parameter={},{}", s.location, s.devices)

        val request = SaveLocationRequest()
        request.devices = s.devices

        // When no location is given, the request carries only the device list and its location
        // stays unset.
        s.location?.let {
            // Location is created through the request instance, and only latitude, longitude and
            // cityCode are carried over.
            val location = request.Location()
            location.latitude = it.latitude
            location.longitude = it.longitude
            location.cityCode = it.cityCode

            request.location = location

        }

        // Every emitted response is mapped without checking isSuccess; a null data field gives a
        // null failDevices list.
        return wisdomServerDataSource.saveLocation(request).map {
            val response = SaveLocationResponseValue()
            response.failDevices = it.data?.failDevices
            response
        }
    }


    class RequestValue : RxUseCase.RequestValues {
        var devices: List<String>? = null
        var location: Location? = null
    }

    /**
     * All four values are non-null strings, so a Location cannot be built with a missing
     * coordinate or city code.
     */
    class Location(val longitude: String,
                   val latitude: String,
                   val cityCode: String,
                   val cityName: String)

    class SaveLocationResponseValue : RxUseCase.ResponseValue {
        var failDevices: List<String>? = null
    }
}
