/*
 * Gives the entrance screens one shared implementation of the entrance view contract, so a
 * subclass mostly just drives its presenter. Presenter callbacks land here and do one of three
 * things: show a progress or alert dialog, show a toast, or start the next binding screen after
 * reporting the target page to the behavior tracking helpers. The two dialog fields hold the
 * progress dialog and alert dialog the activity currently owns. Every alert dialog finishes the
 * activity when clicked, and DeviceEntranceActivity calls both dismiss methods when it tears down.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View

import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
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
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * 持有EnTranceView的公共逻辑实现
 */
abstract class ConfigurationActivity : Activity(), Contract.EntranceView {

    /**
     * Current progress dialog; each show call replaces it, and dismissProgressDialog sets it back
     * to null.
     */
    protected var mProgressDialog: MProgressDialog? = null
    /**
     * Current alert dialog; each show method overwrites it, while dismissAlertDialog hides it but
     * keeps the reference.
     */
    protected var mAlertDialog: MAlertDialog? = null

    /**
     * Creates and shows the dialog on the calling thread, so unlike the alert methods that post to
     * runOnUiThread, this must already be called on the UI thread.
     */
    override fun showLoadingProgressDialog() {
        mProgressDialog = MProgressDialog(this)
        mProgressDialog?.show(R.string.please_loading, false)
    }

    /**
     * Hides the dialog only if it is on screen, then clears the field either way, so calling it
     * twice, or with no dialog, is harmless.
     */
    override fun dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
        mProgressDialog = null
    }

    override fun showNonsupportDialog() {
        // Checked on the calling thread before posting: a dialog shown on a finishing or destroyed
        // activity has no valid window to attach to, so the call is dropped.
        if (this.isFinishing || this.isDestroyed) {
            return
        }
        // Posted to the UI thread so a presenter can call this from background work.
        runOnUiThread(object : Runnable {
            override fun run() {
                // Hides any alert still showing before the field is overwritten, so only one alert
                // is visible at a time.
                dismissAlertDialog()
                // Clicking the dialog closes this activity through finishPage.
                mAlertDialog = MAlertDialog(this@ConfigurationActivity, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        finishPage()
                    }
                })
                mAlertDialog?.show()
                // setCancelable(false) blocks both the back key and outside taps, so the dialog's
                // click, which finishes the page, is the only way out.
                mAlertDialog?.setCancelable(false)
                mAlertDialog?.title?.text = getString(R.string.alert_title)
                mAlertDialog?.msg?.text = getString(R.string.device_support_content)
                mAlertDialog?.rightButton?.text = getString(R.string.device_scan_know2)
            }
        })
    }

    override fun showNolinkBindDialog() {
        if (this.isFinishing || this.isDestroyed) {
            return
        }
        runOnUiThread(object : Runnable {
            override fun run() {
                dismissAlertDialog()
                mAlertDialog = MAlertDialog(this@ConfigurationActivity, 1, object : MAlertDialog.DialogClickListener {
                    override fun onClick(view: View) {
                        finishPage()
                    }
                })
                mAlertDialog?.show()
                // Only outside taps are blocked here; the back key can still cancel this dialog.
                mAlertDialog?.setCanceledOnTouchOutside(false)
                mAlertDialog?.title?.setText(R.string.alert_title)
                mAlertDialog?.msg?.setText(R.string.device_ali_custom_made_type)
                mAlertDialog?.rightButton?.setText(R.string.device_scan_know2)
            }
        })
    }

    override fun showDisconnectRouterDialog() {
        if (this.isFinishing || this.isDestroyed) {
            return
        }
        // Runs directly on the calling thread with no runOnUiThread, so callers must already be on
        // the UI thread.
        mAlertDialog = MAlertDialog(this@ConfigurationActivity, 1, object : MAlertDialog.DialogClickListener {
            override fun onClick(view: View) {
                finishPage()
            }
        })
        mAlertDialog!!.show()
        mAlertDialog?.setCanceledOnTouchOutside(false)
        mAlertDialog?.title?.setText(R.string.discover_nothing_device)
        mAlertDialog?.msg?.setText(R.string.binding_router_disconnect_content)
        mAlertDialog?.rightButton?.setText(R.string.device_scan_know2)
    }

    /**
     * Same flow as the router dialog but with the gateway message. No cancel flags are set, so the
     * dialog keeps its default cancel behavior.
     */
    override fun showDisconnectGatewayDialog() {
        if (this.isFinishing || this.isDestroyed) {
            return
        }
        mAlertDialog = MAlertDialog(this@ConfigurationActivity, 1, object : MAlertDialog.DialogClickListener {
            override fun onClick(view: View) {
                finishPage()
            }
        })
        mAlertDialog!!.show()
        mAlertDialog?.title?.setText(R.string.discover_nothing_device)
        mAlertDialog?.msg?.setText(R.string.binding_gateway_disconnect_content)
        mAlertDialog?.rightButton?.setText(R.string.device_scan_know2)
    }

    /**
     * Created directly on the calling thread; among these toasts, only showNetworkErrorToast posts
     * to the UI thread.
     */
    override fun showProductInfoFailedToast() {
        MToast(this@ConfigurationActivity, R.string.device_detail_null)
    }

    override fun showBindFailedToast() {
        MToast(this@ConfigurationActivity, R.string.bind_detail_null)
    }

    override fun showBindNumberOverrunToast() {
        MToast(this@ConfigurationActivity, R.string.bind_number_overrun)
    }

    /**
     * Same as showLoadingProgressDialog but with the wait text; both write the same field, so one
     * dismissProgressDialog closes whichever was shown last.
     */
    override fun showProdProgressDialog() {
        mProgressDialog = MProgressDialog(this)
        mProgressDialog?.show(R.string.please_wait, false)
    }

    override fun showNetworkErrorToast() {
        // Shows the no-network toast and finishes the activity in one UI-thread task, so the
        // screen closes right after the message.
        runOnUiThread(object : Runnable {
            override fun run() {
                MToast(this@ConfigurationActivity, R.string.nonet_bind_network_none)
                finish()
            }
        })
    }

    /**
     * Each jump method reports the target page URL through gioSelectModelWiFiState before starting
     * the next screen; this activity is not finished and stays on the back stack.
     */
    override fun jumpChooseNetworkPage() {
        gioSelectModelWiFiState(BindPageUrl.SELECT_BIND_TYPE.url)
        val intent = Intent(this, ChooseNetworkActivity::class.java)
        startActivity(intent)
    }

    override fun jumpGuidePage() {
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url)
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        startActivity(intent)
    }

    override fun jumpBindPage() {
        // Reports through gioJumpBindingPage rather than the page URL reporter.
        gioJumpBindingPage()
        val intent = Intent(this, BindActivity::class.java)
        // Pins the intent to this app's own package, in addition to naming the class explicitly.
        intent.`package` = packageName
        startActivity(intent)
    }

    override fun jumpBtPureSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.BLE_MODEL_LIST.url)
        val intent = Intent(this, BtPureSearchActivity::class.java)
        startActivity(intent)
    }

    override fun jumpGatewayListPage() {
        gioSelectModelWiFiState(BindPageUrl.GATEWAY_LIST.url)
        val intent = Intent(this, GatewayListActivity::class.java)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkPage() {
        gioSelectModelWiFiState(BindPageUrl.ADD_ROUTER.url)
        val intent = Intent(this, NewDirectLinkCodeActivity::class.java)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY.url)
        val intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY_SEARCH.url)
        val intent = Intent(this, NewDirectLinkSearchActivity::class.java)
        startActivity(intent)
    }

    /**
     * Starts the finish screen without any tracking call.
     */
    override fun jumpSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java)
        startActivity(intent)
    }

    /**
     * All four alert dialog listeners route through here, so overriding it changes what every
     * dialog click does.
     */
    override fun finishPage() {
        this.finish()
    }


    /**
     * Leaves the native screens. The route's %s placeholder becomes "1", giving needAuthLogin=1,
     * and the page is opened through VirtualDomain instead of an Intent.
     */
    override fun jumpWifiConnectPage() {
        gioJumpWifiConnectPage()
        val route = "https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s"
        val page = String.format(route, "1")
        VirtualDomain.getInstance().goToPage(page)
    }

    override fun jumpBleMeshSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url)
        val intent = Intent(this, BatchBindSearchActivity::class.java)
        startActivity(intent)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // Stores the discovery info with the tag "2" for behavior tracking before the jump.
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java)
        // The guide screen receives the discovery id and product code as the discoveryId and
        // productNo extras.
        intent.putExtra("discoveryId", info.id)
        intent.putExtra("productNo", info.productCode)
        startActivity(intent)
    }

    /**
     * Hides the current alert if it is showing but leaves mAlertDialog set, so the next show
     * method simply overwrites it.
     */
    protected fun dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog!!.isShowing) {
            mAlertDialog!!.dismiss()
        }
    }

    public override fun onNewIntent(intent: Intent?) {
        // Notifies ActivityInjector of the new intent before the normal handling, so subclasses
        // that override this must call super to keep that notification.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Reports the menu selection to ActivityInjector, then returns the framework's default
        // result.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
