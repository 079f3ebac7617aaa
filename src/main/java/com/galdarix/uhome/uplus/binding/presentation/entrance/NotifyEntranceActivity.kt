/*
 * Hosts the notification binding entrance with the transition animation turned off. It reads the
 * "prod_code" extra, builds a NotifyPresenter for it and starts it. A new intent stops the current
 * presenter and repeats this setup for the new product code.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Intent
import android.os.Bundle

/**
 * Description：通知绑定入口 Activity
 */
class NotifyEntranceActivity : ConfigurationActivity(), Contract.NotifyEntranceView {

    private var presenter: Contract.NotifyEntrancePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(0, 0)
        val prodNo = intent?.getStringExtra("prod_code")
        // Presenter 在构造时通过 setPresenter 回设
        NotifyPresenter(this, this, prodNo)
        presenter?.start()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The old presenter is stopped and its dialogs dismissed before the new presenter is
        // built, because building it overwrites the field with the new one.
        presenter?.stop()
        dismissProgressDialog()
        dismissAlertDialog()

        val prodNo = intent?.getStringExtra("prod_code")
        NotifyPresenter(this, this, prodNo)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()

        dismissProgressDialog()
        dismissAlertDialog()
    }

    override fun setPresenter(presenter: Contract.ConfigPresenter?) {
        this.presenter = presenter as Contract.NotifyEntrancePresenter
    }
}
