/*
 * Shows a list of Wi-Fi networks for the user to pick from, and hands the chosen SSID and BSSID
 * back to the calling screen as the activity result. The Activity is a passive view: it reads the
 * SSID, BSSID and notice type from the starting intent and passes them to a WiFiListPresenter. The
 * presenter then pushes data back through showWifiList, refreshWifiList and showNotice. The
 * presenter field is set only through setPresenter, so any call made on it before that stays a
 * silent no-op.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifilist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util
import com.galdarix.uhome.uplus.binding.util.StandardUtil

class WiFiListActivity : Activity(), WiFiListContract.View {

    private var presenter: WiFiListContract.Presenter? = null
    private var adapter: WiFiListAdapter? = null
    /**
     * One list instance is shared with the adapter. Refreshes change its contents in place rather
     * than replacing it, so the adapter keeps seeing the current data.
     */
    private val wifiInfoList: MutableList<WiFiBaseInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_list)

        // 1.沉浸式状态栏
        val params = findViewById<View>(R.id.status_padding_view).layoutParams
        // Sizes the placeholder view to the status bar height so content starts below the status
        // bar.
        params.height = StandardUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.status_padding_view).layoutParams = params

        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.status_padding_view))
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        // 2.添加点击事件
        findViewById<ImageView>(R.id.ivTitleBack).setOnClickListener {
            presenter?.analyticsClickNavbarPop()
            presenter?.gioSelectWifiClose()
            finish()
            // Passing 0, 0 right after finish suppresses the exit transition animation.
            overridePendingTransition(0, 0)
        }
        findViewById<ImageView>(R.id.iv_refresh)?.setOnClickListener {
            // The animation listener disables the refresh icon while it spins, which blocks
            // repeated taps until the animation ends.
            startAnimation(findViewById(R.id.iv_refresh))
            presenter?.gioClickRefresh()
            presenter?.analyticsClickRefreshWifi()
            presenter?.refresh()
        }
        findViewById<TextView>(R.id.tv_scan_help)?.setOnClickListener {
            presenter?.gioClickHelp()
            presenter?.analyticsClickJumpHelp()
            jumpToWiFiListScanHelpPage()
        }

        // 3.得到WiFi列表数据
        val ssid = intent?.getStringExtra(EXTRA_KEY_WIFI_NAME)
        val bssid = intent?.getStringExtra(EXTRA_KEY_WIFI_BSSID)
        val gioWifiNoticeType = intent?.getStringExtra(EXTRA_KEY_WIFI_NOTICE_TYPE)
        // The constructed presenter is not stored here. The start call below only does anything if
        // setPresenter has already run.
        WiFiListPresenter(this, this, ssid, bssid, gioWifiNoticeType)
        presenter?.start()
    }

    override fun showWifiList(
        list: List<WiFiBaseInfo>,
        selectWifiInfo: WiFiBaseInfo,
        isSupport5G: Boolean
    ) {
        wifiInfoList.clear()
        wifiInfoList.addAll(list)

        // A new adapter is built on each call. Later updates should go through refreshWifiList,
        // which reuses the adapter.
        adapter = WiFiListAdapter(this, wifiInfoList, selectWifiInfo, isSupport5G)
        findViewById<RecyclerView>(R.id.rvWiFiList).adapter = adapter
        findViewById<RecyclerView>(R.id.rvWiFiList).layoutManager = LinearLayoutManager(this)
        // Selecting a row records analytics and then returns that row's SSID and BSSID to the
        // caller through finishPage.
        adapter?.setOnItemClickListener { _, info ->
            presenter?.gioSelectWifi(info.ssid, info.bssid)
            finishPage(info.ssid, info.bssid)
            presenter?.analyticsSelectWifi(info.ssid)
        }
    }

    override fun refreshWifiList(list: List<WiFiBaseInfo>) {
        wifiInfoList.clear()
        wifiInfoList.addAll(list)
        // If showWifiList has not run yet, the adapter is null. In that case the list is updated,
        // but nothing is shown.
        adapter?.notifyDataSetChanged()
    }

    override fun showNotice(text: String) {
        findViewById<TextView>(R.id.tv_error_notice)?.text = text
        findViewById<LinearLayout>(R.id.error_notice)?.visibility = View.VISIBLE
    }

    private fun finishPage(ssid: String, bssid: String) {
        // The intent names WifiConnectActivity, but here it only carries the extras for setResult.
        val data = Intent(this, WifiConnectActivity::class.java)
            .putExtra(EXTRA_KEY_WIFI_NAME, ssid)
            .putExtra(EXTRA_KEY_WIFI_BSSID, bssid)
        // The result code is REQUEST_CODE_WIFILIST (4000) rather than RESULT_OK, so the caller
        // must compare against 4000.
        setResult(REQUEST_CODE_WIFILIST, data)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun setPresenter(presenter: WiFiListContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onStart() {
        super.onStart()
        // Both referrer extras may be absent, in which case null is passed to the presenter.
        presenter?.analyticsPageAppear(intent?.getStringExtra("referpageid"))
        presenter?.gioTracePageAppear(intent?.getStringExtra("gio_refer_page_url"))
    }

    override fun onStop() {
        super.onStop()
        presenter?.analyticsPageDisappear()
    }


    private fun startAnimation(view: View?) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.wifi_list_refresh_anim)
        animation?.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    view?.isEnabled = false
                }

                override fun onAnimationEnd(animation: Animation) {
                    view?.isEnabled = true
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        view?.startAnimation(animation)

    }

    private fun jumpToWiFiListScanHelpPage() {
        BindingHelpH5Util.goToBindingHelpPage("helpCenterAboutWIFI", this, "type=4")
    }

    companion object {
        /**
         * This value is used both as a request code and as the result code set in finishPage.
         */
        const val REQUEST_CODE_WIFILIST = 4000
        const val EXTRA_KEY_WIFI_NAME = "wifi_name"
        const val EXTRA_KEY_WIFI_BSSID = "wifi_bssid"
        const val EXTRA_KEY_WIFI_NOTICE_TYPE = "wifi_notice_type"
    }
}
