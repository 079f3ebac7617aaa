/*
 * Shows the network-type choice screen: a Wi-Fi option plus one more option that can show as 4G,
 * NB-IoT or new direct link, or be hidden. Its presenter decides which option to show and where
 * each click leads. It then calls back the show, jump and dialog methods here. The page sends
 * appear and disappear analytics each time it starts and stops. Each page it opens is given this
 * page's id as "referpageid", so that page can report where the user came from.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.presentation.nbiot.ScanImeiActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.vdn.VirtualDomain
import kotlinx.android.synthetic.main.activity_choose_network.*

class ChooseNetworkActivity : Activity(), ChooseNetworkContract.View {

    // Set only through setPresenter, so it stays null, and every presenter?.call is skipped,
    // unless the presenter calls setPresenter back.
    private var presenter: ChooseNetworkContract.Presenter? = null

    private var referPageId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_network)
        // Gives the padding view the status bar's height, and ImmersionBar uses it as the status
        // bar view, so content starts below the status bar.
        var layoutParams = status_padding_view.layoutParams
        layoutParams.height = StandardUtil.getStatusBarHeight(this)
        status_padding_view.layoutParams = layoutParams
        ImmersionBar.with(this)
            .statusBarView(status_padding_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        // The created object is not kept here; the presenter field is filled only if its
        // constructor calls setPresenter, which must happen before start below.
        ChooseNetworkBasePresenter(this, this)
        referPageId = intent?.getStringExtra("referpageid") ?: ""

        presenter?.start()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so returning from a page opened here also logs a new appear
        // event, matched by the disappear in onStop.
        presenter?.analyticsPageAppear(referPageId)
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }

    override fun show4G() {
        type_4g_or_nb.visibility = View.VISIBLE
        text_4g_or_nb.setText(R.string.network_type_4g)
        val drawable = resources.getDrawable(R.drawable.ic_choose_network_4g,null)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // The icon goes in the top slot, above the label. The same pattern appears in showNbIot
        // and showNewDirect, which change only the text and the icon.
        text_4g_or_nb.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
    }

    override fun showNbIot() {
        type_4g_or_nb.visibility = View.VISIBLE
        text_4g_or_nb.setText(R.string.network_type_nbiot)
        val drawable = resources.getDrawable(R.drawable.ic_choose_network_nbiot,null)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        text_4g_or_nb.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
    }

    override fun hideChooseNetView() {
        type_4g_or_nb.visibility = View.GONE
    }

    override fun showNewDirect() {
        type_4g_or_nb.visibility = View.VISIBLE
        text_4g_or_nb.setText(R.string.network_type_new_direct)
        val drawable = resources.getDrawable(R.drawable.ic_choose_network_direct,null)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        text_4g_or_nb.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null)
    }

    override fun addClicklistener() {
        type_wifi.setOnClickListener {
            presenter?.clickWiFi()
        }
        type_4g_or_nb.setOnClickListener {
            // The choice is logged before the presenter acts on the click, so the event is sent
            // even if the click opens another page.
            presenter?.analyticsChooseBindType()
            presenter?.clickChooseNetView()
        }

        nav_icon_back?.setOnClickListener {
            presenter?.analyticsClickNavbarPop()
            finish()
        }
    }

    override fun setPresenter(presenter: ChooseNetworkContract.Presenter?) {
        this.presenter = presenter
    }

    override fun jumpGuidePage() {
        val intent : Intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId)
        startActivity(intent)
    }

    override fun jumpScanImeiPage() {
        val intent : Intent = Intent(this, ScanImeiActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId)
        startActivity(intent)
    }

    override fun showDisconnectGatewayDialog() {
        // Skips the dialog when the activity is finishing or destroyed, since a dialog cannot be
        // shown on a window that is going away.
        if(!isFinishing && !isDestroyed) {
            var mAlertDialog = MAlertDialog(this,1)
            mAlertDialog?.show()
            mAlertDialog?.setCancelable(false)
            mAlertDialog?.setCanceledOnTouchOutside(false)
            // The texts are set after show, and the !! makes this throw if the dialog does not
            // expose these views.
            mAlertDialog?.title!!.setText(R.string.discover_nothing_device)
            mAlertDialog?.msg!!.setText(R.string.binding_gateway_disconnect_content)
            mAlertDialog?.rightButton!!.setText(R.string.device_scan_know2)
        }
    }

    override fun jumpNewDirectLinkKeyPage() {
        val intent : Intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        val intent : Intent = Intent(this, NewDirectLinkSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId)
        startActivity(intent)
    }

    override fun jumpWifiConnectPage() {
        // Builds a web page address with needAuthLogin set to 1 and opens it through
        // VirtualDomain, not through an Intent like the other jumps.
        val url = String.format("https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s",
            "1")
        VirtualDomain.getInstance().goToPage(url)
    }
}
