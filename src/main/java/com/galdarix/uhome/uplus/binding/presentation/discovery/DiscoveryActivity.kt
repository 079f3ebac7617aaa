/*
 * Shows a bottom dialog for one discovered device and passes the user's choice to a presenter.
 * onCreate and onNewIntent read the discovery id, device count and referring page id from the
 * intent, then check the id with Discoverer. A bad id finishes a new activity but is ignored for a
 * later intent. A valid later intent only refreshes a dialog that is already showing. The dialog's
 * three action views, and the Wi-Fi jump, all end in finish, while onStart and onStop report page
 * appear and disappear analytics.
 */
package com.galdarix.uhome.uplus.binding.presentation.discovery

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain
import java.util.concurrent.atomic.AtomicBoolean

class DiscoveryActivity : Activity(), DiscoveryContract.View {
    /**
     * Stays null until setPresenter runs, so any presenter?. call made before then does nothing.
     */
    private var presenter: DiscoveryContract.Presenter? = null
    /**
     * Holds the most recent dialog from showDialog; onNewIntent checks whether it is showing, and
     * onDestroy dismisses it.
     */
    private var dialog: AlertDialog? = null
    private var referPageId = ""
    /**
     * These point into the current dialog's layout and are set again on each showDialog; until
     * then the badge and name setters do nothing.
     */
    private var badgeTextView: TextView? = null
    private var deviceName: TextView? = null

    /**
     * Device count from the intent extra "size", 0 when absent; it is passed to the presenter
     * constructor and to updateDialogView.
     */
    private var discoverSize = 0

    companion object {
        /**
         * Dialog height in dp; the width is the screen width minus DP_VALUE_24F dp.
         */
        private const val DP_VALUE_353F = 353F
        private const val DP_VALUE_24F = 24F
        private const val GIO_CLICK_NO_MORE_REMIND_ON = "ON"
        private const val GIO_CLICK_NO_MORE_REMIND_OFF = "OFF"
        /**
         * Window vertical margin as a fraction of the screen height, which lifts the
         * bottom-anchored dialog off the edge.
         */
        private const val VERTICAL_MARGIN_0_03F = 0.03F
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing zero for both animations turns off the enter transition.
        overridePendingTransition(0, 0)
        DeviceBindDataCache.getInstance().offlineDeviceId = null
        val discoveryId = intent?.getStringExtra("id")
        discoverSize = intent?.getIntExtra("size", 0) ?: 0
        // A null or empty id, or one Discoverer no longer returns, ends the activity before any
        // presenter is built.
        if (discoveryId.isNullOrEmpty() || Discoverer.getDiscoverInfoById(discoveryId) == null) {
            finish()
            return
        }
        // The new object is not stored here; the field is filled only through setPresenter, and
        // start below runs only after that.
        DiscoveryPresenter(this, this, discoveryId, discoverSize)
        referPageId = intent?.getStringExtra("referpageid") ?: ""
        presenter?.start()
    }

    /**
     * Runs when an existing instance is launched again; setIntent makes later getIntent calls see
     * the new extras.
     */
    override fun onNewIntent(intent: Intent?) {
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
        setIntent(intent)
        DeviceBindDataCache.getInstance().offlineDeviceId = null
        val discoveryId = intent?.getStringExtra("id")
        referPageId = intent?.getStringExtra("referpageid") ?: ""
        discoverSize = intent?.getIntExtra("size", 0) ?: 0
        // Unlike onCreate, an invalid id here leaves the activity and its dialog as they are,
        // though the new size and refer page id are already stored.
        if (discoveryId.isNullOrEmpty() || Discoverer.getDiscoverInfoById(discoveryId) == null) {
            return
        }
        // With no dialog showing, nothing is redrawn, and the new id itself is not kept.
        if (dialog?.isShowing == true) presenter?.updateDialogView(discoverSize, discoveryId)
    }

    override fun onStart() {
        super.onStart()
        presenter?.analyticPageAppear(referPageId)
        presenter?.gioPageAppear()
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticPageDisappear()
        presenter?.gioPageDisappear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing fires the listener set in showDialog, which returns early when the activity
        // is finishing.
        dialog?.dismiss()
    }

    override fun finish() {
        // Every close path in this class goes through here, including exit, the dialog buttons and
        // the failed check in onCreate, so the presenter always hears of it first.
        presenter?.finish()
        super.finish()
    }

    override fun showDialog(icon: String?) {
        // A dialog can't be attached to the window of a finishing or destroyed activity, so the
        // call is dropped.
        if (isFinishing || isDestroyed) {
            return
        }
        // Each call builds a new dialog and overwrites the stored reference.
        dialog = AlertDialog.Builder(this).create()
        val dialogView = LayoutInflater.from(this).inflate(R.layout.binding_dialog_discover_tips, null)
        val window = dialog?.window
        dialog?.setView(dialogView)
        dialog?.let {
            it.show()
            // Reports the shown dialog to the GrowingIO auto-tracker.
            DialogInjector.alertDialogShow(it)
        }
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_open)
            setBackgroundDrawableResource(R.drawable.bg_dialog_shape)
            val lp = attributes
            // Example: on a 1080 px wide screen at density 3, the width is 1080 − 72 = 1008 px and
            // the height is about 1059 px.
            lp.width = StandardUtil.getScreenWidth(this@DiscoveryActivity) - StandardUtil.dip2px(this@DiscoveryActivity, DP_VALUE_24F)
            lp.height = StandardUtil.dip2px(this@DiscoveryActivity, DP_VALUE_353F)
            lp.verticalMargin = VERTICAL_MARGIN_0_03F
            attributes = lp
        }
        val ignoreDevice = dialogView.findViewById<ImageView>(R.id.ignore_device)
        val connectNow = dialogView.findViewById<TextView>(R.id.connect_now)
        val iconDevice = dialogView.findViewById<ImageView>(R.id.icon_device)
        deviceName = dialogView.findViewById(R.id.name_device)

        val layoutSelectIgnore: View = dialogView.findViewById(R.id.layout_select_ignore)
        val ivSelectIgnore: ImageView = dialogView.findViewById(R.id.iv_select_ignore)
        val tvSelectIgnore: TextView = dialogView.findViewById(R.id.tv_select_ignore)
        val llDevice: RelativeLayout = dialogView.findViewById(R.id.ll_device)
        // A captured mutable flag that the click listeners share; it starts unchecked each time a
        // dialog is built.
        val isIgnore = AtomicBoolean(false)
        badgeTextView = dialogView.findViewById(R.id.tv_select_badge)
        layoutSelectIgnore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ViewClickInjector.viewOnClick(this, v)
                // Each tap flips the checkbox and reports ON or OFF for the new state.
                isIgnore.set(!isIgnore.get())
                if (isIgnore.get()) {
                    ivSelectIgnore.setImageResource(R.drawable.checkbox_enable)
                    tvSelectIgnore.setTextColor(resources.getColor(R.color.light_blue))
                    presenter?.gioClickNoMoreRemind(GIO_CLICK_NO_MORE_REMIND_ON)
                } else {
                    ivSelectIgnore.setImageResource(R.drawable.checkbox_disable)
                    tvSelectIgnore.setTextColor(resources.getColor(R.color.dark_gray))
                    presenter?.gioClickNoMoreRemind(GIO_CLICK_NO_MORE_REMIND_OFF)
                }
            }
        })
        // A null icon leaves the layout's own image. Otherwise Glide loads it against the
        // application context, shows the default bind icon while loading and on error, and caches
        // the decoded resource on disk.
        icon?.let {
            if (applicationContext != null) {
                val options = RequestOptions()
                    .placeholder(R.drawable.icon_already_bind_default)
                    .error(R.drawable.icon_already_bind_default)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                Glide.with(applicationContext)
                    .load(it)
                    .apply(options)
                    .into(iconDevice)
            }
        }
        ignoreDevice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ViewClickInjector.viewOnClick(this, v)
                // The device is ignored only when the checkbox is on, but the analytics call
                // reports the state either way.
                if (isIgnore.get()) {
                    presenter?.ignore()
                }
                presenter?.analyticClickIgnore(isIgnore.get())
                presenter?.gioClickBack()
                finish()
                overridePendingTransition(0, 0)
            }
        })
        // The connect button passes false to bindDevice and the device row below passes true; both
        // then report OK and close without animation.
        connectNow.setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(v: View?) {
                presenter?.bindDevice(false)
                presenter?.analyticClickOk()
                finish()
                overridePendingTransition(0, 0)
            }
        })
        llDevice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewClickInjector.viewOnClick(this, v)
                presenter?.bindDevice(true)
                presenter?.analyticClickOk()
                finish()
                overridePendingTransition(0, 0)
            }
        })
        // Back presses can't close the dialog, so it closes only through dismiss, as in onDestroy.
        dialog?.setCancelable(false)
        // A dismissal while the activity is not yet finishing reports a cancel and closes the
        // activity without animation.
        dialog?.setOnDismissListener {
            // Button paths call finish before onDestroy dismisses the dialog, so isFinishing is
            // true and no cancel is reported for them.
            if (isFinishing) return@setOnDismissListener
            presenter?.analyticClickCancel()
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun jumpWifiConnectPage(info: DiscoverInfo) {
        gioJumpWifiConnectPage(info.id)
        // needAuthLogin is filled with "1" by String.format; VirtualDomain opens the page and this
        // activity then finishes.
        val url = String.format(
            "https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s",
            "1")
        VirtualDomain.getInstance().goToPage(url)
        finish()
    }

    override fun jumpNewDirectLinkCodePage(info: DiscoverInfo) {
        gioSelectModelWiFiState(BindPageUrl.ADD_ROUTER.url, info.id)
        val intent = Intent(this, NewDirectLinkCodeActivity::class.java)
        // Each jump gives the target this screen's page id under "referpageid".
        intent.putExtra("referpageid", BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage(info: DiscoverInfo) {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY.url, info.id)
        val intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId)
        startActivity(intent)
    }

    override fun jumpStepsPage() {
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url)
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId)
        startActivity(intent)
    }

    override fun jumpBindPage(info: DiscoverInfo) {
        gioJumpBindingPage(info.id)
        val intent = Intent(this, BindActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId)
        // The bind page also receives the alert entrance URL under "gio_refer_page_url".
        intent.putExtra("gio_refer_page_url", BindPageUrl.ALERT_BIND_ENTRANCE.url)
        startActivity(intent)
    }

    override fun exit() {
        finish()
    }

    override fun showNoDeviceHint() {
        MToast(this, R.string.exit_config_model)
    }

    override fun showNonsupportToast() {
        MToast(this, R.string.device_support_content)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // Records info through BehaviorTrace, then opens the guide with the discovery id and
        // product code.
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java)
        intent.putExtra("discoveryId", info.id)
        intent.putExtra("productNo", info.productCode)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId)
        startActivity(intent)
    }

    /**
     * Affects only the current dialog's badge view.
     */
    override fun showDialogBadge(badge: String) {
        badgeTextView?.visibility = View.VISIBLE
        badgeTextView?.text = badge
    }

    override fun hideDialogBadge() {
        badgeTextView?.visibility = View.GONE
    }

    override fun updateDeviceName(name: String?) {
        deviceName?.text = name
    }

    override fun jumpBleMeshSearchPage(info: DiscoverInfo) {
        gioSelectModelWiFiState(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url, info.id)
        val intent = Intent(this, BatchBindSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_DISCOVERY_DISCOVERY.pageId)
        startActivity(intent)
    }

    /**
     * This is the only place the presenter field is set.
     */
    override fun setPresenter(presenter: DiscoveryContract.Presenter) {
        this.presenter = presenter
    }
    //GIO埋点用到
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
