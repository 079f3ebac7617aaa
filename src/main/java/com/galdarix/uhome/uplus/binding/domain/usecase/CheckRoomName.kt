/*
 * Asks the WisdomServerDataSource whether a room name is acceptable and emits true when the server
 * accepts it. The name is wrapped in a CheckRoomNameRequest. An unsuccessful reply becomes a
 * UnitException carrying the server's retCode and retInfo, so the stream never emits false.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.CheckRoomNameRequest
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable

/**
 * 检查房间命名是否合法
 */
class CheckRoomName : RxUseCase<String, Boolean>() {
    /**
     * Created eagerly along with the use case, unlike the lazily created data sources in the
     * bind-success use cases.
     */
    private val wisdomServerDataSource: WisdomServerDataSource = WisdomServerRepository()
    override fun buildUseCaseObservable(name: String): Observable<Boolean> {
        Log.logger().debug("BindingDevice CheckRoomName parameter={}", name)
        val phoneNetWorkReq = CheckRoomNameRequest(name)
        return wisdomServerDataSource.checkRoomName(phoneNetWorkReq).map {
            if (!it.isSuccess) {
                Log.logger().debug("BindingDevice CheckRoomName error is failure ={},{}", it.retCode, it.retInfo)
                throw UnitException(UnitException.Error.FAILURE, it.retCode, it.retInfo)
            }
            Log.logger().debug("BindingDevice CheckRoomName success : {}", name)
            true
        }
    }

}
