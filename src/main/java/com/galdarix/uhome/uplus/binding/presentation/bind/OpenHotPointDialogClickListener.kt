/*
 * Click handler that notifies the click injector and then dismisses the AlertDialog it was built
 * with, nothing more.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.AlertDialog
import android.view.View
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector

class OpenHotPointDialogClickListener(
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewClickInjector.viewOnClick(this, v)
        dialog.dismiss()
    }
}
