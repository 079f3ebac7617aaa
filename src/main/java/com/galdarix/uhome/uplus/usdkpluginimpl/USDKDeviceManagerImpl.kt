/*
 * Adapts the SDK's singleton device manager to the plugin's uSDKDeviceManager interface. Creating
 * an instance registers one internal listener on the SDK singleton. That listener forwards bind,
 * unbind, add and remove events, as device ids, to each registered plugin listener and ignores
 * cloud connection changes. getDevice hands out USDKDeviceImpl wrappers cached by device id. A
 * remove event evicts the listed ids from that cache before listeners are told, so a later
 * getDevice builds a fresh wrapper.
 */
package com.galdarix.uhome.uplus.usdkpluginimpl

import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.IUSDKDeviceManagerListener
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceManager
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKError
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKUserInfo
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState
import com.galdarix.uhome.usdk.api.uSDKDevice

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class USDKDeviceManagerImpl : uSDKDeviceManager {
    private val deviceMap = ConcurrentHashMap<String, USDKDeviceImpl>()
    /**
     * The forwarding loops iterate a snapshot of this copy-on-write list, so listeners can be
     * added or removed during a dispatch without disturbing it.
     */
    private val listenerList = CopyOnWriteArrayList<IUSDKDeviceManagerListener>()
    private val listener = object : IuSDKDeviceManagerListener {
        override fun onDeviceBind(deviceId: String?) {
            // Null or empty ids are logged and dropped, so plugin listeners only ever receive
            // non-empty ids.
            if (deviceId.isNullOrEmpty()) {
                Log.logger()?.error("IuSDKDeviceManagerListener onDeviceBind deviceId is null or empty")
                return
            }
            listenerList.forEach {
                it ?: return@forEach
                it.onDeviceBind(deviceId)
            }
        }

        override fun onDeviceUnBind(deviceId: String?) {
            if (deviceId.isNullOrEmpty()) {
                Log.logger()?.error("IuSDKDeviceManagerListener onDeviceUnBind deviceId is null or empty")
                return
            }
            listenerList.forEach {
                it ?: return@forEach
                it.onDeviceUnBind(deviceId)
            }
        }

        override fun onCloudConnectionStateChange(state: uSDKCloudConnectionState?) {
        }

        override fun onDevicesAdd(usdkDeviceList: MutableList<uSDKDevice>?) {
            if (usdkDeviceList.isNullOrEmpty()) {
                Log.logger()?.error("IuSDKDeviceManagerListener onDevicesAdd is empty")
                return
            }
            val deviceIdList = getDeviceIdsFromUsdkDeviceList(usdkDeviceList)
            listenerList.forEach {
                it ?: return@forEach
                it.onDeviceAdd(deviceIdList)
            }
        }

        override fun onDevicesRemove(usdkDeviceList: MutableList<uSDKDevice>?) {
            if (usdkDeviceList.isNullOrEmpty()) {
                Log.logger()?.error("IuSDKDeviceManagerListener onDevicesRemove is empty")
                return
            }
            // Eviction comes before notifying, so a listener that calls getDevice for a removed id
            // does not get the old cached wrapper.
            removeDevices(usdkDeviceList)
            val deviceIdList = getDeviceIdsFromUsdkDeviceList(usdkDeviceList)
            listenerList.forEach {
                it ?: return@forEach
                it.onDeviceRemove(deviceIdList)
            }
        }
    }

    init {
        com.galdarix.uhome.usdk.api.uSDKDeviceManager.getSingleInstance().addDeviceManagerListener(listener)
    }

    override fun setUserInfo(info: uSDKUserInfo?): uSDKError {
        // A null info is passed on as null. Otherwise only the user id and token are copied into
        // the SDK's builder. The SDK's result is rebuilt as the plugin's uSDKError from its code
        // and description.
        val usdkError = if (info != null) {
            val uSDKUserInfo = com.galdarix.uhome.usdk.api.uSDKUserInfo.Builder()
                .setUserID(info.userID)
                .setUserToken(info.userToken)
                .build()
            com.galdarix.uhome.usdk.api.uSDKDeviceManager.getSingleInstance().setUserInfo(uSDKUserInfo)
        } else {
            com.galdarix.uhome.usdk.api.uSDKDeviceManager.getSingleInstance().setUserInfo(null)
        }
        return uSDKError(usdkError.code, usdkError.description)
    }

    override fun getDevice(deviceId: String?): com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDevice? {
        if (deviceId != null) {
            val device = com.galdarix.uhome.usdk.api.uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
            // When the SDK no longer knows the id, the cached wrapper is dropped as well, so the
            // cache does not outlive the SDK's device.
            device ?: run {
                deviceMap.remove(deviceId)
                return@getDevice null
            }
            // A cached wrapper is returned as it is and is not compared with the device object the
            // SDK just returned.
            return if (deviceMap.containsKey(deviceId) && deviceMap[deviceId] != null) {
                deviceMap[deviceId]
            } else {
                val deviceImpl = USDKDeviceImpl(device)
                deviceMap[deviceId] = deviceImpl
                deviceImpl
            }
        }
        return null
    }

    override fun addUsdkDeviceManagerListener(listener: IUSDKDeviceManagerListener?) {
        listener?.run {
            // addIfAbsent keeps each listener at most once, so a repeated add does not double its
            // callbacks.
            listenerList.addIfAbsent(this)
        }
    }

    override fun removeUsdkDeviceManagerListener(listener: IUSDKDeviceManagerListener?) {
        listener?.run {
            if (listenerList.contains(listener)) {
                listenerList.remove(listener)
            }
        }
    }

    private fun removeDevices(devices: MutableList<uSDKDevice>?) {
        // takeWhile stops at the first null or id-less device. For a list [A, null, B], only A is
        // evicted and only A's id is reported by getDeviceIdsFromUsdkDeviceList.
        devices?.takeWhile {
            it != null && !it.deviceId.isNullOrEmpty()
        }?.forEach {
            removeDeviceById(it?.deviceId)
        }
    }

    private fun removeDeviceById(deviceId: String?) {
        deviceId?.run {
            deviceMap.remove(this)
        }
    }

    private fun getDeviceIdsFromUsdkDeviceList(usdkDeviceList: MutableList<uSDKDevice>): List<String?> {
        return usdkDeviceList.takeWhile {
            it != null && !it.deviceId.isNullOrEmpty()
        }.map {
            it?.deviceId
        }
    }
}
