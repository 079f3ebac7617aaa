/*
 * Shows the device-binding progress dialog as a passive view. onCreate reads the launch extras and
 * builds a BindDialogPresenter, which picks a concrete presenter and hands it back through
 * setPresenter before start() runs. The presenter then drives the screen through the setters. It
 * also chooses what the close and action buttons do by calling one of the ClickEvent methods, each
 * of which replaces the button's previous listener. Appear and disappear analytics follow onStart
 * and onStop.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.UplusDialog
import com.galdarix.uhome.vdn.VirtualDomain
import kotlinx.android.synthetic.main.activity_qr_oauth_dialog.*

class BindDialogActivity : Activity(), BindContract.DialogView {

    // Filled only by setPresenter; it stays null if the supplied presenter is not a BindPresenter,
    // and then every presenter?. call on this page does nothing.
    private var presenter: BindPresenter? = null
    private var isNewDevice: Boolean = false
    private var isLoginBind: Boolean = false
    private var referPageId: String? = null
    private var productInfo: ProductInfo? = DeviceBindDataCache.getInstance().productInfo


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_oauth_dialog)
        // The padding view is sized to the status bar height and given to ImmersionBar, so the
        // dialog content starts below the status bar with dark status icons.
        val statusView = findViewById<View>(R.id.status_padding_view)
        val layoutParams = statusView.layoutParams
        layoutParams.height = StandardUtil.getStatusBarHeight(this)
        statusView.layoutParams = layoutParams
        ImmersionBar.with(this).statusBarView(statusView)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        val codeUrl = intent?.getStringExtra("extra_code_url")
        val type = intent?.getStringExtra(EXTRA_TYPE)
        // Falls back to "novalue" when the caller gave no refer page, so the appear event in
        // onStart receives a non-null id.
        referPageId = intent?.getStringExtra("gio_refer_page_url") ?: "novalue"
        isNewDevice = intent?.getBooleanExtra("extra_is_new_device", false) ?: false
        isLoginBind =  intent?.getBooleanExtra("extra_is_login_bind", false) ?: false
        // The instance is not kept: its init block calls setPresenter on this activity, which is
        // what makes presenter non-null for start() on the next line, so these two lines must stay
        // in this order.
        BindDialogPresenter(this,
            this, type, codeUrl, isNewDevice, isLoginBind)
        presenter?.start()
        customer_service?.setOnClickListener {
            presenter?.gioBindFailClickCustomerService()
            VirtualDomain.getInstance().goToPage("mpaas://CustomerService/?pId=YOUR_PRODUCT_ID&accountId=YOUR_ACCOUNT_ID&sceneId=cj124&entranceId=jt&fromPageTitle=%E8%AE%BE%E5%A4%87%E7%BB%91%E5%AE%9A%E5%A4%B1%E8%B4%A5%E9%A1%B5#/zhijia")
        }
        // 加载动图
        val svgaParser = SVGAParser(this)
        // Decoding finishes asynchronously and the animation view is made visible only in
        // onComplete; on error just a debug line is logged and the dialog works without the
        // animation.
        svgaParser.decodeFromAssets("qr_oauth_confirm.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Log.logger().debug("BindingDevice BindDialogActivity decodeFromAssets onComplete")
                val drawable = SVGADrawable(videoItem)
                qr_oauth_svga?.setImageDrawable(drawable)
                qr_oauth_svga?.startAnimation()
                qr_oauth_svga?.visibility = View.VISIBLE
            }

            override fun onError() {
                Log.logger().debug("BindingDevice BindDialogActivity decodeFromAssets error")
            }
        })
    }

    // Runs on every return to the foreground, so an appear event is sent each time the page
    // becomes visible, paired with the disappear event in onStop.
    override fun onStart() {
        super.onStart()
        presenter?.gioPageAppear(BindPageUrl.SHOW_BIND_PROCESS_POP.url, referPageId)
    }

    override fun onStop() {
        super.onStop()
        presenter?.gioPageDisappear()
    }

    override fun setCloseViewVisibility(visibility: Int) {
        close?.visibility = visibility
    }

    override fun setConnectResultViewVisibility(visibility: Int) {
        qr_oauth_result?.visibility = visibility
    }

    override fun setConnectResultImageResource(source: Int) {
        qr_oauth_result?.setImageResource(source)
    }

    override fun setTitleText(text: String) {
        title_text?.text = text
    }

    override fun setSubTitleText(text: String) {
        sub_title?.text = text
    }

    override fun setSubTitleVisibility(visibility: Int) {
        sub_title?.visibility = visibility
    }

    override fun setCustomerServiceVisibility(visibility: Int) {
        customer_service?.visibility = visibility
    }

    override fun setBtnActionVisibility(visibility: Int) {
        btn_action?.visibility = visibility
    }

    override fun setBtnActionText(text: String) {
        btn_action?.text = text
    }

    override fun setAboveProgressTextVisibility(visibility: Int) {
        above_progress_text?.visibility = visibility
    }

    override fun setProgressBarVisibility(visibility: Int) {
        progress_bar?.visibility = visibility
    }

    // Closing while binding is in progress does not leave the page; it records back events and
    // shows a blocking notice instead.
    override fun setConfirmCloseClickEvent() {
        close?.setOnClickListener {
            presenter?.gioPageBack()
            presenter?.gioPageBackDialog()
            showExitBlockDialog()
        }
    }

    // Order matters here: the app home page is requested first, then this page finishes, and
    // BindLifecycleManager.destroy runs last.
    override fun setConfirmFailCloseClickEvent() {
        close?.setOnClickListener {
            presenter?.gioBindFailClickCancel()
            jumpAppHomePage()
            exitPage()
            //清除相关界面
            BindLifecycleManager.manager.destroy()
        }
    }

    // Records the cancel event and opens BindHomeActivity on top; this page itself is not finished
    // here.
    override fun setNHFailCloseClickEvent() {
        close?.setOnClickListener {
            presenter?.gioBindFailClickCancel()
            val intent = Intent(this@BindDialogActivity, BindHomeActivity::class.java)
            startActivity(intent)
        }
    }

    // Retry closes QrOauthActivity through BindLifecycleManager by its class name, then finishes
    // this dialog.
    override fun setConfirmFailBtnActionClickEvent() {
        btn_action?.setOnClickListener {
            presenter?.gioBindFailClickRetry()
            BindLifecycleManager.manager.finish(QrOauthActivity::class.java.name, 0)
            exitPage()
        }
    }

    override fun setConfirmSuccessBtnActionClickEvent() {
        btn_action?.setOnClickListener {
            exitPage()
            //清除相关界面
            BindLifecycleManager.manager.destroy()
        }
    }

    // The seconds value is formatted into the second_text string, then the label above the bar and
    // the bar itself are shown together.
    override fun showProgressBar(text: String) {
        progress_second?.text = getString(R.string.second_text, text)
        setAboveProgressTextVisibility(View.VISIBLE)
        setProgressBarVisibility(View.VISIBLE)
    }

    override fun setActionText(text: String) {
        btn_action?.text = text
    }

    private fun showExitBlockDialog() {
        // Skips the dialog once the activity is finishing or destroyed, since Android cannot show
        // a dialog on a window that is going away.
        if(!isFinishing && !isDestroyed) {
            val dialog = MAlertDialog(this, 1)
            dialog.show()
            // Not cancelable, so the notice can only be answered through its single button, whose
            // click records the confirm analytics event.
            dialog.setCancelable(false)
            dialog.title?.text = getString(R.string.alert_title)
            dialog.msg?.setText(R.string.dev_config_tip3)
            dialog.rightButton?.setText(R.string.device_scan_know2)
            dialog.setOnSingleBtnClickListener(object : UplusDialog.OnSingleBtnClickListener {
                override fun onSingleBtnClick() {
                    presenter?.gioPageBackDialogOk(BindPageUrl.SHOW_BIND_PROCESS_POP.url)
                }
            })
        }
    }

    override fun setProgressBarProgress(progress: Int) {
        progress_bar?.progress = progress
    }

    override fun setPresenter(presenter: BindContract.Presenter) {
        // A presenter of any other type leaves the field null rather than throwing.
        this.presenter = (presenter as? BindPresenter)
    }

    override fun showDeviceImage(url: String?) {
        // RESOURCE disk caching stores the decoded image rather than the original download; if
        // loading fails the default device icon is shown.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        if (img != null) {
            Glide.with(this).load(url).apply(options).error(R.drawable.default_device_icon).into(img!!)
        }
    }

    /**
     * 绑定成功页面
     */
    override fun jumpSuccessPage() {
        // Passes the binding page id and this dialog's URL as refer values for the finish page's
        // analytics; this dialog is not finished here.
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.SHOW_BIND_PROCESS_POP.url)
        startActivity(intent)
    }

    /**
     * 绑定失败页面
     */
    override fun jumpFailurePage() {
        DeviceBindFailureLauncher.launch()
        exitPage()
    }

    // Shared by the close, retry, success and failure paths; overridePendingTransition(0, 0) right
    // after finish suppresses the closing animation.
    override fun exitPage() {
        finish()
        overridePendingTransition(0, 0)
    }

    // Back navigation is disabled on this dialog
    override fun onBackPressed() {

    }

    private fun jumpAppHomePage() {
        Log.logger().debug("BindingDevice BindDialogActivity goToAPPHomePage")
        // Appends referPageId=BindFailed and then endBinding=1 as query parameters to the home URL
        // and opens the result through VirtualDomain.
        val uri = Uri.parse("http://app.example/smart/index.html")
        val builder = uri.buildUpon()
        builder.appendQueryParameter("referPageId", "BindFailed")
        builder.appendQueryParameter("endBinding", "1")
        val url = builder.toString()
        VirtualDomain.getInstance().goToPage(url)
    }

    companion object {
        /**
         * Intent key for the type string read in onCreate and passed on to BindDialogPresenter.
         */
        const val EXTRA_TYPE = "extra_type"
    }

    override fun onNewIntent(intent: Intent?) {
        // Reports the new intent to the GrowingIO autotrack injector before normal handling.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Lets the autotrack injector record the menu click, then returns the default result.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
