/*
 * Shows a guide page for binding a device that reports a network fault without going online, and
 * lets the user either scan a code or type a machine code. The activity acts as the View of
 * NonetBindContract. onCreate builds a NonetBindPresenter and calls start on whatever presenter
 * setPresenter has stored. From then on, the presenter drives the page through the show, dismiss
 * and jump callbacks below. Each click and each page appear or disappear event is reported to the
 * presenter's analytics methods under the PAGE_NONET_ABNORMAL_MODEL_GUIDE page id, and every page
 * this one opens gets that id as its "referpageid" extra.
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
import com.galdarix.uhome.uplus.binding.util.BindDataCollectionTool
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * 功能：无网绑定异常设备引导页
 */
class NonetErrorDeviceGuideActivity : Activity(), NonetBindContract.View {

    /**
     * Filled only by setPresenter, so every presenter call uses a safe call and is silently
     * skipped while this is null.
     */
    private var presenter: NonetBindContract.Presenter? = null
    /**
     * Created on first use in showProgressDialog and reused afterwards, so repeated show calls
     * never stack several progress dialogs.
     */
    private var progressDialog: MProgressDialog? = null
    /**
     * Holds only the dialogs built in showNolinkBindDialog and showNonsupportDialog, so each of
     * them can close the one before it.
     */
    private var alertDialog: MAlertDialog? = null
    /**
     * Every lateinit view is assigned in initView, and touching one before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scanCodeHint: TextView
    private lateinit var navIconBack: ImageView
    private lateinit var scanHelp: ImageView
    private lateinit var nonetScanCode: Button
    private lateinit var editMachineCode: EditText
    private lateinit var machineCodeConfirm: Button
    private lateinit var machineCodeHint: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nonet_err_device_guide)
        // The new presenter is not kept in a local variable; the field changes only through
        // setPresenter, so start on the next line runs only after that has been called.
        NonetBindPresenter(this, this)
        presenter?.start()
    }

    /**
     * Binds the views, sets the scan hint text, and wires the four click handlers; the views below
     * are unusable until this has run.
     */
    override fun initView() {
        navIconBack = findViewById(R.id.nav_icon_back)
        scanHelp = findViewById(R.id.scan_help)
        nonetScanCode = findViewById(R.id.nonet_scan_code)
        editMachineCode = findViewById(R.id.edit_machine_code)
        machineCodeConfirm = findViewById(R.id.machine_code_confirm)
        machineCodeHint = findViewById(R.id.machine_code_hint)
        scanCodeHint = findViewById(R.id.nonet_scan_code_hint)
        scanCodeHint.text = getString(R.string.nonet_err_device_scan_code_hint)
        // The watcher gets both the input field and the hint view, so it can update the hint while
        // the user types.
        editMachineCode.addTextChangedListener(NonetMachineCodeTextWatcher(editMachineCode, machineCodeHint))

        navIconBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each handler first passes the click to the GrowingIO auto-track injector, then
                // logs its own analytics event, and only then acts.
                ViewClickInjector.viewOnClick(this, v)
                presenter?.analyticsClickNavbarPop(BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
                // Closes the page after the back-tap event is logged, so the event is sent before
                // the activity goes away.
                finish()
            }

        });

        scanHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewClickInjector.viewOnClick(this, v)
                presenter?.analyticsClickHelp(BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
                jumpToScanHelpPage()
            }

        });

        nonetScanCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewClickInjector.viewOnClick(this, v)
                presenter?.analyticsClickQRScan(BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId, "立即扫码")
                // Leaves this page for the bind home scan tab; see jumpToScanBindPage.
                jumpToScanBindPage()
            }

        });

        machineCodeConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewClickInjector.viewOnClick(this, v)
                // Hides the keyboard before binding starts, so it does not cover the progress
                // dialog or the toasts that follow.
                hideInput()
                // A null text becomes an empty string, so both the analytics event and
                // nonetDeviceBind always get a non-null value, possibly "".
                val deviceMachineCode = editMachineCode.text?.toString() ?: ""
                presenter?.analyticsClickConfirm(BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId, deviceMachineCode)
                presenter?.nonetDeviceBind(deviceMachineCode)
            }

        });
    }

    override fun onStart() {
        super.onStart()
        // The refer page id is read from the launching intent and may be null if the caller did
        // not set it.
        presenter?.analyticsPageAppear(BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId, intent?.getStringExtra("referpageid"))
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the appear event in onStart, so each visible period is reported as one appear
        // and one disappear.
        presenter?.analyticsPageDisappear(BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
    }

    private fun jumpToScanBindPage() {
        val bindPage = Intent(this, BindHomeActivity::class.java)
        // Opens BindHomeActivity on tab "0", then calls finish, so back from the bind home does
        // not return here.
        bindPage.putExtra("tab", "0")
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
        finish()
    }

    /**
     * Opens the help page under the "scanHelp" key and passes the app version as a query string,
     * for example "appVersion=" followed by the version name.
     */
    private fun jumpToScanHelpPage() {
        BindingHelpH5Util.goToBindingHelpPage(
            "scanHelp",
            this,
            "appVersion=${BindDataCollectionTool.getAppVersionName(this)}"
        )
    }

    /**
     * Any exception from the system-service cast or the hide call is logged and swallowed, so the
     * confirm click goes on to bind either way.
     */
    private fun hideInput() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            Log.logger().info("NonetErrorDeviceGuideActivity, hideInput")
            imm.hideSoftInputFromWindow(editMachineCode.windowToken, 0)
        } catch (e: Exception) {
            Log.logger().error("NonetErrorDeviceGuideActivity, hideInput exception, e = ", e)
        }
    }

    /**
     * Runs on the caller's thread with no runOnUiThread wrapper, unlike the toast methods below.
     */
    override fun showMachineCodeWaringView(errorMsg: String) {
        machineCodeHint.visibility = View.VISIBLE
        machineCodeHint.text = errorMsg
    }

    override fun showDeviceNotFoundToast() {
        // The toast methods post to the UI thread, so the presenter may call them from a
        // background thread.
        this@NonetErrorDeviceGuideActivity.runOnUiThread {
            MToast(this@NonetErrorDeviceGuideActivity, R.string.nonet_bind_not_found_device)
        }
    }

    override fun showBindFailedToast() {
        this@NonetErrorDeviceGuideActivity.runOnUiThread {
            MToast(this@NonetErrorDeviceGuideActivity, R.string.nonet_bind_failed)
        }
    }

    override fun showBindNumberOverrunToast() {
        this@NonetErrorDeviceGuideActivity.runOnUiThread {
            MToast(this@NonetErrorDeviceGuideActivity, R.string.bind_number_overrun)
        }
    }

    override fun showNetworkErrorToast() {
        this@NonetErrorDeviceGuideActivity.runOnUiThread {
            MToast(this@NonetErrorDeviceGuideActivity, R.string.nonet_bind_network_none)
        }
    }


    override fun jumpWifiConnectPage() {
        // The auth-login flag is formatted in as "1", and the finished URL is opened through
        // VirtualDomain instead of an Intent.
        val bindUrl =
            String.format("https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s", "1")
        VirtualDomain.getInstance().goToPage(bindUrl)
    }

    /**
     * This jump and the other jump methods below do not finish this activity, so back from the
     * target returns here; jumpToScanBindPage is the only one that finishes.
     */
    override fun jumpChooseNetworkPage() {
        val bindPage = Intent(this, ChooseNetworkActivity::class.java)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpSuccessPage() {
        val bindPage = Intent(this, FinishActivity::class.java)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpStepsPage() {
        val bindPage = Intent(this, GuideHomeActivity::class.java)
        // The target receives activity_flag 0 along with the refer page id.
        bindPage.putExtra("activity_flag", 0)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpBtPureSearchPage() {
        val bindPage = Intent(this, BtPureSearchActivity::class.java)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpNewDirectLinkCodePage() {
        val bindPage = Intent(this, NewDirectLinkCodeActivity::class.java)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpGatewayListPage() {
        val bindPage = Intent(this, GatewayListActivity::class.java)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpBindPage() {
        val bindPage = Intent(this, BindActivity::class.java)
        // Limits the intent to this app's own package.
        bindPage.setPackage(getPackageName())
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        // Also passes the GrowingIO refer URL for the abnormal-model guidance page, which no other
        // jump here sets.
        bindPage.putExtra("gio_refer_page_url", BindPageUrl.ABNORMAL_MODEL_GUIDANCE.url)
        startActivity(bindPage)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        val bindPage = Intent(this, NewDirectLinkSearchActivity::class.java)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpNewDirectLinkKeyPage() {
        val bindPage = Intent(this, NewDirectLinkKeyActivity::class.java)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpBleMeshSearchPage() {
        val bindPage = Intent(this, BatchBindSearchActivity::class.java)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // Stores the discovery info with tag "2" before the launch, then passes its id and product
        // code as "discoveryId" and "productNo".
        BehaviorTrace.saveUpStorage(info, "2")
        val bindPage = Intent(this, NearBindGuideActivity::class.java)
        bindPage.putExtra("discoveryId", info.id)
        bindPage.putExtra("productNo", info.productCode)
        bindPage.putExtra("referpageid", BindPageAttribute.PAGE_NONET_ABNORMAL_MODEL_GUIDE.pageId)
        startActivity(bindPage)
    }

    override fun showDisconnectGatewayDialog() {
        // The finishing and destroyed checks run on the caller's thread, before posting, so that
        // no dialog is built for an activity that is already going away.
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                // This dialog is not kept in alertDialog, so dismissAlertDialog never closes it.
                // setCancelable(false) and setCanceledOnTouchOutside(false) make back and outside
                // taps leave it open.
                val builder = MAlertDialog(this, 1)
                builder.show()
                builder.setCancelable(false)
                builder.setCanceledOnTouchOutside(false)
                builder.title.setText(R.string.discover_nothing_device)
                builder.msg.setText(R.string.binding_gateway_disconnect_content)
                builder.rightButton.setText(R.string.device_scan_know2)
            }
        }
    }

    override fun showProgressDialog() {
        runOnUiThread {
            // The dialog is created inside the posted block, so creation and show both happen on
            // the UI thread.
            if (progressDialog == null) {
                progressDialog = MProgressDialog(this)
            }
            progressDialog?.show(R.string.please_loading, false)
        }
    }

    override fun showDisconnectRouterDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                // Built the same way as the gateway dialog but with the router message, and not
                // kept in alertDialog either.
                val builder = MAlertDialog(this, 1)
                builder.show()
                builder.title.setText(R.string.discover_nothing_device)
                builder.msg.setText(R.string.binding_router_disconnect_content)
                builder.rightButton.setText(R.string.device_scan_know2)
            }
        }
    }

    override fun showNotSupportIRToast() {
        this@NonetErrorDeviceGuideActivity.runOnUiThread {
            MToast(this@NonetErrorDeviceGuideActivity, R.string.bind_device_not_support_ir)
        }
    }


    override fun showNolinkBindDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                // Closes any dialog still held in alertDialog before this one replaces the field,
                // so at most one of these two dialogs is kept open.
                dismissAlertDialog()
                alertDialog = MAlertDialog(this, 1).apply {
                    show()
                    setCancelable(false)
                    // The title, message and button are reached through safe calls, so a null view
                    // is skipped instead of throwing.
                    title?.text = getString(R.string.alert_title)
                    msg?.text = getString(R.string.device_ali_custom_made_type)
                    rightButton?.text = getString(R.string.device_scan_know2)
                }
            }
        }
    }

    /**
     * Same pattern as showNolinkBindDialog, differing only in the message resource.
     */
    override fun showNonsupportDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                alertDialog = MAlertDialog(this, 1).apply {
                    show()
                    setCancelable(false)
                    title?.text = getString(R.string.alert_title)
                    msg?.text = getString(R.string.device_support_content)
                    rightButton?.text = getString(R.string.device_scan_know2)
                }
            }
        }
    }

    override fun showProductInfoFailedToast() {
        runOnUiThread {
            MToast(this, R.string.device_detail_null)
        }
    }

    override fun dismissProgressDialog() {
        // Reads the field into a local variable, so the null check and the isShowing check both
        // use the same dialog object; calling this before any dialog exists does nothing.
        runOnUiThread {
            val dialog = progressDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Runs on whatever thread calls it; here it is only called from inside runOnUiThread blocks.
     */
    private fun dismissAlertDialog() {
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * The only place the presenter field is assigned; a null argument clears it and turns every
     * later presenter call into a no-op.
     */
    override fun setPresenter(presenter: NonetBindContract.Presenter?) {
        this.presenter = presenter
    }

    public override fun onNewIntent(intent: Intent?) {
        // Reports the new intent to the GrowingIO injector before the framework's own handling
        // runs.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reports the menu selection to the GrowingIO injector, then returns the default handling
        // result unchanged.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
