/*
 * Lets the user type a device code by hand, or switch to code scanning, to bind a device. It then
 * acts as the passive view for a NonetBindContract presenter. The three buttons are wired in
 * initView. Confirm passes the raw input text to presenter.nonetDeviceBind, and the presenter
 * answers through the View callbacks below. Those callbacks show toasts and dialogs, or start
 * another binding page that carries this page's id as "referpageid". The presenter is reached only
 * through the nullable field set by setPresenter, so every call on it becomes a no-op while that
 * field is null.
 */
package com.galdarix.uhome.uplus.binding.presentation.nonet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.btsearch.BtPureSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * @class NonetManualGuideActivity
 * @remark 手动输入指引页
 */
class NonetManualGuideActivity : Activity(), NonetBindContract.View {

    /**
     * The view fields are lateinit and assigned only in initView. Reading any of them earlier, for
     * example in hideInput or showMachineCodeWaringView, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navIconBack: ImageView// 返回按钮
    private lateinit var nonetScanCode: Button// 扫码添加按钮
    private lateinit var editMachineCode: EditText// 输入框
    private lateinit var machineCodeConfirm: Button// 确认按钮
    private lateinit var machineCodeHint: TextView// 错误提示语
    /**
     * Created lazily on the first showProgressDialog and reused afterwards, so repeated show calls
     * never stack several progress dialogs.
     */
    private var progressDialog: MProgressDialog? = null
    /**
     * Holds only the dialogs built by showNolinkBindDialog and showNonsupportDialog. The router
     * and gateway dialogs use local variables instead, so dismissAlertDialog cannot close them.
     */
    private var alertDialog: MAlertDialog? = null
    private var presenter: NonetBindContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nonet_manual_input_guide)
        // The constructed object is not kept here. The presenter field is filled only through
        // setPresenter, so start() on the next line does something only if setPresenter was called
        // before it.
        NonetBindPresenter(this, this)
        presenter?.start()
    }

    override fun onStart() {
        super.onStart()
        // The referring page id comes from whoever launched this activity and may be null. It is
        // paired with the disappear report in onStop for each visible period.
        presenter?.analyticsPageAppear(
            BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId,
            intent?.getStringExtra("referpageid")
        )
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear(BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
    }

    override fun initView() {
        navIconBack = findViewById(R.id.nav_icon_back)
        nonetScanCode = findViewById(R.id.nonet_scan_code)
        editMachineCode = findViewById(R.id.edit_machine_code)
        machineCodeConfirm = findViewById(R.id.machine_code_confirm)
        machineCodeHint = findViewById(R.id.machine_code_hint)

        // The watcher gets both the field and the hint view, so it can change the error hint while
        // the user types, independently of the confirm flow.
        editMachineCode.addTextChangedListener(
            NonetMachineCodeTextWatcher(
                editMachineCode,
                machineCodeHint
            )
        )

        navIconBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each click handler first reports the click to the GrowingIO autotrack SDK and
                // only then runs the page's own logic.
                ViewClickInjector.viewOnClick(this, view)
                presenter?.analyticsClickNavbarPop(
                    BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId
                )
                finish()
            }
        })

        nonetScanCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                presenter?.analyticsClickQRScan(
                    BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId,
                    "扫码添加"
                )
                // The analytics event is sent before navigation because jumpToScanBindPage
                // finishes this activity.
                jumpToScanBindPage()
            }
        })

        machineCodeConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                // The keyboard is hidden before the bind starts, so it does not cover the progress
                // dialog or the results.
                hideInput()
                // Missing text becomes an empty string and is still forwarded. Checking for empty
                // or malformed codes is left entirely to the presenter.
                var inputContent: String = editMachineCode.text?.toString() ?: ""
                presenter?.analyticsClickConfirm(
                    BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId,
                    inputContent
                )
                presenter?.nonetDeviceBind(inputContent)
            }
        })
    }

    /**
     * 输入框打开时软键盘若显示，则手动进行隐藏
     */
    private fun hideInput() {
        // Any failure here, such as a missing input service, is logged and swallowed, so
        // confirming a code is never aborted by keyboard handling.
        try {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            Log.logger().info("NonetManualGuideActivity, hideInput")
            // The window token of the input field identifies which window's keyboard to close. A
            // flags value of 0 requests an unconditional hide.
            inputManager.hideSoftInputFromWindow(
                editMachineCode?.windowToken,
                0
            )
        } catch (e: Exception) {
            Log.logger().error("NonetManualGuideActivity, hideInput exception, e = ", e)
        }
    }

    /**
     * @fun jumpToScanBindPage 跳转到扫码添加页面
     */
    private fun jumpToScanBindPage() {
        val scanIntent = Intent(this, BindHomeActivity::class.java)
        // Selects the first tab of the bind home page, given as the string "0".
        scanIntent.putExtra("tab", "0")
        //携带refer带当前页面id
        scanIntent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(scanIntent)
        // Unlike the other jump methods, this one finishes the current page. Going back from the
        // scan page therefore does not return here.
        finish()
    }

    override fun jumpBtPureSearchPage() {
        val intent = Intent(this, BtPureSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkCodePage() {
        val intent = Intent(this, NewDirectLinkCodeActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun showProgressDialog() {
        // UI work is posted to the main thread so the presenter may call this from a background
        // thread. The same pattern is used by the toast and dialog methods below.
        runOnUiThread {
            if (progressDialog == null) {
                progressDialog = MProgressDialog(this)
            }
            progressDialog?.show(R.string.please_loading, false)
        }
    }

    override fun dismissProgressDialog() {
        runOnUiThread {
            // Dismissing only a showing dialog avoids errors when dismiss is called twice or
            // before any show.
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        }
    }

    override fun showDisconnectRouterDialog() {
        // The finishing or destroyed check runs on the calling thread before posting. This
        // prevents showing a dialog on a window that is being torn down.
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread {
            // A fresh dialog is built on every call and is not stored, so repeated calls can stack
            // several router-disconnect dialogs.
            val alertDialog = MAlertDialog(this, 1)
            alertDialog.show()
            alertDialog.title.setText(R.string.discover_nothing_device)
            alertDialog.msg.setText(R.string.binding_router_disconnect_content)
            alertDialog.rightButton.setText(R.string.device_scan_know2)
        }
    }

    override fun showNotSupportIRToast() {
        runOnUiThread {
            MToast(this, R.string.bind_device_not_support_ir)
        }
    }

    override fun showMachineCodeWaringView(errorMsg: String) {
        // Unlike the other callbacks, this one touches views directly without runOnUiThread, so it
        // must be called on the main thread.
        machineCodeHint.visibility = View.VISIBLE
        machineCodeHint.text = errorMsg
    }

    override fun showDeviceNotFoundToast() {
        runOnUiThread {
            MToast(this, R.string.nonet_bind_not_found_device)
        }
    }

    override fun showBindFailedToast() {
        runOnUiThread {
            MToast(this, R.string.nonet_bind_failed)
        }
    }

    override fun showBindNumberOverrunToast() {
        runOnUiThread {
            MToast(this, R.string.bind_number_overrun)
        }
    }

    override fun showNetworkErrorToast() {
        runOnUiThread {
            MToast(this, R.string.nonet_bind_network_none)
        }
    }

    override fun showDisconnectGatewayDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread {
            val alertDialog = MAlertDialog(this, 1)
            alertDialog.show()
            // 点击外面不退出Dialog界面
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.title.setText(R.string.discover_nothing_device)
            alertDialog.msg.setText(R.string.binding_gateway_disconnect_content)
            alertDialog.rightButton.setText(R.string.device_scan_know2)
        }
    }

    override fun jumpWifiConnectPage() {
        // The page URL is built with needAuthLogin set to "1". VirtualDomain routes it, rather
        // than an Intent to an activity.
        val webUrl = String.format(
            "https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s",
            "1"
        )
        VirtualDomain.getInstance().goToPage(webUrl)
    }

    override fun jumpChooseNetworkPage() {
        val intent = Intent(this, ChooseNetworkActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun jumpSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun jumpStepsPage() {
        val intent = Intent(this, GuideHomeActivity::class.java)
        // The steps page receives activity_flag 0 together with the usual referring page id.
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun jumpGatewayListPage() {
        val intent = Intent(this, GatewayListActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun jumpBindPage() {
        val scanIntent = Intent(this@NonetManualGuideActivity, BindActivity::class.java)
        // Restricting the intent to this app's own package keeps the bind intent from resolving
        // outside the app.
        scanIntent.setPackage(packageName)
        scanIntent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        // Besides the page id, this jump passes the manual serial-input page URL for analytics
        // attribution.
        scanIntent.putExtra("gio_refer_page_url", BindPageUrl.MANUAL_INPUT_SN.url)
        startActivity(scanIntent)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        val intent = Intent(this, NewDirectLinkSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage() {
        val intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun jumpBleMeshSearchPage() {
        val intent = Intent(this, BatchBindSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // The discovery info is stored with the source marker "2" before navigation. The guide
        // page then receives only the discovery id and the product code as extras.
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java)
        intent.putExtra("discoveryId", info.id)
        intent.putExtra("productNo", info.productCode)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_MANUAL_GUIDE.pageId)
        startActivity(intent)
    }

    override fun showNolinkBindDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread {
            // Any dialog already stored in the field is closed before a new one replaces it, so at
            // most one tracked alert stays open.
            dismissAlertDialog()
            alertDialog = MAlertDialog(this, 1)
            alertDialog?.show()
            alertDialog?.setCancelable(false)
            alertDialog?.title?.text = getString(R.string.alert_title)
            alertDialog?.msg?.text = getString(R.string.device_ali_custom_made_type)
            alertDialog?.rightButton?.text = getString(R.string.device_scan_know2)
        }
    }

    override fun showNonsupportDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread {
            // Uses the same replace-then-show sequence as showNolinkBindDialog, differing only in
            // the message text.
            dismissAlertDialog()
            alertDialog = MAlertDialog(this, 1)
            alertDialog?.show()
            alertDialog?.setCancelable(false)
            alertDialog?.title?.text = getString(R.string.alert_title)
            alertDialog?.msg?.text = getString(R.string.device_support_content)
            alertDialog?.rightButton?.text = getString(R.string.device_scan_know2)
        }
    }

    override fun showProductInfoFailedToast() {
        runOnUiThread { MToast(this, R.string.device_detail_null) }
    }

    private fun dismissAlertDialog() {
        // The isShowing check makes this safe to call when no dialog exists or when the stored one
        // has already been closed.
        if (alertDialog != null && alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    override fun setPresenter(presenter: NonetBindContract.Presenter?) {
        // This is the only place the presenter field is assigned. Passing null turns all later
        // presenter calls into no-ops.
        this.presenter = presenter
    }

    public override fun onNewIntent(intent: Intent?) {
        // Forwards the new intent to the autotrack SDK before normal handling. getIntent is not
        // replaced, so onStart keeps reading the original referpageid.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu selections are reported to the autotrack SDK first, and the result is left to the
        // default Activity handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
