/*
 * Wraps the device SDK for the binding plugin. It looks devices up through the SDK device manager,
 * converts SDK online and control states into the plugin's OnlineStateV2 and ControlState values,
 * and reports results through caller-supplied callbacks rather than return values.
 * setDeviceListener registers one listener and fills a single shared DeviceInfo, which it reports
 * once at once and again on each relevant SDK event; removeDeviceListener detaches the listener it
 * stored. qcConnect and qcDisconnect open and close the SDK quick connection,
 * bindDeviceWithoutWifi binds a scanned device, and getConfigRouterInfo and updateRouterInfo read
 * and push Wi-Fi router settings. Failures become BindFailure objects carrying a code and message
 * taken from BindError entries, fixed codes or the SDK error.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.delegate

import com.galdarix.uhome.config.entity.ConfigRouterInfo
import com.galdarix.uhome.control.local.api.UpdateProgress
import com.galdarix.uhome.uplus.upbindconfigplugin.Log
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindError
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.DeviceInfo
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo
import com.galdarix.uhome.usdk.api.DeviceListener
import com.galdarix.uhome.usdk.api.QCConnectInfo
import com.galdarix.uhome.usdk.api.QCConnectTimeoutType
import com.galdarix.uhome.usdk.api.interfaces.IuSDKUpdateRouterSSIDCallBack
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute
import com.galdarix.uhome.usdk.api.uSDKDeviceManager
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineState
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineStateV2
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst
import com.galdarix.uhome.usdk.api.uSDKRouterInfo
import com.galdarix.uhome.usdk.base.api.DeviceControlState
import com.galdarix.uhome.usdk.base.api.ICallback
import com.galdarix.uhome.usdk.base.api.uSDKError
import com.galdarix.uhome.usdk.bind.BindProgress
import com.galdarix.uhome.usdk.bind.Binding
import com.galdarix.uhome.usdk.bind.IBindResultCallback
import com.galdarix.uhome.usdk.bind.WithoutWifiBindInfo
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import com.galdarix.uhome.usdk.scanner.DeviceScanner

/**
 * 封包处理管理类（跟Sdk交互）
 *
 */
internal object UsdkPackManager : IPackManager {
    /**
     * Only the listener built by the latest setDeviceListener call is kept here.
     * removeDeviceListener detaches whatever this field holds at that moment, whichever device it
     * was attached to.
     */
    private var deviceListener: DeviceListener? = null

    /**
     * Timeout values handed to SDK calls, in whatever unit each call expects: 5 for
     * getConfigRouterInfo, 30 for the no-Wi-Fi bind and 65 for the router update.
     */
    private const val TIMEOUT_5 = 5
    private const val TIMEOUT_30 = 30
    private const val TIMEOUT_65 = 65

    /**
     * One DeviceInfo is shared by every setDeviceListener call and every listener event. Its
     * fields are overwritten in place and the same instance is passed to deviceInfoCallback each
     * time, so a receiver that keeps the reference sees later changes.
     */
    private var deviceInfo = DeviceInfo()

    /**
     * Resolves the device first. If it is missing, failCallback gets BIND_ERROR_DEVICE_NOT_EXIST
     * and the listener is still built and stored but never attached, and no initial callback is
     * made. If it is found, the listener is attached and one full DeviceInfo snapshot is reported
     * at once.
     */
    override fun setDeviceListener(
        deviceId: String,
        timeoutCallback: () -> Unit,
        deviceInfoCallback: (DeviceInfo) -> Unit,
        failCallback: (BindFailure) -> Unit
    ) {
        Log.logger().debug("UPBindConfigPlugin UsdkPackManager setDeviceListener, deviceId = $deviceId")
        val tempDevice = getDevice(deviceId, failCallback)
        deviceListener = object : DeviceListener() {
            // timeoutType is only logged; timeoutCallback takes no argument, so the caller cannot
            // tell timeout types apart.
            override fun onQCConnectTimeout(timeoutType: QCConnectTimeoutType?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager onQCConnectTimeout, timeoutType = $timeoutType")
                timeoutCallback()
            }

            override fun onUpdateOnlineStateV2(device: uSDKDeviceOnlineStateV2?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager onUpdateOnlineStateV2, state = $device")
                device?.let {
                    // Only onlineStateV2 changes on this event; the other fields keep what earlier
                    // callbacks stored. A state outside the three mapped ones stores null, which
                    // clears any earlier value.
                    deviceInfo.onlineStateV2 = when (it) {
                        uSDKDeviceOnlineStateV2.Offline -> OnlineStateV2.OFFLINE
                        uSDKDeviceOnlineStateV2.OnlineNotReady -> OnlineStateV2.ONLINE_NOT_READY
                        uSDKDeviceOnlineStateV2.OnlineReady -> OnlineStateV2.ONLINE_READY
                        else -> null
                    }

                    deviceInfoCallback(deviceInfo)
                }
            }

            override fun onDeviceBaseInfoChange(device: uSDKDevice?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager onDeviceBaseInfoChange, uSDKDevice = $device")
                device?.let {
                    deviceInfo.run {
                        // Control state, fault code, typeId and productCode are refreshed
                        // together, while onlineStateV2 is left as last set. An unmapped control
                        // state stores null.
                        controlState = when (it.getDeviceControlState()) {
                            DeviceControlState.NONE -> ControlState.NONE
                            DeviceControlState.CONTROLLABLE -> ControlState.CONTROLLABLE
                            DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> ControlState.CONTROLLABLE_AND_AUTHORIZED
                            DeviceControlState.NEAR_CONTROLLABLE -> ControlState.NEAR_CONTROLLABLE
                            DeviceControlState.CONTROLLABLE_NEW_FLOW -> ControlState.CONTROLLABLE_NEW_FLOW
                            else -> null
                        }
                        // Missing fault information or a missing stateCode stores null and clears
                        // any earlier code. Otherwise the stored value is the string form, so a
                        // numeric stateCode of 12 becomes "12".
                        faultInformationStateCode = it.getSDKFaultInformation()?.stateCode?.let { stateCode ->
                            stateCode.toString()
                        }
                        typeId = it.uplusId
                        productCode = it.productCode

                        deviceInfoCallback(deviceInfo)
                    }
                }
            }

            // Alarm, attribute, legacy online-status, sub-device and V1 online-state events are
            // ignored. Only the three handlers above reach the caller.
            override fun onDeviceAlarm(device: uSDKDevice?, alarms: MutableList<out uSDKDeviceAlarm>?) {}

            override fun onDeviceAttributeChange(device: uSDKDevice?, attributes: MutableList<out uSDKDeviceAttribute>?) {}

            override fun onDeviceOnlineStatusChange(device: uSDKDevice?, statusConst: uSDKDeviceStatusConst?, errorCode: Int) {}

            override fun onSubDeviceListChange(device: uSDKDevice?, subDevices: ArrayList<uSDKDevice>?) {}

            override fun onUpdateOnlineState(state: uSDKDeviceOnlineState?) {}
        }
        // Runs only when the lookup succeeded, because tempDevice is null otherwise.
        tempDevice?.addDeviceListener(deviceListener)

        //first callback
        tempDevice?.let {
            // Initial snapshot that combines the mappings of both event handlers, so the caller
            // gets a full state without waiting for an event. The three copies of these when
            // blocks must be kept in step when a state is added.
            deviceInfo.run {
                onlineStateV2 = when (it.onlineStateV2) {
                    uSDKDeviceOnlineStateV2.Offline -> OnlineStateV2.OFFLINE
                    uSDKDeviceOnlineStateV2.OnlineNotReady -> OnlineStateV2.ONLINE_NOT_READY
                    uSDKDeviceOnlineStateV2.OnlineReady -> OnlineStateV2.ONLINE_READY
                    else -> null
                }
                controlState = when (it.getDeviceControlState()) {
                    DeviceControlState.NONE -> ControlState.NONE
                    DeviceControlState.CONTROLLABLE -> ControlState.CONTROLLABLE
                    DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> ControlState.CONTROLLABLE_AND_AUTHORIZED
                    DeviceControlState.NEAR_CONTROLLABLE -> ControlState.NEAR_CONTROLLABLE
                    DeviceControlState.CONTROLLABLE_NEW_FLOW -> ControlState.CONTROLLABLE_NEW_FLOW
                    else -> null
                }
                faultInformationStateCode = it.getSDKFaultInformation()?.stateCode?.let { stateCode ->
                    stateCode.toString()
                }
                typeId = it.uplusId
                productCode = it.productCode

                Log.logger().debug("UPBindConfigPlugin UsdkPackManager first callback, deviceInfo = $deviceInfo")

                deviceInfoCallback(deviceInfo)
            }
        }
    }

    /**
     * The deviceId is used only to find the device. The listener removed is the one stored by the
     * last setDeviceListener call, and a missing device reports BIND_ERROR_DEVICE_NOT_EXIST.
     */
    override fun removeDeviceListener(deviceId: String, failCallback: (BindFailure) -> Unit) {
        Log.logger().debug("UPBindConfigPlugin UsdkPackManager removeDeviceListener, deviceId = $deviceId")
        val tempDevice = getDevice(deviceId, failCallback)
        tempDevice?.removeDeviceListener(deviceListener)
    }

    override fun qcConnect(deviceId: String, isManualConfig: Boolean, failCallback: (BindFailure) -> Unit) {
        Log.logger().debug("UPBindConfigPlugin UsdkPackManager qcConnect, deviceId = $deviceId")
        val tempDevice = getDevice(deviceId, failCallback)
        // The flow type is 1 for manual configuration and 0 otherwise.
        val qcConnectInfo = QCConnectInfo.Builder()
            .setGetAllProperty(true)//true：获取设备全量属性，false：获取设备部分属性
            .setQCFlowType(if (isManualConfig) 1 else 0)
            .build()
        // Success is only logged and nothing is sent to the caller. Any SDK failure is collapsed
        // into QC_ERROR_QC_CONNECT_FAIL_OR_TIMEOUT, and the SDK's own code is dropped.
        tempDevice?.QCConnect(qcConnectInfo, object : ICallback<Any> {
            override fun onSuccess(result: Any?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager qcConnect onSuccess")
            }

            override fun onFailure(uSDKError: uSDKError) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager qcConnect onFailure, uSDKError = $uSDKError")
                val bindFailure = BindFailure()
                bindFailure.retCode = BindError.QC_ERROR_QC_CONNECT_FAIL_OR_TIMEOUT.retCode
                bindFailure.retInfo = BindError.QC_ERROR_QC_CONNECT_FAIL_OR_TIMEOUT.retInfo
                failCallback(bindFailure)
            }
        })
    }

    override fun qcDisconnect(deviceId: String, failCallback: (BindFailure) -> Unit) {
        Log.logger().debug("UPBindConfigPlugin UsdkPackManager qcDisconnect, deviceId = $deviceId")
        val tempDevice = getDevice(deviceId, failCallback)
        // Both outcomes are only logged. failCallback is reached here only through a failed device
        // lookup.
        tempDevice?.QCDisconnect(object : ICallback<Void> {
            override fun onSuccess(result: Void?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager qcDisconnect onSuccess")
            }

            override fun onFailure(uSDKError: uSDKError) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager qcDisconnect onFailure, uSDKError = $uSDKError")
            }
        })
    }

    /**
     * Checks run in order and each one reports once, then returns before the SDK bind. A blank id
     * gives 900003, a device absent from the scanner list gives
     * BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE, and a null builder result gives 900000.
     */
    override fun bindDeviceWithoutWifi(
        deviceId: String,
        successCallback: (BindSuccess) -> Unit,
        failCallback: (BindFailure) -> Unit
    ) {
        Log.logger().debug("UPBindConfigPlugin UsdkPackManager bindDeviceWithoutWifi, deviceId = $deviceId")
        // Catches both "" and whitespace-only ids such as "  ".
        if (deviceId.isNullOrBlank()) {
            Log.logger()
                .debug("UPBindConfigPlugin UsdkPackManager bindDeviceWithoutWifi, deviceId isBlank")
            val bindFailure = BindFailure()
            bindFailure.retCode = "900003"
            bindFailure.retInfo = "非法参数错误"
            failCallback(bindFailure)
            return
        }

        //无Wi-Fi绑定设备
        val configurableDevice = getConfigurableDevice(deviceId)
        // A device counts only when DeviceScanner currently lists it as configurable; a device
        // known to the device manager but not scanned fails here.
        if (configurableDevice == null) {
            Log.logger()
                .debug("UPBindConfigPlugin UsdkPackManager bindDeviceWithoutWifi, configurableDevice == null")
            val bindFailure = BindFailure()
            bindFailure.retCode = BindError.BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.retCode
            bindFailure.retInfo = BindError.BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.retInfo
            failCallback(bindFailure)
            return
        }
        // The builder gets the scanned device and the 30 timeout. A null result is checked next.
        val wifiBindInfo = WithoutWifiBindInfo.Builder()
            .setConfigurableDevice(configurableDevice)
            .timeout(TIMEOUT_30) //设置请求超时时间
            .build()
        if (null == wifiBindInfo) {
            Log.logger().debug("UPBindConfigPlugin UsdkPackManager bindDeviceWithoutWifi, wifiBindInfo == null")
            val bindFailure = BindFailure()
            bindFailure.retCode = "900000"
            bindFailure.retInfo = "操作失败"
            failCallback(bindFailure)
            return
        }
        // On success, deviceId and uplusId are copied from the returned device. Both are null if
        // the SDK passes a null device, and successCallback still fires. On failure, a null error
        // maps to 999999; otherwise the SDK code is turned into a string (code 12 gives "12") with
        // its description. Progress is ignored.
        Binding.getSingleInstance().bindDeviceWithoutWifi(wifiBindInfo, object : IBindResultCallback<uSDKDevice?> {
            override fun onSuccess(device: uSDKDevice?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager bindDeviceWithoutWiFi onSuccess")
                val bindSuccess = BindSuccess()
                bindSuccess.deviceId = device?.deviceId
                bindSuccess.uplusId = device?.uplusId
                successCallback(bindSuccess)
            }

            override fun onFailure(error: uSDKError?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager bindDeviceWithoutWiFi onFailure")
                val bindFailure = BindFailure()
                if (null == error) {
                    //未知错误
                    bindFailure.retCode = "999999"
                    bindFailure.retInfo = "未知错误"
                } else {
                    Log.logger().debug("UPBindConfigPlugin UsdkPackManager bindDeviceWithoutWifi, error={}", error.toString())
                    bindFailure.retCode = error.code.toString()
                    bindFailure.retInfo = error.description
                }
                failCallback(bindFailure)
            }

            override fun notifyProgress(progress: BindProgress?, s1: String?, s2: String?) {

            }
        })
    }

    /**
     * Searches the scanner's current list for the first entry whose devId equals deviceId,
     * skipping null entries, and returns null when there is no match.
     */
    private fun getConfigurableDevice(deviceId: String?): ConfigurableDevice? {
        val instance = DeviceScanner.getSingleInstance()
        val configurableDevices = instance.configurableDevices
        val configurableDevice = configurableDevices.find { it?.devId == deviceId }
        return configurableDevice
    }

    /**
     * On success, ssid, password and bssid are copied into name, password and mac. A null
     * configRouterInfo still counts as success, with all three fields null. On failure the SDK
     * error is discarded, because failCallback takes no arguments.
     */
    override fun getConfigRouterInfo(successCallback: (WiFiInfo) -> Unit, failCallback: () -> Unit) {
        Log.logger().debug("UPBindConfigPlugin UsdkPackManager getConfigRouterInfo")
        Binding.getSingleInstance().getConfigRouterInfo(TIMEOUT_5, object : ICallback<ConfigRouterInfo> {
            override fun onSuccess(configRouterInfo: ConfigRouterInfo?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager getConfigRouterInfo onSuccess")
                val wiFiInfo = WiFiInfo()
                wiFiInfo.name = configRouterInfo?.ssid
                wiFiInfo.password = configRouterInfo?.password
                wiFiInfo.mac = configRouterInfo?.bssid

                successCallback(wiFiInfo)
            }

            override fun onFailure(error: uSDKError?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager getConfigRouterInfo onFailure")
                failCallback()
            }
        })
    }

    /**
     * The device id and SSID are checked, and the router info is built, before the device lookup.
     * A blank SSID therefore reports 900003 even for a device that does not exist. BSSID and
     * password are passed as given and may be null.
     */
    override fun updateRouterInfo(
        wiFiInfo: WiFiInfo,
        deviceId: String,
        successCallback: () -> Unit,
        failCallback: (BindFailure) -> Unit
    ) {
        Log.logger().debug("UPBindConfigPlugin UsdkPackManager updateRouterInfo, deviceId = $deviceId")
        if (deviceId.isNullOrBlank() || wiFiInfo.name.isNullOrBlank()) {
            val bindFailure = BindFailure()
            bindFailure.retCode = "900003"
            bindFailure.retInfo = "非法参数错误"
            failCallback(bindFailure)
            return
        }

        val uSDKRouterInfo = uSDKRouterInfo.Builder()
            .setSSID(wiFiInfo.name)
            .setBSSID(wiFiInfo.mac)
            .setPassword(wiFiInfo.password)
            .setTimeoutInterval(TIMEOUT_65)//设置超时时间
            .build()
        if (uSDKRouterInfo == null) {
            Log.logger().debug("UPBindConfigPlugin UsdkPackManager updateRouterInfo, uSDKRouterInfo == null")

            val bindFailure = BindFailure()
            bindFailure.retCode = "900000"
            bindFailure.retInfo = "操作失败"
            failCallback(bindFailure)
            return
        }
        val tempDevice = getDevice(deviceId, failCallback)
        // The retCode given on success is ignored. Failures map the same way as in
        // bindDeviceWithoutWifi: null gives 999999, otherwise the SDK code and description.
        // Progress updates are ignored.
        tempDevice?.updateRouterSSID(uSDKRouterInfo, object : IuSDKUpdateRouterSSIDCallBack {
            override fun onSuccess(retCode: Int?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager updateRouterInfo onSuccess")
                successCallback()
            }

            override fun onFailure(error: uSDKError?) {
                Log.logger().debug("UPBindConfigPlugin UsdkPackManager updateRouterInfo onFailure")
                val bindFailure = BindFailure()
                if (null == error) {
                    //未知错误
                    bindFailure.retCode = "999999"
                    bindFailure.retInfo = "未知错误"
                } else {
                    Log.logger().debug("UPBindConfigPlugin UpdateRouterInfo error={}", error.toString())
                    bindFailure.retCode = error.code.toString()
                    bindFailure.retInfo = error.description
                }
                failCallback(bindFailure)
            }

            override fun updateSSIDProgress(progress: UpdateProgress?) {

            }

        })
    }

    //获取设备，设备不存在时回调失败
    private fun getDevice(deviceId: String?, failCallback: (BindFailure) -> Unit): uSDKDevice? {
        // Shared lookup. A miss is reported through failCallback and returns null, so callers use
        // ?. and skip the SDK call while returning normally after the caller has already heard the
        // failure.
        val device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        if (null == device) {
            Log.logger().debug("UPBindConfigPlugin UsdkPackManager getDevice is null, deviceId = $deviceId")
            val bindFailure = BindFailure()
            bindFailure.retCode = BindError.BIND_ERROR_DEVICE_NOT_EXIST.retCode
            bindFailure.retInfo = BindError.BIND_ERROR_DEVICE_NOT_EXIST.retInfo
            failCallback(bindFailure)
            return null
        }

        return device
    }

    //设备在线状态获取
    override fun getDeviceOnlineStateV2(deviceId: String): OnlineStateV2? {
        // Unlike getDevice, this reports no failure. A missing device and an unmapped SDK state
        // both return null, so the caller cannot tell them apart.
        val device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        device?.let {
            return when (it.onlineStateV2) {
                uSDKDeviceOnlineStateV2.Offline -> OnlineStateV2.OFFLINE
                uSDKDeviceOnlineStateV2.OnlineNotReady -> OnlineStateV2.ONLINE_NOT_READY
                uSDKDeviceOnlineStateV2.OnlineReady -> OnlineStateV2.ONLINE_READY
                else -> null
            }
        }
        return null
    }

    //设备控制权限获取
    override fun getDeviceControlState(deviceId: String): ControlState? {
        // Same pattern as getDeviceOnlineStateV2: a missing device or an unmapped control state
        // both give null, with no failure callback.
        val device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId)
        device?.let {
            return when (it.getDeviceControlState()) {
                DeviceControlState.NONE -> ControlState.NONE
                DeviceControlState.CONTROLLABLE -> ControlState.CONTROLLABLE
                DeviceControlState.CONTROLLABLE_AND_AUTHORIZED -> ControlState.CONTROLLABLE_AND_AUTHORIZED
                DeviceControlState.NEAR_CONTROLLABLE -> ControlState.NEAR_CONTROLLABLE
                DeviceControlState.CONTROLLABLE_NEW_FLOW -> ControlState.CONTROLLABLE_NEW_FLOW
                else -> null
            }
        }
        return null
    }
}
