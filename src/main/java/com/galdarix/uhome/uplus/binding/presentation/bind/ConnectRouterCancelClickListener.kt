/*
 * Cancel handler for the connect-router dialog. It records the cancel through the presenter's two
 * tracking calls, then dismisses the dialog in the shared reference. The safe cast skips dismissal
 * when the reference holds null or something other than an AlertDialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.AlertDialog
import android.view.View
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import kotlin.jvm.internal.Ref

class ConnectRouterCancelClickListener(
    private val dialog: Ref.ObjectRef<*>,
    private val fragment: NewStepFragment,
    private val ssid: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewClickInjector.viewOnClick(this, v)
        fragment.presenter?.gioClickConnectRouterCancel()
        fragment.presenter?.analyticsClickConnectRouterCancel()
        (dialog.element as? AlertDialog)?.dismiss()
    }
}
