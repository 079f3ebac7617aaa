/*
 * Finish-page presenter for infrared devices. It shows the device name already held in the binding
 * info as the default name.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context

class IRPresenter(view:FinishContact.View,ctx:Context): FinishBasePresenter(view,ctx){

    override fun setDefaultName() {
        val deviceName = bindingInfo.deviceName
        view.showName(deviceName)
    }
}
