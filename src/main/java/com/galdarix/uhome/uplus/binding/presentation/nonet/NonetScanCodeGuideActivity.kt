/*
 * Shows the guide screen for binding a device that has no network, with a choice of QR scanning or
 * manual binding. Both choices open BindHomeActivity on a different tab and then close this
 * screen. The presenter field is filled only by setPresenter, so start() in onCreate runs only if
 * the NonetBindPresenter constructor calls it. Every view callback goes through that nullable
 * presenter and does nothing while it is unset. Click handlers, onStart and onStop report
 * analytics under this page's id, and of the contract callbacks only initView and
 * showBindNumberOverrunToast do any work here.
 */
package com.galdarix.uhome.uplus.binding.presentation.nonet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.util.BindDataCollectionTool
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util
import com.galdarix.uhome.uplus.ui.widget.MToast

/**
 * 无网设备扫码引导页，支持扫码绑定或手动绑定
 *
 */
class NonetScanCodeGuideActivity : Activity(), NonetBindContract.View {

    /**
     * Assigned only in setPresenter and null until then; every use is a safe call that is skipped
     * while it is null.
     */
    private var presenter: NonetBindContract.Presenter? = null

    /**
     * 返回键
     */
    private lateinit var nav_icon_back: ImageView
    /**
     * 扫码帮助图标
     */
    private lateinit var scan_help: ImageView
    /**
     * 无网扫码绑定
     */
    private lateinit var nonet_scan_code: Button
    /**
     * 手动绑定
     */
    private lateinit var nonet_manual: Button


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nonet_scan_code_guide)
        // The new instance is not stored here; the field is set only if this constructor calls
        // setPresenter on this view, otherwise start() below is skipped.
        NonetBindPresenter(this, this)
        presenter?.start()
    }

    /**
     * Binds the four lateinit views and their listeners; nothing in this class calls it, and
     * reading any of those fields before it has run throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        nav_icon_back = findViewById(R.id.nav_icon_back)
        scan_help = findViewById(R.id.scan_help)
        nonet_scan_code = findViewById(R.id.nonet_scan_code)
        nonet_manual = findViewById(R.id.nonet_manual)

        nav_icon_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each handler logs its click under this page's id first and only then navigates
                // or closes the page.
                presenter?.analyticsClickNavbarPop(BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId)
                finish()
            }
        })

        scan_help.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.analyticsClickHelp(BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId)
                jumpToScanHelpPage()
            }
        })

        nonet_scan_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The scan click also sends the fixed button label as text, while the manual click
                // sends no page id at all.
                presenter?.analyticsClickQRScan(BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId, "立即扫码")
                jumpToScanBindPage()
            }
        })

        nonet_manual.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.analyticsClickManual()
                jumpToManualBindPage()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // referpageid comes from the launching intent and is passed on as null when the caller did
        // not set it; onStop reports the matching disappearance.
        presenter?.analyticsPageAppear(BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId, intent?.getStringExtra("referpageid"))
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear(BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId)
    }

    private fun jumpToScanBindPage() {
        val intent = Intent(this, BindHomeActivity::class.java)
        // Scan binding passes tab "0" and manual binding passes tab "1"; both send this page's id
        // as referpageid and then finish, so going back from BindHomeActivity does not return
        // here.
        intent.putExtra("tab", "0")
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId)
        startActivity(intent)
        finish()
    }

    private fun jumpToManualBindPage() {
        val intent = Intent(this, BindHomeActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NONET_SACN_CODE_GUIDE.pageId)
        intent.putExtra("tab", "1")
        startActivity(intent)
        finish()
    }

    private fun jumpToScanHelpPage() {
        val appVersion = BindDataCollectionTool.getAppVersionName(this)
        // The extra argument is a single key=value pair, made of "appVersion=" followed by the
        // version name from BindDataCollectionTool.
        BindingHelpH5Util.goToBindingHelpPage("scanHelp", this, "appVersion="+appVersion)
    }

    override fun showBindNumberOverrunToast() {
        // Wrapped in runOnUiThread so that the toast is created on the main thread even when the
        // presenter calls this method from another thread.
        runOnUiThread { MToast(this@NonetScanCodeGuideActivity, R.string.bind_number_overrun) }
    }

    override fun setPresenter(presenter: NonetBindContract.Presenter?) {
        this.presenter = presenter
    }

    // 本页面不处理以下回调
    override fun dismissProgressDialog() {}

    override fun jumpBindPage() {}

    override fun jumpBleMeshSearchPage() {}

    override fun jumpBtPureSearchPage() {}

    override fun jumpChooseNetworkPage() {}

    override fun jumpGatewayListPage() {}

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {}

    override fun jumpNewDirectLinkCodePage() {}

    override fun jumpNewDirectLinkKeyPage() {}

    override fun jumpNewDirectLinkKeySearchPage() {}

    override fun jumpStepsPage() {}

    override fun jumpSuccessPage() {}

    override fun jumpWifiConnectPage() {}

    override fun showBindFailedToast() {}

    override fun showDeviceNotFoundToast() {}

    override fun showDisconnectGatewayDialog() {}

    override fun showDisconnectRouterDialog() {}

    override fun showMachineCodeWaringView(warning: String) {}

    override fun showNetworkErrorToast() {}

    override fun showNolinkBindDialog() {}

    override fun showNonsupportDialog() {}

    override fun showNotSupportIRToast() {}

    override fun showProductInfoFailedToast() {}

    override fun showProgressDialog() {}
}
