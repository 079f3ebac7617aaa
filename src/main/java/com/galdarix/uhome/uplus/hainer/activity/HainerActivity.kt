/*
 * Hosts a web page in a BridgeWebView and sets up its title bar, progress bar, ad strip,
 * background and status bar from parameters parsed out of the page URL, which pageUrl() reads from
 * the "h5LoadUrl" intent extra into startUrl. onCreate calls initVars, which parses startUrl into
 * urlParams once and feeds those values to every setup step, including the page lifecycle
 * listeners and the reporter fields. When the URL carries a resUpgradeMonitor parameter, a local
 * broadcast receiver waits for a matching resource update and shows a dialog that either opens the
 * new page or stops listening. The receiver is released in onDestroy, and finish() picks an exit
 * animation from the URL's page_anim parameter.
 */
package com.galdarix.uhome.uplus.hainer.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galdarix.uhome.uplus.hainer.HainerInjection
import com.galdarix.uhome.uplus.hainer.R
import com.galdarix.uhome.uplus.hainer.bean.UrlParams
import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView
import com.galdarix.uhome.uplus.hainer.browse.PageTitleChangedListener
import com.galdarix.uhome.uplus.hainer.business.HainerBlankScreenCheck
import com.galdarix.uhome.uplus.hainer.business.HainerExceptionReporter
import com.galdarix.uhome.uplus.hainer.business.HainerPageTrace
import com.galdarix.uhome.uplus.hainer.loader.PageLifeCicleListener
import com.galdarix.uhome.uplus.hainer.utils.FileUtil
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import com.galdarix.uhome.uplus.hainer.utils.RawResourceUtil
import com.galdarix.uhome.uplus.hainer.utils.StatusBarUtils
import com.galdarix.uhome.uplus.hainer.utils.UrlUtil
import com.galdarix.uhome.uplus.hainer.view.CustomizeTitleView
import com.galdarix.uhome.uplus.hainer.view.progress.HainerProgress
import com.galdarix.uhome.uplus.hainer.view.progress.ProgressView
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import com.galdarix.uhome.vdn.VirtualDomain
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView

class HainerActivity : BaseContainerActivity(), CustomizeTitleView.TitleLayoutClick {
    /**
     * Stays empty until pageUrl() copies the intent extra into it; clearHistoryAndReload also
     * overwrites it, and every URL parameter lookup here reads from it.
     */
    var startUrl: String = ""
    private lateinit var progress: ProgressView
    private lateinit var adsView: LinearLayout
    private lateinit var frameLayout: FrameLayout
    private lateinit var progressLayout: RelativeLayout
    private lateinit var mTitleLayout: CustomizeTitleView
    private var receiver: BroadcastReceiver? = null
    /**
     * Resource name taken from the resUpgradeMonitor URL parameter; broadcasts carrying the same
     * resName trigger the update dialog, and the value is also handed to the reporter as resName.
     */
    private var resUpgradeMonitor: String? = null
    /**
     * Query and fragment of startUrl are kept so gotoNewPage can carry them over to the upgraded
     * page's URL.
     */
    private var resUpgradeQuery: String? = null
    private var resUpgradeFragment: String? = null
    /**
     * Type and version come from the latest matching broadcast and are only used for the dialog's
     * trace events.
     */
    private var resUpgradeType: String? = null
    private var resUpgradeVersion: String? = null
    private lateinit var urlParams: UrlParams
    private lateinit var tvHainerFlagView: TextView
    private var pageAnim: String?=null

    companion object {
        /**
         * Delay in milliseconds before clearHistoryAndReload clears the history.
         */
        private const val DELAY_TIME = 500
        /**
         * Height of the default progress bar in dp.
         */
        private const val TYPED_VALUE = 3f
        private const val MAX_PROGRESS = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so the view tree that supportedWebView()
        // searches with findViewById already exists during the base class's onCreate.
        setContentView(R.layout.layout_hainer_activity)
        super.onCreate(savedInstanceState)
        initVars()
        // A non-null bundle means the system is recreating the activity; initVars has already run
        // by now, so a page that finishes here still goes through onDestroy and releases its
        // receiver.
        if (null != savedInstanceState) {
            HainerLog.logger().error("HainerActivity onCreate savedInstanceState has value, HainerActivity rebuild")
            // The storage flag defaults to false, so a recreated page stays open unless the flag
            // was explicitly set.
            val isAutoFinishActivity = UpStorageInjection.getStorage().getBooleanValue("autoFinishRebuildActivity", false)
            if (isAutoFinishActivity) {
                HainerLog.logger().error("HainerActivity onCreate savedInstanceState has value, exit!")
                finish()
            }
        }
    }


    private fun initVars() {
        // Parsed once here; all later setup steps read urlParams instead of parsing startUrl
        // again.
        urlParams = UrlUtil.parseUrl(startUrl)
        frameLayout = findViewById(R.id.activity_webview)!!
        progressLayout = findViewById(R.id.parent_progress)!!
        tvHainerFlagView = findViewById(R.id.tv_hainer_flag)!!
        progress = getProgress()

        // The progress view is always created and handed to the web view, but it is only added to
        // the layout when the intent asks for a loading view.
        val showLoadingView = intent.getBooleanExtra("showLoadingView", false)
        if (showLoadingView) {
            progressLayout.addView(progress.getView())
        }
        bridgeWebView.setProgress(progress)
        // The listener reads mTitleLayout only when a title arrives; loadTitleLayout assigns it
        // further down in this method.
        bridgeWebView.setPageTitleChangedListener(object : PageTitleChangedListener {
            override fun onPageTitleChanged(title: String) {
                mTitleLayout.setTitle(title)
            }
        })

        // Tracing, load timing and blank screen checks each receive startUrl as it is at this
        // point, so a later clearHistoryAndReload does not change the URL they were built with.
        bridgeWebView.registerPageLifeCicleListener(HainerPageTrace(this, startUrl))
        bridgeWebView.registerPageLifeCicleListener(OnlinePageLoadTimer(this, startUrl))
        bridgeWebView.registerPageLifeCicleListener(HainerBlankScreenCheck(startUrl))
        bridgeWebView.registerPageLifeCicleListener(object : PageLifeCicleListener() {
            override fun onPageError(webview: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Only a host lookup failure is handled here; other load errors are left to the
                // other listeners.
                if (description?.contains("ERR_NAME_NOT_RESOLVED") == true) {
                    resLoadErrorWhenIndexNotFound()
                }
            }
        })

        // registerResUpdateReceiver must run before initFillResInfoToReporter, because it is the
        // only step that fills resUpgradeMonitor, which the reporter then takes as resName.
        initHainerFlagView()
        initWebviewBackground()
        loadTitleLayout()
        loadAdsView(urlParams)
        changeStatusBarStyle()
        registerResUpdateReceiver()
        initFillResInfoToReporter()
    }

    private fun getProgress(): ProgressView {
        // A progress view from the injected provider wins; a null return or an exception falls
        // back to the built-in bar.
        val provider = HainerInjection.instance.provider
        if (provider != null) {
            try {
                provider.getProgressView(this)?.let { return it }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return defaultProgress()
    }

    private fun defaultProgress():HainerProgress {
        return HainerProgress(this).apply {
            progressDrawable = resources.getDrawable(R.drawable.h5_wv_progress)
            max = MAX_PROGRESS
            isIndeterminate = false
            progress = 0
            secondaryProgress = 0
            visibility = View.VISIBLE
            // The bar spans the full width and is 3 dp tall, for example 6 px on a screen with
            // density 2.0, and it is pinned to the top of its RelativeLayout parent.
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    TYPED_VALUE, resources.displayMetrics
                ).toInt()
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams = params
        }
    }

    private fun initWebviewBackground() {
        getBackgroundColor()?.let {
            bridgeWebView.setBackgroundColor(it)
        }
    }

    /**
     * The URL parameter comes first and is written without '#', so "ff0000" becomes "#ff0000";
     * otherwise the config value uses a 0x prefix, so "0xFF112233" becomes "#FF112233". A
     * malformed value is logged and null is returned, which leaves the web view's background
     * unchanged.
     */
    private fun getBackgroundColor(): Int? {
        try {
            val paramsColor = urlParams.backgroundColor
            if (paramsColor?.isNotBlank() == true) {
                HainerLog.logger()?.debug("initWebviewBackground backgroundColor is $paramsColor")
                return Color.parseColor("#$paramsColor")
            }
            val configColor = HainerInjection.instance.config?.webViewBackgroundColor
            if (null != configColor) {
                return Color.parseColor(configColor.replace("0x", "#"))
            }
        } catch (e: Exception) {
            HainerLog.logger()?.error("initWebviewBackground: Invalid color format", e)
        }
        return null
    }

    private fun loadTitleLayout() {
        mTitleLayout = findViewById(R.id.title_bar)!!
        mTitleLayout.setContext(this)
        mTitleLayout.setTitleLayoutClick(this)
        mTitleLayout.setTitleBarVisible(urlParams.isShowTitle)
        mTitleLayout.setTitleText(urlParams.pageTitle)
        try {
            // The colour is accepted with or without a leading '#', so "333333" and "#333333" both
            // give the same colour; an unparsable value is caught below and leaves the default
            // title colour.
            if (!TextUtils.isEmpty(urlParams.pageTitleColor)) {
                var pageTitleColor = urlParams.pageTitleColor
                if (pageTitleColor!!.startsWith("#", true)) {
                    val color = Color.parseColor(pageTitleColor)
                    mTitleLayout.setTitleTextColor(color)
                } else {
                    pageTitleColor = "#$pageTitleColor"
                    val color = Color.parseColor(pageTitleColor)
                    mTitleLayout.setTitleTextColor(color)
                }
            }
            // A translucent status bar is paired with a white colour.
            if (urlParams.isOpenWitchTranslucentStatusBar) {
                val color = Color.parseColor("#ffffff")
                mTitleLayout.setTranslucentStatusBar(urlParams.isOpenWitchTranslucentStatusBar, color)
            }
        } catch (e: Exception) {
            HainerLog.logger()?.error("loadTitleLayout error", e)
        }
    }

    private fun loadAdsView(urlParams: UrlParams) {
        // adsView is only assigned when the ad is shown, so it is only safe to touch after this
        // check has passed.
        if (!urlParams.isAdShow) {
            return
        }
        adsView = findViewById(R.id.ll_ads_view)!!
        adsView.visibility = View.VISIBLE
        val btnGoTo: TextView = adsView.findViewById(R.id.btn_goto)!!
        val tvContent: TextView = adsView.findViewById(R.id.tv_content)!!
        val ivClose: ImageView = adsView.findViewById(R.id.iv_close)!!
        tvContent.text = urlParams.adText
        btnGoTo.text = urlParams.adButton
        // An empty button text hides the button, so no adAction can be triggered from it.
        btnGoTo.visibility =
            if (TextUtils.isEmpty(urlParams.adButton)) View.GONE else View.VISIBLE
        ivClose.visibility = if (!urlParams.isAdShowClose) View.GONE else View.VISIBLE
        tvContent.setOnClickListener {
            HainerLog.logger()?.info("ads content clicked")
        }
        btnGoTo.setOnClickListener {
            // Only the actions "gotopage" and "close" do anything; any other value makes the
            // button a no-op.
            if ("gotopage" == urlParams.adAction) {
                VirtualDomain.getInstance().goToPage(urlParams.adUrl) // 跳转页面
            }
            if ("close" == urlParams.adAction) {
                finish()
            }
        }
        ivClose.setOnClickListener { adsView.visibility = View.GONE }
    }


    /**
     * 应用包含该页面，但，打开url时候，域名parse找不到地址，同时resIndex没有打入资源包中
     */
    private fun resLoadErrorWhenIndexNotFound() {
        HainerLog.logger().error("resLoadErrorWhenIndexNotFound,url=$startUrl")
        // Only URLs under the virtual domain prefix (matched case-insensitively) are checked. The
        // page is closed only when failure reporting for "LoadingFailure" is enabled and the local
        // index file that UrlUtil maps the URL to does not exist.
        if (startUrl.startsWith("https://virtual.vdn.example/", true)) {
            val enable = bridgeWebView.containerManager.messageCenter.reporter.getReportEnable("LoadingFailure")
            if (enable) {
                val fileUrl = UrlUtil.getIndexPathFromVirtualDomain(startUrl)
                HainerLog.logger().error("resLoadErrorWhenIndexNotFound,get fileUrl=$fileUrl")
                val isFileExists = FileUtil.isFileExists(fileUrl)
                if (!isFileExists) {
                    HainerLog.logger().error("the resIndex not found,close currentPage,url=$startUrl")
                    finish()
                } else {
                    HainerLog.logger().error("resLoadErrorWhenIndexNotFound the resIndex is exists")
                }
            } else {
                HainerLog.logger().error("resLoadErrorWhenIndexNotFound the enable is false")
            }
        }
    }

    private fun changeStatusBarStyle() {
        // Dark status bar styling is applied only on API 23 (M) and above, and only when the URL
        // asks for dark mode, with black as the bar colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (urlParams.isDarkMode) {
                    val statusBarColorVal = Color.parseColor("#000000")
                    StatusBarUtils.darkModeForM(this, this.window, true, statusBarColorVal)
                } else {
                    HainerLog.logger()?.info("no scene page, changeStatusBarStyle do nothing")
                }
            } catch (e: Exception) {
                HainerLog.logger()?.error("changeStatusBarStyle error", e)
            }
        }else{
            HainerLog.logger()?.info("no work version, changeStatusBarStyle do nothing")
        }
    }


    override fun supportedWebView(): BridgeWebView? {
        return findViewById(R.id.webview)
    }

    override fun pageUrl(): String? {
        try {
            // A missing extra makes the !! throw; the error is logged and reported, and startUrl
            // keeps its previous value, which is "" on first use.
            startUrl = intent.getStringExtra("h5LoadUrl")!!
        } catch (e: Exception) {
            HainerLog.logger().error("pageUrl getStringExtra error", e)
            HainerExceptionReporter().reportNativeException("pageUrl", e)
        }
        return startUrl
    }

    override fun pageError(): String? {
        return RawResourceUtil.getErrorPageHtmlByPlatform(this,startUrl)
    }

    override fun pageHeaders(): Map<String, String>? {
        return null
    }

    override fun onTitleClick(view: View?) {
        // A null view makes the !! throw. The back arrow walks the web history unless
        // isInsecurePage() returns true, and the close button or any other view leaves the page
        // via back().
        when (view!!.id) {
            R.id.title_bar_nav_back -> if (isInsecurePage()) {
                back()
            } else {
                if (bridgeWebView.canGoBack()) {
                    bridgeWebView.goBack()
                } else {
                    back()
                }
            }
            R.id.title_bar_nav_close -> back()
            else -> back()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterResUpdateReceiver()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() so the transition override applies to this exit. pageUrl()
        // reads the intent extra again, which also resets startUrl to that extra.
        showActivityExitAnim()
    }

    private fun showActivityExitAnim(){
        val anim = pageUrl()?.let { UrlUtil.getUrlParams(it, "page_anim") }
        // Only the value "anim_pop" changes the exit animation; any other value or a missing one
        // keeps the default transition.
        if("anim_pop" == anim){
            overridePendingTransition(R.anim.up_h5_no_anim, R.anim.up_h5_close_pop_exit)
        }
    }

    /**
     * The new URL starts loading first, and the history is cleared 500 ms later on the main
     * looper. Any exception from that delayed clear is logged rather than thrown.
     */
    fun clearHistoryAndReload(url: String) {
        startUrl = url
        bridgeWebView.also {
            it.loadUrl(startUrl)
        }
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                bridgeWebView.clearHistory()
            } catch (e: Exception) {
                HainerLog.logger()?.error("clearHistoryAndReload error", e)
            }
        }, DELAY_TIME.toLong())
    }

    private fun registerResUpdateReceiver() {
        // Guards against registering twice; once unregisterResUpdateReceiver clears the field,
        // this method could register again.
        if (receiver != null) {
            HainerLog.logger()?.error("*******************already register receiver*****************")
            return
        }
        resUpgradeMonitor = UrlUtil.getUrlParams(startUrl, "resUpgradeMonitor")
        // Without a resUpgradeMonitor parameter no receiver is registered, so resource update
        // broadcasts are ignored for this page.
        if (TextUtils.isEmpty(resUpgradeMonitor)) {
            HainerLog.logger()?.error("*******************resUpgradeMonitor is null*****************")
            return
        }
        val mUri = Uri.parse(startUrl)
        resUpgradeQuery = mUri.query
        resUpgradeFragment = mUri.fragment
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val res = intent.getStringExtra("resName")
                HainerLog.logger()?.info("****receiver res={}****", res)
                // Broadcasts for other resources are only logged. Each matching broadcast stores
                // its version and type and opens a new dialog.
                if (resUpgradeMonitor == res) {
                    resUpgradeVersion = intent.getStringExtra("resVersion")
                    resUpgradeType = intent.getStringExtra("resType")
                    showUpgradeMonitorDialog()
                }
            }
        }
        val filter = IntentFilter("com.galdarix.uhome.uplus.intent.UPDATE_RESOURCE_SUCCESS")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, filter)
    }

    private fun unregisterResUpdateReceiver() {
        // Clears the monitor, query and fragment only when a receiver exists, which stops further
        // dialogs; resUpgradeVersion and resUpgradeType keep their last values.
        receiver?.also {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            resUpgradeMonitor = null
            resUpgradeQuery = null
            resUpgradeFragment = null
            receiver = null
        }
    }

    private fun showUpgradeMonitorDialog() {
        // A broadcast can arrive after the page is closing, and showing a dialog on a finishing or
        // destroyed activity is avoided.
        if (isDestroyed || isFinishing) {
            return
        }
        val builder = AlertDialog.Builder(this, 5)
        // The dialog cannot be dismissed without choosing a button, so each showing ends in
        // exactly one of the two trace events.
        builder.setCancelable(false)
        builder.setTitle(R.string.hainer_res_update_title)
        builder.setMessage(R.string.hainer_res_update_content)
        builder.setPositiveButton(R.string.hainer_res_update_experience) { dialog, _ ->
            gioTrace("MB16461",resUpgradeMonitor, resUpgradeVersion, resUpgradeType)
            gotoNewPage()
        }
        builder.setNegativeButton(R.string.hainer_res_update_cancel) { dialog, _ ->
            gioTrace("MB16460",resUpgradeMonitor, resUpgradeVersion, resUpgradeType)
            // Declining stops monitoring, so later updates of the same resource no longer prompt
            // on this page.
            unregisterResUpdateReceiver()
        }

        val dialog = builder.create()

        // display dialog
        dialog.show()
    }

    private fun gotoNewPage() {
        val builder = StringBuilder("mpaas://")
        builder.append(resUpgradeMonitor)
        if (!TextUtils.isEmpty(resUpgradeQuery)) {
            builder.append("?").append(resUpgradeQuery)
        }
        if (!TextUtils.isEmpty(resUpgradeFragment)) {
            builder.append("#").append(resUpgradeFragment)
        }
        val newUrl = builder.toString()
        HainerLog.logger()?.error("petrel gotoNewPage={}", newUrl)
        VirtualDomain.getInstance().goToPage(newUrl)
    }

    /**
     * Null values are left out of the map rather than sent as nulls, and any exception is caught
     * so a failed trace never blocks the dialog's button action.
     */
    private fun gioTrace(eventId: String, resName: String?, resVersion: String?, resType: String?) {
        try {
            val params: MutableMap<String, Any?> = HashMap()
            resName?.let { params["res_name"] = it }
            resType?.let { params["res_type"] = it }
            resVersion?.let { params["res_version"] = it }
            HainerLog.logger()?.info("petrel resName trace Gio eventId={}, trace ={}", eventId, params)
            UpEventTrace.trace(eventId, params)
        } catch (e: Exception) {
            HainerLog.logger()?.error("petrel resName trace Gio trace exception:", e)
        }
    }

    private fun initFillResInfoToReporter() {
        // The reporter is marked as a device resource only when isDeviceResource is exactly "1";
        // any other value leaves the reporter's flag untouched.
        val resVersion = UrlUtil.getUrlParams(startUrl, "serverResourceVersion")
        if ("1" == UrlUtil.getUrlParams(startUrl, "isDeviceResource")) {
            bridgeWebView.containerManager.messageCenter.reporter.setDeviceResource(true)
        }
        bridgeWebView.containerManager.messageCenter.reporter.resName = resUpgradeMonitor
        bridgeWebView.containerManager.messageCenter.reporter.resVersion = resVersion
    }

    private fun initHainerFlagView() {
        // The label stays hidden unless the storage flag has been set to true.
        if (UpStorageInjection.getStorage().getBooleanValue("show_hainer_flag", false)) {
            tvHainerFlagView.visibility = View.VISIBLE
            tvHainerFlagView.text = getX5info()
        }
    }

    /**
     * Builds three lines: the X5 core version, the SDK version and whether the X5 core is in use.
     */
    private fun getX5info(): String {
        val sdkVersion = QbSdk.getTbsSdkVersion()
        return "内核版本：" + QbSdk.getTbsVersion(this) + "\n" + "SDK版本：" + sdkVersion + "\n是否为X5内核:" + QbSdk.isX5Core()
    }
}
