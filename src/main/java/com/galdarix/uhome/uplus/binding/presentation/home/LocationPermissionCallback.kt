/*
 * Adapts the result of a location permission request to an optional Boolean callback and logs each
 * outcome at debug level.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uppermission.PermissionCallBack
import com.galdarix.uhome.uppermission.error.PermissionError

class LocationPermissionCallback(private val callback: ((Boolean) -> Unit)?) : PermissionCallBack {

    override fun onResult(isAllowed: Boolean, allowed: List<String>, disallowed: List<String>) {
        Log.logger()
            .debug("BindingDevice BindHomePresenter requestLocationPermission isAllowed={}", isAllowed)
        // Only the overall flag is forwarded; the allowed and disallowed lists are dropped. A null
        // callback means the result is only logged.
        callback?.invoke(isAllowed)
    }

    /**
     * On error the callback is not invoked, so a caller waiting on it gets no answer.
     */
    override fun onError(permissionError: PermissionError) {
        Log.logger()
            .debug("BindingDevice BindHomePresenter requestLocationPermission onError={}", permissionError)
    }
}
