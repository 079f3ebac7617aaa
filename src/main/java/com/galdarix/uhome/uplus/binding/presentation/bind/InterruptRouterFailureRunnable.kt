/*
 * When run, builds and shows the dialog that reports a failed router connection, and stores it in
 * the fragment's mAlertDialog so the fragment keeps a handle to it. The dialog's button asks the
 * presenter to switch router, records the click, and opens the system Wi-Fi settings. After show,
 * the dialog is made non-cancelable and given its title, message and button text.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galdarix.uhome.uplus.binding.ApplicationUtils
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog

class InterruptRouterFailureRunnable(
    private val activity: FragmentActivity,
    private val fragment: NewStepFragment,
    private val ssid: String
) : Runnable {
    override fun run() {
        fragment.mAlertDialog = MAlertDialog(activity, 1,
            object : MAlertDialog.DialogClickListener {
                override fun onClick(v: View) {
                    fragment.presenter?.switchRouter()
                    fragment.presenter?.analyticsClickConnectRouterOK()
                    val openAp =
                        Intent(Settings.ACTION_WIFI_SETTINGS)
                    ApplicationUtils.startSystemActivity(fragment.context, openAp)
                }
            })
        fragment.mAlertDialog?.show()
        fragment.mAlertDialog?.setCancelable(false)
        fragment.mAlertDialog?.title?.setText(R.string.alert_title)
        // The format string receives ssid as both of its first two arguments.
        fragment.mAlertDialog?.msg?.text = String.format(
            fragment.getString(R.string.connect_router_failure1),
            ssid, ssid
        )
        // The right button is relabelled with the go-to-settings string, matching what its click
        // opens.
        fragment.mAlertDialog?.rightButton?.text = fragment.getString(R.string.go_setting)
    }
}
