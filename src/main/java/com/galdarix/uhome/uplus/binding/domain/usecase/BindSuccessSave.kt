/*
 * Sends a bound device's details to the WisdomServerDataSource and reports whether the save
 * succeeded. The caller fills a RequestValue, and buildUseCaseObservable copies each field into a
 * BindSuccessSaveRequest. It adds a location only when one was given, then maps the server reply
 * either to true or to an error. The data source is created lazily on first use, so one repository
 * instance serves every call made on this use-case object.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindSuccessSaveRequest
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable

/**
 * 绑定成功-> 保存产品成功信息到服务器
 */
class BindSuccessSave : RxUseCase<BindSuccessSave.RequestValue, Boolean>() {

    private val dataSource: WisdomServerDataSource by lazy {
        WisdomServerRepository()
    }

    override fun buildUseCaseObservable(requestValue: RequestValue): Observable<Boolean> {
        Log.logger().debug("BindingDevice BindSuccessSave parameter=$requestValue")
        val phoneNetWorkReq = BindSuccessSaveRequest()
        phoneNetWorkReq.deviceId = requestValue.deviceId
        phoneNetWorkReq.deviceName = requestValue.deviceName
        phoneNetWorkReq.roomId = requestValue.roomId
        phoneNetWorkReq.prodNo = requestValue.prodNo
        phoneNetWorkReq.source = requestValue.source
        phoneNetWorkReq.familyId = requestValue.familyId
        phoneNetWorkReq.typeId = requestValue.typeId
        // Location is optional; when it is null, no location is set on the request. The !! below
        // are needed because location is a mutable var, which Kotlin will not smart-cast after the
        // null check.
        if (requestValue.location != null) {
            val bindLocation = BindSuccessSaveRequest.BindLocation()
            bindLocation.cityCode = requestValue.location!!.cityCode
            bindLocation.longitude = requestValue.location!!.longitude
            bindLocation.latitude = requestValue.location!!.latitude
            phoneNetWorkReq.location = bindLocation
        }
        // A reply with isSuccess false becomes a UnitException with SAVE_PRODUCT_INFO_ERROR, and
        // its retCode and retInfo appear only in the debug log. A successful reply emits true, so
        // the stream never emits false.
        return dataSource.bindSuccessSave(phoneNetWorkReq).map {
            if (!it.isSuccess) {
                Log.logger().debug(
                    "BindingDevice BindSuccessSave error is failure ={},{}",
                    it.retCode, it.retInfo
                )
                throw UnitException(
                    UnitException.Error.SAVE_PRODUCT_INFO_ERROR
                )
            }
            Log.logger().debug("BindingDevice BindSuccessSave success")
            true
        }
    }


    class RequestValue {
        var deviceId: String? = null
        var deviceName: String? = null
        var roomId: String? = null
        var prodNo: String? = null
        var source: String? = null
        var typeId: String? = null
        var familyId: String? = null
        var location: BindLocation? = null
        /**
         * Used by the debug log at the start of buildUseCaseObservable; the nested location prints
         * through its own toString.
         */
        override fun toString(): String {
            return "(deviceId=$deviceId, deviceName=$deviceName, roomId=$roomId, prodNo=$prodNo, source=$source, typeId=$typeId, familyId=$familyId, $location)"
        }

        /**
         * Coordinates and city code are kept as strings and copied field by field into
         * BindSuccessSaveRequest.BindLocation.
         */
        class BindLocation {
            var longitude: String? = null
            var latitude: String? = null
            var cityCode: String? = null
            override fun toString(): String {
                return "longitude=$longitude, latitude=$latitude, cityCode=$cityCode)"
            }
        }

    }

}
