/*
 * Shows the screen for a device that is already bound: a device image, a description, and two
 * buttons that pass control to a presenter, which then drives the screen through the show and jump
 * methods of AlreadyBindContract.View. onCreate wires the back, details and bind buttons, builds
 * AlreadyBindPresenter and starts it. onStart and onStop bracket the page with gioPageAppear and
 * gioPageDisappear. The jump methods open the next binding screen, mostly by an explicit intent
 * that carries this page's id, and several first record a gio event with the cached product's
 * deviceId. Dialogs, toasts and the progress dialog are posted with runOnUiThread so the presenter
 * can call them from other threads.
 */
package com.galdarix.uhome.uplus.binding.presentation.alreadybind

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.btsearch.BtPureSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetErrorDeviceGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetScanCodeGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain

class AlreadyBindActivity : Activity(), AlreadyBindContract.View {

    /**
     * Holds the alert from showNonsupportDialog or showNolinkBindDialog, so that a new alert can
     * dismiss the old one first; the two disconnect dialogs are not stored here, so
     * dismissAlertDialog never closes them.
     */
    private var dialog: MAlertDialog? = null
    /**
     * Assigned only through setPresenter; every use is a safe call, so taps and lifecycle
     * callbacks before it is set do nothing.
     */
    private var presenter: AlreadyBindContract.Presenter? = null
    /**
     * Shared by showLoadingDialog, showProgressDialog and dismissProgressDialog; only
     * showLoadingDialog(false) sets it back to null, so after dismissProgressDialog the next
     * showProgressDialog reuses the same instance.
     */
    private var progressDialog: MProgressDialog? = null
    /**
     * Read from the bind data cache once, when the activity object is constructed; the jump
     * methods pass its deviceId to the gio events.
     */
    private var productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo

    override fun setPresenter(presenter: AlreadyBindContract.Presenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_already_bind)
        // Each button listener first hands the click to ViewClickInjector and then to the
        // presenter; if no presenter is set yet, the safe calls skip it.
        findViewById<ImageView>(R.id.nav_icon_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                presenter?.gioClickBack()
                finish()
            }
        })
        findViewById<Button>(R.id.btn_go_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                presenter?.goDetails()
                presenter?.gioClickGoControl()
            }
        })
        findViewById<Button>(R.id.btn_go_bind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                presenter?.goBind()
                presenter?.gioClickBindRetry()
            }
        })
        // The constructed object is discarded: presenter is filled only if this constructor calls
        // setPresenter on the view, otherwise presenter stays null and start() below is skipped.
        AlreadyBindPresenter(this, this)
        presenter?.start()
    }

    override fun onStart() {
        super.onStart()
        // Read on every onStart, so each return to the page reports again; the value is null when
        // the extra is absent.
        val referPageJumpUrl = intent?.getStringExtra("gio_refer_page_url")
        presenter?.gioPageAppear(referPageJumpUrl)
    }

    override fun onStop() {
        super.onStop()
        // Paired with gioPageAppear in onStart, so each visible stretch of the page produces one
        // appear and one disappear call.
        presenter?.gioPageDisappear()
    }

    override fun showImage(url: String?) {
        // A null url loads nothing and leaves whatever the layout already shows; otherwise Glide
        // caches the decoded resource on disk and shows the same default icon while loading and on
        // error.
        if (url != null) {
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            Glide.with(this)
                    .load(url)
                    .apply(options)
                    .placeholder(R.drawable.icon_already_bind_default)
                    .error(R.drawable.icon_already_bind_default)
                    .into(findViewById<View>(R.id.iv_device_image) as ImageView)
        }
    }

    /**
     * Hides the title and replaces the description; nothing in this class restores them for the
     * life of this activity instance.
     */
    override fun showManualBindAlreadyBindView() {
        findViewById<TextView>(R.id.title_msg)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_already_bind_desc)?.text =
                getString(R.string.binding_manual_already_bind_desc)
    }

    override fun showLoadingDialog(isShow: Boolean) {
        // Each call with true builds a new MProgressDialog and overwrites the field; false
        // dismisses it and clears the field, unlike dismissProgressDialog.
        runOnUiThread {
            if (isShow) {
                progressDialog = MProgressDialog(this)
                progressDialog?.show(R.string.please_wait, false)
            } else {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * Every explicit intent in this class carries PAGE_ALREADY_BIND.pageId under "referpageid".
     */
    override fun jumpSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    /**
     * Hands navigation entirely to DeviceBindFailureLauncher; no referpageid is attached here.
     */
    override fun jumpFailurePage() {
        DeviceBindFailureLauncher.launch()
    }

    override fun jumpNonetScanCodeGuidePage() {
        val intent = Intent(this, NonetScanCodeGuideActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun jumpNonetErrorDeviceGuidePage() {
        val intent = Intent(this, NonetErrorDeviceGuideActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun showNetworkErrorToast() {
        // MToast is constructed inside runOnUiThread, so a presenter callback on a worker thread
        // can trigger it.
        runOnUiThread { MToast(this, R.string.nonet_bind_network_none) }
    }

    override fun showNonsupportDialog() {
        // The lifecycle check runs on the calling thread before posting, so a finishing or
        // destroyed activity gets no dialog; inside, any stored alert is dismissed first, so at
        // most one of these two alerts is open.
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                // show() runs before the texts are set; setCancelable(false) stops the back key
                // from closing it.
                dialog = MAlertDialog(this, 1).apply {
                    show()
                    setCancelable(false)
                    title?.text = getString(R.string.alert_title)
                    msg?.text = getString(R.string.device_support_content)
                    rightButton?.text = getString(R.string.device_scan_know2)
                }
            }
        }
    }

    override fun jumpStepsPage() {
        // The gio event names the guide page as the target; activity_flag 0 and this page's url as
        // referrer go to GuideHomeActivity.
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url, offlineDeviceId = productInfo.deviceId)
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.ALREADY_BIND.url)
        startActivity(intent)
    }

    override fun jumpWifiConnectPage() {
        gioJumpWifiConnectPage(offlineDeviceId = productInfo.deviceId)

        // Unlike the other jumps, this opens a web page through VirtualDomain instead of an
        // Intent; the two %s slots receive needAuthLogin "1" and this page's url as the referrer.
        val jumpUrl = String.format(
            "https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s&gio_refer_page_url=%s",
            "1",
            BindPageUrl.ALREADY_BIND.url
        )
        VirtualDomain.getInstance().goToPage(jumpUrl)
    }

    override fun jumpBindPage() {
        gioJumpBindingPage()
        val intent = Intent(this, BindActivity::class.java)
        // Setting the package limits the intent to this app's own package.
        intent.`package` = packageName
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.ALREADY_BIND.url)
        startActivity(intent)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // Stores the discovery info through BehaviorTrace before leaving; the discovery id and
        // product code go to the guide screen as extras.
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java)
        intent.putExtra("discoveryId", info.id)
        intent.putExtra("productNo", info.productCode)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun jumpBtPureSearchPage() {
        // This and the jumps that follow share one pattern: record gioSelectModelWiFiState with
        // the target page's url and the cached deviceId, then start that screen with referpageid.
        gioSelectModelWiFiState(BindPageUrl.BLE_MODEL_LIST.url, offlineDeviceId = productInfo.deviceId)
        val intent = Intent(this, BtPureSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun jumpGatewayListPage() {
        gioSelectModelWiFiState(BindPageUrl.GATEWAY_LIST.url, offlineDeviceId = productInfo.deviceId)
        val intent = Intent(this, GatewayListActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkCodePage() {
        gioSelectModelWiFiState(BindPageUrl.ADD_ROUTER.url, offlineDeviceId = productInfo.deviceId)
        val intent = Intent(this, NewDirectLinkCodeActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY.url, offlineDeviceId = productInfo.deviceId)
        val intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY_SEARCH.url, offlineDeviceId = productInfo.deviceId)
        val intent = Intent(this, NewDirectLinkSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun jumpChooseNetworkPage() {
        gioSelectModelWiFiState(BindPageUrl.SELECT_BIND_TYPE.url, offlineDeviceId = productInfo.deviceId)
        val intent = Intent(this, ChooseNetworkActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    override fun jumpBleMeshSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url, offlineDeviceId = productInfo.deviceId)
        val intent = Intent(this, BatchBindSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_ALREADY_BIND.pageId)
        startActivity(intent)
    }

    /**
     * Same flow as showNonsupportDialog, with the custom-made-type message.
     */
    override fun showNolinkBindDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                dismissAlertDialog()
                dialog = MAlertDialog(this, 1).apply {
                    show()
                    setCancelable(false)
                    title?.text = getString(R.string.alert_title)
                    msg?.text = getString(R.string.device_ali_custom_made_type)
                    rightButton?.text = getString(R.string.device_scan_know2)
                }
            }
        }
    }

    /**
     * Closes only the alert held in dialog; the field keeps pointing at the dismissed dialog until
     * the next assignment.
     */
    private fun dismissAlertDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Reuses an existing instance, so repeated calls show one dialog and do not stack new ones; it
     * shows please_loading, while showLoadingDialog shows please_wait.
     */
    override fun showProgressDialog() {
        runOnUiThread {
            if (progressDialog == null) {
                progressDialog = MProgressDialog(this)
            }
            progressDialog?.show(R.string.please_loading, false)
        }
    }

    override fun dismissProgressDialog() {
        // Dismisses the dialog but keeps the reference, so the next showProgressDialog shows this
        // same instance again.
        runOnUiThread { progressDialog?.dismiss() }
    }

    override fun showDisconnectRouterDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                // Not stored in dialog, so dismissAlertDialog cannot close it; unlike the gateway
                // variant, it does not turn off cancelling.
                MAlertDialog(this, 1).apply {
                    show()
                    title.setText(R.string.discover_nothing_device)
                    msg.setText(R.string.binding_router_disconnect_content)
                    rightButton.setText(R.string.device_scan_know2)
                }
            }
        }
    }

    override fun showDisconnectGatewayDialog() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread {
                MAlertDialog(this, 1).apply {
                    show()
                    // Turns off both the back key and outside touches as ways to cancel it.
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    title.setText(R.string.discover_nothing_device)
                    msg.setText(R.string.binding_gateway_disconnect_content)
                    rightButton.setText(R.string.device_scan_know2)
                }
            }
        }
    }

    override fun showProductInfoFailedToast() {
        runOnUiThread { MToast(this, R.string.device_detail_null) }
    }

    override fun showBindFailedToast() {
        runOnUiThread { MToast(this, R.string.bind_detail_null) }
    }

    override fun showBindNumberOverrunToast() {
        runOnUiThread { MToast(this, R.string.bind_number_overrun) }
    }

    override fun showNotSupportIRToast() {
        runOnUiThread { MToast(this, R.string.bind_device_not_support_ir) }
    }

    /**
     * Forwards to ActivityInjector before super; the new intent is not stored with setIntent, so
     * onStart keeps reading the launch intent's extras.
     */
    override fun onNewIntent(intent: Intent?) {
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reports the item to ActivityInjector, then returns whatever the framework default
        // returns.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Public extra keys for other classes; this activity itself reads only "gio_refer_page_url"
     * from its intent.
     */
    companion object {
        const val EXTRA_IS_ALREADY_BIND_FOR_PRODUCT_CODE = "extra_is_already_bind_for_product_code"
        const val EXTRA_BIND_DEVICE_AMOUNT = "extra_bind_device_amount"
    }
}
