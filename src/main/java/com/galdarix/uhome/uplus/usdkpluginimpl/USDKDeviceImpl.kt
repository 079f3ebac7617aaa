/*
 * Adapts an SDK device object to the plugin API's device interface, passing calls inward and
 * converting events and results outward. Each plugin DeviceListener is wrapped once in an SDK
 * listener and kept in deviceListenerMap, so later add, remove and contains calls reach the same
 * wrapper object the SDK holds. Every SDK event goes through a process method that converts
 * alarms, attributes, status, sleep state or sub-devices into plugin types and wraps the reporting
 * device in a new USDKDeviceImpl. Asynchronous operations (version check, wake-up, attribute
 * write, resource subscriptions) hand the SDK an anonymous callback that turns SDK errors into
 * plugin errors before calling the caller's callback.
 */
package com.galdarix.uhome.uplus.usdkpluginimpl

import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceRealOnlineV2
import com.galdarix.uhome.uplus.pluginapi.usdk.DeviceVersionInfoDto
import com.galdarix.uhome.uplus.pluginapi.usdk.DeviceVersionInfoV2
import com.galdarix.uhome.uplus.pluginapi.usdk.enums.DeviceSleepState
import com.galdarix.uhome.uplus.pluginapi.usdk.enums.ErrorConst
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.DeviceListener
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.ICallback
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.IUSDKCommandCallback
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.IuSDKCallback
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKCommand
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKError
import com.galdarix.uhome.usdk.api.uSDKDevice
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineStateV2
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst
import com.galdarix.uhome.usdk.api.uSDKErrorConst

/**
 * Every call delegates to device. Event handlers also build a new wrapper for each reporting
 * device, and each wrapper has its own deviceListenerMap, so listeners added through one wrapper
 * cannot be found or removed through another.
 */
class USDKDeviceImpl(val device : uSDKDevice) : com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDevice {

    companion object{
        /**
         * Reported when a write is rejected before reaching the SDK because the name or value is
         * empty, and when the SDK reports a write failure without an error object.
         */
        private const val WRITE_ATTRIBUTE_ERROR = -1010101
    }

    /**
     * Maps each plugin listener to the SDK wrapper built for it. The SDK only ever sees the
     * wrapper, so removal and lookup need this entry. Entries are added on the first add and
     * dropped on remove.
     */
    private var deviceListenerMap : MutableMap<DeviceListener,com.galdarix.uhome.usdk.api.DeviceListener> = mutableMapOf()

    override fun getDeviceId(): String? {
        return device.deviceId
    }

    override fun getSleepState(): com.galdarix.uhome.uplus.pluginapi.usdk.enums.DeviceSleepState {
        return com.galdarix.uhome.uplus.pluginapi.usdk.enums.DeviceSleepState.getStateByCode(device.sleepState.code)
    }

    override fun addDeviceListener(deviceListener: DeviceListener) {

        // A listener that is already known gets its existing wrapper passed to the SDK again, so
        // no second wrapper is created for it. Whether the SDK then counts it twice is decided by
        // device.addDeviceListener.
        if (deviceListenerMap.contains(deviceListener)){
            device.addDeviceListener(deviceListenerMap[deviceListener])
        }else{

            // Each override captures the plugin listener and forwards the raw SDK arguments to the
            // matching process method below, which does the conversion.
            val deviceListeners = object : com.galdarix.uhome.usdk.api.DeviceListener() {
                override fun onDeviceAlarm(
                    device: uSDKDevice?,
                    list: MutableList<uSDKDeviceAlarm>?
                ) {
                    processAlarmChange(deviceListener,device,list)
                }

                override fun onDeviceAttributeChange(
                    device: uSDKDevice?,
                    list: MutableList<uSDKDeviceAttribute>?
                ) {
                    processAttributeChange(deviceListener,device,list)
                }

                override fun onDeviceOnlineStatusChange(
                    device: uSDKDevice?,
                    usdkDeviceStatusConst: uSDKDeviceStatusConst?,
                    code: Int
                ) {
                    processOnlineStateChange(deviceListener,device,usdkDeviceStatusConst,code)
                }

                override fun onDeviceBaseInfoChange(device: uSDKDevice?) {
                    processBaseInfoChange(deviceListener,device)
                }

                override fun onSubDeviceListChange(
                    device: uSDKDevice?,
                    list: java.util.ArrayList<uSDKDevice>?
                ) {
                    processSubDeviceListChange(deviceListener,device,list)
                }

                override fun onDeviceSleepStateChange(
                    device: uSDKDevice?,
                    deviceSleepState: com.galdarix.uhome.usdk.api.DeviceSleepState?
                ) {
                    processSleepStateChange(deviceListener,device,deviceSleepState)
                }

                override fun onReceiveDecodeResource(device: uSDKDevice?, resource: String?, data: String?) {
                    processDecodeResourceChange(deviceListener,device,resource,data)
                }

                override fun onReceive(device: uSDKDevice?, resourceName: String?, data: ByteArray?) {
                    processResourceChange(deviceListener,device,resourceName,data)
                }

                override fun onUpdateOnlineStateV2(state: uSDKDeviceOnlineStateV2?) {
                    processOnlineStateV2Change(deviceListener,state)
                }
            }

            // The wrapper is stored before registration, so removeDeviceListener and
            // containsDeviceListener can find it once the SDK holds it.
            deviceListenerMap.put(deviceListener,deviceListeners)
            device.addDeviceListener(deviceListeners)
        }
    }

    /**
     * A null list is passed on as null, not as an empty list. Otherwise each non-null alarm
     * becomes a plugin alarm built from its toString text, and null entries are dropped. For
     * example, a list holding an alarm, a null and another alarm yields two plugin alarms.
     */
    fun processAlarmChange(deviceListener: DeviceListener,
                           device: uSDKDevice?,
                           list: MutableList<uSDKDeviceAlarm>?
    ){
        var deviceAlarms : ArrayList<com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAlarm>? = null

        if (list != null){
            deviceAlarms = arrayListOf()

            list.forEach {
                if (it != null) {
                    val deviceAlarm = com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAlarm(
                        it.toString()
                    )

                    deviceAlarms.add(deviceAlarm)
                }
            }
        }

        // The reporting device is wrapped fresh for each event, and a null device is passed
        // through as null. The same pattern is used by every event handler below.
        if (device != null) {
            deviceListener.onDeviceAlarm(USDKDeviceImpl(device),deviceAlarms)
        }else{
            deviceListener.onDeviceAlarm(null,deviceAlarms)
        }
    }

    /**
     * Same list rules as alarms: a null list stays null and null entries are skipped. Each
     * attribute is copied field by field: name, value and its toString text.
     */
    fun processAttributeChange(deviceListener: DeviceListener,
                               device: uSDKDevice?,
                               list: MutableList<uSDKDeviceAttribute>?
    ){

        var deviceAttributes : ArrayList<com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAttribute>? = null

        if (list != null){
            deviceAttributes = arrayListOf()

            list.forEach {
                if (it != null) {
                    val deviceAttribute =
                        com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAttribute()
                    deviceAttribute.setName(it.name)
                    deviceAttribute.setValue(it.value)
                    deviceAttribute.setToString(it.toString())
                    deviceAttributes.add(deviceAttribute)
                }
            }
        }

        if (device != null) {
            deviceListener.onDeviceAttributeChange(USDKDeviceImpl(device),deviceAttributes)
        }else{
            deviceListener.onDeviceAttributeChange(null,deviceAttributes)
        }
    }

    fun processOnlineStateChange(
        deviceListener: DeviceListener,
        device: uSDKDevice?,
        usdkDeviceStatusConst: uSDKDeviceStatusConst?,
        code: Int
    ){

        // Each SDK status is matched by equality to the plugin constant of the same name. Any
        // other value, including null, becomes a null status, while code is forwarded unchanged in
        // every case.
        val usdkdsc =
            if (usdkDeviceStatusConst == uSDKDeviceStatusConst.STATUS_UNCONNECT) {
                com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKDeviceStatusConst.STATUS_UNCONNECT
            } else if (usdkDeviceStatusConst == uSDKDeviceStatusConst.STATUS_OFFLINE) {
                com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKDeviceStatusConst.STATUS_OFFLINE
            } else if (usdkDeviceStatusConst == uSDKDeviceStatusConst.STATUS_CONNECTING) {
                com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKDeviceStatusConst.STATUS_CONNECTING
            } else if (usdkDeviceStatusConst == uSDKDeviceStatusConst.STATUS_CONNECTED) {
                com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKDeviceStatusConst.STATUS_CONNECTED
            } else if (usdkDeviceStatusConst == uSDKDeviceStatusConst.STATUS_READY) {
                com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKDeviceStatusConst.STATUS_READY
            } else null

        if (device != null) {
            deviceListener.onDeviceOnlineStatusChange(USDKDeviceImpl(device),usdkdsc,code)
        }else{
            deviceListener.onDeviceOnlineStatusChange(null,usdkdsc,code)
        }
    }

    fun processBaseInfoChange(
        deviceListener: DeviceListener,
        device: uSDKDevice?
    ){

        if (device != null) {
            deviceListener.onDeviceBaseInfoChange(USDKDeviceImpl(device))
        }else{
            deviceListener.onDeviceBaseInfoChange(null)
        }
    }

    /**
     * A null list stays null. Each non-null sub-device is wrapped in its own USDKDeviceImpl, and
     * null entries are left out.
     */
    fun processSubDeviceListChange(deviceListener: DeviceListener,
                                   device: uSDKDevice?,
                                   list: java.util.ArrayList<uSDKDevice>?
    ){

        var subDevices : ArrayList<com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDevice>? = null

        if (list != null){
            subDevices = arrayListOf()

            list.forEach {
                if (it != null) {
                    val usdkDeviceInfo = USDKDeviceImpl(it)
                    subDevices?.add(usdkDeviceInfo)
                }
            }
        }

        // The listener receives a new ArrayList copy of the converted list, or null when no list
        // was given.
        subDevices = if (subDevices != null) {
            ArrayList(subDevices.toList())
        }else{
            null
        }

        if (device != null) {
            deviceListener.onSubDeviceListChange(USDKDeviceImpl(device),subDevices)
        }else{
            deviceListener.onSubDeviceListChange(null,subDevices)
        }
    }

    fun processSleepStateChange(deviceListener: DeviceListener,
                                device: uSDKDevice?,
                                deviceSleepState: com.galdarix.uhome.usdk.api.DeviceSleepState?
    ){

        // The sleep state is converted through its numeric code; a null state is forwarded as
        // null.
        val dss = if (deviceSleepState != null) {
            com.galdarix.uhome.uplus.pluginapi.usdk.enums.DeviceSleepState.getStateByCode(
                deviceSleepState.code
            )
        }else {
            null
        }

        if (device != null) {
            deviceListener.onDeviceSleepStateChange(USDKDeviceImpl(device),dss)
        }else{
            deviceListener.onDeviceSleepStateChange(null,dss)
        }
    }

    fun processDecodeResourceChange(deviceListener: DeviceListener,
                                    device: uSDKDevice?,
                                    resource: String?,
                                    data: String?
    ){
        try{

            // When USDKClassUtil.isHaveMethod reports that the listener lacks this method, the
            // event is logged and dropped without calling the listener.
            if (!USDKClassUtil.isHaveMethod("onDeviceDecodeResourceChange",deviceListener)) {

                Log.logger()?.info("onDeviceDecodeResourceChange isHaveMethod is false")
                return
            }

            if (device != null) {
                Log.logger()?.info("device: " + device.deviceId + ", onReceiveDecodeResource resourceName = " + resource)
                // Unlike the other events, this one hands the listener only the device id string,
                // not a wrapped device.
                deviceListener.onDeviceDecodeResourceChange(device.deviceId,resource,data)
            }else{
                Log.logger()?.info("device is null , onReceive resourceName = " + resource)
                deviceListener.onDeviceDecodeResourceChange(null,resource,data)
            }

        }catch (ex : Exception){
            // Exceptions from the method check or from the listener are printed here and not
            // rethrown into the SDK's callback. The same handling applies to the two handlers
            // below.
            ex.printStackTrace()
        }
    }

    fun processResourceChange(deviceListener: DeviceListener,
                              device: uSDKDevice?,
                              resourceName: String?,
                              data: ByteArray?
    ){
        try{

            // Same method-presence guard as processDecodeResourceChange. The raw byte data is
            // forwarded untouched together with the device id and the resource name.
            if (!USDKClassUtil.isHaveMethod("onDeviceResourceChange",deviceListener)) {

                Log.logger()?.info("onDeviceResourceChange isHaveMethod is false")
                return
            }

            if (device != null) {
                Log.logger()?.info("device: " + device.deviceId + ", onReceive resourceName = " + resourceName)
                deviceListener.onDeviceResourceChange(device.deviceId,resourceName,data)
            }else{
                Log.logger()?.info("device is null , onReceive resourceName = " + resourceName)
                deviceListener.onDeviceResourceChange(null,resourceName,data)
            }

        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    fun processOnlineStateV2Change(deviceListener: DeviceListener,
                                   state: uSDKDeviceOnlineStateV2?
    ){
        try{

            if (!USDKClassUtil.isHaveMethod("onDeviceOnlineStatusV2Change",deviceListener)) {

                Log.logger()?.info("onDeviceOnlineStatusV2Change isHaveMethod is false")
                return
            }

            // This check only picks which log line is written. The listener is called in both
            // cases, even when state is null, with whatever
            // uSDKDeviceHelper.convertToUpDeviceRealOnlineV2 returns for it.
            if (deviceId != null && state != null) {
                Log.logger()?.info("device: " + deviceId + ", onUpdateOnlineStateV2 = " + state)
            }else{
                Log.logger()?.info("onUpdateOnlineStateV2 some param is null")
            }
            deviceListener.onDeviceOnlineStatusV2Change(uSDKDeviceHelper.convertToUpDeviceRealOnlineV2(state))

        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Listeners that were never added are ignored. For known ones the wrapper is removed from the
     * SDK first, then the map entry is dropped, so a later add builds a new wrapper.
     */
    override fun removeDeviceListener(deviceListener: DeviceListener) {

        if (deviceListenerMap.containsKey(deviceListener)){
            device.removeDeviceListener(deviceListenerMap[deviceListener])
            deviceListenerMap.remove(deviceListener)
        }
    }

    override fun checkDeviceVersionInfo(callback: ICallback<DeviceVersionInfoV2?>) {

        device.checkDeviceVersionInfo(object : com.galdarix.uhome.usdk.base.api.ICallback<com.galdarix.uhome.usdk.api.DeviceVersionInfoV2?>{
            // A null info object still yields a DTO, with null version fields and isSupportUpgrade
            // false. The SDK's typeId is copied into wifiType, and isSupportOTA becomes
            // isSupportUpgrade.
            override fun onSuccess(deviceVersionInfo: com.galdarix.uhome.usdk.api.DeviceVersionInfoV2?) {

                val deviceVersionInfoDto = DeviceVersionInfoDto()
                deviceVersionInfoDto.fwVer = deviceVersionInfo?.fwVer
                deviceVersionInfoDto.fwType = deviceVersionInfo?.fwType
                deviceVersionInfoDto.isSupportUpgrade = deviceVersionInfo?.isSupportOTA ?: false
                deviceVersionInfoDto.wifiType = deviceVersionInfo?.typeId

                callback.onSuccess(com.galdarix.uhome.uplus.pluginapi.usdk.DeviceVersionInfoV2.of(deviceVersionInfoDto))
            }

            // SDK errors are rebuilt as plugin uSDKError with the same code and description; a
            // null error is forwarded as null.
            override fun onFailure(error: com.galdarix.uhome.usdk.base.api.uSDKError?) {
                if (error != null) {
                    val usdkError = uSDKError(error.code, error.description)
                    callback.onFailure(usdkError)
                }else{
                    callback.onFailure(null)
                }
            }
        })
    }

    override fun getOnlineStateV2(): UpDeviceRealOnlineV2? {
        // Logging only; the state is read from the device again for the return value below.
        if (deviceId != null && device.onlineStateV2 != null) {
            Log.logger()?.info("device: " + deviceId + ", getOnlineStateV2 = " + device.onlineStateV2)
        }
        // When the SDK has no V2 online state, OFFLINE is returned instead of null, so callers
        // always get a value from this method.
        return if (device.onlineStateV2 != null){
            uSDKDeviceHelper.convertToUpDeviceRealOnlineV2(device.onlineStateV2)
        }else{
            Log.logger()?.info("getOnlineStateV2 onlineStateV2 is null")
            UpDeviceRealOnlineV2.OFFLINE
        }
    }

    override fun subscribeResource(resourceName: String?, callBack: IuSDKCallback?) {
        Log.logger()?.info("device: " + deviceId + ", subscribeResource = " + resourceName)
        // A non-null SDK error is mapped by its errorId through ErrorConst and then into the
        // plugin's uSDKErrorConst. A null error is passed on as null. When callBack is null, the
        // result is dropped.
        device.subscribeResource(resourceName, object : com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback{
            override fun onCallback(error: uSDKErrorConst?) {
                if (error != null) {
                    val sdkErrorConst = ErrorConst.getErrorConstById(error.errorId)
                    callBack?.onCallback(com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKErrorConst.getErrorConst(sdkErrorConst))
                }else{
                    callBack?.onCallback(null)
                }
            }
        })
    }

    override fun unsubscribeResource(resourceName: String?, callBack: IuSDKCallback?) {
        // Same error mapping as subscribeResource, without the log line.
        device.unsubscribeResource(resourceName, object : com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback{
            override fun onCallback(error: uSDKErrorConst?) {
                if (error != null) {
                    val sdkErrorConst = ErrorConst.getErrorConstById(error.errorId)
                    callBack?.onCallback(com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKErrorConst.getErrorConst(sdkErrorConst))
                }else{
                    callBack?.onCallback(null)
                }
            }
        })
    }

    override fun containsDeviceListener(deviceListener: DeviceListener): Boolean {

        // The lookup yields the wrapper registered through this instance. For a listener never
        // added here, the lookup is null and that null is what the SDK is asked about.
        return device.containsDeviceListener(deviceListenerMap[deviceListener])
    }

    /**
     * Builds a new map on every call, keyed like the SDK map, with freshly copied attributes.
     * Changing the returned map or its attributes does not affect the device.
     */
    override fun getAttributeMap(): Map<String, com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAttribute> {

        val deviceAttributes = mutableMapOf<String,com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAttribute>()

        val usdkDeviceAttribute = device.attributeMap

        usdkDeviceAttribute.forEach {

            val deviceAttribute = com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAttribute()
            deviceAttribute.setName(it.value.name)
            deviceAttribute.setValue(it.value.value)
            deviceAttribute.setToString(it.value.toString())

            deviceAttributes[it.key] = deviceAttribute
        }

        return deviceAttributes
    }

    override fun wakeUp(callback: ICallback<Void?>) {

        // The result is forwarded unchanged on success. On failure, a non-null SDK error is
        // rebuilt with its code and description, and null is forwarded as null.
        device.wakeUp(object : com.galdarix.uhome.usdk.base.api.ICallback<Void?>{
            override fun onSuccess(result: Void?) {
                callback.onSuccess(result)
            }

            override fun onFailure(error: com.galdarix.uhome.usdk.base.api.uSDKError?) {
                if (error != null) {
                    val usdkError = uSDKError(error.code, error.description)
                    callback.onFailure(usdkError)
                }else{
                    callback.onFailure(null)
                }
            }
        })
    }

    override fun writeAttribute(
        command: uSDKCommand?,
        timeOut: Int,
        callBack: IUSDKCommandCallback?
    ) {
        // A null command, or a command with a null or empty name or value, fails at once with
        // WRITE_ATTRIBUTE_ERROR and an empty name, and the SDK is never called. For example, name
        // "power" with value "" ends here.
        if (command?.name.isNullOrEmpty() || command?.value.isNullOrEmpty()){
            Log.logger()?.info("writeAttribute some param is null")
            callBack?.onFailure("",uSDKError(WRITE_ATTRIBUTE_ERROR, "command is empty"))
            return
        }

        if (deviceId != null) {
            Log.logger()?.info("device: " + deviceId + ", writeAttribute = " + command?.name + " : " + command?.value)
        }else{
            Log.logger()?.info("writeAttribute deviceId is null")
        }
        // timeOut is passed to the SDK unchanged. On success the callback receives the command
        // name, not an SDK result.
        device.writeAttribute(command?.name,command?.value,timeOut, object : com.galdarix.uhome.usdk.base.api.ICallback<Void?>{
            override fun onSuccess(result: Void?) {
                callBack?.onSuccess(command?.name)
            }

            // Every failure reports the command name. When the SDK supplies no error object, a
            // WRITE_ATTRIBUTE_ERROR error is built so the callback never gets a null error.
            override fun onFailure(error: com.galdarix.uhome.usdk.base.api.uSDKError?) {
                if (error != null) {
                    val usdkError = uSDKError(error.code, error.description)
                    callBack?.onFailure(command?.name, usdkError)
                }else{
                    val usdkError = uSDKError(WRITE_ATTRIBUTE_ERROR, "writeAttribute error")
                    callBack?.onFailure(command?.name, usdkError)
                }
            }
        })
    }

    override fun subscribeResourceWithDecode(resourceName: String?, callback: ICallback<Void?>?) {
        Log.logger()?.info("device: " + deviceId + ", subscribeResourceWithDecode = " + resourceName)
        // The SDK result is forwarded as is, and SDK errors are converted the same way as in
        // wakeUp. callback may be null, in which case the outcome is dropped.
        device.subscribeResourceWithDecode(resourceName, object : com.galdarix.uhome.usdk.base.api.ICallback<Void?>{
            override fun onSuccess(result: Void?) {
                callback?.onSuccess(result)
            }

            override fun onFailure(error: com.galdarix.uhome.usdk.base.api.uSDKError?) {
                if (error != null) {
                    val usdkError = uSDKError(error.code, error.description)
                    callback?.onFailure(usdkError)
                }else{
                    callback?.onFailure(null)
                }
            }
        })
    }
}
