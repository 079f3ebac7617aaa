/*
 * Keeps an in-memory list of devices reported by the uSDK scanner and tells registered listeners
 * when entries are added, updated or removed. A caller runs initialize, then startScan. If the SDK
 * is not yet started, startScan hands off to SDKStarter and returns without scanning. Once
 * scanning, the scanner calls the three IDeviceScannerListener methods. Add and update pass the
 * device through four filters, fetch resource info, convert it, and then either append a new entry
 * or copy fields into the existing entry with the same device id. Every lookup by id goes through
 * getDiscoverDevInfo, using a DiscoverSearchInfo that carries only the device id.
 */
package com.galdarix.uhome.uplus.updiscoverdevice

import android.content.Context

import com.galdarix.uhome.uplus.updiscoverdevice.convert.ConfigurableDeviceConvert
import com.galdarix.uhome.uplus.updiscoverdevice.data.persistence.DiscoverPreference
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.AppContextDelegate
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.AppUtilsDelegate
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.DeviceScannerDelegate
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.PackAppContext
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.PackAppUtils
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.PackDeviceScanner
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.PackUsdkManager
import com.galdarix.uhome.uplus.updiscoverdevice.delegate.UsdkManagerDelegate
import com.galdarix.uhome.uplus.updiscoverdevice.filter.ConfigStatusFilter
import com.galdarix.uhome.uplus.updiscoverdevice.filter.ConfigTypeFilter
import com.galdarix.uhome.uplus.updiscoverdevice.filter.DeviceIdFilter
import com.galdarix.uhome.uplus.updiscoverdevice.filter.DiscoverSearchFilter
import com.galdarix.uhome.uplus.updiscoverdevice.filter.HotSpotNameFilter
import com.galdarix.uhome.uplus.updiscoverdevice.model.ConfigType
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverSearchInfo
import com.galdarix.uhome.uplus.updiscoverdevice.sdk.SDKStarter
import com.galdarix.uhome.uplus.updiscoverdevice.util.Log
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback
import com.galdarix.uhome.usdk.api.uSDKErrorConst
import com.galdarix.uhome.usdk.api.uSDKState
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import com.galdarix.uhome.usdk.scanner.IDeviceScannerListener

/**
 * The constructor is private, so the only instance is the one held by Inner and exposed as
 * instance; the class is open so that a subclass can override the dependency getters.
 */
open class DiscoverManager : IDeviceScannerListener {

    /**
     * Set to true only inside the scan callback, when the result matches RET_USDK_OK; nothing in
     * this class sets it back to false.
     */
    private var isStartScan = false

    /**
     * Listeners are notified in registration order; addDeviceSearchListener rejects entries that
     * are already present by equals.
     */
    private val listenerList = mutableListOf<DeviceSearchListener>()

    private val mutableDiscoverList = mutableListOf<DiscoverDevInfo>()
    /**
     * Returns the backing mutable list itself, typed as List, so readers see later additions and
     * removals rather than a snapshot.
     */
    open val discoverList: List<DiscoverDevInfo>
        get() = mutableDiscoverList

    private val packUsdkManager = PackUsdkManager()
    /**
     * Each open getter over a private pack instance returns the same stored object on every read.
     */
    open val uSDKManager: UsdkManagerDelegate get() = packUsdkManager

    private val packDeviceScanner = PackDeviceScanner()
    open val deviceScanner: DeviceScannerDelegate get() = packDeviceScanner

    /**
     * Unlike the other dependencies, a new ResourceProvider is built on every read, including once
     * per filtered device event.
     */
    open val resourceProvider: ResourceProvider
        get() = ResourceProvider()

    private val packAppUtils = PackAppUtils()
    open val appUtils: AppUtilsDelegate get() = packAppUtils

    private val packAppContext = PackAppContext()
    open val appContext: AppContextDelegate get() = packAppContext

    /**
     * Stays DOMESTIC until initialize assigns the caller's value.
     */
    var appClient = AppClient.DOMESTIC
        private set

    /**
     * Written only by startScan, and only when it receives a non-null list; a null argument keeps
     * the previous value.
     */
    var configTypeList: List<ConfigType>? = null
        private set

    private constructor()

    companion object {
        // @JvmStatic lets Java callers reach the singleton through a static accessor on
        // DiscoverManager.
        @JvmStatic
        val instance: DiscoverManager = Inner.getInstance()
    }

    private object Inner {
        private val instance = DiscoverManager()
        fun getInstance(): DiscoverManager {
            return instance
        }
    }

    /**
     * appContext.context must be non-null here, or the !! throws NullPointerException; the logger
     * is initialized before the preferences.
     */
    fun initialize(appClient: AppClient) {
        this.appClient = appClient
        initDiscoverLog()
        initDiscoverPreference(appContext.context!!)
    }

    /**
     * 开始扫描
     * context 应用context
     * configTypeList List<ConfigType>?
     * */
    fun startScan(
        context: Context,
        configTypeList: List<ConfigType>? = null
    ) {

        // A null argument does not clear a list set by an earlier call.
        configTypeList?.let {
            this.configTypeList = it
        }
        Log.logger()?.debug("UPDiscoverDevice startScan isStartScan=${isStartScan}")

        // When the SDK state is anything other than STATE_STARTED, this call only starts the SDK
        // and returns without scanning.
        if (!isSDKStarted()) {
            startSDK(context)
            return
        }

        // Skips a second scan request once an earlier request has reported success.
        if (isStartScan) {
            Log.logger()?.debug("UPDiscoverDevice is already startScan so return")
            return
        }

        startScanConfigurableDevice()
    }
    
    /**
     * 发现监听注册
     * 由应用层保证注册在list中的listener不为null
     * */
    fun addDeviceSearchListener(listener: DeviceSearchListener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener)
        }
    }
    
    /**
     * 发现监听取消
     * */
    fun removeDeviceSearchListener(listener: DeviceSearchListener) {
        if (listenerList.contains(listener)) {
            listenerList.remove(listener)
        }
    }

    /**
     * 获取发现设备信息列表
     * discoverSearchInfo 搜索条件，为空时返回全部发现设备
     * */
    fun getDiscoverDevInfo(discoverSearchInfo: DiscoverSearchInfo? = null): List<DiscoverDevInfo> {
        Log.logger()?.debug("UPDiscoverDevice getDiscoverDevInfo discoverSearchInfo={}", discoverSearchInfo)

        // With no criteria, the backing list itself is returned, not a copy.
        return if (discoverSearchInfo == null) {
            mutableDiscoverList
        } else {
            val searchList = mutableListOf<DiscoverDevInfo>()
            for (discoverDevInfo in mutableDiscoverList) {
                // Matches are collected in list order; callers that want a single device take
                // index 0.
                if (DiscoverSearchFilter().filter(discoverSearchInfo, discoverDevInfo)) {
                    searchList.add(discoverDevInfo)
                }
            }
            searchList
        }
    }

    /**
     * Builds a fresh list from the scanner's current devices, separate from mutableDiscoverList.
     * Null devices and failed conversions are skipped, and neither the filters nor the resource
     * lookup are applied.
     */
    fun getDiscoverDevInfoList(): List<DiscoverDevInfo> {
        Log.logger()?.debug("UPDiscoverDevice getDiscoverDevInfo getDiscoverListFromUsdk")
        val discoverList = mutableListOf<DiscoverDevInfo>()
        for (configurableDevice in deviceScanner.configurableDevices.orEmpty()) {
            configurableDevice?.let {
                ConfigurableDeviceConvert().convert(configurableDevice)?.let {
                    discoverList.add(it)
                }
            }
        }
        return discoverList
    }

    override fun onDeviceAdd(configurableDevice: ConfigurableDevice?) {
        Log.logger()?.debug("UPDiscoverDevice SDKDiscoverManager Add: devId = {}, configStatus = {}, configType = {}, type = {}, middleType = {}, appTypeName = {}, controlState = {}, productCode = {}, wifiFreqBrand = {}",
            configurableDevice?.devId,
            configurableDevice?.configStatus,
            configurableDevice?.configType,
            configurableDevice?.type?.id,
            configurableDevice?.middleType,
            configurableDevice?.appTypeName,
            configurableDevice?.controlState,
            configurableDevice?.productCode,
            configurableDevice?.wifiFreqBrand?.value
        )

        // A null device or an empty devId is ignored, so the !! below cannot throw.
        if (configurableDevice?.devId.isNullOrEmpty()) {
            return
        }

        filterDeviceAndGetResource(configurableDevice!!)
    }

    override fun onDeviceUpdate(configurableDevice: ConfigurableDevice?) {
        Log.logger()?.debug("UPDiscoverDevice SDKDiscoverManager Update: devId = {}, configStatus = {}, configType = {}, type = {}, middleType = {}, appTypeName = {}, controlState = {}, productCode = {}, wifiFreqBrand = {}",
            configurableDevice?.devId,
            configurableDevice?.configStatus,
            configurableDevice?.configType,
            configurableDevice?.type?.id,
            configurableDevice?.middleType,
            configurableDevice?.appTypeName,
            configurableDevice?.controlState,
            configurableDevice?.productCode,
            configurableDevice?.wifiFreqBrand?.value
        )

        // Same guard as onDeviceAdd; update events go through the same filter-and-resource path,
        // which adds the device if it is not yet listed.
        if (configurableDevice?.devId.isNullOrEmpty()) {
            return
        }
        filterDeviceAndGetResource(configurableDevice!!)

    }

    override fun onDeviceRemove(configurableDevice: ConfigurableDevice?) {
        Log.logger()?.debug("UPDiscoverDevice SDKDiscoverManager Remove: devId = {}, configStatus = {}, configType = {}, type = {}, middleType = {}, appTypeName = {}, controlState = {}, productCode = {}, wifiFreqBrand = {}",
            configurableDevice?.devId,
            configurableDevice?.configStatus,
            configurableDevice?.configType,
            configurableDevice?.type?.id,
            configurableDevice?.middleType,
            configurableDevice?.appTypeName,
            configurableDevice?.controlState,
            configurableDevice?.productCode,
            configurableDevice?.wifiFreqBrand?.value)

        // A null device or an empty devId is ignored before the list lookup.
        if (configurableDevice?.devId.isNullOrEmpty()) {
            return
        }
        // The search filter finds matches, and listeners are told only about the first one.
        // removeDevice then deletes every entry whose deviceId equals that entry's deviceId.
        val discoverInfo = getDiscoverDevInfo(
            DiscoverSearchInfo(configurableDevice?.devId,null, null, null, null)
        )
        if (discoverInfo.isNotEmpty()) {
            removeDevice(discoverInfo[0])
            notifyDataRemove(discoverInfo[0])
        }
    }

    private fun startScanConfigurableDevice() {
        // The manager registers itself as the scanner listener before it requests the scan.
        deviceScanner.addListener(this)
        deviceScanner.startScanConfigurableDevice(object : IuSDKCallback {
            override fun onCallback(result: uSDKErrorConst) {
                Log.logger()?.debug("UPDiscoverDevice SDKDiscoverManager startScan result=${result.errorId},${result.value}")
                // Only the errorId is compared, so any result other than OK leaves isStartScan
                // false and a later startScan will try again.
                if (result.errorId == uSDKErrorConst.RET_USDK_OK.errorId) {
                    isStartScan = true
                }
            }
        })
        // SoftAP scanning is enabled right after the request is issued, without waiting for the
        // scan callback.
        deviceScanner.enableSoftapScan(true)
    }

    private fun isSDKStarted(): Boolean {
        return uSDKManager.getSDKState() == uSDKState.STATE_STARTED
    }

    private fun startSDK(ctx: Context) {
        // SDKStarter receives this manager together with the SDK manager and app utils delegates.
        SDKStarter(ctx, this, uSDKManager, appUtils).start()
    }

    private fun initDiscoverPreference(ctx: Context) {
        DiscoverPreference.initialize(ctx)
    }

    private fun initDiscoverLog() {
        Log.initialize()
    }

    /**
     * The && chain stops at the first filter that returns false, in the order device id, config
     * type, hotspot name, config status.
     */
    private fun filter(configurableDevice: ConfigurableDevice): Boolean {
        return DeviceIdFilter().filter(configurableDevice)
                && ConfigTypeFilter().filter(configurableDevice)
                && HotSpotNameFilter().filter(configurableDevice)
                && ConfigStatusFilter().filter(configurableDevice)
    }

    /**
     * A rejected device is dropped with no notification; an entry already in the list is neither
     * updated nor removed.
     */
    private fun filterDeviceAndGetResource(configurableDevice: ConfigurableDevice) {
        if (!filter(configurableDevice)) {
            return
        }
        // The add-or-update decision is made inside the resource callback, against the list as it
        // stands when the callback runs.
        resourceProvider.getResource(configurableDevice) { configrationResourceInfo ->
            val discoverInfo = ConfigurableDeviceConvert().convert(
                configrationResourceInfo,
                configurableDevice
            )
            // A null conversion result leaves the list unchanged and notifies no one.
            discoverInfo?.let {
                val discoverInfoList = getDiscoverDevInfo(
                    DiscoverSearchInfo(
                        configurableDevice.devId,null, null, null, null
                    )
                )
                Log.logger()?.debug("UPDiscoverDevice DiscoverSearchInfo discoverInfo.size = {}", discoverInfoList.size)
                // For example, if no entry has devId X, the converted info is appended and
                // onDeviceAdd fires. If an entry with X exists, its fields are overwritten and
                // onDeviceUpdate fires with that same entry.
                if (discoverInfoList.isEmpty()) {
                    addDevice(discoverInfo)
                } else {
                    updateDevice(discoverInfoList[0], discoverInfo)
                }
            }
        }
    }

    /**
     * The entry is appended before listeners are notified, so a listener that reads the list
     * during the callback already sees it.
     */
    private fun addDevice(discoverDevInfo: DiscoverDevInfo) {
        Log.logger()?.debug("UPDiscoverDevice DiscoverManager addDevice " + discoverDevInfo)
        mutableDiscoverList.add(discoverDevInfo)
        notifyDataAdd(discoverDevInfo)
    }

    private fun notifyDataAdd(discoverDevInfo: DiscoverDevInfo) {
        for (deviceSearchListener in listenerList) {
            deviceSearchListener.onDeviceAdd(discoverDevInfo)
        }
    }

    private fun updateDevice(
        oldDiscoverDevInfo: DiscoverDevInfo,
        newDiscoverDevInfo: DiscoverDevInfo
    ) {
        Log.logger()?.debug("UPDiscoverDevice DiscoverManager updateDevice " + newDiscoverDevInfo)
        //更新发现设备信息，并通知列表更新
        oldDiscoverDevInfo.run {
            deviceId = newDiscoverDevInfo.deviceId
            deviceName = newDiscoverDevInfo.deviceName
            hotSpotName = newDiscoverDevInfo.hotSpotName
            hotSpotPrefix = newDiscoverDevInfo.hotSpotPrefix
            productCode = newDiscoverDevInfo.productCode
            bigTypeCode = newDiscoverDevInfo.bigTypeCode
            midTypeCode = newDiscoverDevInfo.midTypeCode
            configStatus = newDiscoverDevInfo.configStatus
            configType = newDiscoverDevInfo.configType
            controlStatus = newDiscoverDevInfo.controlStatus
            wifiFreqBrand = newDiscoverDevInfo.wifiFreqBrand
            verificationMethod = newDiscoverDevInfo.verificationMethod
            appTypeName = newDiscoverDevInfo.appTypeName
            appTypeCode = newDiscoverDevInfo.appTypeCode
            imageUrl = newDiscoverDevInfo.imageUrl
            fastLinkConf = newDiscoverDevInfo.fastLinkConf
            proxAuth = newDiscoverDevInfo.proxAuth
            brand = newDiscoverDevInfo.brand
            prodNo = newDiscoverDevInfo.prodNo
            model = newDiscoverDevInfo.model
            typeId = newDiscoverDevInfo.typeId
            appTypeNameFl = newDiscoverDevInfo.appTypeNameFl
            isNeedAuth = newDiscoverDevInfo.isNeedAuth
        }
        // Listeners receive the old, now overwritten, object rather than the newly converted one.
        notifyDataUpdate(oldDiscoverDevInfo)
    }

    private fun notifyDataUpdate(discoverDevInfo: DiscoverDevInfo) {
        for (deviceSearchListener in listenerList) {
            deviceSearchListener.onDeviceUpdate(discoverDevInfo)
        }
    }

    private fun notifyDataRemove(discoverDevInfo: DiscoverDevInfo) {
        for (deviceSearchListener in listenerList) {
            deviceSearchListener.onDeviceRemove(discoverDevInfo)
        }
    }

    private fun removeDevice(discoverDevInfo: DiscoverDevInfo) {
        // Removing through the iterator avoids a ConcurrentModificationException, and every entry
        // with an equal deviceId is removed, not just the first.
        val iterator = mutableDiscoverList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.deviceId == discoverDevInfo.deviceId) {
                iterator.remove()
            }
        }
    }
}
