/*
 * Shows the NFC touch screen and forwards its two actions to the presenter: associating the tapped
 * product with an added device, or starting a new binding. The presenter is created in onCreate
 * and assigns itself through setPresenter. It then calls back into the toast and navigation
 * methods here.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.ui.widget.MToast

/**
 * Description: NFC触碰显示界面 Activity
 */
class NfcTouchActivity : ConfigurationActivity(), Contract.NFCTouchView {

    private var presenter: Contract.NfcTouchPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_touch)
        // Presenter 在构造时通过 setPresenter 回设
        NfcTouchPresenter(this, this)

        findViewById<Button>(R.id.btn_device_relevance).setOnClickListener {
            presenter?.relevanceDevice()
        }
        findViewById<Button>(R.id.btn_go_bind).setOnClickListener {
            presenter?.bindDevice()
        }
        findViewById<ImageView>(R.id.nav_icon_back).setOnClickListener {
            finish()
        }
    }

    override fun showDeviceUnbindToast() {
        // Wrapped in runOnUiThread because these toasts are requested from data callbacks, which
        // may not run on the main thread.
        runOnUiThread {
            MToast(
                this@NfcTouchActivity,
                R.string.device_unbind
            )
        }
    }

    override fun showRelevanceDeviceErrorToast() {
        runOnUiThread {
            MToast(
                this@NfcTouchActivity,
                R.string.nfc_relevance_device_error
            )
        }
    }

    override fun jumpToNfcRelevancePage() {
        startActivity(Intent(this, NfcRelevanceActivity::class.java))
    }

    override fun finishPage() {
    }

    override fun setPresenter(presenter: Contract.ConfigPresenter?) {
        // The cast is nullable, so null is accepted, but a presenter of any other type throws
        // ClassCastException.
        this.presenter = presenter as Contract.NfcTouchPresenter?
    }
}
