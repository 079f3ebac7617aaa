/*
 * Default presenter for the choose-network screen, and the base class the other presenters here
 * extend. It reads the cached product once. A click on the Wi-Fi option reports click_type1, sets
 * bindType to BLE&SoftAP and writes the product back to the cache, then sends the view to the
 * Wi-Fi connect page. Subclasses add the second option by overriding start, clickChooseNetView and
 * the two bindType getters used in analytics.
 */
package com.galdarix.uhome.uplus.binding.presentation.choosenetwork

import android.content.Context
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.TraceTool

open class ChooseNetworkPresenter(protected val view: ChooseNetworkContract.View,
                                  protected val context: Context) : ChooseNetworkContract.Presenter {

    /**
     * Held for the presenter's life and changed in place. Each bindType change is followed by
     * storing the object back in DeviceBindDataCache.
     */
    val productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo

    /**
     * Snapshot taken before any click rewrites bindType, so subclasses can restore the value the
     * screen was opened with.
     */
    val originalBindType: String? = productInfo.bindType
    /**
     * Start time in epoch millis, set by analyticsPageAppear. analyticsPageDisappear reports the
     * difference, so appear must be called first.
     */
    var timeInterval: Long = 0

    init {
        // Runs during construction, before ChooseNetworkBasePresenter passes this presenter to
        // view.setPresenter. The option panel stays hidden unless a subclass's start shows one.
        view.addClicklistener()
        view.hideChooseNetView()
    }

    override fun clickChooseNetView() {}

    override fun clickWiFi() {
        analyticsSelectWifi()
        productInfo.bindType = "BLE&SoftAP"
        DeviceBindDataCache.getInstance().productInfo = productInfo
        handleWiFiConfigBindType()
    }

    override fun start() {
    }

    private fun handleWiFiConfigBindType() {
        view.jumpWifiConnectPage()
    }

    /**
     * Label reported for the Wi-Fi option by analyticsSelectWifi. It is empty here, so the default
     * presenter sends an empty value.
     */
    open fun getLeftViewBindType(): String {
        return ""
    }

    open fun getRightViewBindType(): String {
        return ""
    }

    /**
     * Reports the second option under click_type2, using the label from getRightViewBindType. This
     * mirrors analyticsSelectWifi, which reports click_type1.
     */
    override fun analyticsChooseBindType() {
        val properties = HashMap<String, String>()
        properties["value"] = getRightViewBindType()
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "selectBindType"
        properties["pageid"] = BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId

        AnalyticsTool.onClickEvent(this.context, "click_type2", "type2", properties)
    }

    override fun analyticsPageAppear(referPageid: String) {
        val properties = HashMap<String, String>()
        properties["referPageid"] = referPageid
        properties["devtype"] = productInfo.appTypeName ?: ""
        properties["prodno"] = productInfo.productNo ?: ""
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "selectBindType"
        properties["pageid"] = BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId

        AnalyticsTool.onPageEvent(context, "page_appear", "", properties)
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {

        val properties = HashMap<String, String>()
        properties["pageid"] = BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "selectBindType"
        properties["timeInterval"] = (System.currentTimeMillis() - timeInterval).toString()

        AnalyticsTool.onPageEvent(context, "page_disappear", "", properties)
    }

    override fun analyticsClickNavbarPop() {

        val properties = HashMap<String, String>()
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "selectBindType"
        properties["pageid"] = BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId

        AnalyticsTool.onClickEvent(this.context, "click_navbarPop", "", properties)

    }

    private fun analyticsSelectWifi() {
        val properties = HashMap<String, String>()
        properties["value"] = getLeftViewBindType()
        properties["traceid"] = TraceTool.getTraceId()
        properties["eventCategory"] = "selectBindType"
        properties["pageid"] = BindPageAttribute.PAGE_CHOOSE_NETWORK.pageId

        AnalyticsTool.onClickEvent(this.context, "click_type1", "type1", properties)
    }

}
