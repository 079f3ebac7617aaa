/*
 * Re-configure handler of the exit dialog. It records the click, dismisses the dialog, asks the
 * presenter to start binding afresh, and then closes BindActivity.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.AlertDialog
import android.view.View
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import kotlin.jvm.internal.Ref

class ExitDialogOkClickListener(
    private val dialog: Ref.ObjectRef<*>,
    private val fragment: NewStepFragment,
    private val appTypeName: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewClickInjector.viewOnClick(this, v)
        fragment.presenter?.analyticsSetupClickQuitReConfig()
        fragment.presenter?.gioConnectApDisappear()
        (dialog.element as? AlertDialog)?.dismiss()
        fragment.presenter?.afreshBind()
        // BindActivity is identified by its class name, with 0 passed through as the second
        // argument. This runs after afreshBind has been requested.
        BindLifecycleManager.manager.finish(BindActivity::class.java.name, 0)
    }
}
