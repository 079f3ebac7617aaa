/*
 * Backs the Wi-Fi selection page: it loads nearby networks on a background thread, attaches each
 * one's saved password, sorts them, and hands the list to the view on the main thread. start() and
 * refresh() share that loading path through getWiFiList() and differ only in which view method
 * receives the result. The constructor registers itself with the view, so the view can call back
 * at once. The remaining methods send page and click events to two trackers, AnalyticsTool and
 * BehaviorTrace. Page-duration reporting depends on analyticsPageAppear() running before
 * analyticsPageDisappear().
 */
package com.galdarix.uhome.uplus.binding.presentation.wifilist

import android.content.Context
import android.text.TextUtils
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl
import com.galdarix.uhome.uplus.binding.behavior.GIOBehaviorAPI
import com.galdarix.uhome.uplus.binding.behavior.ResultParameter
import com.galdarix.uhome.uplus.binding.behavior.UseWifiParameter
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectNoticeType
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashMap

class WiFiListPresenter(
    private val context: Context,
    private val view: WiFiListContract.View,
    private val ssid: String?,
    private val bssid: String?,
    private val noticeType: String?
) : WiFiListContract.Presenter {

    /**
     * Time in milliseconds when analyticsPageAppear() last ran; analyticsPageDisappear() reports
     * the elapsed time since then. If the page disappears before it has appeared, the value is
     * still 0, so the reported interval is the full current time.
     */
    private var timeInterval: Long = 0

    init {
        view.setPresenter(this)
    }

    override fun start() {
        // Current network built from the constructor's ssid and bssid, with null turned into an
        // empty string; the view receives it next to the list.
        val localWiFiBaseInfo = WiFiBaseInfo()
        localWiFiBaseInfo.ssid = ssid ?: ""
        localWiFiBaseInfo.bssid = bssid ?: ""
        getWiFiList {
            sort(it)
            view.showWifiList(it, localWiFiBaseInfo, isSupport5G())
        }
        // Runs straight away, so the notice usually appears before the asynchronous list arrives.
        showNotice()
    }

    private fun showNotice() {
        // Compares noticeType with enum names as strings. A null or unmatched value shows no
        // notice.
        when (noticeType) {
            WifiConnectNoticeType.EAP.name -> {
                view.showNotice(context.getString(R.string.wifi_name_verify_err_eap))
            }
            WifiConnectNoticeType.CAPTIVE_PORTAL.name -> {
                view.showNotice(context.getString(R.string.wifi_name_verify_err_captive_portal))
            }
            WifiConnectNoticeType.AP.name -> {
                // Only the AP case puts the constructor's ssid into the message; a null ssid goes
                // to String.format unchanged.
                view.showNotice(String.format(context.getString(R.string.wifi_list_notice_ap), ssid))
            }
            WifiConnectNoticeType.WIFI_5G.name -> {
                view.showNotice(context.getString(R.string.wifi_list_notice_5g))
            }
            WifiConnectNoticeType.WIFI_NO_PASSWORD.name -> {
                view.showNotice(context.getString(R.string.wifi_list_notice_no_password))
            }
        }
    }

    private fun sort(wifiInfoList: List<WiFiBaseInfo>) {
        // Sorts in place by WiFiBaseInfo's natural ordering. This works because the list built by
        // toList() is mutable.
        Collections.sort(wifiInfoList)
    }

    private fun isSupport5G(): Boolean {
        // During batch BLE binding, 5G support is always reported as false, whatever the product
        // info says.
        if (isBleBatchBind()) {
            return false
        }
        val productInfo = DeviceBindDataCache.getInstance().productInfo

        return productInfo.isSupport5G()
    }

    private fun isBleBatchBind(): Boolean {
        return DeviceBindDataCache.getInstance().isBleBatchBind()
    }

    private fun getWiFiList(resultCallback: (List<WiFiBaseInfo>) -> Unit) {
        // The empty item only starts the chain; the scan runs inside flatMap on the io scheduler.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                val list = arrayListOf<WiFiBaseInfo>()
                val wifiInfoList = WifiHelper.getFrequency(WeakReference(context).get())
                list.addAll(wifiInfoList)
                Observable.fromIterable(list)
            }
            .filter {
                // Drops networks whose SSID is blank after trimming, and those starting with "U-".
                // For example, "  " and "U-abc" are removed, while "Home" stays.
                !TextUtils.isEmpty(it.ssid.trim()) && !it.ssid.startsWith("U-")
            }
            .map {
                // Fills in the password stored for this SSID, which runs on the io thread.
                val password = getUserPassword(it.ssid)
                it.password = password
                it
            }
            .toList()
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.logger().debug("BindingDevice WiFiListPresenter getWiFiList size={}", it.size)

                resultCallback.invoke(it)
            }, {
                Log.logger().debug("BindingDevice WiFiListPresenter getWiFiList error={}", it.message)
            })
    }

    private fun getUserPassword(ssid: String): String {
        return DeviceBindPersistence.WifiPersistence.getInstance().getUserPassword(ssid)
    }

    override fun refresh() {
        // Uses the same load-and-sort path as start(), but replaces the shown list without the
        // current network or the 5G flag.
        getWiFiList {
            sort(it)
            view.refreshWifiList(it)
        }
    }

    /**
     * 选择 wifi 列表
     * 埋点
     */
    override fun analyticsPageAppear(referPageid: String?) {
        val dataCache = DeviceBindDataCache.getInstance()
        val productInfo = dataCache.productInfo
        val params = HashMap<String, String>()
        params["referPageid"] = referPageid ?: ""
        params["devtype"] = productInfo.appTypeName ?: ""
        params["prodno"] = productInfo.productNo ?: ""
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_APP_WIFI_LIST.pageId
        params["eventCategory"] = "APPWiFi"
        AnalyticsTool.onPageEvent(context, "page_appear", "", params)
        // Marks the start of the visit for the duration that analyticsPageDisappear() computes.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val params = HashMap<String, String>()
        params["pageid"] = BindPageAttribute.PAGE_APP_WIFI_LIST.pageId
        params["traceid"] = TraceTool.getTraceId()
        params["eventCategory"] = "APPWiFi"
        // For example, appearing at 1000 and disappearing at 4500 sends "3500".
        params["timeInterval"] = "${System.currentTimeMillis() - timeInterval}"
        AnalyticsTool.onPageEvent(context, "page_disappear", "", params)
    }

    override fun analyticsSelectWifi(ssid: String?) {
        val params = HashMap<String, String>()
        params["pageid"] = BindPageAttribute.PAGE_APP_WIFI_LIST.pageId
        params["traceid"] = TraceTool.getTraceId()
        params["eventCategory"] = "APPWiFi"
        params["SSID"] = ssid ?: ""
        // The event label has "选择" in front of the SSID, and a null SSID becomes an empty string.
        AnalyticsTool.onSelectEvent(context, "select_wifi", "选择${ssid ?: ""}", params)
    }

    override fun gioTracePageAppear(refererUrl: String?) {
        val  behaviorTraceAPI = BehaviorTrace.getApi()
        // getApi() may return null; in that case no trace is sent.
        behaviorTraceAPI?.wifiListEnterPage(
            BindPageUrl.APP_WIFI.url,
            if (refererUrl.isNullOrBlank()) "novalue" else refererUrl
        )
    }

    override fun gioSelectWifiClose() {
        val parameter = ResultParameter(ssid, "")
        val currentWifiInfo = WifiHelper.getCurrentWifiInfo(context)
        // "1" when the phone is on the network this page was opened with. If both the current info
        // and ssid are null, null == null also gives "1".
        val isConnectWifi = if (currentWifiInfo?.ssid == ssid) "1" else "0"

        val  behaviorTraceAPI = BehaviorTrace.getApi()
        behaviorTraceAPI?.selectWifiCancel(parameter, isConnectWifi)
    }

    override fun gioSelectWifi(selectSsid: String?, selectBSsid: String?) {
        val currentWifiInfo = WifiHelper.getCurrentWifiInfo(context)
        // Compares the phone's current network with the chosen SSID, not with the one the page was
        // opened with.
        val isConnectWifi = if (currentWifiInfo?.ssid == selectSsid) "1" else "0"
        val parameter = UseWifiParameter(selectSsid, selectBSsid)

        val  behaviorTraceAPI = BehaviorTrace.getApi()
        // The same UseWifiParameter object is passed in all three parameter slots.
        behaviorTraceAPI?.wifiConnectSelectWifiSelect(
            isConnectWifi,
            selectSsid,
            parameter,
            parameter,
            parameter
        )
    }

    override fun gioClickRefresh() {
        val  behaviorTraceAPI = BehaviorTrace.getApi()
        behaviorTraceAPI?.wifiConnectClickRefresh()
    }

    override fun gioClickHelp() {
        val  behaviorTraceAPI = BehaviorTrace.getApi()
        behaviorTraceAPI?.wifiConnectClickHelp()
    }

    override fun analyticsClickNavbarPop() {
        val params = HashMap<String, String>()
        params["pageid"] = BindPageAttribute.PAGE_APP_WIFI_LIST.pageId
        params["traceid"] = TraceTool.getTraceId()
        params["eventCategory"] = "APPWiFi"
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", params)
    }

    override fun analyticsClickRefreshWifi() {
        val params = HashMap<String, String>()
        params["pageid"] = BindPageAttribute.PAGE_APP_WIFI_LIST.pageId
        params["traceid"] = TraceTool.getTraceId()
        params["eventCategory"] = "APPWiFi"
        AnalyticsTool.onClickEvent(context, "refresh_wifi", "", params)
    }

    override fun analyticsClickJumpHelp() {
        val params = HashMap<String, String>()
        params["pageid"] = BindPageAttribute.PAGE_APP_WIFI_LIST.pageId
        params["traceid"] = TraceTool.getTraceId()
        params["eventCategory"] = "APPWiFi"
        AnalyticsTool.onClickEvent(context, "help", "", params)
    }
}
