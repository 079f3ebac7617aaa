/*
 * Cancel-config button of the QC bind dialog. It reports a cancel with the dialog's error code,
 * stops the fragment's countdown, then tells the presenter to stop binding.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.view.View
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.util.Log

class QcBindDialogCancelConfigListener(
    private val fragment: NewStepFragment,
    private val errorCode: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewClickInjector.viewOnClick(this, v)
        Log.logger().debug("BindingDevice NewStepFragment showQCBindDialog click btnCancelConfig")
        fragment.presenter?.gioQCBindDialogClickCancel(errorCode)
        fragment.stopCountdown()
        fragment.presenter?.stopBind()
    }
}
