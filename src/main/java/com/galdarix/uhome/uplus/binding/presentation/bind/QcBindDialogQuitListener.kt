/*
 * Quit button of the QC bind dialog. It reports the same cancel event as the cancel-config button,
 * with the error code, and stops the countdown. It then returns to the home page and stops QC
 * binding on the shared BindConfigManager instance.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.view.View
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.upbindconfigplugin.BindConfigManager

class QcBindDialogQuitListener(
    private val fragment: NewStepFragment,
    private val errorCode: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewClickInjector.viewOnClick(this, v)
        Log.logger().debug("BindingDevice NewStepFragment showQCBindDialog click quit")
        fragment.presenter?.gioQCBindDialogClickCancel(errorCode)
        fragment.stopCountdown()
        fragment.switchToHomePage()
        BindConfigManager.getInstance().stopQCBind()
    }
}
