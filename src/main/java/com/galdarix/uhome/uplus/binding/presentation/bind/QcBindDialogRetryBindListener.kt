/*
 * Retry-bind button of the QC bind dialog. It reports a retry with the error code, dismisses the
 * fragment's qcBindDialog when that is an AlertDialog, and has the presenter restart binding.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.AlertDialog
import android.view.View
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.util.Log

class QcBindDialogRetryBindListener(
    private val fragment: NewStepFragment,
    private val errorCode: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewClickInjector.viewOnClick(this, v)
        Log.logger().debug("BindingDevice NewStepFragment showQCBindDialog click btnRetryBind")
        fragment.presenter?.gioQCBindDialogClickRetry(errorCode)
        (fragment.qcBindDialog as? AlertDialog)?.dismiss()
        // The restart is requested only after the dismiss call.
        fragment.presenter?.restartBind()
    }
}
