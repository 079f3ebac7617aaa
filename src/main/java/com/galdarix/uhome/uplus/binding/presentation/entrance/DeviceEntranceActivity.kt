/*
 * Entrance screen that creates a DevicePresenter for itself, starts it, and restarts it with
 * cleared dialogs whenever a new intent arrives.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Intent
import android.os.Bundle

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.ui.widget.MToast

class DeviceEntranceActivity : ConfigurationActivity(), Contract.DeviceEntranceView {

    /**
     * Filled only through setPresenter, so start is skipped if that has not been called yet.
     */
    private var presenter: Contract.DeviceEntrancePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero resources turn off the enter transition animation.
        overridePendingTransition(0, 0)
        DevicePresenter(this, this)
        presenter?.start()
    }

    /**
     * Stops the old presenter and clears its dialogs before a new one starts for this intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        presenter?.stop()
        dismissProgressDialog()
        dismissAlertDialog()
        DevicePresenter(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
        dismissProgressDialog()
        dismissAlertDialog()
    }

    override fun showDeviceBindFailedToast() {
        MToast(this@DeviceEntranceActivity, R.string.nonet_bind_failed)
    }

    override fun setPresenter(presenter: Contract.ConfigPresenter?) {
        // A null stays null; any other presenter type throws ClassCastException.
        this.presenter = (presenter as Contract.DeviceEntrancePresenter?)
    }
}
