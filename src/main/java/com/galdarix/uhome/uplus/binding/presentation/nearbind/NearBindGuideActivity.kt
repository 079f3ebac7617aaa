/*
 * Runs the near-bind guide screen. It picks a compact or regular layout from the screen height in
 * dp, binds the views and sizes the guide image, then creates a presenter and hands it control.
 * The presenter drives the screen through the View callbacks below: title, descriptions, GIF or
 * SVGA animation, signal-level panel, countdown progress, a bottom "not found" dialog, and jumps
 * to the guide, Wi-Fi web or bind pages. Each onStart starts discovery, tracking and the
 * countdown, and each onStop stops them. Every presenter call is a safe call, so calls made before
 * setPresenter do nothing.
 */
package com.galdarix.uhome.uplus.binding.presentation.nearbind

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.html.HtmlLoader
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain
import java.net.URL
import pl.droidsonroids.gif.GifImageView

class NearBindGuideActivity : Activity(), NearBindGuideContract.View {

    companion object {
        /**
         * Height threshold in dp: screens shorter than this get the small layout.
         */
        private const val VALUE_720 = 720
        /**
         * Height-to-width ratio of the guide image, so height is three quarters of the width.
         */
        private const val VALUE_0_75 = 0.75
        /**
         * Horizontal margin in dp taken off the screen width before sizing the guide image.
         */
        private const val VALUE_32F = 32f

    }

    /**
     * Empty when the launching intent has no "referpageid" extra; sent to page-appear analytics on
     * every onStart.
     */
    private var referPageid = ""

    /**
     * Null until setPresenter is called, so each use goes through a safe call.
     */
    private var presenter: NearBindGuideContract.Presenter? = null
    private var nearBindGuide: TextView? = null
    private var nearBindGuideTips: TextView? = null
    private var statusView: View? = null
    private var back: ImageView? = null
    private var nearBindCountdown: ProgressBar? = null
    private var nearBindGuideTitle: TextView? = null
    private var nearBindGuideGifImage: GifImageView? = null
    private var nearBindGuideSVGAImage: SVGAImageView? = null
    private var rlSignalLevelScan : RelativeLayout? = null
    private var llNearBindCountdown : LinearLayout? = null
    private var nearBindGuideSignalLevelDescription: TextView? = null
    private var signalLevelScanTips : TextView? = null
    private var signalLevelTipsImage : ImageView? = null
    private var signalLevelIcon : ImageView? = null
    /**
     * May be null; tracking calls get it as-is, while the Wi-Fi URL gets an empty string in its
     * place.
     */
    private var discoveryId: String? = null
    /**
     * Replaced on each showLoading and cleared by hideLoading.
     */
    private var mProgressDialog: MProgressDialog? = null
    /**
     * Holds the last dialog built by showDialog; onStart reads it to decide whether to restart the
     * countdown.
     */
    var dialog: AlertDialog? = null

    /**
     * Both image views get the same size: screen width minus the margin, with height at 0.75 of
     * that. For example, a 1080 px wide screen with a 96 px margin gives 984 x 738 px.
     */
    private fun resetGuideImageHeight() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels - StandardUtil.dip2px(applicationContext, VALUE_32F)
        nearBindGuideGifImage?.let {
            val params = it.layoutParams // 取图片控件当前的布局参数
            params.width = width
            params.height = (width * VALUE_0_75).toInt() // 高度按宽度的 3/4 设置
            // The layout params are changed in place rather than set again, so a new layout pass
            // has to be asked for.
            nearBindGuideGifImage?.requestLayout()
        }
        nearBindGuideSVGAImage?.let {
            val params = it.layoutParams // 取图片控件当前的布局参数
            params.width = width
            params.height = (width * VALUE_0_75).toInt() // 高度按宽度的 3/4 设置
            nearBindGuideSVGAImage?.requestLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val dm = DisplayMetrics()
        val windowManager = windowManager
        windowManager?.defaultDisplay?.getMetrics(dm)
        // heightPixels / density is the height in dp. For example, 2000 px at density 3 is about
        // 666 dp, which is below 720, so the small layout is used.
        if (dm.heightPixels / dm.density < VALUE_720) {
            setContentView(R.layout.activity_bind_near_guide_small)
        } else {
            setContentView(R.layout.activity_bind_near_guide)
        }
        // Lookups must follow setContentView. An id missing from the chosen layout leaves its
        // field null, and every later use is a safe call.
        nearBindGuide = findViewById(R.id.tv_near_bind_guide) as TextView?
        nearBindGuideTips = findViewById(R.id.tv_near_bind_guide_tips) as TextView?
        statusView = findViewById(R.id.status_padding_view) as View?
        back = findViewById(R.id.nav_icon_back) as ImageView?
        nearBindCountdown = findViewById(R.id.near_bind_countdown) as ProgressBar?
        nearBindGuideTitle = findViewById(R.id.near_bind_guide_title) as TextView?
        nearBindGuideGifImage = findViewById(R.id.iv_near_bind_guide) as GifImageView?
        nearBindGuideSVGAImage = findViewById(R.id.svga_near_bind_guide) as SVGAImageView?
        rlSignalLevelScan = findViewById(R.id.rl_signal_level_scan) as RelativeLayout?
        llNearBindCountdown = findViewById(R.id.rl_near_bind_countdown) as LinearLayout?
        nearBindGuideSignalLevelDescription = findViewById(R.id.tv_near_bind_guide_signal_level_description) as TextView?
        signalLevelScanTips = findViewById(R.id.tv_signal_level_scan_tips) as TextView?
        signalLevelTipsImage = findViewById(R.id.iv_signal_level_tips) as ImageView?
        signalLevelIcon = findViewById(R.id.iv_signal_level_icon) as ImageView?

        nearBindGuide?.movementMethod = ScrollingMovementMethod.getInstance()
        // Lets long description text scroll inside its own TextView.
        nearBindGuideTips?.movementMethod = ScrollingMovementMethod.getInstance()

        // Runs only after the image views have been bound, since it resizes them.
        resetGuideImageHeight()

        // Sets the placeholder view to the status bar height so content starts below it;
        // ImmersionBar then uses it as the status bar view.
        var params = statusView?.layoutParams
        params?.height = StandardUtil.getStatusBarHeight(this)
        statusView?.layoutParams = params
        ImmersionBar.with(this).statusBarView(statusView).navigationBarColor(R.color.white).statusBarDarkFont(true).init()
        referPageid = intent?.getStringExtra("referpageid") ?: ""
        discoveryId = intent?.getStringExtra("discoveryId")
        val productNo = intent?.getStringExtra("productNo")
        // the presenter registers itself through setPresenter
        NearBindGuidePresenter(this, this, discoveryId, productNo)
        // The presenter field is set from inside the constructor above, so start must come after
        // it.
        presenter?.start()
        // The back icon goes through onBackPressed so the presenter's finishPage runs as with the
        // system back key.
        back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                onBackPressed()
            }
        })
    }

    override fun onBackPressed() {
        // Lets the presenter clean up before the framework finishes the activity.
        presenter?.finishPage()
        super.onBackPressed()
    }

    /**
     * Runs each time the page returns to the foreground. While the not-found dialog is showing,
     * the countdown is not restarted, but discovery still is.
     */
    override fun onStart() {
        super.onStart()
        presenter?.analyticsPageAppear(referPageid)
        presenter?.gioTracePageAppear()
        if (!(dialog?.isShowing() ?: false)) {
            presenter?.startCountDown()
        }
        presenter?.handleQCRSSIStrategy()
        presenter?.startDiscover()
    }

    /**
     * Mirrors onStart: discovery and countdown stop whenever the page leaves the foreground.
     */
    override fun onStop() {
        super.onStop()
        presenter?.stopDiscover()
        presenter?.stopCountDown()
        presenter?.analyticsPageDisappear()
        presenter?.gioTracePageDisappear()
    }

    override fun setPresenter(presenter: NearBindGuideContract.Presenter) {

        this.presenter = presenter

    }

    /**
     * Skipped once the activity is finishing or destroyed. Otherwise the work is posted to the UI
     * thread, so any thread may call it. Each call records the alert, logs a near-bind result of
     * "0" and builds a new dialog, replacing the previous reference.
     */
    override fun showDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        runOnUiThread {
                    presenter?.analyticsAlertNotFind()
                    presenter?.gioTraceAlertNotFind()
                    presenter?.gioTraceNearBindResult("0")
                    dialog = AlertDialog.Builder(this).create()
                    val inflater = LayoutInflater.from(this)
                    val layout = inflater.inflate(R.layout.dialog_near_bind_guide, null)
                    var window: Window? = null
                    window = dialog?.window
                    dialog?.setView(layout)
                    // Gravity, animation, background and full-width size are set after show(), on
                    // the dialog's window.
                    dialog?.show()
                    DialogInjector.alertDialogShow(dialog)//growingIO 调用方式
                    // The dialog cannot be cancelled by an outside tap or the back key, so it
                    // stays until the presenter acts on a button or dismissDialog is called.
                    dialog?.setCanceledOnTouchOutside(false)
                    dialog?.setCancelable(false)
                    window?.setGravity(Gravity.BOTTOM) //此处可以设置dialog显示的位置
                    window?.setWindowAnimations(R.style.dialog_open)  //添加动画
                    window?.setBackgroundDrawableResource(R.drawable.bg_dialog_inputpassword)
                    var lp = window?.attributes
                    lp?.width = WindowManager.LayoutParams.MATCH_PARENT //宽高可设置具体大小
                    lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window?.attributes = lp
                    // Reset logs the click to both trackers, then passes control to the presenter.
                    layout.findViewById<Button>(R.id.btn_reset).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ViewClickInjector.viewOnClick(this, view)
                            presenter?.analyticsClickReConfig()
                            presenter?.gioTraceClickReConfig()
                            presenter?.onResetButtonClick()
                        }
                    })
                    // Retry logs the click the same way, then passes control to the presenter.
                    layout.findViewById<Button>(R.id.btn_retry).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ViewClickInjector.viewOnClick(this, view)
                            presenter?.analyticsClickRetry()
                            presenter?.gioTraceClickRetry()
                            presenter?.onRetryButtonClick()
                        }
                    })
        }
    }

    /**
     * Posted to the UI thread so a countdown timer on another thread can call it.
     */
    override fun setCountdownProgress(progress: Int) {
        runOnUiThread {
            nearBindCountdown?.progress = progress
        }
    }

    /**
     * Does nothing once the activity is finishing or when no dialog is showing; the dialog
     * reference is kept after dismissal.
     */
    override fun dismissDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        if ((dialog?.isShowing) ?: false) {
            dialog?.dismiss()
        }
    }

    override fun showGetProductInfoFailToast() {
        MToast(this, R.string.device_detail_null)
    }

    /**
     * Opens the guide flow with activity_flag 0 and this page as referrer; this activity is not
     * finished.
     */
    override fun jumpGuidePage() {
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url, discoveryId)
        var intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NEAR_BIND_GUIDE.pageId)
        startActivity(intent)
    }

    /**
     * Builds the web page address with String.format, inserting the three query values as given,
     * and opens it through VirtualDomain instead of an Intent.
     */
    override fun jumpWifiConnectPage() {
        gioSelectModelWiFiState(BindPageUrl.BIND_CONFIG_PWD.url, discoveryId)
        var url = String.format("https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s&gio_refer_page_url=%s&extra_is_near_bind_guide_process=%s", "1", BindPageUrl.NEAR_BIND_GUIDE.url, discoveryId
                ?: "")
        VirtualDomain.getInstance().goToPage(url)
    }

    /**
     * Reads the SSID from the shared bind data cache, then reports network and device setting
     * results before opening BindActivity.
     */
    override fun jumpBindPage() {
        gioSelectModelWiFiState(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, discoveryId)
        //添加网络配置成功的gio事件
        val bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo()
        val ssid = bindingInfo.getSsid()
        BehaviorTrace.getApi()?.networkSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, "1", "0", discoveryId, ssid)
        BehaviorTrace.getApi()?.deviceSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, discoveryId)
        var intent = Intent(this, BindActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_NEAR_BIND_GUIDE.pageId)
        intent.putExtra("gio_refer_page_url", BindPageUrl.NEAR_BIND_GUIDE.url)
        // Limits the Intent to this app's own package.
        intent.setPackage(packageName)
        startActivity(intent)
    }

    /**
     * Each call creates a new progress dialog; the false argument is passed through to
     * MProgressDialog.show.
     */
    override fun showLoading() {
        mProgressDialog = MProgressDialog(this)
        mProgressDialog?.show(R.string.please_wait, false)
    }

    /**
     * Returns early when the activity is finishing or destroyed, and then the reference is not
     * cleared.
     */
    override fun hideLoading() {
        if (isFinishing || isDestroyed) {
            return
        }
        if (mProgressDialog?.isShowing() ?: false) {
            mProgressDialog?.dismiss()
        }
        mProgressDialog = null
    }

    override fun showTitle(title: String) {
        nearBindGuideTitle?.text = title
    }

    override fun showDescription(description: String) {
        // Blank or empty text is ignored, leaving the previous text in place.
        if (!description.isNullOrBlank()) {
            // Leading and trailing whitespace is trimmed here; defaultDescription below is shown
            // untrimmed.
            nearBindGuide?.text = HtmlLoader.htmlFrom(description, this).trim()
        }
    }

    override fun showDescriptionView() {
        nearBindGuide?.visibility = View.VISIBLE
    }

    override fun hideDescriptionView() {
        nearBindGuide?.visibility = View.GONE
    }

    override fun showDefaultDescription(defaultDescription: String) {
        // Same rule as showDescription: blank text leaves the tips view unchanged.
        if (!defaultDescription.isNullOrBlank()) {
            nearBindGuideTips?.text = HtmlLoader.htmlFrom(defaultDescription, this)
        }
    }

    override fun showDefaultDescriptionView() {
        nearBindGuideTips?.visibility = View.VISIBLE
    }

    override fun hideDefaultDescriptionView() {
        nearBindGuideTips?.visibility = View.GONE
    }

    /**
     * The GIF and SVGA views share one slot, so showing one hides the other; Glide loads the image
     * into the GIF view.
     */
    override fun showImage(image: String) {
        nearBindGuideGifImage?.visibility = View.VISIBLE
        nearBindGuideSVGAImage?.visibility = View.GONE
        nearBindGuideGifImage?.let {
            Glide.with(this).load(image).into(it)
        }
    }

    /**
     * The views are swapped before decoding starts. An invalid address makes URL throw
     * MalformedURLException here, and after a decode error the SVGA view stays visible with no
     * drawable.
     */
    override fun showSvgaImage(image: String) {
        nearBindGuideGifImage?.visibility = View.GONE
        nearBindGuideSVGAImage?.visibility = View.VISIBLE

        var parse = SVGAParser(this)
        parse.decodeFromURL(URL(image), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Log.logger().debug("BindingDevice NearBindGuide SVGAParser decodeFromURL onComplete")
                var drawable = SVGADrawable(videoItem)
                nearBindGuideSVGAImage?.setImageDrawable(drawable)
                nearBindGuideSVGAImage?.startAnimation()
            }

            override fun onError() {
                Log.logger().debug("BindingDevice NearBindGuide SVGAParser decodeFromURL error")
            }

        })
    }

    /**
     * Same as showSvgaImage, but decodes the animation bundled in the app assets, so no network is
     * needed.
     */
    override fun showLocalSvgaImage() {

        Log.logger().debug("BindingDevice NearBindGuide showLocalSvgaImage")
        nearBindGuideGifImage?.visibility = View.GONE
        nearBindGuideSVGAImage?.visibility = View.VISIBLE

        var parse = SVGAParser(this)

        parse.decodeFromAssets("near_bind_guide.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Log.logger().debug("BindingDevice NearBindGuide decodeFromAssets onComplete")
                var drawable = SVGADrawable(videoItem)
                nearBindGuideSVGAImage?.setImageDrawable(drawable)
                nearBindGuideSVGAImage?.startAnimation()
            }

            override fun onError() {
                Log.logger().debug("BindingDevice NearBindGuide decodeFromAssets error")
            }

        })

    }

    /**
     * The signal-level panel and the countdown panel are shown and hidden on their own; the
     * presenter decides which ones are visible.
     */
    override fun showSignalLevelView() {
        rlSignalLevelScan?.visibility = View.VISIBLE
    }

    override fun hideSignalLevelView() {
        rlSignalLevelScan?.visibility = View.GONE
    }

    override fun showCountdownView() {
        llNearBindCountdown?.visibility = View.VISIBLE
    }

    override fun hideCountdownView() {
        llNearBindCountdown?.visibility = View.GONE
    }

    /**
     * Text, colour and visibility of the signal description are set separately, so the presenter
     * must make the view visible itself.
     */
    override fun showSignalLevelText(text: String) {
        nearBindGuideSignalLevelDescription?.text = text
    }

    override fun setSignalLevelDescriptionTextColor(color: Int) {
        nearBindGuideSignalLevelDescription?.setTextColor(color)
    }

    override fun showSignalLevelDescriptionView(){
        nearBindGuideSignalLevelDescription?.visibility = View.VISIBLE
    }

    override fun hideSignalLevelDescriptionView(){
        nearBindGuideSignalLevelDescription?.visibility = View.GONE
    }

    /**
     * Takes a drawable resource id chosen by the presenter for the current signal state.
     */
    override fun setSignalLevelTipsImage(resId:Int){
        signalLevelTipsImage?.setImageResource(resId)
    }

    override fun showSignalLevelTipsDescription(text: String){
        signalLevelScanTips?.text = text
    }

    override fun setSignalLevelTipsDescriptionTextColor(color: Int){
        signalLevelScanTips?.setTextColor(color)
    }

    override fun showSignalLevelIcon(resId:Int){
        signalLevelIcon?.setImageResource(resId)
    }

    /**
     * Only forwards to the GrowingIO injector. The new intent's extras are not read, so
     * referPageid and discoveryId keep their values from the first launch.
     */
    override fun onNewIntent(intent: Intent?) {
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    /**
     * Forwards the menu selection to the GrowingIO injector before the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
