/*
 * Keeps the discovered devices that await a binding reminder and decides when to ask the
 * registered listener to open the reminder page. addDiscovery drops devices that are ignored
 * persistently or hidden for this session. It then files BLE mesh devices in one list per product
 * code and other devices in a one-item list per id, and most additions and removals re-run
 * doRemind. doRemind reaches the listener only after openRemindFlow, or while the discovery page
 * is on top and the badge check passes, and only while the stored switch is on and the main
 * activity is on top. setOnRemindListener must be called before any reminder reaches openRemind,
 * because the listener is lateinit.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import android.content.Context
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.data.persistence.isDiscoverIgnore
import com.galdarix.uhome.uplus.binding.data.persistence.setDiscoverIgnore
import com.galdarix.uhome.uplus.binding.presentation.discovery.DiscoveryActivity
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.galdarix.uhome.usdk.scanner.ConfigType
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

object DiscoveryReminder {

    /**
     * Insertion-ordered, so doRemind and isUpdateBadge see the earliest-filed group first. Keys
     * are product codes for BLE mesh groups and device ids otherwise, and each key maps to the
     * devices of that group.
     */
    private val remindMap = LinkedHashMap<String, MutableList<DiscoverInfo>>()//发现的设备

    /**
     * Holds the groups taken out by hide, keyed the same way as remindMap. clearDiscovery leaves
     * it untouched, so hidden ids and product codes stay suppressed for the life of this object.
     */
    private val hideMap = HashMap<String, MutableList<DiscoverInfo>>()//被隐藏的设备

    /**
     * False until openRemindFlow runs. While it is false, doRemind reaches the listener only
     * through the isUpdateBadge check.
     */
    private var isOpenRemindFlow: Boolean = false

    /**
     * Must be set through setOnRemindListener before openRemind calls it, or the lateinit access
     * throws.
     */
    private lateinit var onRemindListener: OnRemindListener

    /**
     * Passed to the top-activity checks; it stays null until setOnRemindListener supplies it.
     */
    private var ctx: Context? = null

    /**
     * Compared against the top activity; openRemind calls the listener only while this class is on
     * top.
     */
    private const val MAIN_ACTIVITY_NAME = "com.galdarix.uhome.uplus.main.MainActivity"

    /**
     * Held by removeDiscovery and hide while they walk and change the maps.
     */
    private val lock = Any()

    /**
     * Result codes sent through gioNoShow to record why a reminder was not shown.
     */
    private const val GIO_DISCOVER_NO_SHOW_RESULT_TEMPORARY = "1"

    private const val GIO_DISCOVER_NO_SHOW_RESULT_PERSISTECE = "2"

    private const val GIO_DISCOVER_NO_SHOW_RESULT_SWITCH_OFF = "3"

    private const val GIO_DISCOVER_NO_SHOW_RESULT_NEAR_BIND_NO_WORK_ORDER = "5"


    /**
     * Storage key for the reminder switch. isSwitchOff treats a missing value as OFF, and any
     * stored value other than OFF as on.
     */
    const val DISCOVER_DIALOG_SWITCH_STORAGE_KEY = "BindingDiscoverPopSwitch"

    const val DISCOVER_DIALOG_SWITCH_OFF = "0"

    const val DISCOVER_DIALOG_SWITCH_ON = "1"

    fun setOnRemindListener(ctx: Context?, onRemindListener: OnRemindListener) {
        this.ctx = ctx
        this.onRemindListener = onRemindListener
    }

    /**
     * Rejects empty ids, then checks both the id and the product code against persistent ignores
     * and the hide map before the device is filed.
     */
    fun addDiscovery(device: DiscoverInfo) {
        Log.logger().debug("BindingDevice Reminder addDiscovery ${device.id}")
        if (device.id.isEmpty()) {
            Log.logger().debug("BindingDevice Reminder addDiscovery ${device.id} isEmpty return")
            return
        }
        if (isHideOrIgnoreDeviceById(device) || isHideOrIgnoreDeviceByCode(device)) {
            Log.logger().debug("BindingDevice Reminder isHideOrIgnoreDeviceById or isHideOrIgnoreDeviceByCode return")
            return
        }
        handleDiscoverInfo(device)
    }

    /**
     * The persistent ignore is checked before the session hide map, so a device found in both is
     * recorded with the persistent result code.
     */
    private fun isHideOrIgnoreDeviceById(device: DiscoverInfo): Boolean {
        if (isDiscoverIgnore(device.id)) {
            Log.logger().debug("BindingDevice Reminder addDiscovery ${device.id} isDiscoverIgnore return")
            gioNoShow(GIO_DISCOVER_NO_SHOW_RESULT_PERSISTECE, device.id)
            return true
        }

        if (hideMap.containsKey(device.id)) {
            Log.logger().debug("BindingDevice Reminder addDiscovery ${device.id} hideMap.containsKey return")
            gioNoShow(GIO_DISCOVER_NO_SHOW_RESULT_TEMPORARY, device.id)
            return true
        }

        return false
    }

    /**
     * Runs the same two checks keyed by product code. A null product code passes, and the recorded
     * id is still the device id.
     */
    private fun isHideOrIgnoreDeviceByCode(device: DiscoverInfo): Boolean {
        val productCode = device.productCode
        productCode?.let {
            Log.logger().debug("BindingDevice Reminder addDiscovery productCode= $it")
            if (isDiscoverIgnore(it)) {
                Log.logger().debug("BindingDevice Reminder addDiscovery $it isDiscoverIgnore return")
                gioNoShow(GIO_DISCOVER_NO_SHOW_RESULT_PERSISTECE, device.id)
                return true
            }

            if (hideMap.containsKey(it)) {
                Log.logger().debug("BindingDevice Reminder addDiscovery $it hideMap.containsKey return")
                gioNoShow(GIO_DISCOVER_NO_SHOW_RESULT_TEMPORARY, device.id)
                return true
            }
        }

        return false
    }


    private fun handleDiscoverInfo(device: DiscoverInfo) {
        Log.logger().debug("BindingDevice Reminder handleDiscoverInfo discoverChannel= ${device.discoverChannel}")
        // A fresh list that becomes the map value when the key is new, so the add below lands in
        // the stored list in either branch.
        var discoverInfoList = mutableListOf<DiscoverInfo>()
        // Mesh devices share one list per product code. A second device B of code P after A gives
        // remindMap[P] = [A, B], and a repeated id returns without reminding. A mesh device
        // without a product code is dropped.
        if (device.discoverChannel == DiscoverChannel.BLE_MESH) {//按ProductCode区分， 每个类型的ble mesh 设备只显示第一个
            val productCode = device.productCode
            if (productCode.isNullOrEmpty()) {
                Log.logger().debug("BindingDevice Reminder handleDiscoverInfo ProductCode.isNullOrEmpty()")
                return
            }
            Log.logger().debug("BindingDevice Reminder handleDiscoverInfo mapKey = $productCode")
            if (remindMap.containsKey(productCode)) {//同类型ble mesh 设备不显示
                discoverInfoList = remindMap[productCode]!!
                for (info in discoverInfoList) {
                    if (info.id == device.id) {
                        Log.logger().debug("BindingDevice Reminder handleDiscoverInfo id= ${device.id} return")
                        return
                    }
                }
            } else {
                remindMap[productCode] = discoverInfoList
                Log.logger().debug("BindingDevice Reminder handleDiscoverInfo !remindMap.contains(mapKey)")
            }

        } else {
            // Other channels get one entry per id, so rediscovering a filed id changes nothing and
            // does not re-run doRemind.
            if (remindMap.containsKey(device.id)) {
                Log.logger().debug("BindingDevice Reminder handleDiscoverInfo remindMap.contains{${device}.id} return")
                return
            }
            Log.logger().debug("BindingDevice Reminder handleDiscoverInfo device.id= ${device.id}")
            remindMap[device.id] = discoverInfoList
        }

        // Only reached for a new device; doRemind then gets its id for the badge check.
        discoverInfoList.add(device)
        doRemind(device.id)
    }

    fun updateDiscovery(discoveryId: String?) {
        doRemind(discoveryId)
    }

    /**
     * An id that is itself a map key drops its whole group without re-running doRemind. Otherwise
     * the first matching device is removed from its group, and if others remain, doRemind runs
     * with the new first member: removing A from [A, B] reminds with B.
     */
    fun removeDiscovery(discoveryId: String?) {
        Log.logger().debug("BindingDevice Reminder removeDiscovery= $discoveryId")
        synchronized(lock) {
            if (!remindMap.containsKey(discoveryId)) {
                for (values in remindMap.values) {
                    val iterator = values.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().id == discoveryId) {
                            iterator.remove()
                            Log.logger().debug("BindingDevice Reminder removeDiscovery values.remove=${values.size}")
                            if (values.size >= 1) {
                                doRemind(values[0].id)
                            }
                            return
                        }
                    }
                }
            } else {
                remindMap.remove(discoveryId)
            }
        }
    }

    /**
     * Only the reminder map is cleared; hidden groups and persistent ignores remain.
     */
    fun clearDiscovery() {
        remindMap.clear()
    }

    /**
     * An id that is a map key moves its whole group to hideMap under that id and then re-runs
     * doRemind. An id found inside a group hides that group under the device's product code and
     * returns from inside the lock, so doRemind is skipped; without a product code nothing is
     * moved. Null or empty ids do nothing.
     */
    fun hide(discoveryId: String?) {
        Log.logger().debug("BindingDevice Reminder hide discoveryId= $discoveryId")
        if (discoveryId.isNullOrEmpty()) {
            return
        }
        synchronized(lock) {
            if (remindMap.containsKey(discoveryId)) {
                val discoverInfoList = remindMap[discoveryId]
                discoverInfoList?.let {
                    hideMap[discoveryId] = it
                    Log.logger().debug("BindingDevice Reminder hide hideMap")
                }
                remindMap.remove(discoveryId)
            } else {
                for (values in remindMap.values) {
                    for (info in values) {
                        if (info.id == discoveryId) {
                            info.productCode?.let {
                                hideMap[it] = values
                                remindMap.remove(it)
                            }
                            Log.logger().debug("BindingDevice Reminder hide ProductCode= ${info.productCode}")
                            return
                        }
                    }
                }
            }
        }

        // Reached only when the id was a map key or was not found at all.
        doRemind(discoveryId)

    }

    /**
     * Persists the group key, which is not always the id. For a mesh device the product code is
     * stored, so isHideOrIgnoreDeviceByCode later drops every device of that code. The group is
     * then hidden for this session.
     */
    fun ignore(discoveryId: String) {
        val mapKey = getMapKey(discoveryId)
        mapKey?.let {
            setDiscoverIgnore(it, true)
        }
        hide(discoveryId)
    }

    /**
     * Returns the id when it is a key. Otherwise it returns the product code of the first device
     * with that id that has one, and null if there is none.
     */
    private fun getMapKey(discoveryId: String): String? {
        Log.logger().debug("BindingDevice Reminder isShowBadge discoveryId =${discoveryId}")
        if (remindMap.containsKey(discoveryId)) {
            Log.logger().debug("BindingDevice Reminder getMapKey")
            return discoveryId
        }
        for (infoList in remindMap.values) {
            for (info in infoList) {
                if (info.id == discoveryId) {
                    info.productCode?.let { return it }
                    Log.logger().debug("BindingDevice Reminder getMapKey= ${info.productCode}")
                }
            }
        }
        return null
    }


    /**
     * Allows popups from now on and at once re-evaluates all filed groups, with no id.
     */
    fun openRemindFlow() {
        Log.logger().debug("BindingDevice Reminder open")
        isOpenRemindFlow = true
        doRemind()
    }

    /**
     * Only clears the flag, so later reminders fall back to the badge path.
     */
    fun closeRemindFlow() {
        Log.logger().debug("BindingDevice Reminder close")
        isOpenRemindFlow = false
    }

    /**
     * 未打开主流程之前只更新角标，不弹窗
     */
    private fun doRemind(discoveryId: String? = null) {
        // Walks the groups in insertion order and opens the first group holding a device that
        // passes both filters, passing the whole group. A skipped first member does not stop a
        // later member of the same group from opening it. If no device passes, nothing is shown.
        Log.logger().debug("BindingDevice Reminder doRemind isOpenRemindFlow= $isOpenRemindFlow , discoveryId= $discoveryId")
        if (isOpenRemindFlow || isUpdateBadge(discoveryId)) {
            // Checked once per run, before any group. The recorded id is empty when doRemind got
            // none.
            if (isSwitchOff()) {
                Log.logger().debug("BindingDevice Reminder doRemind isSwitchOff, return")
                gioNoShow(GIO_DISCOVER_NO_SHOW_RESULT_SWITCH_OFF, discoveryId ?: "")
                return
            }
            for (values in remindMap.values) {
                for (info in values) {
                    Log.logger().debug("BindingDevice Reminder doRemind mapValues")
                    val configurableDevice = info.sdkDiscoverInfo?.configurableDevice
                    configurableDevice?.let {
                        Log.logger().debug("BindingDevice Reminder doRemind={},{},{},{}", it.devId, it.configType, isBind(it), it.configStatus)
                    } ?: Log.logger().debug("BindingDevice Reminder doRemind configurableDevice == null")
                    // A device with no SDK configurable info passes both checks and can open its
                    // group.
                    if (isAlreadyConfiguredBlePureDevice(configurableDevice)) {//满足条件的ble pure设备不弹窗
                        Log.logger().debug("BindingDevice Reminder doRemind continue ${configurableDevice?.devId}")
                        continue
                    }

                    if (isNearBindNoWorkOrderDevice(configurableDevice)) {//满足条件的近场绑定设备不弹窗
                        Log.logger().debug("BindingDevice Reminder doRemind isShowDialog continue ${configurableDevice?.devId}")
                        gioNoShow(GIO_DISCOVER_NO_SHOW_RESULT_NEAR_BIND_NO_WORK_ORDER, configurableDevice?.devId ?: "")
                        continue
                    }

                    Log.logger().debug("BindingDevice Reminder openRemind ${info.productCode} , ${info.id}")
                    openRemind(values)
                    return
                }
            }
        }
    }

    /**
     * True for a pure-BLE device that already reports configured and is not in the current user's
     * device list. Its configType must equal the PURE_BLE mask exactly, not a combination.
     */
    private fun isAlreadyConfiguredBlePureDevice(configurableDevice: ConfigurableDevice?): Boolean {
        return configurableDevice != null && configurableDevice.configType == ConfigType.PURE_BLE.mask &&
                !isBind(configurableDevice) && configurableDevice.configStatus == ConfigStatus.ALREADY_CONFIGURED
    }

    /**
     * Any device with SDK info whose isShowDialogs is false is kept out of popups.
     */
    private fun isNearBindNoWorkOrderDevice(configurableDevice: ConfigurableDevice?): Boolean {
        return configurableDevice != null && !configurableDevice.isShowDialogs
    }

    /**
     * Reads from storage with OFF as the default. If storage is unavailable, the null value does
     * not equal OFF, so the switch counts as on.
     */
    private fun isSwitchOff(): Boolean {
        val memoryString = UpStorageInjection.getStorage()?.getStringValue(DISCOVER_DIALOG_SWITCH_STORAGE_KEY, DISCOVER_DIALOG_SWITCH_OFF)
        Log.logger().debug("BindingDevice Reminder isSwitchOff memoryString=${memoryString}")
        return memoryString == DISCOVER_DIALOG_SWITCH_OFF
    }

    /**
     * True only while the discovery page is on top and the oldest key in remindMap equals the
     * product code Discoverer reports for the id. Only a mesh group key can match this way. An
     * empty map or a null info gives false.
     */
    private fun isUpdateBadge(discoveryId: String?): Boolean {
        Log.logger().debug("BindingDevice Reminder isShowBadge discoveryId=$discoveryId")
        if (BindLifecycleManager.manager.isTopActivity(DiscoveryActivity::class.java.name, ctx)) {
            val it = remindMap.entries.iterator()
            if (it.hasNext()) {
                var key = it.next().key
                Log.logger().debug("BindingDevice Reminder isShowBadge key=${key}")
                val discoverInfo = Discoverer.getDiscoverInfoById(discoveryId)
                Log.logger().debug("BindingDevice Reminder isShowBadge discoverInfo?.getProductCode()=${discoverInfo?.productCode}")
                if (key == discoverInfo?.productCode) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 只有在主流程之后弹窗提示
     */
    private fun openRemind(discoverInfoList: MutableList<DiscoverInfo>) {
        // The listener gets the same list object that remindMap holds. If the main activity is not
        // on top, the request is only logged and dropped.
        Log.logger().debug("BindingDevice Reminder openRemind isOpenRemindFlow = ${isOpenRemindFlow}, discoverInfoList.size= ${discoverInfoList.size}")
        if (BindLifecycleManager.manager.isTopActivity(MAIN_ACTIVITY_NAME, ctx)) {
            onRemindListener.onOpenRemindPage(discoverInfoList)
        } else {
            Log.logger().debug("BindingDevice Reminder openRemind MainActivity isNotTopActivity")
        }
    }

    /**
     * Matches devId one by one against the current user's device ids; a null device list counts as
     * not bound.
     */
    private fun isBind(device: ConfigurableDevice): Boolean {
        val userDomain = UpUserDomainInjection.provideUserDomain()
        val deviceList = userDomain.getUser().getDeviceList(null)
        deviceList?.let { devices ->
            for (userDevice in devices) {
                if (userDevice.deviceId() == device.devId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * When the trace API is unavailable, nothing is recorded.
     */
    private fun gioNoShow(result: String, discoverId: String) {
        BehaviorTrace.getApi()?.discoverDialogNoShow(result, discoverId)
    }

}
