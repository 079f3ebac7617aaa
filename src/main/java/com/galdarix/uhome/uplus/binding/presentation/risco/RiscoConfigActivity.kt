/*
 * Shows the form where the user enters a device's IP address, port and code, and hands them to a
 * presenter for checking and saving. onCreate inflates the layout and then constructs
 * RiscoConfigPresenter. The presenter's init calls setPresenter and initView back on this
 * activity, so views are looked up only after the layout exists. The bind button forwards the
 * three inputs to the presenter, which answers with one error toast or jumpBindPage.
 */
package com.galdarix.uhome.uplus.binding.presentation.risco

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.ui.NoMenuEditText
import com.galdarix.uhome.uplus.ui.widget.MToast

class RiscoConfigActivity : Activity(), RiscoConfigContract.View {

    private lateinit var editDeviceIp: IPEditText
    private lateinit var editDeviceCode: NoMenuEditText
    private lateinit var editDevicePort: NoMenuEditText
    private lateinit var btnBind: Button
    private lateinit var ivBack: ImageView

    /**
     * Stays null until the presenter's init calls setPresenter during onCreate, hence the safe
     * calls below.
     */
    private var presenter: RiscoConfigContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_risco_config)
        // The instance is not stored here; the presenter registers itself through setPresenter and
        // calls initView from its constructor.
        RiscoConfigPresenter(this, this)
    }

    override fun initView() {
        editDeviceIp = findViewById(R.id.edit_device_ip)
        editDeviceCode = findViewById(R.id.edit_device_code)
        editDevicePort = findViewById(R.id.edit_device_port)

        btnBind = findViewById(R.id.btn_binding_risco)
        ivBack = findViewById(R.id.nav_icon_back)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Passes the listener and the clicked view to the autotrack click hook before the
                // click is handled.
                ViewClickInjector.viewOnClick(this, view)
                presenter?.analyticsClickNavbarPop()
                finish()
            }
        })
        btnBind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                val ip = editDeviceIp.getText().toString()
                val port = editDevicePort.text?.toString() ?: ""
                val code = editDeviceCode.text?.toString() ?: ""

                // Validation, saving and navigation all happen inside bind; the click event below
                // is sent whether or not the input passed.
                presenter?.bind(ip, port, code)

                presenter?.analyticsClickBindRisco()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Forwards the referring page id from the launching intent; it may be null, and the
        // presenter records null as an empty string.
        presenter?.analyticsPageAppear(intent?.getStringExtra("referpageid"))
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    override fun showIPErrorToast() {
        MToast(this, R.string.risco_config_ip_error)
    }

    override fun showPortErrorToast() {
        MToast(this, R.string.risco_config_port_error)
    }

    override fun showCodeErrorToast() {
        MToast(this, R.string.risco_config_code_error)
    }

    override fun jumpBindPage() {
        val intent = Intent(this, BindActivity::class.java)
        intent.setPackage(packageName)
        // Uses the same "referpageid" key that this activity reads in onStart for its own
        // referrer.
        intent.putExtra("referpageid", BindPageAttribute.PAGE_RISCO_CONFIG.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.RISCO_CONFIG.url)
        startActivity(intent)
    }

    override fun setPresenter(presenter: RiscoConfigContract.Presenter) {
        this.presenter = presenter
    }

    public override fun onNewIntent(intent: Intent?) {
        // Reports the new intent to the autotrack SDK before the default handling.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
