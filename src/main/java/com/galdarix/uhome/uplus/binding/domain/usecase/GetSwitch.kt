/*
 * Looks up a server-side switch by type and reports whether it is on. A failed response is logged
 * and reported as off rather than as an error, so subscribers only see errors raised by the
 * repository call itself.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

import com.galdarix.uhome.uplus.base.RxUseCase
import com.galdarix.uhome.uplus.binding.data.appserver.AppServerRepository
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable

class GetSwitch : RxUseCase<String, Boolean>() {

    override fun buildUseCaseObservable(switchType: String): Observable<Boolean> {
        Log.logger().debug("BindingDevice GetSwitch parameter = {} ", switchType)
        return AppServerRepository().getSwitch(switchType)
            .flatMap { p ->
                Log.logger().debug("BindingDevice getSwitch result = {} ", p)
                // A successful response whose data is null also yields false.
                when (p.isSuccess) {
                    true -> {
                        // 状态为 1 时开关打开
                        Observable.just(p.data?.status == 1)
                    }
                    false -> {
                        Log.logger().debug("BindingDevice getSwitch error = {}", p.toString())
                        Observable.just(false)
                    }
                }
            }
    }

}
