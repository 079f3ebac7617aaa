/*
 * Builds analytics payloads for a device linking and binding flow and sends them through
 * UpEventTrace. Each public gio method fills a fresh LinkedHashMap with fields from
 * GrowingBaseInfo, with "novalue" for anything missing, plus permission and switch flags and enum
 * ordinals, and then passes it to trace. Start methods store the current time in a field shared
 * across the singleton, and the matching result or stop method subtracts it to report elapsed
 * seconds, so each start call has to come before its result call. getGioBaseInfoFromUpStorage
 * rebuilds a GrowingBaseInfo from a JSON string kept in memory storage under a per-device key.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.util

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.upbindconfigplugin.Log
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.ControlState
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.OnlineStateV2
import com.galdarix.uhome.uplus.upbindconfigplugin.model.GrowingBaseInfo
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.QCBindState
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import java.text.DecimalFormat
import org.json.JSONObject

object GioUtils {
    /**
     * Prefix for the memory-storage key; getGioBaseInfoFromUpStorage appends the device id, so id
     * "D1" is looked up as "binding-deviceId-D1".
     */
    private const val UP_STORAGE_DEVICE_ID_KEY_PREFFIX = "binding-deviceId-"
    /**
     * Placeholder written for every field with no value, and the default for gioBindingResult's
     * successCode.
     */
    private const val NO_VALUE = "novalue"
    /**
     * Stage codes returned by getStage and sent as "useStatus" in the device-info-change event.
     */
    private const val QC_STAGE_START = "0"// 开始联控
    private const val QC_STAGE_CONNECT = "1"// 连接设备
    private const val QC_STAGE_BIND = "2"// 绑定设备
    private const val QC_STAGE_CONFIG_NETWORK = "3"// 配网
    private const val QC_STAGE_OTHER = "4"// 其他
    private const val IS_QC_BIND = "1"
    private const val NOT_SWITCH = "0"
    /**
     * Codes returned by getNetStatus for "netStatus"; anything not Wi-Fi or mobile, including no
     * connection, maps to "0".
     */
    private const val NETWORK_TYPE_WIFI = "1"
    private const val NETWORK_TYPE_MOBILE = "2"
    private const val NETWORK_TYPE_NONE = "0"
    /**
     * Flag values getPermissions writes for each permission or switch check.
     */
    private const val PERMISSION_OR_SWITCH_ON = "1"
    private const val PERMISSION_OR_SWITCH_OFF = "0"
    private const val NET_BLE = "BLE"

    const val RESULT_SUCCESS = "00000"//成功
    private const val BIND_TYPE_DETAIL_BLE_AND_SOFT_AP = "7"//蓝牙+SOFT AP 配网
    const val BIND_WITHOUT_WIFI_SUCCESS = "2"
    const val UPDATE_ROUTER_INFO_SUCCESS = "4"

    /**
     * Sent as "play_type": update-router events choose by their auto flag, and binding results
     * always send the auto value.
     */
    private const val PLAY_TYPE_AUTO = "1"
    private const val PLAY_TYPE_MANUAL = "2"

    // 事件ID
    private const val EVENT_ID_START_QC_BIND = "MB36107"//开始联控
    private const val EVENT_ID_STOP_QC_BIND = "MB36114"//中止联控
    private const val EVENT_ID_QC_CONNECT_START = "MB36108"//连接设备-开始连接设备
    private const val EVENT_ID_QC_CONNECT_RESULT = "MB36109"
    private const val EVENT_ID_BIND_DEVICE_START = "MB36110"//开始绑定
    private const val EVENT_ID_BIND_DEVICE_RESULT = "MB36111"
    private const val EVENT_ID_UPDATE_ROUTER_INFO_START = "MB36112"
    private const val EVENT_ID_UPDATE_ROUTER_INFO_RESULT = "MB36113"

    private const val EVENT_ID_BIND_RESULT = "MB35895"//绑定结果
    private const val EVENT_ID_ON_DEVICE_INFO_CHANGE = "MB37245"//设备信息变更

    /**
     * Start times in epoch milliseconds, written by the start methods and read by the time-length
     * helpers. They stay 0 until the first start call, so a result sent with no start reports the
     * whole epoch time. The fields are plain vars with no synchronization.
     */
    private var startTimeStamp: Long = 0
    private var qcConnectTimeStamp: Long = 0
    private var bindDeviceTimeStamp: Long = 0
    private var updateRouterInfoTimeStamp: Long = 0

    /**
     * Divisor that turns millisecond durations into seconds.
     */
    private const val VALUE_1000 = 1000

    private const val BIND_IN_DETAIL_PAGE = "1"

    /**
     * Logs every payload, but only sends it when the event id is non-blank.
     */
    private fun trace(eventId: String, points: MutableMap<String, Any?>) {
        Log.logger().debug("UPBindConfigPlugin GioUtils trace eventId=$eventId, points=$points")
        if (eventId.isBlank()) {
            return
        }
        UpEventTrace.trace(eventId, points)
    }

    /**
     * Base fields shared by all connect, bind, update-router and start/stop events; each null
     * field or null info becomes "novalue".
     */
    private fun getValuesFromGrowingBaseInfo(
        growingBaseInfo: GrowingBaseInfo?,
        map: MutableMap<String, Any?>
    ) {
        map["traceID"] = growingBaseInfo?.traceID ?: NO_VALUE
        map["bindtype"] = growingBaseInfo?.bindtype ?: NO_VALUE
        map["entrance"] = growingBaseInfo?.entrance ?: NO_VALUE
        map["appTypeCode"] = growingBaseInfo?.appTypeCode ?: NO_VALUE
        map["devicetype"] = growingBaseInfo?.devicetype ?: NO_VALUE
        map["model"] = growingBaseInfo?.model ?: NO_VALUE
        map["devno"] = growingBaseInfo?.devno ?: NO_VALUE
        map["res_type"] = growingBaseInfo?.resType ?: NO_VALUE
    }

    /**
     * Builds the binding-result payload. bindtypeDetail is fixed to "7" and net to "BLE". res_type
     * is always "novalue", while the info's resType goes to "activity_type" instead. actionType
     * and switch_type are fixed strings.
     */
    private fun getValuesForGioBindingResult(
        growingBaseInfo: GrowingBaseInfo?,
        map: MutableMap<String, Any?>
    ) {
        map["entranceL2"] = growingBaseInfo?.entranceL2 ?: NO_VALUE
        map["bindtype"] = growingBaseInfo?.bindtype ?: NO_VALUE
        map["bindtypeDetail"] = BIND_TYPE_DETAIL_BLE_AND_SOFT_AP
        map["net"] = NET_BLE
        map["appTypeCode"] = growingBaseInfo?.appTypeCode ?: NO_VALUE
        map["devicetype"] = growingBaseInfo?.devicetype ?: NO_VALUE
        map["model"] = growingBaseInfo?.model ?: NO_VALUE
        map["devno"] = growingBaseInfo?.devno ?: NO_VALUE
        map["wifiSSIDEqual"] = NO_VALUE
        map["wifiBandDual"] = NO_VALUE
        map["res_type"] = NO_VALUE

        map["play_type"] = PLAY_TYPE_AUTO
        map["activity_type"] = growingBaseInfo?.resType ?: NO_VALUE
        map["actionType"] = "1"
        map["switch_type"] = "0"
        map["role_type"] = growingBaseInfo?.roleType ?: NO_VALUE
        map["deviceid"] = growingBaseInfo?.deviceId ?: NO_VALUE
        map["eventsource"] = growingBaseInfo?.eventSource ?: NO_VALUE
    }

    /**
     * Writes the same eight keys, in the same order, as getValuesFromGrowingBaseInfo.
     */
    private fun getValuesForGioOnDeviceInfoChange(
        growingBaseInfo: GrowingBaseInfo?,
        map: MutableMap<String, Any?>
    ) {
        map["traceID"] = growingBaseInfo?.traceID ?: NO_VALUE
        map["bindtype"] = growingBaseInfo?.bindtype ?: NO_VALUE
        map["entrance"] = growingBaseInfo?.entrance ?: NO_VALUE
        map["appTypeCode"] = growingBaseInfo?.appTypeCode ?: NO_VALUE
        map["devicetype"] = growingBaseInfo?.devicetype ?: NO_VALUE
        map["model"] = growingBaseInfo?.model ?: NO_VALUE
        map["devno"] = growingBaseInfo?.devno ?: NO_VALUE
        map["res_type"] = growingBaseInfo?.resType ?: NO_VALUE
    }

    /**
     * Reads the system location mode. If the setting is missing, locationMode stays 0, which
     * equals LOCATION_MODE_OFF, so the result is false. A null context also gives false.
     */
    private fun isLocationEnable(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var locationMode = 0
        try {
            locationMode = Settings.Secure.getInt(
                context.contentResolver,
                Settings.Secure.LOCATION_MODE
            )
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    /**
     * A null default adapter (device without Bluetooth) counts as disabled. This check needs no
     * context.
     */
    private fun isBleEnable(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter?.isEnabled ?: false
    }

    /**
     * Any exception while getting the Wi-Fi service, or reading its state, reports Wi-Fi as off
     * instead of failing the trace.
     */
    private fun isWifiEnable(context: Context?): Boolean {
        return if (context == null) {
            false
        } else {
            try {
                val wifiManager =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager?.isWifiEnabled ?: false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Only fine location is checked, so a grant of coarse location alone reports "0".
     */
    private fun isLocationPermissionOn(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Adds six keys. locationPrecisePermissions and bluetoothPermissions are always "novalue".
     * With a null context the location and Wi-Fi flags are "0", while bluetoothSwitch still
     * reflects the adapter.
     */
    private fun getPermissions(context: Context?, map: MutableMap<String, Any?>) {
        map["locationPermissions"] =
            if (isLocationPermissionOn(context)) PERMISSION_OR_SWITCH_ON else PERMISSION_OR_SWITCH_OFF
        map["locationPrecisePermissions"] = NO_VALUE

        map["locationSwitch"] =
            if (isLocationEnable(context)) PERMISSION_OR_SWITCH_ON else PERMISSION_OR_SWITCH_OFF

        map["bluetoothPermissions"] = NO_VALUE
        map["bluetoothSwitch"] =
            if (isBleEnable()) PERMISSION_OR_SWITCH_ON else PERMISSION_OR_SWITCH_OFF

        map["wifiSwitch"] =
            if (isWifiEnable(context)) PERMISSION_OR_SWITCH_ON else PERMISSION_OR_SWITCH_OFF
    }

    /**
     * Elapsed seconds since gioQcConnectStart, at most one decimal place. For example, 2456 ms
     * gives 2.456, which formats to "2.5". 3000 ms gives "3", because "#.#" drops a trailing zero.
     */
    private fun getQcConnectTimeLength(map: MutableMap<String, Any?>) {
        val now = System.currentTimeMillis()
        val duration = now - qcConnectTimeStamp
        val durationInSeconds = duration.toDouble() / VALUE_1000.toDouble()
        val format = DecimalFormat("#.#")
        val timeLength = format.format(durationInSeconds)
        map["time_length"] = timeLength
    }

    /**
     * Same calculation measured from gioBindDeviceStart's timestamp.
     */
    private fun getBindDeviceTimeLength(map: MutableMap<String, Any?>) {
        val now = System.currentTimeMillis()
        val duration = now - bindDeviceTimeStamp
        val durationInSeconds = duration.toDouble() / VALUE_1000.toDouble()
        val format = DecimalFormat("#.#")
        val timeLength = format.format(durationInSeconds)
        map["time_length"] = timeLength
    }

    /**
     * Same calculation measured from gioUpdateRouterInfoStart's timestamp.
     */
    private fun getUpdateRouterInfoTimeLength(map: MutableMap<String, Any?>) {
        val now = System.currentTimeMillis()
        val duration = now - updateRouterInfoTimeStamp
        val durationInSeconds = duration.toDouble() / VALUE_1000.toDouble()
        val format = DecimalFormat("#.#")
        val timeLength = format.format(durationInSeconds)
        map["time_length"] = timeLength
    }

    /**
     * Same calculation measured from gioStartQCBind's timestamp, covering the whole session up to
     * the stop event.
     */
    private fun getStopTimeLength(map: MutableMap<String, Any?>) {
        val now = System.currentTimeMillis()
        val duration = now - startTimeStamp
        val durationInSeconds = duration.toDouble() / VALUE_1000.toDouble()
        val format = DecimalFormat("#.#")
        val timeLength = format.format(durationInSeconds)
        map["time_length"] = timeLength
    }

    /**
     * Resets the session start time that gioStopQCBind later measures against, and then sends the
     * start event.
     */
    fun gioStartQCBind(
        growingBaseInfo: GrowingBaseInfo?,
        onlineState: OnlineStateV2?,
        context: Context?
    ) {
        startTimeStamp = System.currentTimeMillis()
        val map = LinkedHashMap<String, Any?>()

        getValuesFromGrowingBaseInfo(growingBaseInfo, map)
        getPermissions(context, map)

        // Sends the enum's ordinal as a string, so the value depends on the declaration order of
        // OnlineStateV2.
        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE

        trace(EVENT_ID_START_QC_BIND, map)
    }

    /**
     * Reports the stop event with the time elapsed since the last gioStartQCBind. It does not
     * reset any timestamp.
     */
    fun gioStopQCBind(
        growingBaseInfo: GrowingBaseInfo?,
        onlineState: OnlineStateV2?,
        context: Context?
    ) {
        val map = LinkedHashMap<String, Any?>()

        getValuesFromGrowingBaseInfo(growingBaseInfo, map)
        getPermissions(context, map)

        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE
        getStopTimeLength(map)

        trace(EVENT_ID_STOP_QC_BIND, map)
    }

    /**
     * Records the connect start time for gioQcConnectResult. "value" and "RSSI" are always sent as
     * "novalue".
     */
    fun gioQcConnectStart(
        growingBaseInfo: GrowingBaseInfo?,
        onlineState: OnlineStateV2?,
        context: Context?
    ) {
        qcConnectTimeStamp = System.currentTimeMillis()
        val map = LinkedHashMap<String, Any?>()

        getValuesFromGrowingBaseInfo(growingBaseInfo, map)
        getPermissions(context, map)

        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE
        map["value"] = NO_VALUE
        map["RSSI"] = NO_VALUE

        trace(EVENT_ID_QC_CONNECT_START, map)
    }

    /**
     * Sends errorCode as "result", or "novalue" when it is null, and adds the duration since the
     * last connect start.
     */
    fun gioQcConnectResult(
        growingBaseInfo: GrowingBaseInfo?,
        onlineState: OnlineStateV2?,
        context: Context?,
        errorCode: String?
    ) {
        val map = LinkedHashMap<String, Any?>()

        getValuesFromGrowingBaseInfo(growingBaseInfo, map)
        getPermissions(context, map)

        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE
        map["result"] = errorCode ?: NO_VALUE
        map["value"] = NO_VALUE
        map["RSSI"] = NO_VALUE

        getQcConnectTimeLength(map)

        trace(EVENT_ID_QC_CONNECT_RESULT, map)
    }

    /**
     * Records the bind start time that gioBindDeviceResult measures against.
     */
    fun gioBindDeviceStart(
        growingBaseInfo: GrowingBaseInfo?,
        onlineState: OnlineStateV2?,
        context: Context?
    ) {
        bindDeviceTimeStamp = System.currentTimeMillis()
        val map = LinkedHashMap<String, Any?>()

        getValuesFromGrowingBaseInfo(growingBaseInfo, map)
        getPermissions(context, map)

        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE

        trace(EVENT_ID_BIND_DEVICE_START, map)
    }

    /**
     * Sends the bind outcome and the seconds elapsed since the last gioBindDeviceStart.
     */
    fun gioBindDeviceResult(
        growingBaseInfo: GrowingBaseInfo?,
        onlineState: OnlineStateV2?,
        context: Context?,
        errorCode: String?
    ) {
        val map = LinkedHashMap<String, Any?>()

        getValuesFromGrowingBaseInfo(growingBaseInfo, map)
        getPermissions(context, map)

        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE
        map["result"] = errorCode ?: NO_VALUE
        getBindDeviceTimeLength(map)

        trace(EVENT_ID_BIND_DEVICE_RESULT, map)
    }

    /**
     * Records the update start time. controlState goes out as the "status" ordinal and auto picks
     * play_type.
     */
    fun gioUpdateRouterInfoStart(
        growingBaseInfo: GrowingBaseInfo?,
        onlineState: OnlineStateV2?,
        controlState: ControlState?,
        context: Context?,
        auto: Boolean
    ) {
        updateRouterInfoTimeStamp = System.currentTimeMillis()
        val map = LinkedHashMap<String, Any?>()

        getValuesFromGrowingBaseInfo(growingBaseInfo, map)
        getPermissions(context, map)

        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE
        map["status"] = controlState?.ordinal?.toString() ?: NO_VALUE

        map["play_type"] = if (auto) PLAY_TYPE_AUTO else PLAY_TYPE_MANUAL

        trace(EVENT_ID_UPDATE_ROUTER_INFO_START, map)
    }

    /**
     * The same fields as the update start plus "result" and the duration measured from
     * gioUpdateRouterInfoStart.
     */
    fun gioUpdateRouterInfoResult(
        growingBaseInfo: GrowingBaseInfo?,
        onlineState: OnlineStateV2?,
        controlState: ControlState?,
        context: Context?,
        errorCode: String?,
        auto: Boolean
    ) {
        val map = LinkedHashMap<String, Any?>()

        getValuesFromGrowingBaseInfo(growingBaseInfo, map)
        getPermissions(context, map)

        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE
        map["status"] = controlState?.ordinal?.toString() ?: NO_VALUE

        map["result"] = errorCode ?: NO_VALUE

        map["play_type"] = if (auto) PLAY_TYPE_AUTO else PLAY_TYPE_MANUAL

        getUpdateRouterInfoTimeLength(map)

        trace(EVENT_ID_UPDATE_ROUTER_INFO_RESULT, map)
    }

    /**
     * Uses the separate binding-result field set and adds no permission flags. successCode is sent
     * unchanged as "prizeType".
     */
    fun gioBindingResult(
        growingBaseInfo: GrowingBaseInfo?,
        context: Context?,
        successCode: String = "novalue"
    ) {
        val map = LinkedHashMap<String, Any?>()

        getValuesForGioBindingResult(growingBaseInfo, map)
        map["prizeType"] = successCode
        // Current connectivity at the moment of the call, as "1", "2" or "0".
        map["netStatus"] = getNetStatus(context)

        trace(EVENT_ID_BIND_RESULT, map)
    }

    /**
     * Sends a snapshot of the device's state and the user's current stage, computed from
     * qcBindState, with no duration.
     */
    fun gioOnDeviceInfoChange(
        growingBaseInfo: GrowingBaseInfo?,
        context: Context?,
        controlState: ControlState?,
        onlineState: OnlineStateV2?,
        faultInformationStateCode: String?,
        qcBindState: QCBindState
    ) {
        val map = LinkedHashMap<String, Any?>()

        getValuesForGioOnDeviceInfoChange(growingBaseInfo, map)

        map["status"] = controlState?.ordinal?.toString() ?: NO_VALUE
        map["onlineState"] = onlineState?.ordinal?.toString() ?: NO_VALUE
        map["error_type"] = faultInformationStateCode ?: NO_VALUE

        // For example, QC_BIND_STATE_QC_CONNECT_FAIL gives "1" here.
        map["useStatus"] = getStage(qcBindState)

        // Added last, so the permission keys come after useStatus in the insertion-ordered
        // payload.
        getPermissions(context, map)

        trace(EVENT_ID_ON_DEVICE_INFO_CHANGE, map)
    }

    /**
     * Groups the many bind states into five stage codes. Any state not listed, including any added
     * to QCBindState later, falls to "4".
     */
    private fun getStage(qcBindState: QCBindState): String {
        val stage = when(qcBindState) {
            // 开始联控
            QCBindState.QC_BIND_STATE_START_QC_BIND -> QC_STAGE_START

            // 连接设备
            QCBindState.QC_BIND_STATE_QC_CONNECT,
            QCBindState.QC_BIND_STATE_QC_CONNECT_FAIL -> QC_STAGE_CONNECT

            // 无Wi-Fi下绑定设备
            QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI,
            QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_SUCCESS,
            QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_FAIL,
            QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_RETRY -> QC_STAGE_BIND

            // 更新路由信息
            QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO,
            QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO_SUCCESS,
            QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO_FAIL,
            QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID,
            QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_SUCCESS,
            QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_FAIL,
            QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_RETRY -> QC_STAGE_CONFIG_NETWORK

            else -> QC_STAGE_OTHER
        }
        return stage
    }

    /**
     * Maps the connectivity type to the payload code. The -1 sentinel from getNetworkType lands in
     * the else branch as "0".
     */
    private fun getNetStatus(context: Context?): String {
        // 1：WiFi，2：移动网络，0：其他
        return when (GioUtils.getNetworkType(context)) {
            ConnectivityManager.TYPE_WIFI -> NETWORK_TYPE_WIFI
            ConnectivityManager.TYPE_MOBILE -> NETWORK_TYPE_MOBILE
            else -> NETWORK_TYPE_NONE
        }
    }

    /**
     * Returns -1 when the context is null, the service is unavailable, there is no active network,
     * or it is not connected. Otherwise it returns the ConnectivityManager TYPE_* constant of the
     * active network.
     */
    private fun getNetworkType(context: Context?): Int {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork: NetworkInfo? = cm?.activeNetworkInfo
        return when {
            null == activeNetwork || !activeNetwork.isConnected -> -1
            else -> activeNetwork.type
        }
    }

    /**
     * Returns null only for a null or blank id. Otherwise it always returns a GrowingBaseInfo,
     * which keeps its default fields when the stored value is missing or cannot be parsed.
     */
    fun getGioBaseInfoFromUpStorage(deviceId: String?): GrowingBaseInfo? {
        Log.logger().debug("UPBindConfigPlugin GioUtils getGioBaseInfoFromUpStorage deviceId = $deviceId")
        if (deviceId==null || deviceId.isBlank()) {
            return null
        }
        val deviceIdKey = UP_STORAGE_DEVICE_ID_KEY_PREFFIX + deviceId

        val info = GrowingBaseInfo()
        try {
            // Reads from memory storage with a null default, so a device with nothing stored gives
            // null here.
            val rawString = UpStorageInjection.getStorage().getMemoryString(deviceIdKey,null)
            // A null or malformed string makes this constructor throw. The catch below absorbs it
            // before any field is set, because optString itself does not throw.
            val json = JSONObject(rawString)
            // optString yields an empty string rather than null for an absent key, so such fields
            // later pass through the ?: NO_VALUE fallbacks unchanged.
            info.traceID =
                json.optString("traceID")
            info.bindtype =
                json.optString("bindtype")
            info.entrance =
                json.optString("entrance")
            info.appTypeCode =
                json.optString("appTypeCode")
            info.devicetype =
                json.optString("devicetype")
            info.model =
                json.optString("model")
            info.devno =
                json.optString("devno")
            info.resType =
                json.optString("resType")
            info.entranceL2 =
                json.optString("entranceL2")
            // The stored JSON uses snake_case or lowercase keys for these last three fields,
            // unlike the property names.
            info.roleType =
                json.optString("role_type")
            info.deviceId =
                json.optString("deviceid")
            info.eventSource =
                json.optString("eventsource")
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        // Logged whether or not parsing succeeded, which shows the defaults when the stored entry
        // was missing.
        Log.logger().debug("UPBindConfigPlugin GioUtils getGioBaseInfoFromUpStorage info = $info")
        return info
    }
}
