/*
 * Saves device details for a family to the wisdom server, turning the caller's DeviceInfo entries
 * into the request's own DeviceInfo objects one by one. The server reply is then mapped: success
 * yields the list of devices that failed, and an unsuccessful status becomes a UnitException
 * carrying the SAVE_PRODUCT_INFO_ERROR code.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.SaveProductInfoListRequest
import io.reactivex.Observable

class SaveProductInfoList : RxUseCase<SaveProductInfoList.RequestValue, SaveProductInfoList.SaveProductInfoListResponseValue>() {

    /**
     * Constructed eagerly along with the use case.
     */
    private val wisdomServerDataSource: WisdomServerDataSource = WisdomServerRepository()

    override fun buildUseCaseObservable(s: RequestValue): Observable<SaveProductInfoListResponseValue> {

        val request = SaveProductInfoListRequest()
        request.familyId = s.familyId
        request.devType = s.devType

        // A null devices list leaves request.devices unset, while an empty list sends an empty
        // list.
        s.devices?.let {
            val deviceInfos = mutableListOf<SaveProductInfoListRequest.DeviceInfo>()

            for (deviceInfo in it) {
                // Each entry is created through the request instance and gets the four fields
                // copied, keeping the caller's order.
                val deviceInfoRequest = request.DeviceInfo()
                deviceInfoRequest.deviceId = deviceInfo.deviceId
                deviceInfoRequest.floorOrderId = deviceInfo.floorOrderId
                deviceInfoRequest.name = deviceInfo.name
                deviceInfoRequest.room = deviceInfo.room
                deviceInfos.add(deviceInfoRequest)
            }

            request.devices = deviceInfos

        }

        return wisdomServerDataSource.saveProductInfoList(request).map {
            // An unsuccessful status throws inside map, so subscribers get onError with
            // SAVE_PRODUCT_INFO_ERROR instead of a value.
            if (it.isSuccess) {
                val result = SaveProductInfoListResponseValue()
                result.failDevices = it.data?.failDevices
                result
            } else {
                throw UnitException(UnitException.Error.SAVE_PRODUCT_INFO_ERROR)
            }
        }
    }


    class RequestValue : RxUseCase.RequestValues {
        var familyId: String? = null
        /**
         * devType defaults to 1 and is sent as is unless the caller changes it.
         */
        var devType: Int = 1
        var devices: List<DeviceInfo>? = null

        /**
         * As an inner class, a DeviceInfo can only be created from an existing RequestValue, for
         * example requestValue.DeviceInfo().
         */
        inner class DeviceInfo {
            var deviceId: String? = null
            var floorOrderId: String? = null
            var name: String? = null
            var room: String? = null
        }
    }


    /**
     * failDevices stays null when the successful reply has no data.
     */
    class SaveProductInfoListResponseValue : RxUseCase.ResponseValue {
        var failDevices: List<String>? = null
    }


}
