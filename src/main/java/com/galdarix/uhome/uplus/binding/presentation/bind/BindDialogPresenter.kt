/*
 * Picks which bind presenter drives the dialog from the cached product's bind type, and registers
 * it with the view while being constructed.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.Activity

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache

class BindDialogPresenter(var activity: Activity, var view: BindContract.DialogView,
                          var type: String?, var codeUrl: String?,
                          val isNewDevice: Boolean, val isLoginBind: Boolean) {
    init {
        // Matching is exact and case-sensitive; any other bind type goes to the QR authorisation
        // presenter, the only one given type, codeUrl and the flags.
        val presenter: BindPresenter = when (DeviceBindDataCache.getInstance().productInfo.bindType) {
            "ScanCode_NH" -> {
                ScanCodeNHDialogPresenter(view, activity)
            }
            "Scancode" -> {
                ScanCodeDialogPresenter(view, activity)
            }
            else -> {
                QrOauthDialogPresenter(view, activity, type, codeUrl, isNewDevice, isLoginBind)
            }
        }
        view.setPresenter(presenter)
    }
}
