/*
 * Wraps the given list of switch types in a CommonSwitchRequest and returns the server data
 * source's observable for it. The response is neither mapped nor checked, so callers receive the
 * raw CommonSwitchResponse and any error the source emits.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerDataSource
import com.galdarix.uhome.uplus.binding.data.wisdomserver.WisdomServerRepository
import com.galdarix.uhome.uplus.binding.data.wisdomserver.request.CommonSwitchRequest
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CommonSwitchResponse
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class CommonSwitch : RxUseCase<List<String>, CommonSwitchResponse>() {

    /**
     * Created on first use, so constructing the use case does not build the repository.
     */
    private val dataSource: WisdomServerDataSource by lazy { WisdomServerRepository() }

    override fun buildUseCaseObservable(types: List<String>): Observable<CommonSwitchResponse> {
        val commonSwitchRequest = CommonSwitchRequest()
        commonSwitchRequest.switchTypes = types

        Log.logger().debug("BindingDevice CommonSwitch parameter = {} ", types)

        return dataSource.getCommonSwitch(commonSwitchRequest)
    }
}
