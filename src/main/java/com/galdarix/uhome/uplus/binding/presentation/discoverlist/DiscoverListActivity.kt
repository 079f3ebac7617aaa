/*
 * Shows the radar list of nearby discovered devices and sends the user into the matching binding
 * flow. The activity is the passive view of a presenter. The presenter pushes list contents and
 * visibility changes through notifyDeviceListChange and the show/hide methods, and it picks a flow
 * by calling one of the jump methods, each of which logs a tracking event and starts the next
 * page. The grouped device map belongs to this activity and is shared by reference with
 * DiscoverListAdapter, and row taps flow back from the adapter to presenter.bindDevice. The
 * presenter is started in onCreate and stopped in onDestroy, and page appear and disappear are
 * reported in onStart and onStop.
 */
package com.galdarix.uhome.uplus.binding.presentation.discoverlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.gioJumpBindingPage
import com.galdarix.uhome.uplus.binding.behavior.gioJumpWifiConnectPage
import com.galdarix.uhome.uplus.binding.behavior.gioSelectModelWiFiState
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkCodeActivity
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.vdn.VirtualDomain
import java.util.LinkedHashMap

/**
 * 雷达页
 */
class DiscoverListActivity : Activity(), DiscoverListContract.View {

    private var presenter: DiscoverListContract.Presenter? = null

    private var adapter: DiscoverListAdapter? = null
    /**
     * Key-to-group map shared by reference with the adapter; LinkedHashMap keeps insertion order,
     * which becomes the row order on screen.
     */
    private var discoverMap = LinkedHashMap<String, List<DiscoverInfo>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_list)

        // 初始化设备列表
        adapter = DiscoverListAdapter(this, discoverMap)
        // The tapped view is ignored; only the group's first DiscoverInfo and the group size reach
        // the presenter, so a row holding three devices calls bindDevice(first, 3).
        adapter?.setOnItemClickListener { _, discoverInfo, scanSize ->
            presenter?.bindDevice(discoverInfo, scanSize)
        }
        findViewById<RecyclerView>(R.id.rv_device_list).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_device_list).layoutManager = LinearLayoutManager(this)

        // Each click listener first hands the event to GrowingIO's ViewClickInjector, then runs
        // the page's own tracking and action.
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                presenter?.analyticsClickNavbarPop()
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_help).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ViewClickInjector.viewOnClick(this, view)
                presenter?.help()
                presenter?.analyticsClickRadarHelp()//雷达页帮助
            }
        })

        // The constructed presenter is not stored here; the presenter field is set only through
        // setPresenter, so start() on the next line runs only if that constructor has already
        // passed itself to setPresenter.
        DiscoverListPresenter(this, this)
        presenter?.start()
    }

    override fun onStart() {
        super.onStart()
        // The scan-line animation repeats without end and is cleared in onStop, so it runs only
        // while the page is between onStart and onStop.
        val loadAnimation = AnimationUtils.loadAnimation(this, R.anim.ble_search_anim)
        loadAnimation?.repeatCount = Animation.INFINITE
        findViewById<View>(R.id.view_line).startAnimation(loadAnimation)
        // referpageid is whatever the calling page put in the intent; a missing extra passes null
        // to the presenter.
        presenter?.analyticsPageAppear(intent?.getStringExtra("referpageid"))
    }

    override fun onStop() {
        super.onStop()
        findViewById<View>(R.id.view_line).clearAnimation()
        presenter?.analyticsPageDisappear()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun setPresenter(presenter: DiscoverListContract.Presenter) {
        this.presenter = presenter
    }

    override fun showListView() {
        findViewById<RecyclerView>(R.id.rv_device_list).visibility = View.VISIBLE
    }

    override fun hideListView() {
        findViewById<RecyclerView>(R.id.rv_device_list).visibility = View.GONE
    }

    override fun showEmptyView() {
        findViewById<LinearLayout>(R.id.layout_no_device).visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        findViewById<LinearLayout>(R.id.layout_no_device).visibility = View.GONE
    }

    override fun notifyDeviceListChange(discoveryMap: LinkedHashMap<String, List<DiscoverInfo>>) {
        // The map is cleared and refilled in place rather than reassigned, because the adapter
        // holds this same instance; assigning a new map would leave the adapter reading the old
        // one.
        discoverMap.clear()
        discoverMap.putAll(discoveryMap)
        adapter?.notifyDataSetChanged()
    }

    override fun jumpHelpPage() {
        // The help page query carries the installed app's versionName plus a fixed container_type;
        // if the package manager or the package info is null, nothing opens.
        val packageManager = this.packageManager
        if (null != packageManager) {
            val info = packageManager.getPackageInfo(this.packageName, 0)
            if (null != info) {
                val param = "appVersion=" + info.versionName + "&container_type=3"
                BindingHelpH5Util.goToBindingHelpPage("nearbyAppliance", this, param)//附近设备
            }
        }
    }

    override fun jumpBindPage(info: DiscoverInfo) {
        gioJumpBindingPage(info.id)
        // DiscoverInfo only feeds the tracking event; BindActivity gets no extras from here, and
        // setPackage limits the intent to this app's own package.
        val intent = Intent(this, BindActivity::class.java)
        intent.setPackage(this.packageName)
        startActivity(intent)
    }

    override fun jumpStepsPage() {
        gioSelectModelWiFiState(BindPageUrl.BIND_GUIDE.url)
        val intent = Intent(this, GuideHomeActivity::class.java)
        intent.putExtra("activity_flag", 0)
        startActivity(intent)
    }

    override fun jumpWifiConnectPage(info: DiscoverInfo) {
        gioJumpWifiConnectPage(info.id)

        // The target page receives only the needAuthLogin flag set to 1 and no device data; info
        // is used solely for the tracking call above.
        val param = String.format("https://app.example/app/main/collectwifiinfo.html?needAuthLogin=%s", "1")
        VirtualDomain.getInstance().goToPage(param)
    }

    override fun jumpNewDirectLinkCodePage(info: DiscoverInfo) {
        gioSelectModelWiFiState(BindPageUrl.ADD_ROUTER.url, info.id)
        val intent = Intent(this, NewDirectLinkCodeActivity::class.java)
        // referpageid names the radar list as the source page, the same extra this activity reads
        // for itself in onStart.
        intent.putExtra("referpageid", BindPageAttribute.PAGE_RADAR_LIST.pageId)
        startActivity(intent)
    }

    override fun jumpNewDirectLinkKeyPage(info: DiscoverInfo) {
        gioSelectModelWiFiState(BindPageUrl.DIRECT_LINK_KEY.url, info.id)
        val intent = Intent(this, NewDirectLinkKeyActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_RADAR_LIST.pageId)
        startActivity(intent)
    }

    override fun showNonsupportToast() {

        MToast(this, R.string.device_support_content)
    }

    override fun jumpNearBindGuidePage(info: DiscoverInfo) {
        // Unlike the other jumps, this one records tracking through BehaviorTrace and also passes
        // the discovery id and product code on to the guide page.
        BehaviorTrace.saveUpStorage(info, "2")
        val intent = Intent(this, NearBindGuideActivity::class.java)
        intent.putExtra("discoveryId", info.id)
        intent.putExtra("productNo", info.productCode)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_RADAR_LIST.pageId)
        startActivity(intent)
    }

    override fun jumpBleMeshSearchPage(info: DiscoverInfo) {
        gioSelectModelWiFiState(BindPageUrl.SCAN_DEV_LIST_FOR_BATCH.url, info.id)
        val intent = Intent(this, BatchBindSearchActivity::class.java)
        intent.putExtra("referpageid", BindPageAttribute.PAGE_RADAR_LIST.pageId)
        startActivity(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        // GrowingIO's ActivityInjector is notified before the default handling, here and in
        // onOptionsItemSelected.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }

}
