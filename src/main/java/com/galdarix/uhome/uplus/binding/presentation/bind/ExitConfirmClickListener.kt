/*
 * Confirm handler of the exit dialog: it records the quit click, dismisses the dialog held in the
 * reference, and returns to the home page.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.AlertDialog
import android.view.View
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import kotlin.jvm.internal.Ref

class ExitConfirmClickListener(
    private val dialog: Ref.ObjectRef<*>,
    private val fragment: NewStepFragment,
    private val appTypeName: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewClickInjector.viewOnClick(this, v)
        fragment.presenter?.analyticsSetupClickQuitConfirm()
        fragment.presenter?.gioConnectApDisappear()
        (dialog.element as? AlertDialog)?.dismiss()
        // Navigation comes last, after both tracking calls and the dismissal.
        fragment.switchToHomePage()
    }
}
