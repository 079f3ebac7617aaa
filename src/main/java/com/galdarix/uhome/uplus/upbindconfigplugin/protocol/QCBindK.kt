/*
 * Runs the quick-connect bind flow for a single device as a state machine held in qcBindState.
 * After startBind registers a device listener on packManager, every device info update passes
 * through onDeviceInfoChange. That method reports type ID and online-state changes and then, in
 * order, may start qcConnect, bindDeviceWithoutWiFi and getConfigRouterInfo; the last of these
 * chains into updateRouterInfo. Each step sets its state before its asynchronous packManager call,
 * moves to a success or fail state in the callbacks, and reports event codes through
 * QCBindCallback and analytics through GioUtils. Instances are built by initBind, driven by
 * startBind, resumed by retryBind after a bind or SSID failure and ended by stopBind.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.uplus.hook.ShowDialogUtil
import com.galdarix.uhome.uplus.storage.UpStorageInjection
import com.galdarix.uhome.uplus.upbindconfigplugin.Log
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QCBindCallback
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.ControlState
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.OnlineStateV2
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindError
import com.galdarix.uhome.uplus.upbindconfigplugin.model.GrowingBaseInfo
import com.galdarix.uhome.uplus.upbindconfigplugin.util.GioUtils
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo
import com.galdarix.uhome.uplus.uptrace.UpEventTrace
import com.galdarix.uhome.uppermission.Permission
import com.galdarix.uhome.uppermission.PermissionCallBack
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.uppermission.error.PermissionError
import org.json.JSONObject
import java.util.EnumSet
import com.galdarix.uhome.uplus.log.Log as HookLog

class QCBindK : BaseBindK<QCBindCallback>() {
    companion object {
        /**
         * Trace event ID sent through UpEventTrace each time startBind runs.
         */
        private const val EVENT_ID_START_BIND = "MB34486"
        /**
         * Prefix for the storage key read by getModelFromStorage; the product code is appended to
         * it.
         */
        private const val PRODUCT_INFO_KEY = "productInfo-"
        /**
         * Prefix for the storage key read by getGioBaseInfoFromUpStorage; the device ID is
         * appended to it.
         */
        private const val UP_STORAGE_DEVICE_ID_KEY_PREFFIX = "binding-deviceId-"
        /**
         * API level from which enableBluetooth asks the user through a system request instead of
         * enabling the adapter directly.
         */
        private const val SDK_VERSION_CODES_33 = 33

        /**
         * Factory that sets the lateinit deviceId before any other member reads it. An instance
         * built with the bare constructor and never given an ID would throw
         * UninitializedPropertyAccessException on first access. The analytics info is loaded from
         * storage here, so it is ready when startBind reports its start.
         */
        fun initBind(
            deviceId: String,
            activity: Activity?,
            isManualConfig: Boolean
        ): IBindK<QCBindCallback> {
            Log.logger()
                .debug("UPBindConfigPlugin QCBind initBind, deviceId = $deviceId isManualConfig = $isManualConfig")
            return QCBindK().apply {
                this.deviceId = deviceId
                this.activity = activity
                this.isManualConfig = isManualConfig
                this.getGioBaseInfoFromUpStorage(deviceId)
            }
        }
    }

    /**
     * Analytics context passed to every GioUtils call; it stays null when the storage entry for
     * the device cannot be read or parsed.
     */
    private var growingBaseInfo: GrowingBaseInfo? = null
    /**
     * Used for the location permission request and the Bluetooth enable request; when null, the
     * location request is skipped and Bluetooth is enabled through the adapter.
     */
    private var activity: Activity? = null
    private lateinit var deviceId: String
    /**
     * Set by startBind; every event and result goes through it, and while it is null they are
     * silently dropped.
     */
    private var bindCallback: QCBindCallback? = null
    /**
     * Last type ID reported, so checkTypeId sends event 400000 only when the type ID changes.
     */
    private var cacheTypeId: String? = null
    /**
     * Online state seen on the previous update; onDeviceInfoChange compares it with the new one so
     * that only transitions are reported.
     */
    private var cacheOnlineStateV2: OnlineStateV2? = null
    /**
     * Latest device info, kept so retryBind can re-run checkGetConfigRouterInfo without waiting
     * for a new update.
     */
    private var cacheDeviceInfo: DeviceInfo? = null
    /**
     * When true, getConfigRouterInfo returns at once and the binding result analytics are not
     * sent.
     */
    private var isManualConfig = false
    /**
     * Set when bindDeviceWithoutWiFi fails with -16001. It is cleared by a later failure with
     * another code, or by checkGetConfigRouterInfo on a NONE plus 1004 update.
     */
    private var isDuplicateBind = false
    /**
     * Current step of the flow; the checks in onDeviceInfoChange and retryBind read it to decide
     * which step may start.
     */
    private var qcBindState = QCBindState.QC_BIND_STATE_NONE
    /**
     * Limits the location permission request to one per instance, while Bluetooth enabling is
     * attempted on every failed check.
     */
    private var locationPermissionRequested = false

    override fun startBind(callback: QCBindCallback) {
        Log.logger().debug("UPBindConfigPlugin QCBind startBind")
        UpEventTrace.trace(EVENT_ID_START_BIND)
        // The online state is read from packManager here because no device info has been received
        // yet.
        GioUtils.gioStartQCBind(
            growingBaseInfo,
            packManager.getDeviceOnlineStateV2(deviceId),
            activity
        )
        // The callback is stored before the listener is registered, so an update delivered right
        // after registration can reach it.
        this.bindCallback = callback
        qcBindState = QCBindState.QC_BIND_STATE_START_QC_BIND
        // The first handler marks the quick connect as failed and reports 500002. The second feeds
        // each device info update into onDeviceInfoChange, and the third passes errors straight to
        // onFailure.
        packManager.setDeviceListener(deviceId, {
            qcBindState = QCBindState.QC_BIND_STATE_QC_CONNECT_FAIL
            bindCallback?.onEvent("500002")
        }, {
            onDeviceInfoChange(it)
        }, {
            bindCallback?.onFailure(it)
        })
    }

    override fun retryBind() {
        Log.logger().debug("UPBindConfigPlugin QCBind retryBind")
        // Only the two failure states can be retried; in any other state the call does nothing.
        // The first branch leaves the state at BIND_DEVICE_WITHOUT_WIFI, so the second check
        // cannot also fire in the same call.
        if (qcBindState == QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_FAIL) {
            qcBindState = QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_RETRY
            Log.logger().debug("UPBindConfigPlugin QCBind step No.91")
            // Calls the bind step directly rather than through checkBindDeviceWithoutWiFi, so no
            // new device info update is needed to resume.
            bindDeviceWithoutWiFi()
        }

        if (qcBindState == QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_FAIL) {
            qcBindState = QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_RETRY
            Log.logger().debug("UPBindConfigPlugin QCBind step No.92")
            // Passes the cached device info; the RETRY state alone satisfies
            // checkGetConfigRouterInfo, so this works even if no info has been cached.
            checkGetConfigRouterInfo(cacheDeviceInfo)
        }
    }

    override fun stopBind() {
        Log.logger().debug("UPBindConfigPlugin QCBind stopBind")
        GioUtils.gioStopQCBind(
            growingBaseInfo,
            packManager.getDeviceOnlineStateV2(deviceId),
            activity
        )
        qcBindState = QCBindState.QC_BIND_STATE_STOP_QC_BIND
        // Errors from removing the listener are reported through onFailure, while the disconnect
        // result is ignored.
        packManager.removeDeviceListener(deviceId) {
            bindCallback?.onFailure(it)
        }
        packManager.qcDisconnect(deviceId) {}
    }

    /**
     * Returns the model field of the stored product info JSON. It returns an empty string when the
     * product code is blank or when reading or parsing throws, which includes JSON without a model
     * key, since getString throws in that case.
     */
    private fun getModelFromStorage(productCode: String?): String {
        if (productCode.isNullOrBlank()) return ""
        val key = PRODUCT_INFO_KEY + productCode
        return try {
            val jsonString = UpStorageInjection.getStorage()?.getMemoryString(key, null)
            JSONObject(jsonString).getString("model")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun getGioBaseInfoFromUpStorage(deviceId: String) {
        Log.logger().debug("UPBindConfigPlugin QCBind getGioBaseInfoFromUpStorage deviceId = $deviceId")
        if (deviceId.isBlank()) return

        val key = UP_STORAGE_DEVICE_ID_KEY_PREFFIX + deviceId
        // If the storage read or parse throws, the exception is swallowed before the info object
        // is created, so growingBaseInfo keeps its previous value. On a successful parse,
        // optString turns each missing key into an empty string.
        try {
            val jsonString = UpStorageInjection.getStorage()?.getMemoryString(key, null)
            val jsonObject = JSONObject(jsonString)
            growingBaseInfo = GrowingBaseInfo()
            growingBaseInfo?.apply {
                traceID = jsonObject.optString("traceID")
                bindtype = jsonObject.optString("bindtype")
                entrance = jsonObject.optString("entrance")
                appTypeCode = jsonObject.optString("appTypeCode")
                devicetype = jsonObject.optString("devicetype")
                model = jsonObject.optString("model")
                devno = jsonObject.optString("devno")
                resType = jsonObject.optString("resType")
                entranceL2 = jsonObject.optString("entranceL2")
                // The JSON key role_type feeds roleType, and deviceid and eventsource feed
                // deviceId and eventSource below.
                roleType = jsonObject.optString("role_type")
                // Inside apply, this.deviceId refers to the GrowingBaseInfo field, not to this
                // class's deviceId.
                this.deviceId = jsonObject.optString("deviceid")
                eventSource = jsonObject.optString("eventsource")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.logger().debug("UPBindConfigPlugin QCBind getGioBaseInfoFromUpStorage info = $growingBaseInfo")
    }

    private fun onDeviceInfoChange(deviceInfo: DeviceInfo) {
        Log.logger().debug("UPBindConfigPlugin QCBind onDeviceInfoChange deviceInfo = $deviceInfo")
        Log.logger().debug("UPBindConfigPlugin QCBind onDeviceInfoChange cacheTypeId = $cacheTypeId")
        // Analytics receive the raw control, online and fault state on every update, before any
        // check below can stop handling.
        GioUtils.gioOnDeviceInfoChange(
            growingBaseInfo,
            activity,
            deviceInfo.controlState,
            deviceInfo.onlineStateV2,
            deviceInfo.faultInformationStateCode,
            qcBindState
        )
        // Type ID changes are reported even when handling stops further down.
        checkTypeId(deviceInfo)
        // Cached before any early return, so retryBind always has the latest info.
        cacheDeviceInfo = deviceInfo
        // Once the SSID update has succeeded, later updates only produce the type ID report and
        // analytics above.
        if (qcBindState == QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_SUCCESS) {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.93, config success return")
            return
        }
        // Returning here skips the online-state cache update, so a transition seen while not in
        // quick-connect mode is reported again once the mode returns.
        if (!checkControlState(deviceInfo)) return
        // Runs before the cache is updated below, so events 800006 and 800007 fire only when the
        // state first enters OFFLINE or ONLINE_NOT_READY.
        checkOfflineAndOnlineNotReady(deviceInfo)
        if (deviceInfo.onlineStateV2 == OnlineStateV2.OFFLINE ||
            deviceInfo.onlineStateV2 == OnlineStateV2.ONLINE_NOT_READY
        ) {
            if (cacheOnlineStateV2 != OnlineStateV2.OFFLINE &&
                cacheOnlineStateV2 != OnlineStateV2.ONLINE_NOT_READY
            ) {
                Log.logger()
                    .debug("UPBindConfigPlugin QCBind step No.17, this time change to OFFLINE/ONLINE_NOT_READY")
                // checkPermissions runs only when the state is not QC_CONNECT, and it may prompt
                // for location or Bluetooth. If it returns false, no offline event is sent and
                // handling continues. Example: cache ONLINE_READY, new OFFLINE, state
                // BIND_DEVICE_WITHOUT_WIFI_SUCCESS, permissions granted. Then
                // checkOfflineQCBindState sends 800002, caches OFFLINE and returns false, so this
                // method returns before any step check.
                if ((qcBindState == QCBindState.QC_BIND_STATE_QC_CONNECT || checkPermissions())
                    && !checkOfflineQCBindState(deviceInfo)
                ) {
                    return
                }
            }
        } else if (cacheOnlineStateV2 != OnlineStateV2.ONLINE_READY &&
            deviceInfo.onlineStateV2 == OnlineStateV2.ONLINE_READY
        ) {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.30, this time change to ONLINE")
            bindCallback?.onEvent("800000")
        }
        // Updated only after the comparisons above; the offline branches that return early have
        // already cached the state in checkOfflineQCBindState.
        cacheOnlineStateV2 = deviceInfo.onlineStateV2
        // The three step checks run in this order on each update, and each can change the state
        // the next one reads; for example, qcConnect sets QC_CONNECT before
        // checkBindDeviceWithoutWiFi looks at the state.
        checkQcConnect(deviceInfo)
        checkBindDeviceWithoutWiFi(deviceInfo)
        checkGetConfigRouterInfo(deviceInfo)
    }

    private fun checkTypeId(deviceInfo: DeviceInfo) {
        // Null or blank type IDs are skipped, so they never overwrite the cache or trigger an
        // event.
        if (!deviceInfo.typeId.isNullOrBlank() && deviceInfo.typeId != cacheTypeId) {
            val model = getModelFromStorage(deviceInfo.productCode)
            Log.logger().debug("UPBindConfigPlugin QCBind step No.59, model = $model")
            bindCallback?.onTypeIdAndModelEvent("400000", deviceInfo.typeId, model)
            cacheTypeId = deviceInfo.typeId
        }
    }

    /**
     * Returns false when the device is not in quick-connect bind mode and handling should stop.
     */
    private fun checkControlState(deviceInfo: DeviceInfo): Boolean {
        // Accepts any non-null control state other than NONE, and accepts NONE only together with
        // fault code 1004; a null control state is always rejected.
        if (deviceInfo.controlState != null
            && (deviceInfo.controlState != ControlState.NONE
                    || deviceInfo.faultInformationStateCode == "1004")
        ) {
            // Only the not-QC-bind state is moved back to IS_QC_BIND; any other step state is kept
            // as it is.
            if (qcBindState == QCBindState.QC_BIND_STATE_IS_NOT_QC_BIND) {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.18, this time change to IS QC BIND")
                qcBindState = QCBindState.QC_BIND_STATE_IS_QC_BIND
            }
            return true
        }
        // Entering the not-QC-bind state overwrites whatever step was in progress, so a later
        // accepted update restarts from IS_QC_BIND.
        if (qcBindState != QCBindState.QC_BIND_STATE_IS_NOT_QC_BIND) {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.14")
            qcBindState = QCBindState.QC_BIND_STATE_IS_NOT_QC_BIND
        }
        Log.logger().debug("UPBindConfigPlugin QCBind IS NOT QC BIND, return")
        return false
    }

    private fun checkOfflineAndOnlineNotReady(deviceInfo: DeviceInfo) {
        if (deviceInfo.onlineStateV2 == OnlineStateV2.OFFLINE
            && cacheOnlineStateV2 != OnlineStateV2.OFFLINE
        ) {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.97, this time change to OFFLINE")
            bindCallback?.onEvent("800006")
        } else if (deviceInfo.onlineStateV2 == OnlineStateV2.ONLINE_NOT_READY
            && cacheOnlineStateV2 != OnlineStateV2.ONLINE_NOT_READY
        ) {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.98, this time change to ONLINE_NOT_READY")
            bindCallback?.onEvent("800007")
        }
    }

    /**
     * Reports the offline event for the current bind step; returns false when handling should stop.
     */
    private fun checkOfflineQCBindState(deviceInfo: DeviceInfo): Boolean {
        // The three step-specific branches cache the online state themselves, because the caller
        // returns before its own cache update when they return false.
        when (qcBindState) {
            QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI,
            QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_SUCCESS,
            QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_FAIL -> {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.21, OFFLINE, return")
                bindCallback?.onDeviceOfflineEvent(
                    "800002",
                    deviceInfo.onlineStateV2?.name
                )
                cacheOnlineStateV2 = deviceInfo.onlineStateV2
                return false
            }
            QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO_FAIL -> {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.23, OFFLINE, return")
                bindCallback?.onDeviceOfflineEvent(
                    "800003",
                    deviceInfo.onlineStateV2?.name
                )
                cacheOnlineStateV2 = deviceInfo.onlineStateV2
                return false
            }
            QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID,
            QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO_SUCCESS -> {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.25, OFFLINE, return")
                bindCallback?.onDeviceOfflineEvent(
                    "800004",
                    deviceInfo.onlineStateV2?.name
                )
                cacheOnlineStateV2 = deviceInfo.onlineStateV2
                return false
            }
            else -> {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.27")
                // All other states report 800005 and let onDeviceInfoChange continue, which then
                // caches the online state itself.
                bindCallback?.onDeviceOfflineEvent(
                    "800005",
                    deviceInfo.onlineStateV2?.name
                )
                return true
            }
        }
    }

    private fun checkQcConnect(deviceInfo: DeviceInfo) {
        // Excluding both QC_CONNECT and QC_CONNECT_FAIL keeps repeated controllable updates from
        // starting a second connect while one is running or after one has failed.
        if (isControllableOrNewFlow(deviceInfo.controlState)
            && qcBindState != QCBindState.QC_BIND_STATE_QC_CONNECT
            && qcBindState != QCBindState.QC_BIND_STATE_QC_CONNECT_FAIL
        ) {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.39")
            qcConnect()
        }
    }

    private fun isControllableOrNewFlow(controlState: ControlState?): Boolean {
        return controlState == ControlState.CONTROLLABLE ||
                controlState == ControlState.CONTROLLABLE_NEW_FLOW
    }

    private fun checkBindDeviceWithoutWiFi(deviceInfo: DeviceInfo) {
        if (canBindDeviceWithoutWiFi(deviceInfo)) {
            // The successful connect result is sent to analytics only on the first entry, not when
            // a retry re-enters this step.
            if (qcBindState != QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_RETRY) {
                GioUtils.gioQcConnectResult(
                    growingBaseInfo,
                    packManager.getDeviceOnlineStateV2(deviceId),
                    activity,
                    "00000"
                )
            }
            Log.logger().debug("UPBindConfigPlugin QCBind step No.49")
            bindDeviceWithoutWiFi()
        }
    }

    private fun canBindDeviceWithoutWiFi(
        deviceInfo: DeviceInfo?
    ): Boolean {
        // True in the RETRY state regardless of control state. Otherwise it is true only for
        // CONTROLLABLE_AND_AUTHORIZED while no bind attempt is running or finished. A null
        // deviceInfo fails the second half, because the safe call yields null.
        return (qcBindState == QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_RETRY
                ) || ((deviceInfo?.controlState == ControlState.CONTROLLABLE_AND_AUTHORIZED)
                && qcBindState != QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI
                && qcBindState != QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_SUCCESS
                && qcBindState != QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_FAIL
                )
    }

    private fun checkPermissions(): Boolean {
        // Returns true only when fine location is granted and Bluetooth is on; a false result also
        // triggers whichever prompts are missing.
        val isLocationGranted = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            AppContext.getContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        Log.logger().debug("UPBindConfigPlugin QCBind checkPermissions isLocationGranted = $isLocationGranted")
        val isBluetoothEnable = isBluetoothEnable()
        Log.logger().debug("UPBindConfigPlugin QCBind checkPermissions isBluetoothEnable = $isBluetoothEnable")
        if (!isLocationGranted || !isBluetoothEnable) {
            if (!isLocationGranted && !locationPermissionRequested) {
                requestLocationPermission()
                locationPermissionRequested = true
            }
            if (!isBluetoothEnable) {
                enableBluetooth()
            }
            Log.logger().debug("UPBindConfigPlugin QCBind checkPermissions false")
            return false
        }
        Log.logger().debug("UPBindConfigPlugin QCBind checkPermissions true")
        return true
    }

    private fun requestLocationPermission() {
        Log.logger().debug("UPBindConfigPlugin QCBind requestLocationPermission")
        activity?.let {
            // Both result callbacks are empty; the outcome only takes effect when checkPermissions
            // runs again on a later offline transition.
            PermissionManager.getInstance().requestPermission(
                it,
                EnumSet.of(Permission.LOCATION_FINE),
                object : PermissionCallBack {
                    override fun onError(permissionError: PermissionError) {
                    }

                    override fun onResult(isAllowed: Boolean, allowed: List<String>, disallowed: List<String>) {
                    }
                }
            )
        }
    }

    private fun isBluetoothEnable(): Boolean {
        try {
            // getDefaultAdapter returns null on a device without Bluetooth. Assigning that to the
            // non-null type throws a RuntimeException, which is caught below and reported as
            // disabled.
            val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            return bluetoothAdapter.isEnabled
        } catch (e: RuntimeException) {
            Log.logger().debug("UPBindConfigPlugin QCBind isBluetoothEnable " + e.message)
        }
        return false
    }

    private fun enableBluetooth() {
        Log.logger().debug("UPBindConfigPlugin QCBind enableBluetooth")
        try {
            // From API level 33 with an activity, the user is asked through the system enable
            // request (request code 0) and the method returns. Without an activity, or on lower
            // levels, the adapter is enabled directly.
            if (Build.VERSION.SDK_INT >= SDK_VERSION_CODES_33) {
                if (activity != null) {
                    val ble = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    ActivityCompat.startActivityForResult(activity!!, ble, 0, null)
                    return
                }
                enableBluetoothAdapter(BluetoothAdapter.getDefaultAdapter())
            } else {
                enableBluetoothAdapter(BluetoothAdapter.getDefaultAdapter())
            }
        } catch (exception: Exception) {
            Log.logger().debug("UPBindConfigPlugin QCBind enableBluetooth fail, exception : " + exception.message)
        }
    }

    /**
     * Enables the adapter; a missing BLUETOOTH_CONNECT permission shows the enable dialog before rethrowing.
     */
    private fun enableBluetoothAdapter(adapter: BluetoothAdapter?): Boolean {
        try {
            // A null adapter throws NullPointerException here and is handled like any other
            // failure.
            return adapter!!.enable()
        } catch (e: Exception) {
            val message = e.message
            // Only a SecurityException whose message names BLUETOOTH_CONNECT shows the dialog;
            // every exception is then logged and rethrown to enableBluetooth.
            if (e is SecurityException && !message.isNullOrEmpty()
                && message.contains("android.permission.BLUETOOTH_CONNECT")
            ) {
                ShowDialogUtil.bleEnableDialog()
            }
            HookLog.logger().error("BluetoothAdapterTool enable Exception", e)
            throw e
        }
    }

    private fun qcConnect() {
        Log.logger().debug("UPBindConfigPlugin QCBind step No.40, qcConnect")
        GioUtils.gioQcConnectStart(
            growingBaseInfo,
            packManager.getDeviceOnlineStateV2(deviceId),
            activity
        )
        // The state is set before the asynchronous call, so updates arriving meanwhile fail
        // checkQcConnect and do not start a second connect.
        qcBindState = QCBindState.QC_BIND_STATE_QC_CONNECT
        bindCallback?.onEvent("500000")
        // Only a failure handler is supplied here; what follows a connect is driven by later
        // device info updates through checkBindDeviceWithoutWiFi.
        packManager.qcConnect(deviceId, isManualConfig, {
            qcBindState = QCBindState.QC_BIND_STATE_QC_CONNECT_FAIL
            GioUtils.gioQcConnectResult(
                growingBaseInfo,
                packManager.getDeviceOnlineStateV2(deviceId),
                activity,
                it.retCode
            )
            // A connect timeout is reported as event 500002, the same code the listener's first
            // handler sends, while any other error ends in onFailure.
            if (it.retCode == BindError.QC_ERROR_QC_CONNECT_FAIL_OR_TIMEOUT.retCode) {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.47, qcConnect fail timeout")
                bindCallback?.onEvent("500002")
            } else {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.47, qcConnect fail")
                bindCallback?.onFailure(it)
            }
        })
    }

    private fun startedGetRouterInfo(): Boolean {
        // Returns true when the state is none of the six router info or SSID update states,
        // meaning that phase has not been entered. The bind callbacks use it so a late bind result
        // cannot overwrite a later phase.
        return qcBindState != QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO &&
                qcBindState != QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO_SUCCESS &&
                qcBindState != QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO_FAIL &&
                qcBindState != QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID &&
                qcBindState != QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_SUCCESS &&
                qcBindState != QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_FAIL
    }

    private fun bindDeviceWithoutWiFi() {
        Log.logger().debug("UPBindConfigPlugin QCBind step No.50, bindDeviceWithoutWiFi")
        GioUtils.gioBindDeviceStart(
            growingBaseInfo,
            packManager.getDeviceOnlineStateV2(deviceId),
            activity
        )
        // Set before the call, which also makes canBindDeviceWithoutWiFi false for updates
        // arriving during the attempt.
        qcBindState = QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI
        bindCallback?.onEvent("510000")
        packManager.bindDeviceWithoutWifi(deviceId, {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.54, bindDeviceWithoutWiFi success")
            // The device ID and analytics are reported on every success, even when the state check
            // below suppresses the rest.
            bindCallback?.onDeviceIdEvent("400001", it.deviceId)
            GioUtils.gioBindDeviceResult(
                growingBaseInfo,
                packManager.getDeviceOnlineStateV2(deviceId),
                activity,
                "00000"
            )
            if (!isManualConfig) {
                GioUtils.gioBindingResult(growingBaseInfo, activity, "2")
            }
            // Example: if the SSID update is already running when this success arrives, the state
            // stays UPDATE_CONFIG_ROUTER_SSID. In that case no 510001, onSuccess or second router
            // info fetch happens.
            if (startedGetRouterInfo()) {
                qcBindState = QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_SUCCESS
                bindCallback?.onEvent("510001")
                bindCallback?.onSuccess(it)
                getConfigRouterInfo()
            }
        }, {
            GioUtils.gioBindDeviceResult(
                growingBaseInfo,
                packManager.getDeviceOnlineStateV2(deviceId),
                activity,
                it.retCode
            )
            // For -16001, the state returns to BIND_DEVICE_WITHOUT_WIFI and nothing reaches the
            // callback, so canBindDeviceWithoutWiFi will not start another attempt. The flow waits
            // for a NONE plus 1004 update, which starts the router info fetch through
            // checkGetConfigRouterInfo.
            if (it.retCode == "-16001") {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.94, bindDeviceWithoutWiFi fail -16001")
                isDuplicateBind = true
                qcBindState = QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI
            } else {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.58, bindDeviceWithoutWiFi fail")
                isDuplicateBind = false
                // A late failure arriving after the router phase has begun is reported only to
                // analytics.
                if (startedGetRouterInfo()) {
                    qcBindState = QCBindState.QC_BIND_STATE_BIND_DEVICE_WITHOUT_WIFI_FAIL
                    bindCallback?.onEvent("510002")
                    bindCallback?.onBindFailure(it)
                }
            }
        })
    }

    private fun checkGetConfigRouterInfo(deviceInfo: DeviceInfo?) {
        // Starts the router info fetch either on a retry, or when an update has control state NONE
        // with fault code 1004 and the router phase has not begun.
        if (qcBindState == QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_RETRY ||
            isNoneAnd1004(deviceInfo) && startedGetRouterInfo()
        ) {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.62")
            // A NONE plus 1004 update clears the duplicate-bind flag set by a -16001 failure.
            if (isNoneAnd1004(deviceInfo) && isDuplicateBind) {
                Log.logger().debug("UPBindConfigPlugin QCBind step No.96")
                isDuplicateBind = false
            }
            getConfigRouterInfo()
        }
    }

    private fun isNoneAnd1004(
        deviceInfo: DeviceInfo?
    ): Boolean {
        // A null deviceInfo gives false, because both safe calls yield null.
        return deviceInfo?.controlState == ControlState.NONE
                && deviceInfo?.faultInformationStateCode == "1004"
    }

    private fun getConfigRouterInfo() {
        // Manual configuration stops here, leaving the state unchanged and sending no 520000; a
        // retry in the SSID retry state then stays in that state.
        if (isManualConfig) return
        Log.logger().debug("UPBindConfigPlugin QCBind step No.63, getConfigRouterInfo")
        qcBindState = QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO
        bindCallback?.onEvent("520000")
        packManager.getConfigRouterInfo({
            Log.logger()
                .debug("UPBindConfigPlugin QCBind step No.68, getConfigRouterInfo success")
            qcBindState = QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO_SUCCESS
            bindCallback?.onEvent("520001")
            // Fetched WiFi info is applied at once, with auto set to true.
            updateRouterInfo(it, true)
        }, {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.80, getConfigRouterInfo fail")
            // The 800003 offline report in checkOfflineQCBindState is tied to this fail state;
            // retryBind does not resume from it.
            qcBindState = QCBindState.QC_BIND_STATE_GET_CONFIG_ROUTER_INFO_FAIL
            bindCallback?.onEvent("520002")
        })
    }

    /**
     * Being public, it can be called from outside with any auto value; here auto only goes to the
     * analytics calls.
     */
    fun updateRouterInfo(wiFiInfo: WiFiInfo, auto: Boolean) {
        Log.logger().debug("UPBindConfigPlugin QCBind step No.69, updateRouterInfo")
        GioUtils.gioUpdateRouterInfoStart(
            growingBaseInfo,
            packManager.getDeviceOnlineStateV2(deviceId),
            packManager.getDeviceControlState(deviceId),
            activity,
            auto
        )
        // This state also makes checkOfflineQCBindState report 800004 if the device goes offline
        // during the update.
        qcBindState = QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID
        bindCallback?.onEvent("530000")
        packManager.updateRouterInfo(wiFiInfo, deviceId, {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.74, updateRouterInfo success")
            GioUtils.gioUpdateRouterInfoResult(
                growingBaseInfo,
                packManager.getDeviceOnlineStateV2(deviceId),
                packManager.getDeviceControlState(deviceId),
                activity,
                "00000",
                auto
            )
            if (!isManualConfig){
                GioUtils.gioBindingResult(growingBaseInfo, activity, "4")
            }
            // This success state makes onDeviceInfoChange stop after the type ID and analytics
            // steps for all later updates.
            qcBindState = QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_SUCCESS
            bindCallback?.onSsidEvent("530001", wiFiInfo.name)
        }, {
            Log.logger().debug("UPBindConfigPlugin QCBind step No.77, updateRouterInfo fail")
            GioUtils.gioUpdateRouterInfoResult(
                growingBaseInfo,
                packManager.getDeviceOnlineStateV2(deviceId),
                packManager.getDeviceControlState(deviceId),
                activity,
                it.retCode,
                auto
            )
            // This fail state is the one retryBind resumes from, re-fetching router info through
            // checkGetConfigRouterInfo with the cached device info.
            qcBindState = QCBindState.QC_BIND_STATE_UPDATE_CONFIG_ROUTER_SSID_FAIL
            bindCallback?.onEvent("530002")
            bindCallback?.onConfigFailure(it)
        })
    }
}
