/*
 * Finish-screen presenter that keeps the base behaviour but shows the bound device's name by
 * default.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context

class BluetoothSimplePresenter (view: FinishContact.View,ctx:Context):FinishBasePresenter(view,ctx){

    override fun setDefaultName() {
        view.showName(bindingInfo.deviceName!!)
    }

}
