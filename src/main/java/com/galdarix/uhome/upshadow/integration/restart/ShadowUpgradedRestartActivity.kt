/*
 * Shows a dialog, which the user cannot close by backing out, saying new resources are ready and
 * asking for a restart. Cancel only closes the activity. Confirm calls RestartUtil.restartApp,
 * which finishes this activity and kills the app's processes. The dialog is built in onCreate and
 * dismissed in onDestroy. Click, new-intent and menu events are forwarded to the GrowingIO
 * autotrack injectors.
 */
package com.galdarix.uhome.upshadow.integration.restart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.upshadow.integration.R

class ShadowUpgradedRestartActivity : Activity() {

    private lateinit var dialog: MAlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
    }

    private fun initDialog() {
        dialog = MAlertDialog(this, 2)
        dialog.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.title.text = getString(R.string.integration_tips)
        dialog.msg.text = RestartType.UPGRADED.message
        dialog.leftButton.text = getString(R.string.integration_upgrade_cancel)
        dialog.leftButton.setOnClickListener { view ->
            ViewClickInjector.viewOnClick(null, view)
            // Unlike the init-fail dialog, cancel here notifies no manager and only closes the
            // activity.
            finish()
        }
        dialog.rightButton.text = getString(R.string.integration_upgrade_confirm)
        dialog.rightButton.setOnClickListener { view ->
            ViewClickInjector.viewOnClick(null, view)
            RestartUtil.restartApp(this)
        }
    }

    override fun onDestroy() {
        // Dismissing before super keeps the dialog window from outliving the activity.
        dialog.dismiss()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
