/*
 * Keeps an in-memory list of nearby devices found by the SDK scan and tells the rest of the app
 * when it changes. SDKDiscoverManager sends add, update and remove callbacks to this object while
 * it is registered. Each add or update is accepted only if DeviceScanner lists the device as
 * configurable. Accepted devices are merged into discoverList, given a display name that no other
 * entry of the same type has, and kept sorted by signal strength. After each change, a device
 * count and a JSON summary are written to memory storage, every registered OnDiscoverListener is
 * called, and the change is passed on to DiscoveryReminder. The query helpers search discoverList
 * in order, so the first match found is the strongest signal as of the last sort.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import android.text.TextUtils
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.galdarix.uhome.usdk.scanner.DeviceScanner
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object Discoverer : OnConfigDiscoverListener {

    /**
     * Public so callers can reach the manager directly; startScan registers this object on it and
     * stopScan unregisters it.
     */
    val sdkDiscoverManager = SDKDiscoverManager()

    //信号强度
    const val SIGNAL_LEVEL_1 = 1
    const val SIGNAL_LEVEL_2 = 2
    const val SIGNAL_LEVEL_3 = 3
    const val SIGNAL_LEVEL_4 = 4
    const val SIGNAL_LEVEL_5 = 5

    //扫描到的设备列表
    val discoverList = mutableListOf<DiscoverInfo>()

    /**
     * Listeners are keyed by their listenerKey, so adding a second listener with the same key
     * replaces the first one.
     */
    private val listenerMap = ConcurrentHashMap<String, OnDiscoverListener>()

    //扫描SDK 添加设备
    override fun onSDKDeviceAdd(sdkDiscoverInfo: SDKDiscoverInfo) {
        Log.logger().debug("BindingDevice Discoverer onSDKDeviceAdd ${sdkDiscoverInfo.id}")
        //校验能配,只有能配的放到扫描缓存
        if (isInConfigurableDevices(sdkDiscoverInfo)) {
            // The id returned is sdkDiscoverInfo.id, whether the entry was new or refreshed; an
            // empty id is not cached, but the notify and reminder calls below still run with it.
            val devId = updateDataAdd(sdkDiscoverInfo)
            //刷新SDK扫到的设备
            notifyDataChanged(DiscoverType.ADD, devId)
            //刷新通知的设备
            remindDataAdd(devId)
        }

    }

    //扫描SDK 更新设备
    override fun onSDKDeviceUpdate(sdkDiscoverInfo: SDKDiscoverInfo) {
        Log.logger().debug("BindingDevice Discoverer onSDKDeviceUpdate ${sdkDiscoverInfo.id}")
        // Works the same as the add path, so a device first seen through an update is still
        // created here; the reminder, however, receives updateDiscovery rather than addDiscovery.
        if (isInConfigurableDevices(sdkDiscoverInfo)) {
            val devId = updateDataAdd(sdkDiscoverInfo)
            //刷新SDK扫到的设备
            notifyDataChanged(DiscoverType.UPDATE, devId)
            //刷新通知的设备
            DiscoveryReminder.updateDiscovery(devId)
        }
    }

    //扫描SDK 删除设备
    override fun onSDKDeviceRemove(discoverId: String) {
        Log.logger().debug("BindingDevice Discoverer onSDKDeviceRemove $discoverId")
        // The entry is removed and the list re-sorted before listeners are notified, so they read
        // the final list.
        removeSDKDevice(discoverId)
        sortByRssi()
        //刷新SDK扫到的设备
        notifyDataChanged(DiscoverType.REMOVE, discoverId)
        //刷新通知的设备
        remindDataRemove(discoverId)

    }

    //配置列表中是否存在循环所有处理过的列表,确认是否存在
    private fun isInConfigurableDevices(sdkDiscoverInfo: SDKDiscoverInfo): Boolean {
        // Linear scan matching on devId through TextUtils.equals, which also treats two null
        // devIds as equal.
        val configurableDevices = DeviceScanner.getSingleInstance().configurableDevices
        for (dev in configurableDevices) {
            if (TextUtils.equals(dev.devId, sdkDiscoverInfo.devId)) {
                return true
            }
        }
        return false

    }

    //收到扫描信息的时候调用，对appTypeName相同的名字添加序列号，和之前不重复
    private fun setDisplayName(info: DiscoverInfo) {
        // Example: if entries named "Washer" and "Washer2" exist, the new entry becomes "Washer3";
        // if only "Washer3" exists, the new entry keeps the plain "Washer". A null appTypeName is
        // used as the empty string.
        val appTypeName = info.appTypeName ?: ""
        val nameList = mutableListOf<String>()
        for (discoverInfo in discoverList) {
            if (discoverInfo.displayName.isNullOrBlank()) {
                continue
            }
            if (TextUtils.equals(appTypeName, discoverInfo.appTypeName)) {
                nameList.add(discoverInfo.displayName!!)
            }
        }
        if (nameList.isNotEmpty() && nameList.contains(appTypeName)) {
            var i = 2
            var newNameNo = "$appTypeName$i"
            while (nameList.contains(newNameNo)) {
                i++
                newNameNo = "$appTypeName$i"
            }
            info.displayName = newNameNo
        } else {
            info.displayName = appTypeName
        }
        Log.logger().debug("BindingDevice Discoverer setDisplayName info=${info.id} displayName=${info.displayName}")
    }

    /**
     * sortByDescending is stable, so entries with equal sortRSSI keep their insertion order; the
     * list is only re-sorted on add and remove, not when an existing entry is refreshed.
     */
    fun sortByRssi() {
        if (discoverList.size > 1) {
            //按rssi信号降序
            discoverList.sortByDescending { it.sortRSSI }
        }

        for (info in discoverList) {
            Log.logger().debug("BindingDevice Discoverer sortByRssi displayName=${info.displayName} rssi=${info.sortRSSI}")
        }
    }

    //开始扫描
    fun startScan() {
        // Inside with, startScan() resolves to the manager's own method, and the listener is
        // registered before scanning starts so that early callbacks are not lost.
        with(sdkDiscoverManager) {
            addOnConfigDiscoverListener(this@Discoverer)
            startScan()
        }
    }

    //停止扫描
    fun stopScan() {
        // Scanning stops first, then the listener is removed.
        sdkDiscoverManager.stopScan()
        sdkDiscoverManager.removeConfigDiscoverListener(this@Discoverer)
    }

    //清除扫描列表
    fun clearScanData() {
        // Reminders and the list are cleared before the CLEAR notification, so storage is
        // rewritten with a count of 0 and an empty JSON array.
        clearRemindData()
        clearDiscoverData()
        notifyDataChanged(DiscoverType.CLEAR, "")

    }

    private fun clearRemindData() {
        DiscoveryReminder.clearDiscovery()
    }

    private fun clearDiscoverData() {
        discoverList.clear()
    }

    fun addOnDiscoverListener(onDiscoverListener: OnDiscoverListener) {
        listenerMap[onDiscoverListener.listenerKey] = onDiscoverListener
    }

    fun removeOnDiscoverListener(onDiscoverListener: OnDiscoverListener) {
        listenerMap.remove(onDiscoverListener.listenerKey)
    }

    //获取列表数据
    fun getDiscoverListByFilter(filter: () -> Boolean): List<DiscoverInfo> {
        // The filter is called once per entry but is not given the entry; the result is a new
        // list, so changing it does not affect discoverList.
        val deviceList = mutableListOf<DiscoverInfo>()
        for (info in discoverList) {
            if (filter()) {
                deviceList.add(info)
            }
        }
        return deviceList
    }

    //获取列表总大小
    fun getDiscoverListSize(): Int {
        return discoverList.size
    }

    //按过滤条件获取列表数据大小
    fun getDiscoverListSizeByFilter(filter: () -> Boolean): Int {
        val list: List<DiscoverInfo> = getDiscoverListByFilter(filter)
        return list.size
    }

    //列表是否为空
    fun isDiscoverListEmpty(): Boolean {
        return discoverList.isEmpty()
    }

    //根据id获取信息对象
    fun getDiscoverInfoById(id: String?): DiscoverInfo? {
        // Returns the first entry whose id equals the argument, or null.
        var info: DiscoverInfo? = null
        for (discoverInfo in discoverList) {
            if (TextUtils.equals(discoverInfo.id, id)) {
                info = discoverInfo
                break
            }
        }
        return info
    }

    //根据id 删除item
    fun removeDiscoverInfoById(id: String) {
        // Every entry with this id is removed, and each removal triggers its own REMOVE
        // notification and reminder removal; removing items keeps the rest of the list in its
        // sorted order.
        val iterator = discoverList.iterator()
        while (iterator.hasNext()) {
            val discoverInfo = iterator.next()
            if (id == discoverInfo.id) {
                iterator.remove()
                notifyDataChanged(DiscoverType.REMOVE, id)
                remindDataRemove(id)
            }
        }
    }

    //根据wifi名称确定是否触发配网
    fun getConfigDiscoveryByName(configName: String): SDKDiscoverInfo? {
        var info: SDKDiscoverInfo? = null
        for (discoverInfo in discoverList) {
            // Entries with a null name are skipped; the match is a substring match, so "AB" finds
            // "XAB-1".
            val name = discoverInfo.name ?: continue
            if (name.contains(configName)) {
                info = discoverInfo.sdkDiscoverInfo
                break
            }
        }
        return info

    }

    //根据蓝牙广播名称称确定是否触发配网
    fun getBLEDiscoverInfoByName(configName: String): SDKDiscoverInfo? {
        var info: SDKDiscoverInfo? = null
        for (discoverInfo in discoverList) {
            val name = discoverInfo.name ?: continue
            // Same as the Wi-Fi name lookup, but the entry must also come from BLE and its config
            // status must be present and not TRIGGER_CONFIG_ABLE.
            if (name.contains(configName)
                && discoverInfo.discoverChannel == DiscoverChannel.BLE
                && isNotTriggerConfigAble(discoverInfo)
            ) {
                info = discoverInfo.sdkDiscoverInfo
                break
            }
        }
        return info
    }

    //根据devId确定是否触发配网
    fun getDiscoveryInfoByDevId(devId: String): DiscoverInfo? {
        var info: DiscoverInfo? = null
        for (discoverInfo in discoverList) {
            if (discoverInfo.devId == devId) {
                info = discoverInfo
                break
            }
        }
        return info
    }

    //根据devId确定是否触发蓝牙配网
    fun getBLEDiscoveryInfoByDevId(devId: String): DiscoverInfo? {
        var info: DiscoverInfo? = null
        for (discoverInfo in discoverList) {
            // Requires the BLE channel, an exact devId match, and a status other than
            // TRIGGER_CONFIG_ABLE.
            if (discoverInfo.discoverChannel == DiscoverChannel.BLE && discoverInfo.devId == devId &&
                isNotTriggerConfigAble(discoverInfo)
            ) {
                info = discoverInfo
                break
            }
        }
        return info
    }

    //根据productNo确定是否触发蓝配网
    fun getBLEDiscoveryInfoByProdNo(productNo: String): DiscoverInfo? {
        var info: DiscoverInfo? = null
        for (discoverInfo in discoverList) {
            // Requires the BLE channel, an exact productCode match, and a status other than
            // TRIGGER_CONFIG_ABLE.
            if (discoverInfo.discoverChannel == DiscoverChannel.BLE &&
                discoverInfo.productCode == productNo &&
                isNotTriggerConfigAble(discoverInfo)
            ) {
                info = discoverInfo
                break
            }
        }
        return info
    }

    //根据hotSpotName前缀获取设备
    fun getDiscoverInfoByHotName(hotName: String): DiscoverInfo? {
        var info: DiscoverInfo? = null
        for (discoverInfo in discoverList) {
            // indexOf equal to 0 means prefix match: "ABC" matches "ABC-12" but not "X-ABC"; a
            // null hotSpotName maps to -1 and never matches.
            if ((discoverInfo.hotSpotName?.indexOf(hotName) ?: -1) == 0) {
                info = discoverInfo
                break
            }
        }
        return info
    }

    //更新添加设备到缓存
    private fun updateDataAdd(sdkDiscoverInfo: SDKDiscoverInfo): String {
        val id = sdkDiscoverInfo.id
        // Empty ids are never cached, so entries in discoverList always have non-empty ids when
        // added here.
        if (id.isEmpty()) return id
        // The lookup uses containment: an incoming id "A1B2C3" merges into an existing entry
        // "A1B2" instead of creating a new one.
        var discoverInfo = getDiscoveryByMac(id)
        if (discoverInfo != null) {
            Log.logger().debug("BindingDevice Discoverer updateDataAdd update ${sdkDiscoverInfo.id}")
            // A refresh keeps the entry's display name and position; only the SDK data is
            // replaced.
            discoverInfo.sdkDiscoverInfo = sdkDiscoverInfo
        } else {
            Log.logger().debug("BindingDevice Discoverer updateDataAdd add ${sdkDiscoverInfo.id}")
            discoverInfo = DiscoverInfo(id)
            discoverInfo.sdkDiscoverInfo = sdkDiscoverInfo
            // The name is set before the entry is added, so the uniqueness check does not see the
            // entry itself.
            setDisplayName(discoverInfo)
            discoverList.add(discoverInfo)
            sortByRssi()
        }
        // The channel is recomputed on every add or update; if there is no mask mapping, the
        // previous channel stays.
        MaskMapping.getMaskMapping(sdkDiscoverInfo.configurableDevice)?.apply {
            discoverInfo.discoverChannel = DiscoverChannel.getDiscoverChannel(this.id)
        }
        return id
    }

    //删除缓存设备列表中的数据
    @Synchronized
    private fun removeSDKDevice(discoverId: String) {
        // Synchronized on the Discoverer object; an empty id is ignored, and every entry with a
        // matching id is removed.
        if (discoverId.isEmpty()) {
            return
        }
        val it = discoverList.iterator()
        while (it.hasNext()) {
            val info = it.next()
            if (info.id == discoverId) {
                it.remove()
            }
        }

    }

    //跳过引导页
    fun shouldSkipGuidePage(wifiPrefixName: String): Boolean {
        for (discoverInfo in discoverList) {
            // Returns true when some entry's name starts with the prefix and its config status is
            // present but not TRIGGER_CONFIG_ABLE.
            if ((discoverInfo.name?.indexOf(wifiPrefixName) ?: -1) == 0 &&
                isNotTriggerConfigAble(discoverInfo)
            ) {
                return true
            }
        }
        return false
    }

    //状态不为能配认定为需要跳过的wi-fi热点
    private fun isNotTriggerConfigAble(discoveryInfo: DiscoverInfo): Boolean {
        // Stays false if sdkDiscoverInfo, configurableDevice or configStatus is null; true only
        // when a status exists and is not TRIGGER_CONFIG_ABLE.
        var isNotTried = false
        discoveryInfo.sdkDiscoverInfo?.apply {
            this.configurableDevice?.apply {
                configStatus?.let {
                    if (it != ConfigStatus.TRIGGER_CONFIG_ABLE) {
                        isNotTried = true
                    }
                }
            }
        }
        return isNotTried
    }

    @Synchronized
    private fun notifyDataChanged(type: DiscoverType, id: String) {
        //更新扫描结果到内存
        val storage = UpStorageInjection.getStorage()
        // Count and summary are rewritten on every change, updates included, so readers of these
        // keys always see the current list.
        storage.putMemoryString("nearbyDeviceCount", getDiscoverListSize().toString())
        val jsonArray = JSONArray()
        for (discoverInfo in discoverList) {
            val jsonObject = JSONObject()
            jsonObject.put("appTypeName", discoverInfo.appTypeName)
            jsonObject.put("deviceImage", discoverInfo.appTypeIcon)
            jsonArray.put(jsonObject)
        }
        storage.putMemoryString("nearbyDevice", jsonArray.toString())
        // UPDATE events are frequent, so the JSON is logged only for the other event types.
        if (type != DiscoverType.UPDATE) {
            Log.logger().debug("BindingDevice Discoverer jsonArray nearbyDevice=$jsonArray")
        }
        //刷新各个监听者的列表
        listenerMap.keys.forEach {
            listenerMap[it]?.onDiscoverChanged(type, id)
        }

    }

    @Synchronized
    private fun remindDataAdd(id: String) {
        Log.logger().debug("BindingDevice Discoverer remindDataAdd $id")
        // Looks up by exact id, so nothing is reminded if the entry was not cached.
        val info = getDiscoverInfoById(id)
        info?.let {
            DiscoveryReminder.addDiscovery(it)
        }

    }

    private fun remindDataRemove(id: String) {
        DiscoveryReminder.removeDiscovery(id)
    }

    //mac模糊匹配
    fun getDiscoveryByMac(mac: String?): DiscoverInfo? {
        // Entries with an empty id are skipped, because an empty string is contained in every mac
        // and would always match.
        if (mac == null) return null

        var info: DiscoverInfo? = null
        for (discoverInfo in discoverList) {
            if (discoverInfo.id.isNotEmpty()) {
                // The argument must contain the cached id, not the other way round, so a longer
                // mac finds a shorter stored id.
                if (mac.contains(discoverInfo.id)) {
                    info = discoverInfo
                    break
                }
            }

        }
        return info

    }

    //根据productNo获取可控状态不为NONE的设备，多个时返回列表第一个数据
    fun getDiscoveryByProdNo(productNo: String?): DiscoverInfo? {
        // Candidates need the same productCode and a control state that is present and not NONE.
        var info: DiscoverInfo? = null
        val discoverInfoList = mutableListOf<DiscoverInfo>()
        for (discoverInfo in discoverList) {
            val controlState =
                discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
            if (productNo == discoverInfo.productCode && controlState != null &&
                controlState != DeviceControlState.NONE
            ) {
                discoverInfoList.add(discoverInfo)
            }
        }
        // No candidates gives null; otherwise the first candidate is returned, which is the
        // strongest signal as of the last sort.
        if (discoverInfoList.size == 0) {
            //无结果返回空
        } else if (discoverInfoList.size == 1) {
            //返回匹配中的此唯一数据
            info = discoverInfoList[0]
        } else {
            for (discoverInfo in discoverInfoList) {
                val controlState =
                    discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
                if (controlState == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                }
            }
            for (discoverInfo in discoverInfoList) {
                val controlState =
                    discoverInfo.sdkDiscoverInfo?.configurableDevice?.controlState
                if (controlState == DeviceControlState.CONTROLLABLE) {
                }
            }
            //返回列表第一个数据
            info = discoverInfoList[0]
        }
        return info

    }

    /**
     * 设备可控状态为NONE且故障返回码为1004时，判定为Wi-Fi、BT均不连通，无法响应绑定
     */
    fun isQCBindWithoutWifiState(uSDKDevice: uSDKDevice): Boolean {
        // Returns true only when the control state is NONE and the fault information is present
        // with a stateCode equal to BIND_WITHOUT_WIFI_CODE.
        val deviceControlState = uSDKDevice.deviceControlState
        Log.logger().debug("BindingDevice Discoverer isQCBindWithoutWifiState device={}", uSDKDevice)
        var result: Boolean
        if (deviceControlState == DeviceControlState.NONE) {
            // stateCode is turned into a string by toString so it can be compared with the string
            // constant.
            val sdkFaultInformation = uSDKDevice.sdkFaultInformation
            result =
                (sdkFaultInformation != null && sdkFaultInformation.stateCode.toString() == BIND_WITHOUT_WIFI_CODE)
        } else {
            result = false
        }
        Log.logger().debug("BindingDevice Discoverer isQCBindWithoutWifiState result={}", result)
        return result
    }

    /**
     * Kept as a string because it is compared with stateCode.toString().
     */
    private const val BIND_WITHOUT_WIFI_CODE = "1004"

}
