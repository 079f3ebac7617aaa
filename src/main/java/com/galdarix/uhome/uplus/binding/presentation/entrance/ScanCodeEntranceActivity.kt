/*
 * Entry screen for a scanned code: it reads the code and an app-download-code flag from the
 * intent, builds a ScanCodePresenter with this activity as its view, and starts whatever presenter
 * was handed back through setPresenter. Start and stop follow the activity lifecycle, and a new
 * intent stops the current presenter and clears open dialogs before a fresh presenter takes the
 * new code. The presenter then drives the screen through the view callbacks, which either show a
 * dialog (no result, unsupported device) or open another page.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.alreadybind.AlreadyBindActivity
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetErrorDeviceGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetScanCodeGuideActivity
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * 扫码入口页面(负责页面跳转扫码相关引导页或者扫码加网)
 */
class ScanCodeEntranceActivity : ConfigurationActivity(), Contract.ScanCodeEntranceView {

    /**
     * Set only through setPresenter; stays null until the presenter registers itself, and the safe
     * calls then do nothing.
     */
    private var presenter: Contract.ScanCodeEntrancePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0 for both animations turns off the window transition when this screen opens.
        this.overridePendingTransition(0, 0)
        // A null intent and a missing extra both give false.
        val isFromAppScanCode = intent?.getBooleanExtra("extra_is_app_download_code", false) ?: false
        val scanCode = intent?.getStringExtra("scanCode")
        ScanCodePresenter(this, this, scanCode, isFromAppScanCode)
        presenter?.start()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stops the running presenter and closes its dialogs first, so the earlier scan's flow is
        // ended before a new presenter takes over.
        this.presenter?.stop()
        dismissProgressDialog()
        dismissAlertDialog()
        val scanCode = intent?.getStringExtra("scanCode")
        val isFromAppScanCode = intent?.getBooleanExtra("extra_is_app_download_code", false) ?: false
        ScanCodePresenter(this, this, scanCode, isFromAppScanCode)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun showNonResultDialog() {
        // Showing a dialog on a finishing or destroyed activity would fail, so the callback is
        // dropped then; the rest runs on the UI thread because it touches views.
        if (isFinishing || isDestroyed) return
        runOnUiThread {
            // Closes any previous alert before mAlertDialog is replaced.
            dismissAlertDialog()
            mAlertDialog = MAlertDialog(this, 2,
                    object : MAlertDialog.DialogClickListener {
                        override fun onClick(v: View?) {
                            // Only the left button opens the bind home on tab "1"; both buttons
                            // then finish this page.
                            if (v?.id == R.id.left_btn) {
                                val intent = Intent(this@ScanCodeEntranceActivity, BindHomeActivity::class.java)
                                intent.putExtra("tab", "1")
                                startActivity(intent)
                            }
                            finishPage()
                        }
                    })
            mAlertDialog?.show()
            // Not cancelable, so the user must pick one of the two buttons.
            mAlertDialog?.setCancelable(false)
            mAlertDialog?.title?.text = getString(R.string.scan_code_failed_title)
            mAlertDialog?.msg?.text = getString(R.string.scan_code_failed_msg)
            mAlertDialog?.leftButton?.text = getString(R.string.device_scan_code_manually)
            mAlertDialog?.rightButton?.text = getString(R.string.cancel)
        }
    }

    override fun jumpNonetScanCodeGuidePage() {
        val intent = Intent(this, NonetScanCodeGuideActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
        startActivity(intent)
    }

    override fun jumpNonetErrorDeviceGuidePage() {
        val intent = Intent(this, NonetErrorDeviceGuideActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
        startActivity(intent)
    }

    override fun jumpFailurePage() {
        DeviceBindFailureLauncher.launch();
    }

    override fun setPresenter(presenter: Contract.ConfigPresenter?) {
        // The cast throws if the presenter is null or of another type.
        this.presenter = presenter as Contract.ScanCodeEntrancePresenter
    }

    override fun jumpAlreadyBindPage(deviceId: String, amount: Int, isBindForProductCode: Boolean) {
        val intent = Intent(this, AlreadyBindActivity::class.java)
        intent.putExtra("deviceId", deviceId)
        intent.putExtra("extra_bind_device_amount", amount)

        intent.putExtra("extra_is_already_bind_for_product_code", isBindForProductCode)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_HOME_BINDHOME.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SCAN_CODE.url)
        startActivity(intent)
        // This screen closes after the already-bound page opens; the guide pages above leave it in
        // place.
        finish()
    }

    override fun showNotJoinHaigeekDialog(content: String) {
        if (isFinishing || isDestroyed) return
        runOnUiThread {
            val dialog = MAlertDialog(this, 1,
                    object : MAlertDialog.DialogClickListener{
                        override fun onClick(v: View?) {
                            // Any click in this dialog leads to the service page.
                            jumpToServiceTab()
                        }
                    })
            dialog.show()
            dialog.setNeedCancelAble(false)
            dialog.msg?.text = content
            dialog.rightButton?.setText(R.string.scan_code_un_support_dialog_view)
        }
    }

    private fun jumpToServiceTab() {
        // The page is opened first; only afterwards is destroy called on the shared
        // BindLifecycleManager manager.
        VirtualDomain.getInstance().goToPage("https://portal.example/app/main/index.html")
        BindLifecycleManager.manager.destroy()
    }

}
