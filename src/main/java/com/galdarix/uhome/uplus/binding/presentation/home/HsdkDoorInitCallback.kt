/*
 * Door SDK initialisation callback that only writes a debug log line on success or failure;
 * neither the result value nor the error details are inspected.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.cam.interfaces.HCAbstractCallback
import com.galdarix.uhome.cam.model.HCResult
import com.galdarix.uhome.uplus.binding.util.Log

/**
 * hsdk init callback
 */
class HsdkDoorInitCallback : HCAbstractCallback<Any?>() {

    override fun onSuccess(result: Any?) {
        Log.logger().debug("BindingDevice HDoor init success")
    }

    override fun onFailure(error: HCResult<*>) {
        Log.logger().debug("BindingDevice HDoor init failure")
    }

}
