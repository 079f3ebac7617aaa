/*
 * Runs the guide screen for adding a device: a pager of guide pages with numbered tabs, a next
 * button, a bottom scanning banner and a binding countdown. Each user action and lifecycle event
 * goes to a GuideHomeContract.Presenter. The presenter calls the View methods back to show or hide
 * screen parts, run the self-check and hotspot dialogs, and launch the bind, scan, success or
 * failure pages. The self-check dialog is one inflated layout that is switched between step-one,
 * scanning, no-device and hotspot-found states, and each state reports a DiscoverStage. Returning
 * from system Wi-Fi settings starts a five-second hotspot poll.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.ApplicationUtils
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl.BIND_CONFIG_PWD
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl.BIND_GUIDE
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl.SHOW_BIND_PROCESS_NATIVE
import com.galdarix.uhome.uplus.binding.bindclient.vdn.DeviceBindFailureLauncher
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute.PAGE_BIND_BINDING
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute.PAGE_STEP_STEPS
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.html.HtmlLoader
import com.galdarix.uhome.uplus.binding.domain.model.DiscoverStage
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.presentation.batchbind.BatchBindActivity
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.qrcode.DevScanActivity
import com.galdarix.uhome.uplus.binding.presentation.risco.RiscoConfigActivity
import com.galdarix.uhome.uplus.binding.presentation.scan.ScanBindActivity
import com.galdarix.uhome.uplus.binding.ui.ConnectHotPointDialog
import com.galdarix.uhome.uplus.binding.ui.CountDownProgressBar
import com.galdarix.uhome.uplus.binding.ui.NoScrollViewPager
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.RiotStrikeOnClickListener
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.binding.util.dpToPx
import com.galdarix.uhome.uplus.binding.util.fixBundleClassLoader
import com.galdarix.uhome.uplus.svgaplayer.SVGADrawable
import com.galdarix.uhome.uplus.svgaplayer.SVGAImageView
import com.galdarix.uhome.uplus.svgaplayer.SVGAParser
import com.galdarix.uhome.uplus.svgaplayer.SVGAVideoEntity
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.vdn.VirtualDomain
import pl.droidsonroids.gif.GifImageView
import java.io.UnsupportedEncodingException
import java.net.URL

/**
 * Implements the guide View and listens to its own pager. presenter stays null until setPresenter
 * runs, and every call through it is a safe call, so actions before that point do nothing.
 */
@SuppressLint("CheckResult")
class GuideHomeActivity : FragmentActivity(), GuideHomeContract.View, ViewPager.OnPageChangeListener {

    /**
     * Read from the DeviceBindDataCache singleton once, when the activity object is built and
     * before onCreate runs. If the cache later replaces its productInfo, this field does not pick
     * up the new one.
     */
    internal val productInfo = DeviceBindDataCache.getInstance().productInfo
    /**
     * Assigned only in setPresenter; this class never sets it directly.
     */
    internal var presenter: GuideHomeContract.Presenter? = null

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Gets savedInstanceState and the guide page URL before super.onCreate restores state from
        // that bundle.
        fixBundleClassLoader(this, savedInstanceState, BindPageUrl.BIND_GUIDE.url)

        super.onCreate(savedInstanceState)

        //屏幕较矮时使用紧凑布局
        val metrics = windowManager?.let {
            val tmpMetrics = DisplayMetrics()
            it.defaultDisplay?.getMetrics(tmpMetrics)
            tmpMetrics
        } ?: DisplayMetrics()
        // Despite its name, this holds the screen height in dp. For example, 1920 px at density
        // 3.0 gives 640, which is below 710, so the compact layout is used. With the empty
        // fallback metrics both values are 0, the division gives NaN, the comparison is false, and
        // the regular layout is chosen.
        val density = metrics.heightPixels / metrics.density
        if (density < SCREEN_HEIGHT_710) {
            setContentView(R.layout.activity_guide_home_small)
        } else {
            setContentView(R.layout.activity_guide_home)
        }
        // Every view field is nullable and looked up here. Both layouts must provide these ids; a
        // missing id leaves its field null, and every later safe call on that field does nothing.
        back = findViewById(R.id.nav_icon_back)
        guidePager = findViewById(R.id.guide_pager)
        btnAreaView = findViewById(R.id.rel_steps_main)
        btnNext = findViewById(R.id.btn_next)
        scanBottomView = findViewById(R.id.scan_bottom_view)
        scanBottomTitle = findViewById(R.id.scan_bottom_title)
        scanBottomSubTitle = findViewById(R.id.scan_bottom_sub_title)
        scanBottomDeviceIcon = findViewById(R.id.scan_bottom_device_icon)
        scanBottomProgressBar = findViewById(R.id.scan_bottom_progress_bar)
        gotoHelp = findViewById(R.id.tv_goto_help)
        qrOauthExit = findViewById(R.id.qr_oauth_exit)
        countdown = findViewById(R.id.countdown)
        countdownParent = findViewById(R.id.countdown_parent)
        guidePageTab = findViewById(R.id.guide_pager_tab)
        title = findViewById(R.id.add_device_title)
        titleTips = findViewById(R.id.add_device_tips)
        statusView = findViewById(R.id.status_padding_view)
        // Sizes the placeholder view to the status bar height. ImmersionBar then receives it as
        // its status bar view, with dark status icons and a white navigation bar.
        statusView?.also {
            val layoutParams = it.layoutParams
            layoutParams?.height = StandardUtil.getStatusBarHeight(this)
            it.layoutParams = layoutParams
        }
        ImmersionBar.with(this)
            .statusBarView(statusView)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()
        back?.setOnClickListener(backRiotStrikeOnClickListener)

        guidePager?.addOnPageChangeListener(this)
        // The presenter decides what the next button does for the page on screen, so it is given
        // the pager's live currentItem rather than a stored index.
        btnNext?.setOnClickListener {
            guidePager?.apply {
                presenter?.confirm(currentItem)
            }
        }
        gotoHelp?.setOnClickListener {
            presenter?.bleAdvHelpClick()
        }
        // The analytics event is recorded before the confirmation dialog opens. The flow is left
        // only through that dialog's yes button.
        qrOauthExit?.setOnClickListener {
            presenter?.gioOtherWay()
            showQrOauthExitConfirmDialog()
        }
        // Used in many formatted strings. Falls back to the default route name string when the
        // product has no appTypeName.
        appTypeName = productInfo.appTypeName?: getString(R.string.route_default_name)

        val referPageId = intent?.getStringExtra("referpageid")?: ""
        val referUrl = intent?.getStringExtra("gio_refer_page_url")?: ""
        // Kept only so jumpBindPage can forward it to BindActivity.
        isHotPoint = intent?.getBooleanExtra("isHotPoint", false) ?: false

        // The new presenter is not stored here. The presenter field is filled only if this
        // constructor calls setPresenter on the view, so start() below runs only in that case.
        GuideHomePresenter(this, this, referPageId, referUrl)
        presenter?.start()
    }

    override fun onStart() {
        super.onStart()
        // Page-appear analytics fire on every start, including each return from a page launched
        // here.
        presenter?.gioPageAppear()
    }

    override fun onResume() {
        super.onResume()
        // Discovery runs only while the activity is resumed: it starts here and stops in onPause.
        // The bottom scan progress uses the same pairing, but only while the scan banner is
        // visible.
        presenter?.startDiscover()
        scanBottomView?.apply {
            if (visibility == View.VISIBLE) {
                presenter?.startScanBottomProgress()
            }
        }
        // Set to true and never reset. After the first resume, success and failure results launch
        // their pages at once instead of being deferred.
        isResume = true
        // Replays a result recorded by jumpSuccessPage or jumpFailurePage. bindStatus is not
        // cleared here, so each later onResume repeats the same presenter call.
        when (bindStatus) {
            "success" -> {
                presenter?.doSuccess()
            }
            "failure" -> {
                presenter?.doFailure()
            }
        }
        // The hotspot connection is rechecked on every resume. If a connect dialog is still held,
        // it is also told to show its failure question view.
        presenter?.checkApConnected()
        connectHotPointDialog?.showConnectApFailureQuestionView()
    }

    override fun onPause() {
        super.onPause()
        presenter?.stopDiscover()
        scanBottomView?.apply {
            if (visibility == View.VISIBLE) {
                presenter?.stopScanBottomProgress()
            }
        }
        // Cancels the five-second hotspot poll and hides its loading dialog. Clearing the timer
        // field lets the next return from Wi-Fi settings create a new timer.
        stopLoadingCountDownTimer()
        hideLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenter clean-up runs after the framework's own destroy work.
        presenter?.destroy()
    }

    /**
     * Only the Wi-Fi settings request started from the hotspot dialog is handled. Result code and
     * data are ignored because the connection state is polled instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SYSTEM_WIFI -> {
                checkAPConnectStatusForFiveSecond()
            }
        }
    }

    override fun initGuidePage(officialBeans: List<ProductInfo.OfficialBeans>) {
        Log.logger().debug("BindingDevice GuideHomeActivity initGuidePage OfficialBeans = {}", officialBeans)
        // Tap scrolling is passed as true only when there is exactly one guide page; with zero or
        // two or more pages it is false.
        val userEnabledPagerTapScroll = officialBeans.size == 1
        // Builds one fragment per bean up front. Each GuidePresenter is constructed with this
        // activity and its fragment, and none of them is kept here.
        val fragments = officialBeans.map { bean ->
            GuideFragment().also { frag ->
                GuidePresenter(this, frag, bean, userEnabledPagerTapScroll)
            }
        }
        // The adapter returns fragments by list position, so page i always shows the i-th bean.
        guidePager?.adapter = GuideAdapter(supportFragmentManager, fragments)
    }

    /**
     * Tabs are appended to guidePageTab and to tabViewList, and neither is cleared first. Calling
     * this twice doubles the tabs.
     */
    override fun initGuidePageTabs(pageCount: Int) {
        for (position in 0 until pageCount) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
            // Equal weights split the tab strip evenly across pageCount tabs.
            params.weight = 1F
            val tabView = TextView(this).apply {
                this.layoutParams = params
                textSize = TEXT_SIZE_15F
                setTextColor(ContextCompat.getColor(this@GuideHomeActivity, R.color.dark_black))
                gravity = Gravity.CENTER
                // Labels are 1-based: position 0 is formatted with 1, position 2 with 3.
                text = String.format(getString(R.string.add_device_tab), (position + 1))
                setOnClickListener {
                    guidePager?.apply {
                        // A tap changes the page only while the presenter has enabled user input
                        // through setPagerInputEnabled.
                        if (isUserInputEnabled) {
                            currentItem = position
                        }
                    }
                }
            }

            guidePageTab?.addView(tabView)
            tabViewList.add(tabView)
        }
    }

    /**
     * Creates and shows the dialog shell and binds its child views into fields, but fills in no
     * content. A caller must follow with one of the show…View methods to put the dialog into a
     * state.
     */
    override fun showSelfCheckDialog() {
        Log.logger().debug("BindingDevice GuideHomeActivity showSelfCheckDialog")
        //弹窗正在显示时不再重复创建
        selfCheckDialog?.takeIf {
            it.isShowing
        }?.also {
            return
        }

        selfCheckDialog = AlertDialog.Builder(this).create()
        val parentView = LayoutInflater.from(this).inflate(R.layout.dialog_guide_self_check, null)
        val window = selfCheckDialog?.window
        selfCheckDialog?.setView(parentView)
        // The dialog is shown before its window is sized. The bottom gravity, animation, full
        // width and 510 dp height are applied to a window that is already visible.
        selfCheckDialog?.show()
        // Reports the dialog to the GrowingIO autotracker; the trailing true is a result that is
        // not used.
        selfCheckDialog?.let {
            DialogInjector.alertDialogShow(it)
            true
        }//handle dialog GrowingIO analytics
        // The back key and outside taps cannot close it. It closes only through paths that call
        // dismissSelfCheckDialog: close, retry, or the hotspot dialog's exit callbacks.
        selfCheckDialog?.setCancelable(false)
        selfCheckDialog?.setCanceledOnTouchOutside(false)
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            val lp = window.attributes
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
            }
            if (lp != null) {
                lp.height = dpToPx(DP_510) //dialog高度
            }
            window.attributes = lp
        }
        selfCheckBackIcon = parentView.findViewById(R.id.self_check_icon_back)
        selfCheckTitle = parentView.findViewById(R.id.dialog_title)
        selfCheckClose = parentView.findViewById(R.id.close)
        selfCheckGuideTextView = parentView.findViewById(R.id.guide_text_view)
        selfCheckStepText = parentView.findViewById(R.id.step_text)
        selfCheckStepContent = parentView.findViewById(R.id.step_content)
        selfCheckGuideContentView = parentView.findViewById(R.id.guide_with_image_view)
        selfCheckDefaultImage = parentView.findViewById(R.id.guide_with_default_image_view)
        selfCheckDefaultImageGifBg = parentView.findViewById(R.id.self_check_gif_bg)
        selfCheckDefaultImagePngBg = parentView.findViewById(R.id.self_check_png_bg)
        selfCheckImageView = parentView.findViewById(R.id.self_check_image_view)
        selfCheckGuideContentImageGif = parentView.findViewById(R.id.gif_guide_image)
        selfCheckGuideContentImageSvgaView = parentView.findViewById(R.id.svga_guide_image_view)
        selfCheckGuideContentImageSvga = parentView.findViewById(R.id.svga_guide_image)
        selfCheckGuideDeviceIcon = parentView.findViewById(R.id.self_check_device_icon)
        selfCheckGuideWifiIcon = parentView.findViewById(R.id.self_check_wifi_icon)
        selfCheckGuideContentText = parentView.findViewById(R.id.guide_sub_text)
        selfCheckBelowImageView = parentView.findViewById(R.id.below_image_content_view)
        selfCheckContentText = parentView.findViewById(R.id.content_text)
        selfCheckSubView = parentView.findViewById(R.id.content_sub_text_view)
        selfCheckContentSubText = parentView.findViewById(R.id.content_sub_text)
        selfCheckWarningIcon = parentView.findViewById(R.id.warning_icon)
        selfCheckScanDialogProgressBar = parentView.findViewById(R.id.self_check_step_two_progress_bar)
        selfCheckBtnManual = parentView.findViewById(R.id.self_check_btn_manual)
        selfCheckBtnRescan = parentView.findViewById(R.id.rescan_btn)
        selfCheckDeviceStatusIcon = parentView.findViewById(R.id.device_status_icon)
        selfCheckGuideBtnView = parentView.findViewById(R.id.self_check_btn)
        selfCheckBtnNext = parentView.findViewById(R.id.self_check_btn_next)
        selfCheckBtnRetry = parentView.findViewById(R.id.self_check_btn_retry)
        selfCheckBtnConnect = parentView.findViewById(R.id.self_check_btn_connect)
        selfCheckWifiTextView = parentView.findViewById(R.id.find_device_text_view)
        selfCheckWifiViewTitle = parentView.findViewById(R.id.find_device_text)
        selfCheckWifiName = parentView.findViewById(R.id.wifi_name)
        // Back from the scanning step returns to step one and stops the scan progress that
        // showScanDialogView started.
        selfCheckBackIcon?.setOnClickListener {
            Log.logger().debug("BindingDevice GuideHomeActivity selfCheckDialog click selfCheckBackIcon")
            presenter?.gioSelfCheckDialogStep2ClickBack()
            showGuideSelfCheckDialogView()
            presenter?.stopSelfCheckDialogProgress()
        }
        // Next moves from step one to the scanning step inside the same dialog.
        selfCheckBtnNext?.setOnClickListener {
            Log.logger().debug("BindingDevice GuideHomeActivity selfCheckDialog click selfCheckBtnNext")
            presenter?.gioSelfCheckDialogStep1ClickNext()
            showScanDialogView()
        }
        // Retry leaves the dialog entirely and starts again from guide page 0 with the GUIDE
        // stage.
        selfCheckBtnRetry?.setOnClickListener {
            Log.logger().debug("BindingDevice GuideHomeActivity selfCheckDialog click selfCheckBtnRetry")
            presenter?.gioSelfCheckDialogStep1ClickRetry()
            dismissSelfCheckDialog()
            showStepPage(0)
            presenter?.setDiscoverStage(DiscoverStage.GUIDE)
        }
        // Rescan re-enters the scanning state, which restarts its progress.
        selfCheckBtnRescan?.setOnClickListener {
            Log.logger().debug("BindingDevice GuideHomeActivity selfCheckDialog click selfCheckBtnRescan")
            presenter?.gioSelfCheckDialogStep2ClickRescan()
            showScanDialogView()
        }
        // Opens the hotspot-connection dialog with isClick true. That flag is handed back to the
        // presenter when the dialog is closed through its first callback.
        selfCheckBtnManual?.setOnClickListener {
            Log.logger().debug("BindingDevice GuideHomeActivity selfCheckDialog click selfCheckBtnManual")
            presenter?.gioSelfCheckDialogStep2ClickConnect()
            showConnectHotPointDialog(true)
        }
        // This button is visible only in the hotspot-found state; the presenter handles the actual
        // connection.
        selfCheckBtnConnect?.setOnClickListener {
            Log.logger().debug("BindingDevice GuideHomeActivity selfCheckDialog click selfCheckBtnConnect")
            presenter?.handleAPConnect(true)
        }
    }

    /**
     * Step one of self-check sets stage SELF_CHECK. It hides the scan and hotspot parts and the
     * back icon, and shows the guide image area with the next and retry buttons.
     */
    override fun showGuideSelfCheckDialogView() {
        Log.logger().debug("BindingDevice GuideHomeActivity showGuideSelfCheckDialogView")
        presenter?.setDiscoverStage(DiscoverStage.SELF_CHECK)
        presenter?.gioSelfCheckDialogStep1Show()
        selfCheckBackIcon?.visibility = View.GONE
        selfCheckBelowImageView?.visibility = View.GONE
        selfCheckBtnManual?.visibility = View.GONE
        selfCheckGuideBtnView?.visibility = View.VISIBLE
        selfCheckGuideWifiIcon?.visibility = View.VISIBLE
        selfCheckBtnRescan?.visibility = View.GONE
        selfCheckDeviceStatusIcon?.visibility = View.GONE
        selfCheckTitle?.visibility = View.VISIBLE
        selfCheckClose?.visibility = View.VISIBLE
        selfCheckGuideTextView?.visibility = View.VISIBLE
        selfCheckStepText?.setText(R.string.guide_self_check_step_one)
        selfCheckGuideContentView?.visibility = View.VISIBLE
        selfCheckBtnConnect?.visibility = View.GONE
        selfCheckWifiTextView?.visibility = View.GONE
        selfCheckImageView?.visibility = View.VISIBLE
        // A missing or blank bindSuccessImg selects the default device picture. Any other value is
        // tried as a custom image, and that path falls back to the default on failure.
        if (productInfo.bindSuccessImg.isNullOrBlank()) {
            showSelfCheckDialogDefaultImageView()
        } else {
            showSelfCheckDialogGuideImageView(productInfo.bindSuccessImg)
        }
        // Each state assigns its own close handler. Closing therefore runs the handler of the most
        // recently shown state.
        selfCheckClose?.setOnClickListener {
            Log.logger().debug("BindingDevice GuideHomeActivity selfCheckDialog click selfCheckClose in F1F6")
            presenter?.gioSelfCheckDialogStep1ClickClose()
            showStepPage(0)
            presenter?.stopSelfCheckDialogProgress()
            dismissSelfCheckDialog()
            presenter?.setDiscoverStage(DiscoverStage.GUIDE)
        }
    }

    /**
     * F1(F6) 设备引导图为默认图
     */
    private fun showSelfCheckDialogDefaultImageView() {
        Log.logger().debug("BindingDevice GuideHomeActivity showSelfCheckDialogDefaultImageView bindSuccessImg isNullOrBlank")
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // Loads imageUrl2 with Glide, caching the resource on disk and showing the default device
        // icon if loading fails.
        selfCheckGuideDeviceIcon?.apply {
            Glide.with(this@GuideHomeActivity)
                .load(productInfo.imageUrl2)
                .apply(options)
                .error(R.drawable.default_device_icon)
                .into(this)
        }
        selfCheckStepContent?.setText(R.string.guide_self_check_step_one_text2)
        selfCheckDefaultImage?.visibility = View.VISIBLE
        selfCheckGuideContentImageGif?.visibility = View.GONE
        selfCheckDefaultImageGifBg?.visibility = View.GONE
        selfCheckDefaultImagePngBg?.visibility = View.VISIBLE
        selfCheckGuideContentImageSvga?.visibility = View.GONE
        selfCheckGuideContentImageSvgaView?.visibility = View.GONE
        selfCheckGuideContentText?.visibility = View.GONE
        // The two image paths set different retry texts, so the button wording always matches the
        // image variant shown.
        selfCheckBtnRetry?.setText(R.string.guide_self_check_again_text2)
    }

    /**
     * F1(F6) 设备引导图为自定义图
     */
    private fun showSelfCheckDialogGuideImageView(bindSuccessImg: String) {
        Log.logger().debug("BindingDevice GuideHomeActivity showSelfCheckDialogGuideImageView bindSuccessImg is {}", bindSuccessImg)
            try {
                selfCheckDefaultImage?.visibility = View.GONE
                selfCheckStepContent?.setText(R.string.guide_self_check_step_one_text1)
                selfCheckGuideContentText?.visibility = View.VISIBLE
                selfCheckGuideContentText?.movementMethod = ScrollingMovementMethod.getInstance()
                // Text that starts with a <p tag after trimming is rendered through
                // HtmlLoader.htmlFrom. Anything else, including null or blank, is set as plain
                // text.
                if (productInfo.bindSuccess.isNullOrBlank() || !productInfo.bindSuccess.trim().startsWith("<p")) {
                    selfCheckGuideContentText?.text = productInfo.bindSuccess
                } else {
                    selfCheckGuideContentText?.text = HtmlLoader.htmlFrom(productInfo.bindSuccess, this)
                }
                selfCheckBtnRetry?.setText(R.string.guide_self_check_again_text1)

                //适配不同产品库不同长宽比的图片自适应屏幕且要填充满不能滑动
                resetGuideImageSize()
                // The format is the text after the last dot, or the whole string if there is no
                // dot, and it is matched by containment. For example, "a.PNG?x=1" gives "PNG?x=1",
                // which contains png and takes the bitmap path; "b.svga" takes the SVGA path.
                val imageFormat = bindSuccessImg.substringAfterLast(".")
                if (imageFormat.contains("jpg", true) || imageFormat.contains("png", true)
                    || imageFormat.contains("jpeg", true) || imageFormat.contains("gif", true)) {
                    selfCheckGuideContentImageGif?.visibility = View.VISIBLE
                    selfCheckGuideContentImageSvgaView?.visibility = View.GONE
                    selfCheckGuideContentImageSvga?.visibility = View.GONE
                    selfCheckGuideContentImageGif?.apply {
                        // Corners are rounded by 8 dp, converted with dip2px. One placeholder
                        // serves both the loading and the error state.
                        val requestOptions = RequestOptions().transform(RoundedCorners(
                            StandardUtil.dip2px(this@GuideHomeActivity, DP_8)))
                        Glide.with(this@GuideHomeActivity)
                            .load(bindSuccessImg)
                            .apply(requestOptions)
                            .placeholder(R.drawable.bind_icon_defalut)
                            .error(R.drawable.bind_icon_defalut)
                            .into(this)
                    }
                } else if (imageFormat.contains("svga", true)) {
                    selfCheckGuideContentImageGif?.visibility = View.GONE
                    selfCheckGuideContentImageSvgaView?.visibility = View.VISIBLE
                    selfCheckGuideContentImageSvga?.visibility = View.VISIBLE
                    // Constructing URL can throw MalformedURLException, which the catch below
                    // turns into the default image. A later decode failure reaches onError, which
                    // shows the same default.
                    SVGAParser(this).decodeFromURL(URL(bindSuccessImg), object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            Log.logger().debug("BindingDevice GuideHomeActivity SVGAParser decodeFromURL onComplete")
                            val drawable = SVGADrawable(videoItem)
                            selfCheckGuideContentImageSvga?.setImageDrawable(drawable)
                            selfCheckGuideContentImageSvga?.startAnimation()
                        }

                        override fun onError() {
                            Log.logger().debug("BindingDevice GuideHomeActivity SVGAParser decodeFromURL error")
                            showSelfCheckDialogDefaultImageView()
                        }
                    })
                } else {
                    showSelfCheckDialogDefaultImageView()
                }
            } catch (e: Exception) {
                Log.logger().debug("BindingDevice GuideHomeActivity showSelfCheckDialogGuideImageView error = " + e.message)
                showSelfCheckDialogDefaultImageView()
            }
    }

    /**
     * F1(F6) 设备引导图自适应屏幕
     */
    private fun resetGuideImageSize() {
        // Fits the custom image to the screen width minus 32 dp, with height one third of width.
        // On a 1080 px screen where dip2px gives 96 px for 32 dp, the width is 984 and the height
        // is 984 / 3 = 328 px, using integer division.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels - StandardUtil.dip2px(applicationContext, DP_32)
        selfCheckGuideContentImageGif?.apply {
            val params = layoutParams
            params.width = width
            params.height = width / INT_3
            selfCheckGuideContentImageGif?.requestLayout()
        }
        selfCheckGuideContentImageSvga?.apply {
            val params = layoutParams
            params.width = width
            params.height = width / INT_3
            selfCheckGuideContentImageSvga?.requestLayout()
        }
    }

    /**
     * Only a showing dialog is dismissed and its field cleared; a hidden one keeps its reference.
     * The self-check progress is stopped in both cases.
     */
    override fun dismissSelfCheckDialog() {
        Log.logger().debug("BindingDevice GuideHomeActivity dismissSelfCheckDialog")
        selfCheckDialog?.takeIf {
            it.isShowing
        }?.also {
            it.dismiss()
            selfCheckDialog = null
        }
        presenter?.stopSelfCheckDialogProgress()
    }

    /**
     * Step two of self-check sets stage SCAN_DIALOG. It shows the device icon over the animated
     * background, the scan titles, the progress bar and an outlined manual-connect button, then
     * starts the presenter's progress. Rescan stays hidden until showScanWithoutDeviceDialogView.
     */
    override fun showScanDialogView() {
        Log.logger().debug("BindingDevice GuideHomeActivity showScanDialogView")
        presenter?.setDiscoverStage(DiscoverStage.SCAN_DIALOG)
        presenter?.gioSelfCheckDialogStep2Show()
        selfCheckBackIcon?.visibility = View.VISIBLE
        selfCheckTitle?.visibility = View.GONE
        selfCheckDefaultImage?.visibility = View.VISIBLE
        selfCheckDefaultImageGifBg?.visibility = View.VISIBLE
        selfCheckDefaultImagePngBg?.visibility = View.GONE
        selfCheckGuideContentText?.visibility = View.GONE
        selfCheckGuideDeviceIcon?.visibility = View.VISIBLE
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        selfCheckGuideDeviceIcon?.apply {
            Glide.with(this@GuideHomeActivity)
                .load(productInfo.imageUrl2)
                .apply(options)
                .error(R.drawable.default_device_icon)
                .into(this)
        }
        selfCheckStepText?.setText(R.string.guide_self_check_step_two)
        selfCheckStepContent?.setText(R.string.guide_self_check_step_two_text)
        selfCheckImageView?.visibility = View.GONE
        selfCheckGuideContentImageGif?.visibility = View.GONE
        selfCheckGuideContentImageSvga?.visibility = View.GONE
        selfCheckGuideContentImageSvgaView?.visibility = View.GONE
        selfCheckGuideWifiIcon?.visibility = View.GONE
        selfCheckBelowImageView?.visibility = View.VISIBLE
        selfCheckWarningIcon?.visibility = View.GONE
        selfCheckContentText?.text = getString(R.string.guide_bottom_scan_title, appTypeName)
        selfCheckContentSubText?.text = getString(R.string.guide_bottom_scan_sub_title, appTypeName)
        selfCheckGuideBtnView?.visibility = View.GONE
        selfCheckScanDialogProgressBar?.visibility = View.VISIBLE
        selfCheckBtnRescan?.visibility = View.GONE
        selfCheckBtnManual?.visibility = View.VISIBLE
        selfCheckBtnManual?.setBackgroundResource(R.drawable.bg_reset_device)
        selfCheckBtnManual?.setTextColor(ContextCompat.getColor(this, R.color.light_blue))
        selfCheckDeviceStatusIcon?.visibility = View.GONE
        selfCheckBtnConnect?.visibility = View.GONE
        presenter?.startSelfCheckDialogProgress()

        selfCheckClose?.setOnClickListener {
            Log.logger().debug("BindingDevice GuideHomeActivity selfCheckDialog click selfCheckClose in F2F9")
            presenter?.gioSelfCheckDialogStep2ClickClose()
            showStepPage(0)
            presenter?.stopSelfCheckDialogProgress()
            dismissSelfCheckDialog()
            presenter?.setDiscoverStage(DiscoverStage.GUIDE)
        }
    }

    /**
     * The scan ended without finding a device. The stage is left at SCAN_DIALOG, but the progress
     * bar is replaced by a warning, rescan is offered, and the manual button is restyled as the
     * filled main action.
     */
    override fun showScanWithoutDeviceDialogView() {
        Log.logger().debug("BindingDevice GuideHomeActivity showScanWithoutDeviceDialogView")
        selfCheckScanDialogProgressBar?.visibility = View.GONE
        selfCheckDefaultImage?.visibility = View.VISIBLE
        selfCheckDefaultImageGifBg?.visibility = View.GONE
        selfCheckDefaultImagePngBg?.visibility = View.VISIBLE
        selfCheckContentText?.setText(R.string.guide_self_check_without_device)
        selfCheckWarningIcon?.visibility = View.VISIBLE
        selfCheckContentSubText?.setText(R.string.guide_self_check_without_device_sub_text)
        selfCheckBtnRescan?.visibility = View.VISIBLE
        selfCheckDeviceStatusIcon?.setImageResource(R.drawable.warning_icon)
        selfCheckDeviceStatusIcon?.visibility = View.VISIBLE
        selfCheckBtnManual?.setBackgroundResource(R.drawable.shape_btn_wifi_connect_selector)
        selfCheckBtnManual?.setTextColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * A hotspot was found. Back and close are hidden, so the connect button is the only action.
     * The device is shown with a success mark and the ssid, and the connect button countdown
     * starts.
     */
    override fun showScanDialogWithAPView(ssid: String) {
        Log.logger().debug("BindingDevice GuideHomeActivity showScanDialogWithAPView")
        // Runs before the stage is switched to AP_DISCOVERED, so it still sees the stage the
        // dialog was in before.
        presenter?.cacheDiscoverStageInDiscoverApDialog()
        presenter?.setDiscoverStage(DiscoverStage.AP_DISCOVERED)
        presenter?.gioDiscoverApDialogShow()
        selfCheckBackIcon?.visibility = View.GONE
        selfCheckTitle?.visibility = View.GONE
        selfCheckClose?.visibility = View.GONE
        selfCheckGuideTextView?.visibility = View.GONE
        selfCheckGuideWifiIcon?.visibility = View.GONE
        selfCheckGuideContentText?.visibility = View.GONE
        selfCheckImageView?.visibility = View.GONE
        selfCheckGuideContentImageGif?.visibility = View.GONE
        selfCheckGuideContentImageSvga?.visibility = View.GONE
        selfCheckGuideContentImageSvgaView?.visibility = View.GONE
        selfCheckDefaultImage?.visibility = View.VISIBLE
        selfCheckDefaultImageGifBg?.visibility = View.VISIBLE
        selfCheckDefaultImagePngBg?.visibility = View.GONE
        selfCheckGuideContentView?.visibility = View.VISIBLE
        selfCheckGuideDeviceIcon?.visibility = View.VISIBLE
        selfCheckBelowImageView?.visibility = View.VISIBLE
        selfCheckContentText?.visibility = View.VISIBLE
        selfCheckWifiTextView?.visibility = View.VISIBLE
        selfCheckWifiViewTitle?.text = getString(R.string.guide_self_check_find_ap_title, appTypeName)
        selfCheckWifiName?.text = ssid
        selfCheckSubView?.visibility = View.GONE
        selfCheckScanDialogProgressBar?.visibility = View.GONE
        selfCheckBtnRescan?.visibility = View.GONE
        selfCheckGuideBtnView?.visibility = View.GONE
        selfCheckBtnManual?.visibility = View.GONE
        // The status icon now shows success; showScanWithoutDeviceDialogView sets the same view to
        // a warning.
        selfCheckDeviceStatusIcon?.visibility = View.VISIBLE
        selfCheckDeviceStatusIcon?.setImageResource(R.drawable.success_icon)
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        selfCheckGuideDeviceIcon?.apply {
            Glide.with(this@GuideHomeActivity)
                .load(productInfo.imageUrl2)
                .apply(options)
                .error(R.drawable.default_device_icon)
                .into(this)
        }
        selfCheckContentText?.text = getString(R.string.guide_self_check_scan_success, appTypeName)
        selfCheckBtnConnect?.visibility = View.VISIBLE
        setSelfCheckDialogConnectBtnEnabled(true)
        presenter?.startSelfCheckDialogCountdown(false)
    }

    /**
     * The string resource receives seconds as its format argument, so it must take one argument.
     */
    override fun setSelfCheckDialogConnectBtnText(text: Int, seconds: String) {
        selfCheckBtnConnect?.text = getString(text, seconds)
    }

    override fun setSelfCheckDialogConnectBtnEnabled(isEnabled: Boolean) {
        selfCheckBtnConnect?.isEnabled = isEnabled
    }

    /**
     * The stage becomes CONNECT_AP before the early returns. It is therefore set even when no
     * dialog opens, because the hotspot is already connected or a dialog is already showing.
     */
    override fun showConnectHotPointDialog(isClick: Boolean) {
        Log.logger().debug("BindingDevice GuideHomeActivity showConnectHotPointDialog isClick = $isClick")
        presenter?.setDiscoverStage(DiscoverStage.CONNECT_AP)
        presenter?.takeIf {
            it.checkApConnected()
        }?.also {
            return
        }
        connectHotPointDialog?.takeIf {
            it.isShowing
        }?.also {
            return
        }

        presenter?.gioConnectApEnterPage()
        // There are four callbacks. The first restores the stage using isClick and closes. The
        // second and fourth close both dialogs and return to page 0 with stage GUIDE. The third
        // marks a connection in progress and opens system Wi-Fi settings for a result, which
        // onActivityResult turns into the five-second poll.
        connectHotPointDialog = ConnectHotPointDialog(this, true, {
            presenter?.setDiscoverStageAfterConnectApDialogClose(isClick)
            closeConnectHotPointDialog()
        }, {
            closeConnectHotPointDialog()
            dismissSelfCheckDialog()
            showStepPage(0)
            presenter?.setDiscoverStage(DiscoverStage.GUIDE)
        }, {
            presenter?.gioConnectApClickConnect()
            presenter?.setConnectingAp(true)
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            ApplicationUtils.startSystemActivity(this, intent, REQUEST_CODE_SYSTEM_WIFI)
        }, {
            closeConnectHotPointDialog()
            dismissSelfCheckDialog()
            showStepPage(0)
            presenter?.setDiscoverStage(DiscoverStage.GUIDE)
        })
        val window = connectHotPointDialog?.window
        connectHotPointDialog?.show()
        connectHotPointDialog?.let {
            DialogInjector.alertDialogShow(it)
            true
        }//handle dialog GrowingIO analytics

        // Without a window the dialog stays shown with its default size and position.
        if (null == window) {
            return
        }
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialog_open)
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
        val lp = window.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (lp != null) {
            lp.height = dpToPx(DP_510) //dialog高度
        }
        window.attributes = lp
    }

    /**
     * The not-found sub-dialog is dismissed even when the main dialog is not showing. Only a
     * showing dialog is cleared and reported as disappeared.
     */
    override fun closeConnectHotPointDialog() {
        connectHotPointDialog?.dismissApNotFoundDialog()
        connectHotPointDialog?.takeIf {
            it.isShowing
        }?.also {
            it.dismiss()
            connectHotPointDialog = null
            presenter?.gioConnectApDisappear()
        }
    }

    override fun isConnectHotPointDialogShowing(): Boolean {
        return connectHotPointDialog?.isShowing?: false
    }

    /**
     * 从系统 WiFi 设置页返回后：显示 loading，并以 5 秒倒计时（每秒一次）检查热点连接状态
     */
    private fun checkAPConnectStatusForFiveSecond() {
        Log.logger().debug("BindingDevice GuideHomeActivity checkAPConnectStatusForFiveSecond start")
        showLoading()
        // A one-element array shared with the timer, so each tick can count the seconds down from
        // 5; the count is used only in the log.
        val countDownSecond = IntArray(1)
        countDownSecond[0] = COUNTDOWN_SECOND
        // A timer is created only when no timer is held, and stopLoadingCountDownTimer clears the
        // field. It runs 5 × 1000 = 5000 ms with a 1000 ms tick.
        loadingCountDownTimer ?: also {
            loadingCountDownTimer = CheckAPConnectStatusCountDownTimer(
                this, countDownSecond, countDownSecond[0] * MS_1000, MS_1000
            )
            loadingCountDownTimer?.start()
        }
    }

    /**
     * Holds the activity directly. Each tick decrements the shared counter and polls
     * checkApConnected; onFinish hides the loading dialog and checks once more.
     */
    private class CheckAPConnectStatusCountDownTimer(private val activityRef: GuideHomeActivity,
                                             private val countDownSecond: IntArray,
                                             millisInFuture: Long,
                                             countDownInterval: Long)
        : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            countDownSecond[0] = countDownSecond[0] - 1
            val second = countDownSecond[0]
            activityRef.presenter?.checkApConnected()
            Log.logger().debug("BindingDevice GuideHomeActivity checkAPConnectStatusForFiveSecond onTick second is $second")
        }

        override fun onFinish() {
            activityRef.hideLoading()
            activityRef.presenter?.checkApConnected()
            Log.logger().debug("BindingDevice GuideHomeActivity checkAPConnectStatusForFiveSecond onFinish")
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field, so hideLoading can dismiss only the
     * latest one.
     */
    private fun showLoading() {
        mProgressDialog = MProgressDialog(this)
        mProgressDialog?.show(R.string.please_loading, false)
    }

    /**
     * Internal so the timer can close the loading dialog; does nothing when none is showing.
     */
    internal fun hideLoading() {
        mProgressDialog?.takeIf {
            it.isShowing
        }?.also {
            mProgressDialog?.dismiss()
            mProgressDialog = null
        }
    }

    internal fun stopLoadingCountDownTimer() {
        loadingCountDownTimer?.cancel()
        loadingCountDownTimer = null
    }

    override fun showActionView() {
        btnNext?.visibility = View.VISIBLE
    }

    override fun hideActionView() {
        btnNext?.visibility = View.GONE
    }

    /**
     * The next button and the exit link are enabled or disabled together.
     */
    override fun setActionEnabled(isEnabled: Boolean) {
        btnNext?.isEnabled = isEnabled
        qrOauthExit?.isEnabled = isEnabled
    }

    override fun setActionText(text: String) {
        btnNext?.text = text
    }

    override fun setGuideTitleText(text: String) {
        title?.text = text
    }

    override fun setGuideTipsText(text: String) {
        titleTips?.text = text
    }

    /**
     * Also decides whether tapping a tab label switches pages.
     */
    override fun setPagerInputEnabled(enable: Boolean) {
        guidePager?.isUserInputEnabled = enable
    }

    override fun showProgressView() {
        countdownParent?.visibility = View.VISIBLE
    }

    override fun hideProgressView() {
        countdownParent?.visibility = View.GONE
    }

    override fun showQrOauthExitText() {
        qrOauthExit?.visibility = View.VISIBLE
    }

    override fun hideQrOauthExitText() {
        qrOauthExit?.visibility = View.GONE
    }

    override fun showGuidePageTabView() {
        guidePageTab?.visibility = View.VISIBLE
    }

    override fun hideGuidePageTabView() {
        guidePageTab?.visibility = View.GONE
    }

    override fun showBLEAdvHelp() {
        gotoHelp?.visibility = View.VISIBLE
    }

    override fun hideBLEAdvHelp() {
        gotoHelp?.visibility = View.GONE
    }

    override fun showBtnAreaView() {
        btnAreaView?.visibility = View.VISIBLE
    }

    override fun hideBtnAreaView() {
        Log.logger().debug("BindingDevice GuideHomeActivity hideBtnAreaView")
        // INVISIBLE keeps the button area's space in the layout, unlike the GONE used for the
        // other parts.
        btnAreaView?.visibility = View.INVISIBLE
    }

    override fun showScanBottomView() {
        Log.logger().debug("BindingDevice GuideHomeActivity showScanBottomView")
        scanBottomView?.visibility = View.VISIBLE
        // Showing the banner always moves discovery to SCAN_BOTTOM. Hiding it restores GUIDE only
        // when the caller asks.
        presenter?.setDiscoverStage(DiscoverStage.SCAN_BOTTOM)
    }

    override fun hideScanBottomView(setDiscoverStage: Boolean) {
        Log.logger().debug("BindingDevice GuideHomeActivity hideScanBottomView")
        scanBottomView?.visibility = View.GONE
        if (setDiscoverStage) presenter?.setDiscoverStage(DiscoverStage.GUIDE)
    }

    /**
     * onResume and onPause use this visibility to decide whether to start or stop the banner
     * progress.
     */
    override fun isScanBottomViewVisible() = (scanBottomView?.visibility == View.VISIBLE)

    override fun setScanBottomSubTitle() {
        scanBottomTitle?.text = getString(R.string.guide_bottom_scan_title, appTypeName)
        scanBottomSubTitle?.text = getString(R.string.guide_bottom_scan_sub_title, appTypeName)
    }

    override fun setScanBottomDeviceImg() {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        scanBottomDeviceIcon?.apply {
            Glide.with(this@GuideHomeActivity)
                .load(productInfo.imageUrl2)
                .apply(options)
                .error(R.drawable.default_device_icon)
                .into(this)
        }
    }

    /**
     * Posts to the UI thread, so the presenter can report progress from any thread.
     */
    override fun setScanBottomProgressBar(progress: Int) {
        runOnUiThread {
            scanBottomProgressBar?.progress = progress
        }
    }

    /**
     * Uses the same UI-thread hand-off as the bottom banner's progress.
     */
    override fun setSelfCheckDialogProgressBar(progress: Int) {
        runOnUiThread {
            selfCheckScanDialogProgressBar?.progress = progress
        }
    }

    /**
     * Starts binding and a 90,000 ms (90 s) countdown whose callback asks the presenter to stop
     * binding.
     */
    override fun startProgress() {
        presenter?.startBind()
        countdown?.setDuration(DURATION_90000) {
            presenter?.stopBind()
        }
    }

    override fun stopProgress() {
        countdown?.stopProgressView()
    }

    /**
     * Each jump first reports the page disappearing, then passes this page's id and URL as the
     * next page's referrer.
     */
    override fun jumpDevScanPage() {
        presenter?.gioPageDisappear()
        val intent = Intent(this, DevScanActivity::class.java)
        intent.putExtra("referpageid", PAGE_STEP_STEPS.pageId)
        intent.putExtra("gio_refer_page_url", BIND_GUIDE.url)
        startActivity(intent)
    }

    override fun jumpScanCodePage() {
        presenter?.gioPageDisappear()
        val intent = Intent(this, ScanBindActivity::class.java)
        intent.setPackage(packageName)
        intent.putExtra("referpageid", PAGE_STEP_STEPS.pageId)
        intent.putExtra("gio_refer_page_url", BIND_GUIDE.url)
        startActivity(intent)
    }

    /**
     * For the SoftAP and BLE&SoftAP bind types, matched case-insensitively, the native
     * bind-process page is reported to BehaviorTrace before launch. isHotPoint from the incoming
     * intent is forwarded.
     */
    override fun jumpBindPage() {
        if ("BLE&SoftAP".equals(productInfo.bindType, ignoreCase = true) || "SoftAP".equals(productInfo.bindType, ignoreCase = true)) {
            BehaviorTrace.getApi()?.deviceSettingResult(SHOW_BIND_PROCESS_NATIVE.url)
        }
        presenter?.gioPageDisappear()
        val intent = Intent(this, BindActivity::class.java)
        intent.setPackage(packageName)
        intent.putExtra("referpageid", PAGE_STEP_STEPS.pageId)
        intent.putExtra("gio_refer_page_url", BIND_GUIDE.url)
        intent.putExtra("isHotPoint", isHotPoint)
        startActivity(intent)
    }

    /**
     * Query values are added through Uri.Builder, which encodes them. typeId is the first entry of
     * typeIds, an empty string when the list is empty, and left out when typeIds is null.
     */
    override fun jumpSecurityPage() {
        val securityUriBuilder = Uri.parse("https://h5.example/uplusapp/upsecurity/lockList.html").buildUpon()
        securityUriBuilder.appendQueryParameter("prodNo", productInfo.productNo)
        try {
            securityUriBuilder.appendQueryParameter("devName", productInfo.appTypeName)
            productInfo.typeIds?.also {
                if (it.size > 0) {
                    securityUriBuilder.appendQueryParameter("typeId", it[0])
                } else {
                    securityUriBuilder.appendQueryParameter("typeId", "")
                }
            }
            val securityUrl = securityUriBuilder.toString()
            VirtualDomain.getInstance().goToPage(securityUrl)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * needAuthLogin and gio_refer_page_url are inserted as-is by String.format.
     */
    override fun jumpWiFiConnectPage() {
        BehaviorTrace.getApi()?.deviceSettingResult(BIND_CONFIG_PWD.url)
        presenter?.gioPageDisappear()
        val verifyWiFiUrl = String.format(
            "https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s&gio_refer_page_url=%s",
            "1", BIND_GUIDE.url)
        VirtualDomain.getInstance().goToPage(verifyWiFiUrl)
    }

    override fun jumpRiscoConfigPage() {
        presenter?.gioPageDisappear()
        val intent = Intent(this, RiscoConfigActivity::class.java)
        intent.setPackage(packageName)
        intent.putExtra("referpageid", PAGE_STEP_STEPS.pageId)
        intent.putExtra("gio_refer_page_url", BIND_GUIDE.url)
        startActivity(intent)
    }

    /**
     * The status is recorded first. Before the first onResume the launch is skipped, and onResume
     * replays it through the presenter.
     */
    override fun jumpSuccessPage() {
        presenter?.gioPageDisappear()
        bindStatus = "success"
        if (isResume) {
            val intent = Intent(this, FinishActivity::class.java)
            intent.putExtra("referpageid", PAGE_BIND_BINDING.pageId)
            intent.putExtra("gio_refer_page_url", BIND_GUIDE.url)
            startActivity(intent)
        }
    }

    /**
     * Deferred the same way as success. After launching the failure page, a SlavePresenterHome
     * presenter also closes this activity.
     */
    override fun jumpFailurePage() {
        presenter?.gioPageDisappear()
        bindStatus = "failure"
        if (isResume) {
            DeviceBindFailureLauncher.launch()
            if (presenter is SlavePresenterHome) {
                finish()
            }
        }
    }

    /**
     * Skipped while the activity is finishing or destroyed. The title, message and right-button
     * texts are filled in after show.
     */
    override fun showWiFiNotConnectedDialog() {
        if (!isFinishing && !isDestroyed) {
            val alertDialog = MAlertDialog(this, 1)
            alertDialog.show()
            alertDialog.setCancelable(false)
            var tvTitle = alertDialog.title
            tvTitle.text = getString(R.string.not_connect_wifi_tip)
            var tvMsg = alertDialog.msg
            tvMsg.text = getString(R.string.not_connect_wifi_content)
            var tvBtn = alertDialog.rightButton
            tvBtn.text = getString(R.string.not_connect_wifi_confirm)
        }
    }

    /**
     * Uses the same guard and fill-after-show order as the Wi-Fi dialog, with the exit-blocked
     * texts.
     */
    override fun showExitBlockDialog() {
        if (!isFinishing && !isDestroyed) {
            val alertDialog = MAlertDialog(this, 1)
            alertDialog.show()
            alertDialog.setCancelable(false)
            var tvTitle = alertDialog.title
            tvTitle.text = getString(R.string.dev_dialog_hint_break)
            var tvMsg = alertDialog.msg
            tvMsg.setText(R.string.dev_config_tip3)
            var tvBtn = alertDialog.rightButton
            tvBtn.setText(R.string.device_scan_know2)
        }
    }

    /**
     * A bottom sheet sized to its content, unlike the fixed 510 dp of the self-check and hotspot
     * dialogs; outside taps do not close it.
     */
    private fun showQrOauthExitConfirmDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val parentView = LayoutInflater.from(this).inflate(R.layout.binding_dialog_qr_oauth_quit_steps, null)
        dialog.setView(parentView)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        DialogInjector.alertDialogShow(dialog)
        presenter?.analyticsDialogAppear()

        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialog_open)
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_top_shape)
            val lp = window.attributes

            lp.width = WindowManager.LayoutParams.MATCH_PARENT //dialog宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT //dialog高度
            window.attributes = lp
        }
        // The title is the dialog string formatted with appTypeName.
        parentView.findViewById<TextView>(R.id.title).text = String.format(getString(R.string.qr_oauth_guide_exit_dialog_title), appTypeName)
        parentView.findViewById<View>(R.id.no).setOnClickListener {
            presenter?.gioOtherWayContinue()
            dialog.dismiss()
        }
        // Confirming ends the flow through BindLifecycleManager instead of finishing only this
        // activity.
        parentView.findViewById<View>(R.id.yes).setOnClickListener {
            presenter?.gioOtherWayFinish()
            BindLifecycleManager.manager.destroy()
            dialog.dismiss()
        }
    }

    override fun finishPage() {
        finish()
    }

    /**
     * The only place presenter is assigned; passing null turns off all forwarding.
     */
    override fun setPresenter(presenter: GuideHomeContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Does not call super. The presenter is given the current page and decides what back does; the
     * activity finishes only if it calls finishPage.
     */
    override fun onBackPressed() {
        guidePager?.apply {
            presenter?.back(currentItem)
        }
    }
    /**
     * Opens the help page with this app's versionName in the query. If no PackageInfo is obtained,
     * nothing opens.
     */
    override fun jumpBLEAdvHelpPage() {
        presenter?.gioPageDisappear()
        val packageManager = packageManager
        var packageInfo: PackageInfo? = null
        packageManager?.also {
            packageInfo = it.getPackageInfo(packageName, 0)
        }
        packageInfo?.also {
            BindingHelpH5Util.goToBindingHelpPage("bleRadio", this, "appVersion=${it.versionName}&container_type=3")
        }
    }

    override fun jumpBatchBindPage() {
        presenter?.gioPageDisappear()
        val intent = Intent(this, BatchBindActivity::class.java)
        intent.putExtra("referpageid", PAGE_STEP_STEPS.pageId)
        intent.putExtra("gio_refer_page_url", BIND_GUIDE.url)
        startActivity(intent)
    }

    override fun jumpBleMeshSearchPage() {
        presenter?.gioPageDisappear()
        val intent = Intent(this, BatchBindSearchActivity::class.java)
        intent.putExtra("referpageid", PAGE_STEP_STEPS.pageId)
        intent.putExtra("gio_refer_page_url", BIND_GUIDE.url)
        startActivity(intent)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Page changes from swipes, tab taps or showStepPage are all reported to the presenter with
     * the new index.
     */
    override fun onPageSelected(position: Int) {
        presenter?.selectGuideTab(position)
    }

    /**
     * The selected tab's background depends on its place. With 3 tabs, index 0 uses config_step_1,
     * index 1 uses config_step_2 and index 2 uses config_step_3. With one tab, index 0 is both
     * first and last, and config_step_1 wins. The other tabs get a transparent background and
     * regular type.
     */
    @Suppress("DEPRECATION")
    override fun showPageTabSelectView(position: Int) {
        for (tabIndex in tabViewList.indices) {
            if (position == tabIndex) {
                if (tabIndex == 0) {
                    tabViewList[tabIndex].setBackgroundResource(R.drawable.config_step_1)
                } else if (tabIndex == tabViewList.size - 1) {
                    tabViewList[tabIndex].setBackgroundResource(R.drawable.config_step_3)
                } else {
                    tabViewList[tabIndex].setBackgroundResource(R.drawable.config_step_2)
                }
                tabViewList[tabIndex].setTextColor(ContextCompat.getColor(this@GuideHomeActivity,
                    R.color.light_blue))
                tabViewList[tabIndex].typeface = Typeface.DEFAULT_BOLD
            } else {
                tabViewList[tabIndex].setBackgroundColor(resources.getColor(R.color.transparent))
                tabViewList[tabIndex].setTextColor(ContextCompat.getColor(this@GuideHomeActivity,
                    R.color.dark_black))
                tabViewList[tabIndex].typeface = Typeface.DEFAULT
            }
        }
    }

    /**
     * Changing the index fires onPageSelected, which forwards the new index to the presenter.
     */
    override fun showStepPage(step: Int) {
        guidePager?.apply {
            currentItem = step
        }
    }

    /**
     * Holds fragments that are already built. Pages are served by list index, so the list order
     * fixes the page order.
     */
    class GuideAdapter(fm: FragmentManager, private val dataList: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return dataList[position]
        }

        override fun getCount(): Int {
            return dataList.size
        }
    }

    companion object {
        /**
         * Ties startSystemActivity in the hotspot dialog to the branch in onActivityResult.
         */
        private const val REQUEST_CODE_SYSTEM_WIFI = 1000
        private const val COUNTDOWN_SECOND = 5
        /**
         * Screen height in dp below which the compact layout is used.
         */
        private const val SCREEN_HEIGHT_710 = 710
        private const val TEXT_SIZE_15F = 15F
        /**
         * Height in dp of the self-check and hotspot dialogs.
         */
        private const val DP_510 = 510
        private const val MS_1000 = 1000L
        /**
         * Length of the binding countdown in milliseconds (90 s).
         */
        private const val DURATION_90000 = 90000
        /**
         * Horizontal margin taken off the screen width when sizing the custom guide image; INT_3
         * divides that width to get the height.
         */
        private const val DP_32 = 32F
        private const val INT_3 = 3
        private const val DP_8 = 8F
    }

    private var mProgressDialog: MProgressDialog? = null
    /**
     * While set, returning from Wi-Fi settings starts no new poll; cleared only in
     * stopLoadingCountDownTimer.
     */
    private var loadingCountDownTimer: CountDownTimer? = null
    /**
     * Internal, and nulled whenever it is dismissed through closeConnectHotPointDialog; onResume
     * uses it while it is still held.
     */
    internal var connectHotPointDialog: ConnectHotPointDialog? = null
    private var isResume = false
    private var isHotPoint = false
    //上一个activity状态从success，failure跳转回来时进行回调
    private var bindStatus: String? = null
    /**
     * Each index matches a pager position; filled by initGuidePageTabs.
     */
    private val tabViewList = mutableListOf<TextView>()
    private var appTypeName: String? = null
    /**
     * Rebuilt by showSelfCheckDialog whenever the previous dialog is not showing. All selfCheck
     * view fields belong to the latest instance.
     */
    private var selfCheckDialog: AlertDialog? = null
    private var back: ImageView? = null
    /**
     * Its isUserInputEnabled, set by the presenter, also decides whether tab taps switch pages.
     */
    private var guidePager: NoScrollViewPager? = null
    private var btnAreaView: RelativeLayout? = null
    private var btnNext: Button? = null
    private var scanBottomView: RelativeLayout? = null
    private var scanBottomTitle: TextView? = null
    private var scanBottomSubTitle: TextView? = null
    private var scanBottomDeviceIcon: ImageView? = null
    private var scanBottomProgressBar: ProgressBar? = null
    private var gotoHelp: TextView? = null
    private var qrOauthExit: TextView? = null
    private var countdown: CountDownProgressBar? = null
    private var countdownParent: LinearLayout? = null
    private var guidePageTab: LinearLayout? = null
    private var title: TextView? = null
    private var titleTips: TextView? = null
    private var statusView: View? = null
    private var selfCheckBackIcon: ImageView? = null
    private var selfCheckTitle: TextView? = null
    private var selfCheckClose: ImageView? = null
    private var selfCheckGuideTextView: RelativeLayout? = null
    private var selfCheckStepText: TextView? = null
    private var selfCheckStepContent: TextView? = null
    private var selfCheckGuideContentView: RelativeLayout? = null
    private var selfCheckDefaultImage: RelativeLayout? = null
    private var selfCheckDefaultImageGifBg: GifImageView? = null
    private var selfCheckDefaultImagePngBg: ImageView? = null
    private var selfCheckImageView: RelativeLayout? = null
    private var selfCheckGuideContentImageGif: GifImageView? = null
    private var selfCheckGuideContentImageSvgaView: CardView? = null
    private var selfCheckGuideContentImageSvga: SVGAImageView? = null
    private var selfCheckGuideDeviceIcon: ImageView? = null
    private var selfCheckGuideWifiIcon: ImageView? = null
    private var selfCheckGuideContentText: TextView? = null
    private var selfCheckBelowImageView: RelativeLayout? = null
    private var selfCheckContentText: TextView? = null
    private var selfCheckSubView: RelativeLayout? = null
    private var selfCheckContentSubText: TextView? = null
    private var selfCheckWarningIcon: ImageView? = null
    private var selfCheckScanDialogProgressBar: ProgressBar? = null

    private var selfCheckBtnManual: Button? = null
    private var selfCheckBtnRescan: TextView? = null
    private var selfCheckDeviceStatusIcon: ImageView? = null
    private var selfCheckGuideBtnView: RelativeLayout? = null
    private var selfCheckBtnNext: Button? = null
    private var selfCheckBtnRetry: Button? = null
    private var selfCheckBtnConnect: Button? = null
    private var selfCheckWifiTextView: RelativeLayout? = null
    private var selfCheckWifiViewTitle: TextView? = null
    private var selfCheckWifiName: TextView? = null

    /**
     * Gives the toolbar back icon the same handling as onBackPressed, through riotStrikeOnClick of
     * RiotStrikeOnClickListener.
     */
    private val backRiotStrikeOnClickListener = object : RiotStrikeOnClickListener() {
        override fun riotStrikeOnClick(v: View?) {
            guidePager?.let {
                presenter?.back(it.currentItem)
            }
        }
    }
}
