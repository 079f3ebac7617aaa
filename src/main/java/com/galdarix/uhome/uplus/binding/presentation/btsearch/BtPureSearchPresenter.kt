/*
 * Keeps a live list of discovered Bluetooth device ids for the product being bound, then sends the
 * user to the right next page when one is picked. start registers the presenter with Discoverer
 * and rebuilds the list from its current snapshot; after that, ADD and REMOVE callbacks edit the
 * list. Every change pushes the whole list to the view. A device is listed only when its channel
 * equals the cached binding channel and its product code equals the product number read at
 * construction. Picking a device stores its name in the cached product info, and the analytics
 * methods report page and click events.
 */
package com.galdarix.uhome.uplus.binding.presentation.btsearch

import android.content.Context
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.TraceTool
import com.galdarix.uhome.usdk.scanner.ConfigStatus

class BtPureSearchPresenter(val view: BtPureSearchContract.View, val ctx: Context) : BtPureSearchContract.Presenter, OnDiscoverListener {
    /**
     * Holds discover ids, not DiscoverInfo objects, so the view and getBLEConfigurable look
     * devices up again in Discoverer by id.
     */
    private val  bleDeviceList : MutableList<String> = ArrayList()
    private var proNo: String? = null

    /**
     * Wires the view to this presenter before the view initialises, and reads the product number
     * once, so later changes to the cached product number are not seen.
     */
    init {
        view.setPresenter(this)
        view.initView()
        proNo = DeviceBindDataCache.getInstance().productInfo.productNo
    }

    override fun start() {
        // The listener is registered before the snapshot is read, so a device found between the
        // two steps still arrives as an ADD event, and the duplicate check drops it if the
        // snapshot already held it.
        Discoverer.addOnDiscoverListener(this)
        getDiscoveredBLEDevice()
    }

    override fun stop() {
        Discoverer.removeOnDiscoverListener(this)
    }

    override fun getListenerKey(): String {
        // Every instance returns the same key, the class's qualified name.
        return javaClass.getName()
    }

    override fun onDiscoverChanged(type: DiscoverType?, discoverId: String?) {
        // A null type or any other type falls to the empty branch and leaves the list unchanged.
        when(type) {
            DiscoverType.ADD -> {
                val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
                if(discoverInfo != null && isBLEDeviceForProNo(discoverInfo)) {
                    if(!isExsitInDeviceList(discoverId)) {
                        bleDeviceList.add(discoverInfo.id)
                        view.notifyDeviceListChanged(bleDeviceList)
                    }
                }
            }

            DiscoverType.REMOVE -> {
                // The view is notified only when an id was actually removed, so REMOVE events for
                // unlisted devices cause no redraw.
                if(discoverId != null && isRemoveBLEDeviceById(discoverId)) {
                    view.notifyDeviceListChanged(bleDeviceList)
                }
            }
            else -> {}
        }
    }

     /**
      * Removes only the first matching id, and does so through the iterator so the list is not
      * changed while being looped over.
      */
     private fun isRemoveBLEDeviceById(devId : String): Boolean {
         val iterator = bleDeviceList.iterator()
         while (iterator.hasNext()) {
             if(iterator.next() == devId) {
                 iterator.remove()
                 return true
             }
         }
         return false
     }

    private fun getDiscoveredBLEDevice() {
        val deviceInfoList = Discoverer.discoverList
        // Clearing first makes each call to start rebuild the list from scratch instead of adding
        // to the old one.
        bleDeviceList.clear()
        for(deviceInfo in deviceInfoList) {
            if(isBLEDeviceForProNo(deviceInfo)) {
                bleDeviceList.add(deviceInfo.id)
            }
        }
        view.notifyDeviceListChanged(bleDeviceList)
    }

    /**
     * The channel is read from the cache on every call, but the product number is the one captured
     * in init. For example, if proNo is "A1", a device with product code "A1" on the cached
     * channel matches, while the same device on another channel does not. A null proNo matches
     * nothing.
     */
    private fun isBLEDeviceForProNo(discoverInfo: DiscoverInfo) : Boolean {
        return DeviceBindDataCache.getInstance().bindingInfo.discoverChannel == discoverInfo.discoverChannel &&
                proNo?.equals(discoverInfo.productCode) ?: false
    }

    override fun getBLEConfigurable(discoverId: String) {
        val discoverInfo = Discoverer.getDiscoverInfoById(discoverId)
        if (discoverInfo != null) {
            val productInfo = DeviceBindDataCache.getInstance().productInfo
            // The chosen device's name is written into the cached product info as wifiName and
            // stored back, so later pages read it from the cache.
            productInfo.wifiName = discoverInfo.name
            DeviceBindDataCache.getInstance().productInfo = productInfo
        }
        // An unknown id gives null here, which takes the empty branch, so no page opens.
        when(discoverInfo?.discoverChannel) {
            DiscoverChannel.BLE_ADV -> bleAdvJumpPage()
            DiscoverChannel.BLE_PURE -> blePureJumpPage(discoverInfo)
            else -> {}
        }
    }

    private fun bleAdvJumpPage() {
        view.showBindPage()
    }

    private fun blePureJumpPage(discoverInfo: DiscoverInfo?) {
        // Only CONFIG_ABLE goes straight to binding; any other status, including a missing SDK
        // info or configurable device, shows the configuration steps instead.
        when(discoverInfo?.sdkDiscoverInfo?.configurableDevice?.configStatus) {
            ConfigStatus.CONFIG_ABLE -> view.showBindPage()
            else -> view.showConfigStepsPage()
        }
    }

    private fun isExsitInDeviceList(devId: String?): Boolean {
        for (devIdTemp in bleDeviceList) {
            if(devIdTemp == devId) {
                return true
            }
        }
        return false
    }

    /**
     * Holds the time in milliseconds when the page last appeared; analyticsPageDisappear subtracts
     * it to get the time spent on the page.
     */
    private var timeInterval: Long = 0

    override fun analyticsPageAppear(referPageid: String?) {
        var properies: MutableMap<String?, String?> = HashMap()
        // A missing refer page id is sent as an empty string, while prodno may be sent as null.
        properies["referPageid"] = referPageid ?: ""
        properies["devtype"] = DeviceBindDataCache.getInstance().productInfo.appTypeName
        properies["prodno"] = proNo
        properies["traceid"] = TraceTool.getTraceId()
        properies["pageid"] = BindPageAttribute.PAGE_BLE_SEARCH.pageId
        properies["eventCategory"] = "BLEModelList"
        AnalyticsTool.onPageEvent(ctx, "page_appear", "", properies)
        timeInterval = System.currentTimeMillis()
    }

    override fun analyticsPageDisappear() {
        var properies: MutableMap<String?, String?> = HashMap()
        val timeNow = System.currentTimeMillis()
        properies["timeInterval"] = (timeNow - timeInterval).toString()
        properies["traceid"] = TraceTool.getTraceId()
        properies["pageid"] = BindPageAttribute.PAGE_BLE_SEARCH.pageId
        properies["eventCategory"] = "BLEModelList"
        AnalyticsTool.onPageEvent(ctx, "page_disappear", "", properies)
    }

    override fun analyticsClickNavbarPop() {
        var properies: MutableMap<String?, String?> = HashMap()
        properies["traceid"] = TraceTool.getTraceId()
        properies["pageid"] = BindPageAttribute.PAGE_BLE_SEARCH.pageId
        properies["eventCategory"] = "BLEModelList"
        AnalyticsTool.onClickEvent(ctx, "click_navbarPop", "", properies)
    }

    override fun analyticsSelectModel(devName: String) {
        var properies: MutableMap<String?, String?> = HashMap()
        properies["prodno"] = proNo
        properies["traceid"] = TraceTool.getTraceId()
        properies["pageid"] = BindPageAttribute.PAGE_BLE_SEARCH.pageId
        properies["eventCategory"] = "BLEModelList"
        AnalyticsTool.onSelectEvent(ctx, "select_model", devName, properies)
    }

    override fun analyticsClickHelp() {
        var properies: MutableMap<String?, String?> = HashMap()
        properies["traceid"] = TraceTool.getTraceId()
        properies["pageid"] = BindPageAttribute.PAGE_BLE_SEARCH.pageId
        properies["eventCategory"] = "BLEModelList"
        // The event label is the localised text of the "not found" help string, not a fixed key.
        AnalyticsTool.onClickEvent(ctx, "click_help", ctx.getString(R.string.not_search_ble_dev), properies)
    }
}
