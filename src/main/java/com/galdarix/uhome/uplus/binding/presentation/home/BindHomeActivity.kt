/*
 * Runs the entry page for binding devices. The page has a nearby-discovery area (searching
 * animation, grid of found devices, permission banner, help link), a two-level manual category
 * picker, and scan and search entries. It is the View side of BindHomeContract: constructing
 * BindHomePresenter hands the presenter back through setPresenter, then taps and lifecycle
 * callbacks are forwarded to it. The presenter calls back the show*, jump* and refresh methods to
 * redraw the page or open other pages. Discovery results are copied into discoverMap and category
 * data into two backing lists, which the adapters read. initAdapterManager must run before
 * refreshAdatper or a category tap, because both touch lateinit adapters.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.DialogInjector
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.ApplicationUtils
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.AppType
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.CategoryGroup
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.SecondCategoryGroup
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.model.RecommendBindInfo
import com.galdarix.uhome.uplus.binding.presentation.alreadybind.AlreadyBindActivity
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.btsearch.BtPureSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity
import com.galdarix.uhome.uplus.binding.presentation.discoverlist.DiscoverListActivity
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity
import com.galdarix.uhome.uplus.binding.presentation.home.scan.MpaasScanActivity
import com.galdarix.uhome.uplus.binding.presentation.model.ModelActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.nonet.NonetManualGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.search.SearchActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectDialogActivity
import com.galdarix.uhome.uplus.binding.ui.NestedScrollRecyclerView
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.dpToPx
import com.galdarix.uhome.uplus.binding.util.StandardUtil
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * 绑定首页
 */
class BindHomeActivity : Activity(), BindHomeContract.View, BindHomeContract.AdapterClickListener {
    /**
     * Status bar height in pixels, read once in onCreate and used as the height of the status
     * padding view.
     */
    private var mBarHeight = 0
    /**
     * Value of the "referpageid" extra from the latest intent; onStart passes it to the
     * page-appear analytics. It is overwritten, possibly with null, every time initDataByIntent
     * runs.
     */
    private var referPageid: String? = null
    /**
     * Backing list of the second-level adapter. It is cleared and refilled in place so the adapter
     * keeps reading the same instance.
     */
    private val secondCategoryGroupList: MutableList<SecondCategoryGroup> = ArrayList()
    /**
     * Backing list of the first-level category adapter, refilled in place by
     * refreshCategoryAdapter for the same reason.
     */
    private val deviceCategoryGroup: MutableList<CategoryGroup> = ArrayList()
    /**
     * Insertion-ordered groups of discovered devices, keyed by group. The radar adapter holds this
     * same instance, so it is only ever mutated and never reassigned.
     */
    private val discoverMap: LinkedHashMap<String, MutableList<DiscoverInfo>> = LinkedHashMap()

    private lateinit var secondCategoryAdapter: SecondCategoryAdapter //二级分类适配器
    private lateinit var deviceCategoryAdapter: DeviceCategoryAdapter // 分类适配器
    private var discoverRadarAdapter: DiscoverRadarAdapter? = null //发现列表适配器
    private lateinit var secondLinearLayoutManager: LinearLayoutManager
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * One progress dialog shared by showDialog and showProgressDialog, created lazily by whichever
     * runs first; dismissDialog closes it.
     */
    private var dialog: MProgressDialog? = null

    /**
     * Kept so dismissAlertDialog can close a previous location alert before a new one is built.
     */
    private var alertDialog: MAlertDialog? = null
    /**
     * Help sheet about undiscovered devices. It is rebuilt on each show, and the reference is kept
     * for the isShowing guard and for hideNoDeviceScannedDialog.
     */
    private var noDeviceScannedDialog: AlertDialog? = null


    //当前分类分组名称
    private var currentCategoryGroup: String? = ""


    /**
     * Assigned by setPresenter while BindHomePresenter is being constructed. Every use goes
     * through ?., so a call made while it is null does nothing.
     */
    private var presenter: BindHomeContract.Presenter? = null

    /**
     * The order of steps matters. Layout and status bar come first, then the presenter is created
     * so that the listeners and presenter.start() have a target. The intent is handled last, so a
     * scan-tab launch opens the scanner only after the presenter has started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_home)

//        设置沉浸式状态栏
        findViewById<View>(R.id.status_padding_view)?.let {
            // The padding view is sized to the real status bar height so content starts below the
            // bar when ImmersionBar draws the page under it.
            mBarHeight = StandardUtil.getStatusBarHeight(this)
            val params = it.layoutParams
            params?.height = mBarHeight
            it.layoutParams = params
            // Registers the padding view as the status bar area, with a white navigation bar and
            // dark status icons for the light page.
            ImmersionBar.with(this)
                .statusBarView(it)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init()
        }

        // 构造时由 presenter 通过 setPresenter 回设
        BindHomePresenter(this, this)

        // The adapter is given discoverMap itself, cast to a read-only value type.
        // notifyDeviceListChange can therefore refresh it with notifyDataSetChanged alone.
        discoverRadarAdapter = DiscoverRadarAdapter(this, discoverMap as LinkedHashMap<String, List<DiscoverInfo>>, object : BindHomeContract.DiscoverClickListener {
                override fun onItemClick(discoverInfo: DiscoverInfo, index: Int) {
                    Log.logger()
                        .debug("BindingDevice BindHomeActivity onItemClick " + discoverInfo.id)
                    // The tapped device and its grid index go to the presenter unchanged; the
                    // presenter picks the bind route and calls one of the jump methods back.
                    presenter?.bindDevice(discoverInfo, index)
                }

                override fun onMoreClick() {
                    Log.logger().debug("BindingDevice BindHomeActivity onMoreClick")
                    // The adapter's "more" entry opens the full discovery list page.
                    jumpDiscoverListPage()
                }

            })

        findViewById<RecyclerView>(R.id.device_grid)?.apply {
            adapter = discoverRadarAdapter
        }

//      tv_link 点击：显示未扫描到设备的弹窗
        findViewById<TextView>(R.id.tv_link)?.setOnClickListener {
            // The help link opens the bottom sheet first, then records the tap with both tracking
            // calls.
            showNoDeviceScannedDialog()
            presenter?.gioClickRadarHelp()
            presenter?.analyticsClickRadarHelp()
        }

//      设备位置权限未打开点击事件监听
        findViewById<RelativeLayout>(R.id.permission_banner)?.setOnClickListener {
            // Tapping the banner lets the presenter decide whether to request a permission or open
            // a switch; the banner text comes from the actionText shown in
            // showNoPermissionOrSwitchDisableStatus.
            presenter?.requestPermissionOrTurnOnSwitch()
        }

//        返回按钮点击事件
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            presenter?.analyticsClickNavbarPop()
            // Leaving through the back icon finishes the page, and onDestroy then clears the bind
            // fail count and stops the presenter.
            finish()
        }

//        重新加载手动分类数据
        findViewById<TextView>(R.id.manual_try)?.setOnClickListener {
            // Retries the category download. Success arrives through refreshAdatper and failure
            // through loadingNetDataFail, which keeps the retry view showing.
            presenter?.loadingDataFromNet()
        }

//        搜索框的点击事件
        findViewById<ImageView>(R.id.search_icon)?.setOnClickListener {
            presenter?.gioManualClickSearch()
            // Search tracking is recorded before the presenter runs search, which is expected to
            // call jumpSearchModelPage.
            presenter?.search()
        }


//      扫一扫绑定点击事件
        findViewById<RelativeLayout>(R.id.scan_code_bind)?.setOnClickListener {
            presenter?.gioClickScanCode()
            // The scan entry opens the scanner without any device type extras, unlike a category
            // type tap whose scan switch is on.
            jumpScanBindPage()
        }


        // Starting the presenter begins the discovery flow that drives the show*Status callbacks
        // below.
        presenter?.start()
        initDataByIntent(intent)
    }

    /**
     * When an already running instance receives a new intent, the tab and refer-page handling runs
     * again for it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initDataByIntent(intent)
    }

    private fun initDataByIntent(intent: Intent?) {
        intent?.let {
            // Only the value TAB_FLAG_SCAN opens the scanner. A missing extra, TAB_FLAG_MANUAL or
            // any other value leaves the page as it is.
            if (it.getStringExtra(TAB_KEY) == TAB_FLAG_SCAN) {
                jumpScanBindPage()
            }
            referPageid = it.getStringExtra("referpageid")
        }
    }

    /**
     * 通知发现设备列表发生变更
     */
    override fun notifyDeviceListChange(discoveryMap: LinkedHashMap<String, MutableList<DiscoverInfo>>) {
        // The presenter's map is copied rather than kept, so later changes to it show only after
        // the next call to this method.
        discoverMap.clear()
        discoverMap.putAll(discoveryMap)
        discoverRadarAdapter?.notifyDataSetChanged()
    }

    /**
     * Both tracking calls run before the lifecycle guard, so the alert is recorded even when the
     * page is finishing and no dialog appears.
     */
    override fun showLocationBulbDialog() {
        presenter?.analyticsAlertLocationSwitch()
        presenter?.gioTraceAlertLocationSwitch()
        if (isFinishing || isDestroyed) {
            return
        }
        // Closing any earlier alert first keeps two location alerts from stacking.
        dismissAlertDialog()
        alertDialog = MAlertDialog(
            this,
            2,
            object : MAlertDialog.DialogClickListener {
                override fun onClick(view: View) {
                    // Cancel still asks the presenter to turn on BLE and Wi-Fi, so discovery can
                    // continue without location.
                    if (view.id == R.id.left_btn) {
                        dismissAlertDialog()
                        presenter?.turnOnBleAndWifiSwitch()
                        presenter?.analyticsClickLocationSwitchCancel()
                        presenter?.gioTraceClickLocationSwitchCancel()
                    }
                    // The settings page is opened for a result. onActivityResult then calls
                    // turnOnBleAndWifiSwitch when the user comes back. This button does not
                    // dismiss the alert.
                    if (view.id == R.id.right_btn) {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        ApplicationUtils.startSystemActivity(
                            this@BindHomeActivity,
                            intent,
                            REQUEST_CODE_SYSTEM_LOCATION
                        )
                        presenter?.analyticsClickLocationSwitchOK()
                        presenter?.gioTraceClickLocationSwitchOK()
                    }
                }
            })

        alertDialog?.show()
        // The alert cannot be cancelled, so back cannot close it; only the two buttons do. Its
        // texts are filled in after show().
        alertDialog?.setCancelable(false)
        alertDialog?.title?.text = getString(R.string.alert_location_title)
        alertDialog?.msg?.text = getString(R.string.open_gps_content)
        alertDialog?.leftButton?.text = getString(R.string.bt_open_dialog_cancle)
        alertDialog?.rightButton?.text = getString(R.string.alert_location_open)
    }


    /**
     * The system Bluetooth enable request is started without a request code, so the outcome is not
     * delivered back to this page.
     */
    override fun turnOnBle() {
        startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    override fun jumpLocationSettingsPage() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        ApplicationUtils.startSystemActivity(this, intent)
    }

    override fun jumpBluetoothSettingsPage() {
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        ApplicationUtils.startSystemActivity(this, intent)
    }

    /**
     * dismiss is called only while the dialog is showing, so repeated calls with an already closed
     * or never created alert do nothing.
     */
    private fun dismissAlertDialog() {
        alertDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * Searching state: the animation runs, and the grid, help link, no-device text and permission
     * banner are hidden. Each view update is posted with runOnUiThread so the presenter may call
     * this from any thread.
     */
    override fun showScaningStatus() {
        Log.logger().debug("BindingDevice BindHomeActivity showScaningStatus")
        runOnUiThread {
            startAnimation()
            findViewById<TextView>(R.id.discover_title)?.setText(R.string.nearby_device_title_search)
            findViewById<TextView>(R.id.discover_subtitle)?.visibility = View.GONE
            findViewById<ImageView>(R.id.search_stop)?.visibility = View.GONE
            findViewById<TextView>(R.id.discover_desc)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.discover_desc)?.setText(R.string.nearby_device_desc_searching)
            findViewById<TextView>(R.id.tv_link)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.device_grid)?.visibility = View.GONE
            findViewById<TextView>(R.id.no_device_scanned_text)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.permission_banner)?.visibility = View.GONE
        }
    }

    /**
     * Unlike the plain searching state, this one shows the "still searching" text, the help link
     * and the no-device text, and it leaves the permission banner as it was.
     */
    override fun showTimeoutStatus() {
        Log.logger().debug("BindingDevice BindHomeActivity showTimeoutStatus")
        runOnUiThread {
            presenter?.let {
                // A timeout only redraws the page while the presenter is still searching. A late
                // timeout arriving after devices were found, or after
                // permissions were lost, must not overwrite that state with the searching view.
                if (it.isSearchingStatus()) {
                    startAnimation()
                    findViewById<TextView>(R.id.discover_title)?.setText(R.string.nearby_device_title_search)
                    findViewById<TextView>(R.id.discover_subtitle)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.search_stop)?.visibility = View.GONE
                    findViewById<TextView>(R.id.discover_desc)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.discover_desc)?.setText(R.string.nearby_device_desc_still_searching)
                    findViewById<TextView>(R.id.tv_link)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.device_grid)?.visibility = View.GONE
                    findViewById<TextView>(R.id.no_device_scanned_text)?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Reveals only the help link, and only while the presenter still reports searching; in any
     * other state the call changes nothing.
     */
    override fun showNoDeviceScannedLink() {
        Log.logger().debug("BindingDevice BindHomeActivity showNoDeviceScannedLink")
        runOnUiThread {
            presenter?.let {
                if (it.isSearchingStatus()) {
                    findViewById<TextView>(R.id.tv_link)?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Closes an open help sheet, stops the animation and shows the grid. The title count comes
     * from Discoverer.getDiscoverListSize(), not from discoverMap; for example, with 3 discovered
     * devices it is formatted into the title string.
     */
    override fun showDiscoveredStatus() {
        Log.logger().debug("BindingDevice BindHomeActivity showDiscoveredStatus")
        runOnUiThread {
            hideNoDeviceScannedDialog()
            stopAnimation()
            findViewById<TextView>(R.id.discover_title)?.text =
                String.format(
                    getString(R.string.nearby_device_title_discover),
                    Discoverer.getDiscoverListSize()
                )
            findViewById<TextView>(R.id.discover_subtitle)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.discover_subtitle)?.setText(R.string.nearby_device_discover)
            findViewById<ImageView>(R.id.search_stop)?.visibility = View.GONE
            findViewById<TextView>(R.id.discover_desc)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.device_grid)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_link)?.visibility = View.GONE
            findViewById<TextView>(R.id.no_device_scanned_text)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.permission_banner)?.visibility = View.GONE
        }
    }

    /**
     * Stops the search view and shows the stop icon and the description. The banner appears with
     * actionText as its button text, and tapping it calls requestPermissionOrTurnOnSwitch.
     */
    override fun showNoPermissionOrSwitchDisableStatus(desc: String, actionText: String) {
        Log.logger()
            .debug("BindingDevice BindHomeActivity showNoPermissionOrSwitchDisableStatus: $desc")
        runOnUiThread {
            stopAnimation()
            findViewById<TextView>(R.id.discover_title)?.setText(R.string.nearby_device_title_search)
            findViewById<TextView>(R.id.discover_subtitle)?.visibility = View.GONE
            findViewById<ImageView>(R.id.search_stop)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.discover_desc)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.discover_desc)?.text = desc
            findViewById<TextView>(R.id.tv_link)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.device_grid)?.visibility = View.GONE
            findViewById<TextView>(R.id.no_device_scanned_text)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.permission_banner)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_open)?.text = actionText
        }
    }

    /**
     * A partial update. It leaves the animation, title and grid untouched and makes discover_desc
     * visible with whatever text it already had. desc goes into the banner's tv_open text, not
     * into the description.
     */
    override fun showBleOrWifiDisableStatus(desc: String) {
        Log.logger()
            .debug("BindingDevice BindHomeActivity showBleOrWifiDisableStatus: $desc")
        runOnUiThread {
            findViewById<TextView>(R.id.discover_subtitle)?.visibility = View.GONE
            findViewById<TextView>(R.id.discover_desc)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.permission_banner)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_open)?.text = desc
        }
    }

    /**
     * Not posted with runOnUiThread, unlike the other status methods, so callers must already be
     * on the main thread.
     */
    override fun showAllPermissionAndSwitchEnableStatus() {
        Log.logger().debug("BindingDevice BindHomeActivity showAllPermissionAndSwitchEnableStatus")
        findViewById<RelativeLayout>(R.id.permission_banner)?.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Page-appear tracking uses the refer page from the launching intent. onVisible(true) here
        // is matched by onVisible(false) in onStop.
        presenter?.analyticsPageAppear(referPageid)
        presenter?.gioTracePageAppear()
        presenter?.onVisible(true)
    }

    override fun onResume() {
        super.onResume()
        // Categories are reloaded on every resume, so returning from any opened page fetches them
        // again.
        presenter?.loadingDataFromNet()
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
        presenter?.onVisible(false)
    }

    override fun onDestroy() {
        // The cached bind fail count is cleared before teardown, so the next visit to this page
        // starts from zero.
        DeviceBindDataCache.getInstance().clearBindFailCount()
        super.onDestroy()
        // The presenter is stopped after super.onDestroy(); it still receives the call even though
        // the activity is already destroyed.
        presenter?.stop()
    }


    override fun jumpBindPage(info: DiscoverInfo?) {
        // info is used only for the tracking id. The intent carries no device data, only the refer
        // page id and the refer url.
        gioJumpBindingPage(info?.id)

        val intent = Intent(this, BindActivity::class.java)
        // setPackage limits the explicit intent to this app's own package.
        intent.setPackage(packageName)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        intent.putExtra(
            "gio_refer_page_url",
            BindPageUrl.SELECT_BIND_ENTRANCE.url
        )
        startActivity(intent)
    }

    override fun jumpStepsPage() {
        // Records the guide page as the chosen Wi-Fi state target, without a device id, before
        // opening the guide.
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url)
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpWiFiSettingsPage() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        ApplicationUtils.startSystemActivity(this, intent)
    }

    /*********** AnimationVIew *************/

    private fun startAnimation() {
        // playAnimation is called only when the animation is not running, so repeated searching
        // and timeout updates do not call it again. Inside a runOnUiThread block this posted
        // runnable runs at once.
        Log.logger().debug("BindingDevice BindHomeActivity startAnimation")
        runOnUiThread {
            findViewById<LottieAnimationView>(R.id.animation_searching)?.let {
                if (!it.isAnimating) it.playAnimation()
            }
            findViewById<LottieAnimationView>(R.id.animation_searching)?.visibility =
                View.VISIBLE
        }
    }

    override fun stopAnimation() {
        Log.logger().debug("BindingDevice BindHomeActivity stopAnimation")
        runOnUiThread {
            // The animation is paused rather than cancelled, and the view is hidden; the next
            // startAnimation calls playAnimation again.
            findViewById<LottieAnimationView>(R.id.animation_searching)?.pauseAnimation()
            findViewById<LottieAnimationView>(R.id.animation_searching)?.visibility = View.GONE
        }
    }

    /*********** AnimationVIew *************/

    /*********** no data dialog ************/

    private fun showNoDeviceScannedDialog() {
        // Returns early while a sheet is already visible, so repeated taps show only one.
        // Otherwise a new dialog is built each time, and its window is made a full-width bottom
        // sheet after show().
        Log.logger().debug("BindingDevice BindHomeActivity showNoDeviceScannedDialog")
        if (noDeviceScannedDialog?.isShowing == true) return
        noDeviceScannedDialog = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)

        val view = inflater.inflate(R.layout.dialog_no_device_scanned, null)
        val window: Window? = noDeviceScannedDialog?.window
        noDeviceScannedDialog?.setView(view)
        noDeviceScannedDialog?.setCancelable(false)
        noDeviceScannedDialog?.apply {
            show()
            // Reports the shown dialog to the autotrack SDK's dialog injector.
            DialogInjector.alertDialogShow(this)
        }
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.dialog_open)
            setBackgroundDrawableResource(R.drawable.bg_dialog_top_radius_12)
            val params = attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }

        val desc2 = view.findViewById<TextView>(R.id.desc_2)
        val desc3 = view.findViewById<TextView>(R.id.desc_3)

        val content = presenter?.getNoDeviceScannedDialogDesc()
        // A null presenter or a blank description both hide the second paragraph and pick the
        // alternative closing text. A non-blank description shows it and uses the other closing
        // text.
        if (content.isNullOrBlank()) {
            desc2?.visibility = View.GONE
            desc3?.setText(R.string.dialog_no_device_scanned_desc_3_2)
        } else {
            desc2?.visibility = View.VISIBLE
            desc2?.text = content
            desc3?.setText(R.string.dialog_no_device_scanned_desc_3_1)
        }
        // The sheet is not cancellable, so this button is its only user dismissal;
        // hideNoDeviceScannedDialog also closes it once devices are found.
        view.findViewById<TextView>(R.id.ok)?.setOnClickListener {
            noDeviceScannedDialog?.dismiss()
        }
    }

    private fun hideNoDeviceScannedDialog() {
        Log.logger().debug("BindingDevice BindHomeActivity hideNoDeviceScannedDialog")
        // Skipping the dismiss on a finishing or destroyed page avoids touching a dialog whose
        // window is going away.
        if (isFinishing || isDestroyed) return
        if (noDeviceScannedDialog?.isShowing == true) noDeviceScannedDialog?.dismiss()
    }


    /*********** no data dialog ************/
    private fun jumpDiscoverListPage() {
        // Opened from the radar adapter's "more" entry; only the refer page id is passed.
        val intent = Intent(this, DiscoverListActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpWifiConnectPage(isBatchBind: Boolean, info: DiscoverInfo?) {
        // Batch binding skips the tracking call but opens the same Wi-Fi connect page.
        if (!isBatchBind) gioJumpWifiConnectPage(info?.id, true)
        val intent = Intent(this, WifiConnectDialogActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpNewDirectLinkCodePage(info: DiscoverInfo?) {
        // Each direct-link and mesh jump records its own page url together with the device id
        // before starting the activity; the device itself is not put in the intent.
        gioSelectModelWiFiState(BindPageUrl.ADD_ROUTER.url, info?.id)

        val intent = Intent(this, NewDirectLinkCodeActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage(info: DiscoverInfo?) {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY.url, info?.id)

        val intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpBleMeshSearchPage(info: DiscoverInfo?) {
        gioSelectModelWiFiState(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url, info?.id)

        val intent = Intent(this, BatchBindSearchActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun showNonsupportToast() {
        MToast(this, R.string.device_support_content)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu selections are reported to the autotrack SDK before normal handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the location settings request is handled, and resultCode is ignored. Coming back
        // from that page in any way re-runs turnOnBleAndWifiSwitch.
        if (requestCode == REQUEST_CODE_SYSTEM_LOCATION) {
            presenter?.turnOnBleAndWifiSwitch()
        }

    }

    override fun initAdapterManager() {
        // Both managers are created together with the adapters here. Until this runs, the lateinit
        // adapters and managers cannot be used by refreshAdatper or the click handlers.
        linearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        secondLinearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        // The adapter reads deviceCategoryGroup directly, so refreshCategoryAdapter only needs to
        // refill the list and notify.
        deviceCategoryAdapter = DeviceCategoryAdapter(deviceCategoryGroup, this, this)
        findViewById<NestedScrollRecyclerView?>(
            R.id.manual_device_category
        )?.apply {
            layoutManager = linearLayoutManager
        }
        findViewById<NestedScrollRecyclerView?>(
            R.id.manual_device_category
        )?.apply {
            adapter = deviceCategoryAdapter
        }


        secondCategoryAdapter = SecondCategoryAdapter(secondCategoryGroupList, this, this)

        findViewById<NestedScrollRecyclerView?>(
            R.id.manual_device_sec_category
        )?.apply {
            layoutManager = secondLinearLayoutManager
        }

        findViewById<NestedScrollRecyclerView?>(
            R.id.manual_device_sec_category
        )?.apply {
            // Adds bottom space only under the last second-level item. For example, with 5 items,
            // position 4 equals itemCount - 1 and gets a bottom offset of 24dp converted to
            // pixels.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val adapter = parent.adapter
                    var position = -1
                    adapter?.let {
                        position = parent.getChildAdapterPosition(view)
                        if (position == it.itemCount - 1) {
                            // The Rect set operator takes left, top, right and bottom, so only the
                            // bottom edge is non-zero.
                            outRect[0, 0, 0] = dpToPx(SEC_CATEGORY_ITEM_DECORATION.toFloat())
                        } else {
                            position = -1
                        }
                    }
                    // A missing adapter, or any item other than the last, falls back to the
                    // default offsets.
                    if (position == -1) {
                        super.getItemOffsets(outRect, view, parent, state)
                    }
                }
            })
        }

        findViewById<NestedScrollRecyclerView?>(
            R.id.manual_device_sec_category
        )?.apply {
            adapter = secondCategoryAdapter
        }

    }

    /**
     * The first-level list's height is set from the group count before the data changes; a null
     * list gives height 0. Then the second level is filled from the group at the adapter's current
     * selection if it exists. For example, a selection index of 3 with 2 groups leaves the second
     * level unchanged.
     */
    override fun refreshAdatper(categoryGroups: MutableList<CategoryGroup>?) {
        resetDeviceCategoryRecyclerViewSize(categoryGroups?.size ?: 0)
        categoryGroups?.let {
            refreshCategoryAdapter(it)
            deviceCategoryAdapter.let { adapter ->
                if (it.size > adapter.getcurrentSelectIndex()) {
                    refreshAppNamesAdapter(it[adapter.getcurrentSelectIndex()])
                }
            }
        }
    }

    /**
     * Records the group name that jumpModelPage and jumpScanTypePage send as devGroupName, then
     * refills the second-level list in place.
     */
    private fun refreshAppNamesAdapter(categoryGroup: CategoryGroup) {
        secondCategoryAdapter.let { adapter ->
            currentCategoryGroup = categoryGroup.categoryGroupingName
            secondCategoryGroupList.clear()
            secondCategoryGroupList.addAll(categoryGroup.twoGroupings)
            adapter.notifyDataSetChanged()
        }
    }

    override fun loadingNetDataFail() {
        // Swaps the category area for the no-data view that holds the retry button.
        showNodataView()
    }

    /**
     * Not posted to the UI thread, unlike showProgressDialog, and it shows a different message.
     * Both reuse the same dialog instance.
     */
    override fun showDialog() {
        if (dialog == null) {
            dialog = MProgressDialog(this)
        }
        dialog?.show(R.string.please_wait, false)
    }

    override fun showProgressDialog() {
        runOnUiThread {
            if (dialog == null) {
                dialog = MProgressDialog(this)
            }
            dialog?.show(R.string.please_loading, false)
        }
    }

    /**
     * Closes whichever message the shared progress dialog is showing; it does nothing if no dialog
     * was created yet.
     */
    override fun dismissDialog() {
        runOnUiThread {
            dialog?.dismiss()
        }
    }

    override fun showNonsupportDialog() {
        // The notice dialogs below are built fresh each time and are not kept in a field, so
        // nothing here dismisses them later.
        if (isFinishing || isDestroyed) return
        val dialog = MAlertDialog(
            this,
            1
        )
        dialog.show()
        dialog.title.setText(R.string.alert_title)
        dialog.msg.setText(R.string.device_support_content)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    override fun showNolinkBindDialog() {

        if (isFinishing || isDestroyed) return
        val dialog = MAlertDialog(
            this,
            1
        )
        dialog.show()
        dialog.title.setText(R.string.alert_title)
        dialog.msg.setText(R.string.device_ali_custom_made_type)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }

    override fun showDisconnectRouterDialog() {

        if (isFinishing || isDestroyed) return

        val dialog = MAlertDialog(this, 1)
        dialog.show()
        // Outside touches are ignored, but back can still cancel this dialog. The gateway variant
        // below also disables back.
        dialog.setCanceledOnTouchOutside(false)
        dialog.title?.setText(R.string.discover_nothing_device)
        dialog.msg?.setText(R.string.binding_router_disconnect_content)
        dialog.rightButton?.setText(R.string.device_scan_know2)
    }

    override fun showDisconnectGatewayDialog() {
        if (isFinishing || isDestroyed) return
        val dialog = MAlertDialog(
            this,
            1
        )
        dialog.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.title.setText(R.string.discover_nothing_device)
        dialog.msg.setText(R.string.binding_gateway_disconnect_content)
        dialog.rightButton.setText(R.string.device_scan_know2)
    }


    override fun showProductInfoFailedToast() {
        MToast(this, R.string.device_detail_null)
    }

    override fun showBindNumberOverrunToast() {
        MToast(this, R.string.bind_number_overrun)
    }

    override fun showBindFailedToast() {
        MToast(this, R.string.bind_detail_null)
    }

    override fun jumpSearchModelPage() {
        val intent = Intent(this, SearchActivity::class.java)
        // Marks the search as global and tags its source as the manual page.
        intent.putExtra("isGlobal", true)
        intent.putExtra("pageSource", "page_from_manual")
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    /**
     * deviceId and amount are forwarded to the already-bound page, flagged as coming from the
     * product-code path.
     */
    override fun jumpAlreadyBindPage(deviceId: String, amount: Int) {
        val intent = Intent(this, AlreadyBindActivity::class.java)
        intent.putExtra("deviceId", deviceId)
        intent.putExtra("extra_is_already_bind_for_product_code", true)
        intent.putExtra("extra_bind_device_amount", amount)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        intent.putExtra(
            "gio_refer_page_url",
            BindPageUrl.SELECT_BIND_ENTRANCE.url
        )
        startActivity(intent)
    }

    override fun jumpNonetManualGuidePage() {
        val intent = Intent(this, NonetManualGuideActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpSuccessPage() {
        val intent = Intent(this, FinishActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpBtPureSearchPage() {
        gioSelectModelWiFiState(BindPageUrl.BLE_MODEL_LIST.url)
        val intent = Intent(this, BtPureSearchActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpWifiConnectPage() {
        gioJumpWifiConnectPage()
        // The page address is built with needAuthLogin filled in as "1" and opened through
        // VirtualDomain instead of an activity intent.
        val url = String.format(
            "https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s",
            "1"
        )
        VirtualDomain.getInstance().goToPage(url)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // The discovered device is saved through BehaviorTrace before the near-bind guide opens
        // with its discovery id and product code.
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java)
        intent.putExtra("discoveryId", info.id)
        intent.putExtra("productNo", info.productCode)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpGatewayListPage() {
        gioSelectModelWiFiState(BindPageUrl.GATEWAY_LIST.url)
        val intent = Intent(this, GatewayListActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeySearchPage() {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY_SEARCH.url)
        val intent = Intent(this, NewDirectLinkSearchActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun jumpChooseNetworkPage() {
        gioSelectModelWiFiState(BindPageUrl.SELECT_BIND_TYPE.url)

        val intent = Intent(this, ChooseNetworkActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    private fun jumpScanBindPage() {
        // The scan entry passes only the refer page id, so the scanner gets no type context from
        // this path.
        val intent = Intent(this, MpaasScanActivity::class.java)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun dbDataIsEempty() {

    }

    override fun setPresenter(presenter: BindHomeContract.Presenter?) {
        // Called from the BindHomePresenter constructor while onCreate is running, before any
        // listener can fire.
        this.presenter = presenter
    }

    /**
     * 更新分类适配器
     *
     * @param categoryGroupList
     */
    private fun refreshCategoryAdapter(categoryGroupList: MutableList<CategoryGroup>) {
        // Switches the category area to the data view before refilling the backing list, so a
        // previous failure view is replaced.
        deviceCategoryAdapter.let { adapter ->
            showDataView()
            deviceCategoryGroup.clear()
            deviceCategoryGroup.addAll(categoryGroupList)
            adapter.notifyDataSetChanged()
        }
    }


    private fun showNodataView() {
        findViewById<LinearLayout>(R.id.manual_category_data)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.manual_category_no_data)?.visibility = View.VISIBLE
    }

    private fun showDataView() {
        findViewById<LinearLayout>(R.id.manual_category_data)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.manual_category_no_data)?.visibility = View.GONE
    }

    override fun onCategoryItemClick(categoryGroup: CategoryGroup) {
        categoryGroup.twoGroupings
        // Refills the second level for the tapped group, then records the group name in both
        // trackers.
        refreshAppNamesAdapter(categoryGroup)
        presenter?.analyticsClickManualCategory(categoryGroup.categoryGroupingName)
        presenter?.gioClickManualCategory(categoryGroup.categoryGroupingName)
    }

    override fun onTypeItemClick(appType: AppType) {
        // Types whose scan switch is on in the cache open the scanner; all other types open the
        // model list. Both pages receive the same group, type name and type code extras.
        if (DeviceBindDataCache.getInstance().isScanCodeSwitchOn(appType.apptypeCode)) {
            jumpScanTypePage(appType)
        } else {
            jumpModelPage(appType)
        }
        presenter?.analyticsClickManualDevtype(appType.apptypeName)
        presenter?.gioClickManualDevtype(appType.apptypeCode, appType.apptypeName)
    }

    private fun jumpModelPage(appType: AppType) {
        val intent = Intent(this, ModelActivity::class.java)
        intent.putExtra("devGroupName", currentCategoryGroup)
        intent.putExtra("devTypeName", appType.apptypeName)
        intent.putExtra("devTypeCode", appType.apptypeCode)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    private fun jumpScanTypePage(appType: AppType) {
        val intent = Intent(this@BindHomeActivity, MpaasScanActivity::class.java)
        intent.putExtra("devGroupName", currentCategoryGroup)
        intent.putExtra("devTypeName", appType.apptypeName)
        intent.putExtra("devTypeCode", appType.apptypeCode)
        intent.putExtra(
            "referpageid",
            BindPageAttribute.PAGE_HOME_BINDHOME.pageId
        )
        startActivity(intent)
    }

    override fun onRecommendBindClick(recommendBindInfo: RecommendBindInfo) {
        presenter?.bindRecommendDevice(recommendBindInfo)
    }

    /**
     * 重置设备分类的高度
     *
     * @param deviceCategoryGroupSize
     */
    private fun resetDeviceCategoryRecyclerViewSize(deviceCategoryGroupSize: Int) {
        // Sets a fixed height of one row per group. For example, 5 groups give 5 times the pixel
        // value of 44dp. The params are written back so the view lays out again at that height.
        val totalHeight = dpToPx(CATEGORY_GROUP_ITEM_HEIGHT) * deviceCategoryGroupSize
        val manualDeviceCategoryParams =
            findViewById<NestedScrollRecyclerView?>(R.id.manual_device_category)?.layoutParams
        if (manualDeviceCategoryParams != null) {
            manualDeviceCategoryParams.height = totalHeight
        }
        findViewById<NestedScrollRecyclerView?>(R.id.manual_device_category)?.apply {
            layoutParams = manualDeviceCategoryParams
        }
    }

    companion object {
        /**
         * 设备分组高度
         */
        private const val CATEGORY_GROUP_ITEM_HEIGHT = 44f

        /**
         * 二级分类列表的距离
         */
        private const val SEC_CATEGORY_ITEM_DECORATION = 24
        /**
         * Request code that onActivityResult uses to recognise a return from the location settings
         * page.
         */
        private const val REQUEST_CODE_SYSTEM_LOCATION = 1000

        /**
         * Intent extra key read by initDataByIntent; callers launching this page set it to one of
         * the flags below.
         */
        const val TAB_KEY = "tab"
        const val TAB_FLAG_SCAN = "0"
        const val TAB_FLAG_MANUAL = "1"
    }
}
