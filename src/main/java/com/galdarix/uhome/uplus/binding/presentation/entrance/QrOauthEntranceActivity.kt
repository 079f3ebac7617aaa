/*
 * Shows a pass-through entry screen that reads the scanned code from the launching intent and
 * hands it to a presenter, which decides how the code is handled. The activity then does what the
 * presenter asks: it shows a progress dialog while work runs, shows a failure dialog, or launches
 * QrOauthActivity with the outcome as extras. The presenter registers itself through setPresenter
 * from its own init block, so constructing it in onCreate must come before start. The screen
 * finishes itself once it has handed off, or when the user acknowledges the failure dialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.bind.QrOauthActivity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import java.io.Serializable

class QrOauthEntranceActivity : Activity(), QrOauthEntranceContract.View {

    private var dialog: MAlertDialog? = null
    private var progressDialog: MProgressDialog? = null
    private var presenter: QrOauthEntranceContract.Presenter? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing zero for both animations suppresses the enter transition, so this pass-through
        // screen does not visibly animate in.
        overridePendingTransition(0, 0)
        // A missing intent or extra becomes an empty string, which is still passed on to the
        // presenter.
        val code = intent?.getStringExtra("extra_code_url") ?: ""
        // The new presenter is not assigned here: its init block calls setPresenter(this), which
        // fills the field before start runs on the next line.
        QrOauthEntrancePresenter(this, code, this)
        presenter?.start()
    }

    override fun showProdProgressDialog() {
        // A new dialog is created on each call, and dismissProgressDialog clears the field so the
        // next call starts fresh.
        progressDialog = MProgressDialog(this)
        progressDialog?.show(R.string.please_wait, false)
    }

    override fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        progressDialog = null
    }

    override fun jumpQrOauthPage(success: Boolean?, codeUrl: String, retCode: String?, isNewDevice: Boolean, isLoginBind: Boolean) {
        val intent = Intent(this, QrOauthActivity::class.java)
        // The cast to Serializable selects the putExtra overload that accepts a nullable boxed
        // Boolean, so a null success stays null.
        intent.putExtra("extra_success", success as Serializable?)
        intent.putExtra("extra_code_url", codeUrl)
        intent.putExtra("extra_ret_code", retCode)
        intent.putExtra("extra_is_new_device", isNewDevice)
        intent.putExtra("extra_is_login_bind", isLoginBind)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SELECT_BIND_ENTRANCE.url)
        startActivity(intent)
    }

    override fun showQrLoginScanFailDialog() {
        // Skips showing when the activity is finishing or destroyed, so no dialog is attached to a
        // window that is going away.
        if (!isFinishing && !isDestroyed) {
            dialog = MAlertDialog(
                this,
                1,
                object : MAlertDialog.DialogClickListener {
                    override fun onClick(v: View) {
                        // Acknowledging the dialog closes this entry screen.
                        finishPage()
                    }
                }).apply {
                show()
            }
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.title?.setText(R.string.qr_login_scan_fail_title)
            dialog?.msg?.setText(R.string.qr_login_scan_fail_msg)
            dialog?.rightButton?.setText(R.string.device_scan_know2)
        }

    }

    override fun finishPage() {
        finish()
    }

    override fun setPresenter(presenter: QrOauthEntranceContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onNewIntent(intent: Intent?) {
        // Forwards the event to the analytics SDK before the normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item)
    }

}
