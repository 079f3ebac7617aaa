/*
 * Filters the shared Discoverer results down to new-direct-link devices whose product code matches
 * the cached product, and pushes that list to the view. The constructor wires itself into the view
 * and delivers the first list. start and stop add and remove it as a discovery listener, and each
 * non-UPDATE change rebuilds the list. config turns a tapped discovery id into a cache update and
 * a page jump. The analytics methods report page events, and the appear time is kept so that
 * disappear can report how long the page was shown.
 */
package com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch

import android.content.Context
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool

class NewDirectLinkSearchPresenter(val view: NewDirectLinkSearchContract.View, val context: Context) :
    NewDirectLinkSearchContract.Presenter,
    OnDiscoverListener{

    /**
     * Read once at construction; if it is null, isProdNoEqual rejects every device and the list
     * stays empty.
     */
    private val prodNo = DeviceBindDataCache.getInstance().productInfo.productNo
    /**
     * Time in milliseconds of the last page_appear; it stays 0 until analyticsPageAppear runs.
     */
    private var timeInterval: Long = 0

    init {
        // The view's presenter is set here, so it is already in place when the constructor
        // returns.
        view.setPresenter(this)
        view.initData(refreshDataForResult())
    }

    override fun start() {
        Discoverer.addOnDiscoverListener(this)
    }

    override fun stop() {
        Discoverer.removeOnDiscoverListener(this)
    }

    override fun getListenerKey(): String {
        // Every instance of this class returns the same key.
        return javaClass.name
    }

    override fun onDiscoverChanged(type: DiscoverType?, discoverId: String?) {
        // Null and every type except UPDATE rebuild the list; initData then gives the view a new
        // adapter rather than refreshing the existing one.
        if (type != DiscoverType.UPDATE) {
            //刷新结果
            view.initData(refreshDataForResult())
        }
    }

    /**
     * 筛选与当前产品编号匹配的新直连设备
     */
    private fun refreshDataForResult() : MutableList<DiscoverInfo> {
        val discoverList: MutableList<DiscoverInfo> = mutableListOf()
        Discoverer.discoverList.forEach {
            if(isProdNoEqual(it)) {
                discoverList.add(it)
            }
        }
        return discoverList
    }

    override fun config(discoverId: String) {
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        // With no device for this id, it logs and returns without navigating.
        if (discoverInfo == null) {
            Log.logger().info("BindingDevice NewDirectLinkSearchPresenter discoverInfo is null!")
            return
        }

        // A device without sdkDiscoverInfo is also rejected with only a log line.
        if (discoverInfo.sdkDiscoverInfo == null) {
            Log.logger().info("BindingDevice NewDirectLinkSearchPresenter discoverInfo.bleDevice is null!")
            return
        }

        val productInfo = DeviceBindDataCache.getInstance().productInfo
        // The device name is stored as wifiName, and the product info is written back to the cache
        // before the view jumps to the key page.
        productInfo.wifiName = discoverInfo.name
        DeviceBindDataCache.getInstance().productInfo = productInfo

        view.jumpNewDirectLinkKeyPage()
    }

    override fun analyticsPageAppear(referPageId: String?) {
        val productInfo = DeviceBindDataCache.getInstance().productInfo

        val map: MutableMap<String, String> = HashMap()
        // Null values become empty strings, because the map holds only non-null strings.
        map["referPageid"] = referPageId ?: ""
        map["devtype"] = productInfo.appTypeName ?: ""
        map["prono"] = productInfo.productNo ?: ""
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId
        map["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId
        AnalyticsTool.onPageEvent(context, "page_appear", "", map)

        // Stamped after the event is sent; analyticsPageDisappear measures from this point.
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        val map: MutableMap<String, String> = HashMap()
        val time = System.currentTimeMillis()
        // For example, an appear at 10,000 ms and a disappear at 13,500 ms report "3500". Without
        // an earlier appear it reports the full current time, because timeInterval is still 0.
        map["timeInterval"] = (time - timeInterval).toString()
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId
        map["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId
        AnalyticsTool.onPageEvent(context, "page_disappear", "", map)
    }

    override fun analyticsClickNavBarPop() {
        val map: MutableMap<String, String> = HashMap()
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId
        map["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId
        AnalyticsTool.onClickEvent(context, "click_navbarPop", "", map)
    }

    override fun analyticsSelectModel(modelName: String) {
        val map: MutableMap<String, String> = HashMap()
        map["traceid"] = TraceTool.getTraceId()
        map["pageid"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId
        map["eventCategory"] = BindPageAttribute.PAGE_NEW_DIRECT_LINK_SEARCH.pageId
        AnalyticsTool.onSelectEvent(context, "select_model", modelName, map)
    }

    private fun isProdNoEqual(discoverInfo: DiscoverInfo?): Boolean {
        // A device matches only when prodNo is set, the device is on the NEW_DIRECT_LINK_KEY
        // channel, and its productCode equals prodNo.
        return prodNo != null && discoverInfo != null && discoverInfo.discoverChannel === DiscoverChannel.NEW_DIRECT_LINK_KEY && prodNo == discoverInfo.productCode
    }
}
