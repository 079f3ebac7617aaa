/*
 * Shows a dialog saying resources failed to load. The user cannot back out of it or tap outside to
 * close it, so they must press one of its two buttons. Cancel tells ShadowIntegrationManager that
 * all block plugins have finished initializing and closes the activity. Confirm passes control to
 * RestartUtil.restartApp. The click, new-intent and menu callbacks are forwarded to the GrowingIO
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
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationManager

class ShadowInitFailRestartActivity : Activity() {

    /**
     * Assigned in onCreate. onDestroy reads it, so it relies on onCreate having run.
     */
    private lateinit var dialog: MAlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
    }

    private fun initDialog() {
        dialog = MAlertDialog(this, 2)
        dialog.show()
        // With cancel disabled, the back key and outside taps cannot close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.title.text = getString(R.string.integration_tips)
        dialog.msg.text = RestartType.INIT_FAIL.message
        dialog.leftButton.text = getString(R.string.integration_upgrade_cancel)
        dialog.leftButton.setOnClickListener { view ->
            ViewClickInjector.viewOnClick(null, view)
            // Lets startup continue as though initialization had finished, even though resources
            // failed to load.
            ShadowIntegrationManager.onAllBlockPluginInitFinish()
            finish()
        }
        dialog.rightButton.text = getString(R.string.integration_upgrade_confirm)
        dialog.rightButton.setOnClickListener { view ->
            ViewClickInjector.viewOnClick(null, view)
            // Passes this Activity, so restartApp finishes it before killing the processes.
            RestartUtil.restartApp(this)
        }
    }

    override fun onDestroy() {
        // Dismissed before super so the dialog window doesn't outlive the activity.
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
