/*
 * Sends a bound device's details to the WisdomServerDataSource share call and returns the product
 * number, model and source from the reply. buildUseCaseObservable copies every RequestValue field
 * into a BindSuccessShareRequest, then maps the reply. A failure or missing data becomes an error;
 * otherwise the reply becomes a ResponseValue. The data source is created lazily, once per
 * use-case object.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.BindSuccessShareRequest
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable

/**
 * 绑定成功后-> 查询型号信息
 */
class BindSuccessShare :
    RxUseCase<BindSuccessShare.RequestValue, BindSuccessShare.ResponseValue>() {

    private val dataSource: WisdomServerDataSource by lazy {
        WisdomServerRepository()
    }

    override fun buildUseCaseObservable(requestValue: RequestValue): Observable<ResponseValue> {
        Log.logger().debug("BindingDevice BindSuccessShare parameter=$requestValue")
        val phoneNetWorkReq = BindSuccessShareRequest()
        phoneNetWorkReq.deviceId = requestValue.deviceId
        phoneNetWorkReq.deviceName = requestValue.deviceName
        phoneNetWorkReq.devFloorOrderId = requestValue.devFloorOrderId
        phoneNetWorkReq.roomName = requestValue.roomName
        phoneNetWorkReq.familyId = requestValue.familyId
        phoneNetWorkReq.prodNo = requestValue.prodNo
        phoneNetWorkReq.source = requestValue.source
        phoneNetWorkReq.typeId = requestValue.typeId
        return dataSource.bindSuccessShare(phoneNetWorkReq).map {
            // A reply that reports success but carries null data is treated as a failure too. The
            // plain Exception thrown here carries no retCode or retInfo from the reply.
            if (!it.isSuccess || it.data == null) {
                throw Exception("BindSuccessShare is failure")
            }
            // The safe calls remain because data is a property that is not smart-cast after the
            // check; any of the three fields may still be null in the result.
            ResponseValue(
                prodNo = it.data?.prodNo,
                model = it.data?.model,
                source = it.data?.source
            )
        }
    }

    /**
     * Every field defaults to null, so ResponseValue() can be built with no arguments.
     */
    data class ResponseValue(
        val prodNo: String?=null,
        val model: String?=null,
        val source: String?=null
    )

    class RequestValue {
        var deviceId: String? = null
        var deviceName: String? = null
        var devFloorOrderId: String? = null
        var roomName: String? = null
        var prodNo: String? = null
        var source: String? = null
        var typeId: String? = null
        var familyId: String? = null
        override fun toString(): String {
            return "(deviceId=$deviceId, deviceName=$deviceName, devFloorOrderId=$devFloorOrderId, roomName=$roomName, prodNo=$prodNo, source=$source, typeId=$typeId, familyId=$familyId)"
        }


    }

}
