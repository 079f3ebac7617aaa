/*
 * Shows the scan-login authorization page. It reads the intent extras, builds the title and icon
 * from the cached productInfo, and creates QrOauthPresenter, which registers itself through
 * setPresenter. The buttons forward authorize and cancel to the presenter. The presenter calls
 * back through the View methods to open BindDialogActivity as either a failure dialog or a confirm
 * dialog, and to show or hide a progress dialog. The back button is ignored.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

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
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog

class QrOauthActivity : Activity(), QrOauthContract.View {

    companion object {
        const val EXTRA_SUCCESS = "extra_success"
        const val EXTRA_RET_CODE = "extra_ret_code"
    }

    /**
     * This stays null until the QrOauthPresenter constructor calls setPresenter, and every call
     * uses ?., so calls made before then do nothing.
     */
    private var presenter: QrOauthContract.Presenter? = null
    private var progressDialog: MProgressDialog? = null

    private var success = false
    private var codeUrl: String? = ""
    private var retCode: String? = ""

    private var isNewDevice = false
    private var isLoginBind = false

    /**
     * productInfo is read from the cache once, when the activity is constructed, and both
     * initTitle and initDeviceIcon use that value.
     */
    private val productInfo = DeviceBindDataCache.getInstance().productInfo
    private var gioReferPageId: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_oauth)

        // The padding view's height is set to the status bar height, and ImmersionBar then uses
        // that view as the status bar area.
        val statusPaddingView = findViewById<View>(R.id.status_padding_view)
        val layoutParams = statusPaddingView?.layoutParams
        if (layoutParams != null) {
            layoutParams.height = StandardUtil.getStatusBarHeight(this)
        }
        // The same params object is assigned back so that the view picks up the new height.
        findViewById<View>(R.id.status_padding_view)?.layoutParams = layoutParams
        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.status_padding_view))
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        // The extras must be read before QrOauthPresenter is built, because success and
        // isNewDevice are passed to its constructor.
        if (intent != null) {
            success = intent.getBooleanExtra(EXTRA_SUCCESS, false)
            codeUrl = intent.getStringExtra("extra_code_url")
            retCode = intent.getStringExtra(EXTRA_RET_CODE)
            isNewDevice = intent.getBooleanExtra("extra_is_new_device", false)
            isLoginBind = intent.getBooleanExtra("extra_is_login_bind", false)
        }

        findViewById<Button>(R.id.btn_authorize)?.setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(view: View?) {
                presenter?.authorize()
            }
        })

        findViewById<TextView>(R.id.cancel)?.setOnClickListener(object : RiotStrikeOnClickListener() {
            override fun riotStrikeOnClick(view: View?) {
                presenter?.qrLoginCancel(codeUrl)
                //扫码登录取消按钮
                presenter?.gioTraceClickCancel(gioReferPageId)
            }
        })

        // The cancel listener reads gioReferPageId when it is clicked, so assigning it here, after
        // the listener is set, still takes effect.
        gioReferPageId = intent?.getStringExtra("gio_refer_page_url")
        initTitle()
        initDeviceIcon()
        // The presenter registers itself through setPresenter
        QrOauthPresenter(this, success, isNewDevice)

        // start only reaches the presenter if its constructor called setPresenter.
        presenter?.start()
    }

    /**
     * This runs on every onStart, so returning from BindDialogActivity records another page
     * appearance.
     */
    public override fun onStart() {
        super.onStart()
        //扫码登录授权页面展示埋点
        presenter?.gioTracePageAppear(BindPageUrl.QR_OAUTH_BIND.url, gioReferPageId)
    }


    private fun initTitle() {
        // A blank or null appTypeName falls back to the default name. The login-bind title and
        // tips appear only when isNewDevice and isLoginBind are both true; otherwise the plain
        // confirm-login title is used.
        val deviceAlias =
            if (!productInfo.appTypeName.isNullOrBlank()) productInfo.appTypeName else getString(R.string.qr_oauth_default_apptypename)
        if (isNewDevice && isLoginBind) {
            findViewById<TextView>(R.id.add_device_title)?.text = getString(R.string.qr_oauth_confirm_login_bind, deviceAlias)
            findViewById<TextView>(R.id.add_device_tips).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.add_device_title)?.text = getString(R.string.qr_oauth_confirm_login, deviceAlias)
        }
    }

    private fun initDeviceIcon() {
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        if (findViewById<ImageView>(R.id.icon) != null) {
            Glide.with(this)
                .load(productInfo.imageUrl2)
                .apply(requestOptions)
                .error(R.drawable.default_device_icon)
                .into(findViewById<ImageView>(R.id.icon))
        }
    }

    override fun finish() {
        super.finish()
    }

    /**
     * The failure dialog only needs its type and the referring page, while the confirm dialog also
     * gets codeUrl and both flags so it can carry on the login.
     */
    override fun showQrCodeInvalidDialog() {
        val intent = Intent(this, BindDialogActivity::class.java)
        intent.putExtra("extra_type", "type_fail")
        intent.putExtra("gio_refer_page_url", BindPageUrl.QR_OAUTH_BIND.url)
        startActivity(intent)
    }

    override fun showQrLoginConfirmDialog() {
        val intent = Intent(this, BindDialogActivity::class.java)
        intent.putExtra("extra_type", "type_qr_confirm")
        intent.putExtra("extra_code_url", codeUrl)
        intent.putExtra("extra_is_new_device", isNewDevice)
        intent.putExtra("extra_is_login_bind", isLoginBind)
        intent.putExtra("gio_refer_page_url", BindPageUrl.QR_OAUTH_BIND.url)
        startActivity(intent)
    }

    override fun showProgressDialog() {
        // Each call creates a new dialog, and dismissProgressDialog clears the reference whether
        // or not the dialog was showing.
        progressDialog = MProgressDialog(this)
        progressDialog?.show(R.string.please_wait, false)
    }

    override fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        progressDialog = null
    }

    override fun setPresenter(presenter: QrOauthContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Back is swallowed, so the page closes only through the presenter's authorize or cancel
     * paths.
     */
    override fun onBackPressed() {}

    override fun onNewIntent(intent: Intent) {
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
