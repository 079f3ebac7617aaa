/*
 * Drives a binding screen that shows the cached product's type name, its image and the phone's
 * current Wi-Fi SSID, then collects a password and writes it into the shared DeviceBindDataCache.
 * The init block hands the presenter to the view, builds the view and creates a
 * WifiConnectReceiver. start() fills the view and registers this object for both connect and
 * disconnect callbacks, which keep rewriting the SSID label until onStop() unregisters it. Each
 * analytics method sends one event built from the trace id and this page's id. Page appear and
 * page disappear share timeInterval to report the time spent on the page.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLink

import android.content.Context

import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.wifi.OnConnectListener
import com.galdarix.uhome.uplus.binding.domain.wifi.OnDisconnectListener
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiConnectReceiver
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool

class NewDirectLinkCodePresenter constructor(val context: Context, val view: NewDirectLinkCodeContract.View) : NewDirectLinkCodeContract.Presenter, OnConnectListener, OnDisconnectListener {

    /**
     * Created in init, so it is already set before start() or onStop() can reach it.
     */
    private lateinit var wifiReceiver: WifiConnectReceiver

    /**
     * Wall-clock milliseconds stamped by analyticsPageAppear and read by analyticsPageDisappear;
     * it stays 0 until the first appear event.
     */
    private var timeInterval: Long = 0

    /**
     * setPresenter runs before initView, so the view already holds this presenter while it sets
     * itself up. The receiver is only created here; it starts listening in start().
     */
    init {
        view.setPresenter(this)
        view.initView()
        wifiReceiver = WifiConnectReceiver(context)
    }


    /**
     * Both getters read productInfo through ?., so a missing product yields null, and that null is
     * passed straight to the view.
     */
    private fun getTitle(): String? {
        return DeviceBindDataCache.getInstance().productInfo?.appTypeName
    }

    private fun getUrl(): String? {
        return DeviceBindDataCache.getInstance().productInfo?.imageUrl2
    }

    override fun start() {
        view.showTitle(getTitle())
        view.showImage(getUrl())
        // Shows the SSID as it is at start time; later changes arrive through onWifiConnect and
        // onWifiDisconnect once the receiver below is registered.
        view.showRouteSsid(WifiHelper.getSsid(context))
        // This object serves as both the connect listener and the disconnect listener.
        wifiReceiver.register(this, this)
    }

    override fun onStop() {
        wifiReceiver.unregister()
    }

    //连接路由器成功
    override fun onWifiConnect(ssid: String?, bssid: String?) {
        Log.logger().debug("BindingDevice NewDirectLinkCode onWifiConnect: ssid = $ssid")
        view.showRouteSsid(ssid)
    }

    //断开路由器成功
    override fun onWifiDisconnect() {
        Log.logger().debug("BindingDevice NewDirectLinkCode onWifiDisconnect")
        // An empty string blanks the SSID label rather than passing null.
        view.showRouteSsid("")
    }

    override fun bind() {
        // The password itself arrives later, through savePassword.
        view.showPasswordDialog()
    }

    override fun savePassword(password: String) {
        // Stored on the process-wide cache's binding info rather than in the presenter, so any
        // code reading bindCode from that cache sees it; a later call overwrites it.
        DeviceBindDataCache.getInstance().bindingInfo.bindCode = password
    }

    companion object {

        const val KEY = "AddRouteDevice"
    }

    override fun analyticsPageAppear(referPageId: String?) {
        val productInfo = DeviceBindDataCache.getInstance().productInfo
        val properties = HashMap<String, String>()
        // The map holds non-null Strings, so absent values are sent as empty strings.
        properties["referPageid"] = referPageId ?: ""
        properties["devtype"] = productInfo.appTypeName ?: ""
        properties["prono"] = productInfo.productNo ?: ""
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        // The SSID is read at event time, not taken from the label the view shows.
        properties["SSID"] = WifiHelper.getSsid(context)
        properties["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "", properties)
        // Stamped after the event is sent; analyticsPageDisappear subtracts this value.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val properties = HashMap<String, String>()
        val timeInterval2 = System.currentTimeMillis()
        // Elapsed milliseconds as text: an appear at 1000 and a disappear at 4500 give "3500".
        properties["timeInterval"] = "${timeInterval2 - timeInterval}"
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        properties["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        AnalyticsTool.onPageEvent(context, "page_disappear", "离开页面", properties)
    }

    override fun analyticsClickNavbarPop() {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        properties["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "点击返回按钮", properties)
    }

    override fun analyticsAlertInputPsw() {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        properties["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        AnalyticsTool.onAlertEvent(context, "alert_inputPSW", "输入管理员密码弹窗", properties)
    }

    override fun analyticsClickAddNow() {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        properties["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        // Unlike the other click events, this one adds the SSID current at click time.
        properties["SSID"] = WifiHelper.getSsid(context)
        AnalyticsTool.onClickEvent(context, "click_addNow", "立即添加", properties)
    }

    override fun analyticsClickConfirm() {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        properties["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        AnalyticsTool.onClickEvent(context, "click_confirm", "确认", properties)
    }

    override fun analyticsClickCancel() {
        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        properties["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_CODE.pageId
        AnalyticsTool.onClickEvent(context, "click_cancel", "取消", properties)
    }

}
