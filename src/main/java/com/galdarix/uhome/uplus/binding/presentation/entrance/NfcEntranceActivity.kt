/*
 * Shows the NFC binding entrance. It builds an NfcPresenter from the prod_code extra, starts
 * whatever presenter has been handed back through setPresenter, and asks the user to confirm the
 * scanned product in a two-button dialog. A new intent stops the current presenter, clears its
 * dialogs and repeats the setup with the new code. Destruction also stops the presenter and clears
 * the dialogs.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MToast

class NfcEntranceActivity : ConfigurationActivity(), Contract.NfcEntranceView {

    private var presenter: Contract.NfcEntrancePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        val prodCode = intent?.getStringExtra("prod_code")
        // The NfcPresenter instance is not kept here. presenter?.start() runs only if setPresenter
        // has been called by this point; otherwise it does nothing.
        NfcPresenter(this, this, prodCode)
        presenter?.start()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The old presenter is stopped and its dialogs dismissed before the setup for the new
        // prod_code, so they do not overlap the new ones.
        presenter?.stop()
        dismissProgressDialog()
        dismissAlertDialog()
        val prodCode = intent?.getStringExtra("prod_code")
        NfcPresenter(this, this, prodCode)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
        dismissProgressDialog()
        dismissAlertDialog()
    }

    override fun showConfirmDialog(productInfo: ProductInfo) {
        if (isFinishing || isDestroyed) return
        this.mAlertDialog = MAlertDialog(this, 2, object : MAlertDialog.DialogClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    // Cancel closes the page, and confirm passes the same productInfo back to the
                    // presenter.
                    R.id.left_btn -> finishPage()
                    R.id.right_btn -> presenter?.confirm(productInfo)
                }
            }
        })
        mAlertDialog?.show()
        mAlertDialog?.setCanceledOnTouchOutside(false)
        mAlertDialog?.getTitle()?.setText(R.string.common_scan_result)
        var formatAppName = getString(R.string.entrance_nfc_binding_txt)
        var appName = productInfo.appTypeName
        // A null or empty appTypeName falls back to the intelligent_device string before it is
        // formatted into the message. For example, a product with no type name is shown with that
        // generic label.
        if (appName.isNullOrEmpty()) appName = getString(R.string.intelligent_device)
        formatAppName = String.format(formatAppName, appName)
        mAlertDialog?.getMsg()?.setText(formatAppName)
        mAlertDialog?.getLeftButton()?.setText(R.string.entrance_nfc_binding_cancel)
        mAlertDialog?.getRightButton()?.setText(R.string.entrance_nfc_binding_confirm)
    }

    override fun showProdIllegalToast() {
        MToast(this, R.string.entrance_nfc_no_pro)
    }

    override fun showProdFailureToast() {
        MToast(this, R.string.entrance_nfc_fail_pro)
    }

    override fun jumpToNfcTouchPage() {
        startActivity(Intent(this, NfcTouchActivity::class.java))
    }

    override fun setPresenter(presenter: Contract.ConfigPresenter?) {
        this.presenter = presenter as Contract.NfcEntrancePresenter
    }

}
