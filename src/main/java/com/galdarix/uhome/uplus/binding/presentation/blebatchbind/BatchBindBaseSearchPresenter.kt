/*
 * Keeps a filtered list of discovered devices for a batch-bind search screen and pushes it to the
 * view whenever it changes. start registers this presenter as a discovery listener, rebuilds the
 * list from the discoverer's current list through the subclass filter, and refreshes the view;
 * stop unregisters it. ADD events append a device that passes the filter and is not already held
 * by id, and REMOVE events drop the first entry with that id. The add action picks a single-device
 * or multi-device page by list size. The analytics methods report page and click events, and
 * page_disappear measures the time since the last page_appear.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.content.Context

import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.binding.util.TraceTool

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The init block calls view.initView() during construction, so the view must be able to set up its
 * widgets before the presenter is used.
 */
abstract class BatchBindBaseSearchPresenter(val view: BatchBindSearchContract.View, val ctx: Context)
    : BatchBindSearchContract.Presenter, OnDiscoverListener {

    /**
     * Read once at construction from the cache singleton and used only for the devtype and prodno
     * fields of page_appear.
     */
    protected val productInfo = DeviceBindDataCache.getInstance().productInfo


    /**
     * Owned by this presenter and passed by reference to the view, which copies it on refresh.
     */
    private val batchBindDeviceList = mutableListOf<DiscoverInfo>()
    /**
     * Start time in epoch milliseconds, set by analyticsPageAppear and subtracted in
     * analyticsPageDisappear.
     */
    private var timeInterval = 0L
    init {
        view.initView()
    }
    override fun start() {
        // The listener is registered before the snapshot is taken; the snapshot then clears and
        // refills the list, so duplicates from early ADD events are dropped.
        Discoverer.addOnDiscoverListener(this)
        getDiscoveredBatchBindDevice()
        notifyDeviceListChanged()
    }

    override fun stop() {
        Discoverer.removeOnDiscoverListener(this)
    }

    override fun addBatchBindDevice() {
        // Exactly one device opens the single-bind page with that device; any other count,
        // including 0, opens the multiple-bind page. For example, with 0 devices the multiple
        // branch runs, although the view keeps the button disabled in that case.
        if(batchBindDeviceList.size ==1){
            val discoverInfo = batchBindDeviceList[0]
            this.handleSearchSingleDevice(discoverInfo)
        }else{
            this.handleSearchMultipleDevice()
        }
    }

    override fun onDiscoverChanged(type: DiscoverType?, discoveryId: String?) {
        Log.logger().debug("BindingDevice BatchBindBaseSearchPresenter onDiscoverChanged type = $type" + " ,discoveryId= "+discoveryId)
        // A null type, and any type other than ADD or REMOVE, is ignored.
        type?.apply {
            when(type){
                DiscoverType.ADD->{
                    // If the id is unknown to the discoverer, the lookup gives null and the event
                    // is dropped.
                    val discoverInfo = Discoverer.getDiscoverInfoById(discoveryId)
                    discoverInfo?.apply {
                        Log.logger().debug("BindingDevice BatchBindBaseSearchPresenter onDiscoverChanged add = "+discoverInfo.id)
                        // Passing the filter is not enough: an id already in the list is skipped,
                        // so a device reported twice appears only once.
                        if(filterBatchBindDevice(this) && !isExitInDeviceList(discoveryId)){
                            batchBindDeviceList.add(this)
                            notifyDeviceListChanged()
                        }
                    }
                }
                DiscoverType.REMOVE->{
                    // A null id is ignored, and the view is refreshed only if an entry was
                    // actually removed.
                    if(discoveryId!=null){
                        val remove = isRemoveBatchBindDeviceById(discoveryId)
                        if(remove){
                            Log.logger().debug("BindingDevice BatchBindBaseSearchPresenter onDiscoverChanged REMOVE")
                            notifyDeviceListChanged()
                        }
                    }
                }
                else->{

                }
            }
        }

    }

    override fun getListenerKey(): String {
       // Uses the runtime class name, so the key belongs to the concrete subclass and not to this
       // base class.
       return this::class.java.name
    }

    /**
     * Decides which discovered devices belong on this screen; used both for the initial snapshot
     * and for each ADD event.
     */
    abstract fun filterBatchBindDevice(discoverInfo: DiscoverInfo): Boolean


    /**
     * Replaces the whole list with the filtered current discover list rather than merging into it.
     */
    private fun getDiscoveredBatchBindDevice(){
        val discoverList = Discoverer.discoverList
        batchBindDeviceList.clear()
        for(discoverInfo in discoverList){
            if(filterBatchBindDevice(discoverInfo)){
                batchBindDeviceList.add(discoverInfo)
            }
        }
    }

    /**
     * The add button is enabled only while at least one device is listed.
     */
    private fun notifyDeviceListChanged(){
        view.notifyDeviceListChanged(batchBindDeviceList)
        if(batchBindDeviceList.size==0){
            view.showAddDeviceButtonEnable(false)
        }else{
            view.showAddDeviceButtonEnable(true)
        }
    }

    /**
     * Removes only the first entry whose id matches and reports whether one was found. Removing
     * through the iterator avoids a ConcurrentModificationException during the traversal.
     */
    private fun isRemoveBatchBindDeviceById(devId : String?):Boolean{

        val iterator = batchBindDeviceList.iterator()
        while (iterator.hasNext()){
            val mutable = iterator.next()
            if(mutable.id==devId){
                iterator.remove()
                return true
            }
        }
        return false
    }

    /**
     * Linear scan by id; a null devId matches only entries whose id is null.
     */
    private fun isExitInDeviceList(devId: String?):Boolean{
        for (discoverInfo in batchBindDeviceList){
            if(discoverInfo.id==devId){
                return true
            }
        }
        return false;
    }






    private  fun handleSearchMultipleDevice( ) {
        view.jumpMultipleBindPage()
    }

    /**
     * Open so subclasses can act on the chosen device; the default ignores discoverInfo and only
     * opens the single-bind page.
     */
    protected open  fun handleSearchSingleDevice(discoverInfo: DiscoverInfo) {
        view.jumpSingleBindPage()
    }

    /**
     * Null referPageid, appTypeName or productNo are sent as empty strings. The value field
     * carries the current device list as JSON, and the timestamp saved here is the start of the
     * page_disappear duration.
     */
    override fun analyticsPageAppear(referPageid : String?) {
        val params = HashMap<String, String>()
        params["referPageid"] = referPageid ?: ""
        params["devtype"] = productInfo.appTypeName ?: ""
        params["prodno"] = productInfo.productNo ?: ""
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_BLE_MESH_MODEL_LIST.pageId
        params["eventCategory"] = "scanDevListForBatch"
        params["value"] = createBleBatchBindDevList()
        timeInterval = System.currentTimeMillis()
        AnalyticsTool.onPageEvent(ctx, "page_appear", "", params)

    }

    override fun analyticsPageDisappear() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_BLE_MESH_MODEL_LIST.pageId
        params["eventCategory"] = "scanDevListForBatch"
        // Elapsed milliseconds since the last page_appear, for example 1700000005000 -
        // 1700000000000 = 5000.
        val usedTime = System.currentTimeMillis() - timeInterval
        params["timeInterval"] = usedTime.toString()
        AnalyticsTool.onPageEvent(ctx, "page_disappear", "", params)
    }

    override fun analyticsClickNavbarPop() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_BLE_MESH_MODEL_LIST.pageId
        params["eventCategory"] = "scanDevListForBatch"
        AnalyticsTool.onClickEvent(ctx, "click_navbarPop", "", params)
    }

    override fun analyticsClickBind() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_BLE_MESH_MODEL_LIST.pageId
        params["eventCategory"] = "scanDevListForBatch"
        params["value"] = createBleBatchBindDevList()
        AnalyticsTool.onClickEvent(ctx, "click_bind", "开始添加", params)
    }

    override fun analyticsClickHelp() {
        val params = HashMap<String, String>()
        params["traceid"] = TraceTool.getTraceId()
        params["pageid"] = BindPageAttribute.PAGE_BLE_MESH_MODEL_LIST.pageId
        params["eventCategory"] = "scanDevListForBatch"
        AnalyticsTool.onClickEvent(ctx, "click_help", "未扫描到蓝牙设备？", params)
    }

    /**
     * 构建的BatchBindDevice数组
     */
    private fun createBleBatchBindDevList():String{
        // Produces, for example, [{"devtype":"X","devid":"Y"}]. A device whose put throws is
        // skipped, and an empty list yields "[]".
        val json =  JSONArray()
        for (item in batchBindDeviceList){
            try{
                val obj   = JSONObject()
                obj.put("devtype",item.appTypeName)
                obj.put("devid",item.devId)
                json.put(obj)
            }catch (e: JSONException){
                e.printStackTrace()
            }
        }
        return json.toString()


    }

}
