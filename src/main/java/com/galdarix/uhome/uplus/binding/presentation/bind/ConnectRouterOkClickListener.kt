/*
 * OK handler for the connect-router dialog. It asks the presenter to switch router, records the
 * click, then opens the system Wi-Fi settings screen so a network can be chosen.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.ApplicationUtils
import kotlin.jvm.internal.Ref

class ConnectRouterOkClickListener(
    private val dialog: Ref.ObjectRef<*>,
    private val fragment: NewStepFragment,
    private val ssid: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewClickInjector.viewOnClick(this, v)
        fragment.presenter?.switchRouter()
        fragment.presenter?.gioClickConnectRouterOK()
        fragment.presenter?.analyticsClickConnectRouterOK()
        val openAp =
            Intent(Settings.ACTION_WIFI_SETTINGS)
        // Launched through ApplicationUtils with the fragment's context. The dialog is dismissed
        // only afterwards, and only if the reference holds an AlertDialog.
        ApplicationUtils.startSystemActivity(fragment.context, openAp)
        (dialog.element as? AlertDialog)?.dismiss()
    }
}
