/*
 * Translates objects and enum values from the SDK layer (uSDK device, error, bind, scan, FOTA and
 * cloud types) into the toolkit's delegate and Up-prefixed types, plus two conversions back toward
 * the SDK (device delegates to devices, arguments to SDK arguments). Object conversions wrap the
 * source in a new Pack* object, while enum conversions pick a target constant by switch or
 * if-chain and fall back to a default for anything not listed. The methods do not depend on call
 * order, except that convertErrorStatus and convertUSDKErrorStatus call setters on the shared
 * UpuSDKErrorConst constant they return, so its details come from the most recent such call. Null
 * handling differs by method: most return null, three return a default constant, and the switches
 * with no guard throw NullPointerException.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.local.api.UpdateProgress;
import com.galdarix.uhome.control.local.api.uSDKOTAStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceConnectStatus;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ConfigurableDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.QCConnectDeviceTimeoutType;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.USDKErrorInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpBindProgress;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpConfigRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpDeviceScanState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateProgress;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKArgument;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKCloudConnectionState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKDeviceOnlineState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKDeviceStatusConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKErrorConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdKFaultInformationDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAlarmDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAttributeDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKAreaOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKFeatureOptions;
import com.galdarix.uhome.usdk.api.DeviceActiveOfflineCause;
import com.galdarix.uhome.usdk.api.DeviceSleepState;
import com.galdarix.uhome.usdk.api.OnlyConfigState;
import com.galdarix.uhome.usdk.api.QCConnectTimeoutType;
import com.galdarix.uhome.usdk.api.uSDKArgument;
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceConnectStatus;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetQualityLevel;
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineState;
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineStateV2;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKFaultInformation;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNetworkQualityInfoV2;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.ScanState;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so callers use the class without creating an instance; apart from EMPTY
 * it declares no fields of its own.
 */
public class PackUsdkHelper {
    public static final String EMPTY = "empty";

    /**
     * Wraps a single device so the toolkit can reach it through the delegate type; a null device
     * gives null instead of a wrapper, so callers must check the result.
     */
    public static PackUsdkDevice convertDeviceToDelegate(uSDKDevice device) {
        if (device == null) {
            return null;
        }
        return new PackUsdkDevice(device);
    }

    /**
     * Follows the same null-in, null-out rule as the other single-object wrappers; otherwise every
     * call builds a new PackFaultInformation, so two calls with one object give two distinct
     * wrappers.
     */
    public static UsdKFaultInformationDelegate convertFaultInformationToDelegate(uSDKFaultInformation faultInformation) {
        if (faultInformation == null) {
            return null;
        }
        return new PackFaultInformation(faultInformation);
    }

    public static PackUsdkError convertErrorToDelegate(uSDKError usdKError) {
        if (usdKError == null) {
            return null;
        }
        return new PackUsdkError(usdKError);
    }

    /**
     * Only the three controllable states keep their names; any other constant becomes NONE. With
     * no null guard, a null argument throws NullPointerException when the switch reads it.
     */
    public static UpDeviceControlState convertControlState(DeviceControlState deviceControlState) {
        UpDeviceControlState upDeviceControlState;
        switch (deviceControlState) {
            case CONTROLLABLE:
                upDeviceControlState = UpDeviceControlState.CONTROLLABLE;
                break;
            case NEAR_CONTROLLABLE:
                upDeviceControlState = UpDeviceControlState.NEAR_CONTROLLABLE;
                break;
            case CONTROLLABLE_AND_AUTHORIZED:
                upDeviceControlState = UpDeviceControlState.CONTROLLABLE_AND_AUTHORIZED;
                break;
            default:
                upDeviceControlState = UpDeviceControlState.NONE;
                break;
        }
        return upDeviceControlState;
    }

    /**
     * Each call returns a new wrapper, and null passes through as null, the same rule that
     * convertFotaInfoToDelegate and convertOtaInfoToDelegate below follow.
     */
    public static PackFotaStatusInfo convertFotaStatusToDelegate(FOTAStatusInfo fotaStatusInfo) {
        if (fotaStatusInfo == null) {
            return null;
        }
        return new PackFotaStatusInfo(fotaStatusInfo);
    }

    public static PackFotaInfo convertFotaInfoToDelegate(FOTAInfo fotaInfo) {
        if (fotaInfo == null) {
            return null;
        }
        return new PackFotaInfo(fotaInfo);
    }

    public static PackUsdkOtaStatusInfo convertOtaInfoToDelegate(uSDKOTAStatusInfo uSDKOtaStatusInfo) {
        if (uSDKOtaStatusInfo == null) {
            return null;
        }
        return new PackUsdkOtaStatusInfo(uSDKOtaStatusInfo);
    }


    /**
     * Null network quality input gives null, so a caller reading the result must handle a missing
     * value as well as a wrapped one.
     */
    public static PackUsdkNetworkQualityInfoV2 convertNetWorkInfoToDelegate(uSDKNetworkQualityInfoV2 networkQuality) {
        if (networkQuality == null) {
            return null;
        }
        return new PackUsdkNetworkQualityInfoV2(networkQuality);
    }

    /**
     * Builds a fresh list with one new PackUsdkDevice per element, in the same order, so the
     * output has the input's size; an empty list gives an empty list and only a null list gives
     * null.
     */
    public static ArrayList<UsdkDeviceDelegate> convertDeviceListToDelegate(ArrayList<uSDKDevice> deviceList) {
        if (deviceList == null) {
            return null;
        }

        ArrayList<UsdkDeviceDelegate> list = new ArrayList<UsdkDeviceDelegate>();
        for (uSDKDevice device : deviceList) {
            list.add(new PackUsdkDevice(device));
        }
        return list;
    }

    public static List<uSDKDevice> convertDeviceDelegateListToDevice(List<UsdkDeviceDelegate> deviceList) {
        if (deviceList == null) return null;
        List<uSDKDevice> deviceListArrayList = new ArrayList<>();
        for (UsdkDeviceDelegate currentDevice : deviceList) {
            // Only a PackUsdkDevice can hand back its underlying device; any other delegate
            // implementation adds null at its position, so output index i still lines up with
            // input index i. Example: [pack(a), otherDelegate] becomes [a, null].
            final uSDKDevice usdKDeviceDelegate = currentDevice instanceof PackUsdkDevice ? ((PackUsdkDevice) currentDevice).getDevice() : null;
            deviceListArrayList.add(usdKDeviceDelegate);
        }

        return deviceListArrayList;
    }

    /**
     * Same shape as the device list conversion: order and size are kept, an empty list stays
     * empty, and a null list gives null.
     */
    public static List<UsdkDeviceAlarmDelegate> convertDeviceAlarmToDelegate(List<uSDKDeviceAlarm> deviceAlarms) {
        if (deviceAlarms == null) {
            return null;
        }

        List<UsdkDeviceAlarmDelegate> list = new ArrayList<UsdkDeviceAlarmDelegate>();
        for (uSDKDeviceAlarm alarm : deviceAlarms) {
            list.add(new PackUsdkDeviceAlarm(alarm));
        }
        return list;
    }

    public static List<uSDKArgument> convertUpuSDKArgumentTouSDKArg(List<UpuSDKArgument> arguments) {
        if (arguments == null) return null;
        List<uSDKArgument> arg = new ArrayList<>();
        for (UpuSDKArgument argument : arguments) {
            // Each argument is rebuilt as a new uSDKArgument from its name and value, so the
            // output holds new objects rather than the caller's elements.
            arg.add(new uSDKArgument(argument.getName(), argument.getValue()));
        }
        return arg;
    }

    public static UpUpdateProgress convertUpdateProgress(UpdateProgress progress) {
        if (progress == null) {
            return null;
        }

        UpUpdateProgress upUpdateProgress;

        // The result is chosen by comparing description text, not by type or id, and only two
        // outcomes exist: a description equal to the one carried by UPDATE_PROGRESS_CONNECTING
        // gives CONNECTING, and every other description gives UPDATING.
        String description = progress.getStateDescription();
        String localDescription = UpUpdateProgress.UPDATE_PROGRESS_CONNECTING.getStateDescription();
        // equals is called on the local description, so a null description from progress does not
        // throw here and simply fails the match, giving UPDATING.
        if (localDescription.equals(description)) {
            upUpdateProgress = UpUpdateProgress.UPDATE_PROGRESS_CONNECTING;
        } else {
            upUpdateProgress = UpUpdateProgress.UPDATE_PROGRESS_UPDATING;
        }
        return upUpdateProgress;
    }

    /**
     * Each element goes through convertConfigurableDeviceToDelegate, so a null element becomes a
     * null entry rather than a wrapper around null; order and size are kept.
     */
    public static List<ConfigurableDeviceDelegate> convertConfigurableDeviceListToDelegate(List<ConfigurableDevice> configurableDevices) {
        if (configurableDevices == null) {
            return null;
        }

        List<ConfigurableDeviceDelegate> list = new ArrayList<ConfigurableDeviceDelegate>();
        for (ConfigurableDevice device : configurableDevices) {
            list.add(convertConfigurableDeviceToDelegate(device));
        }
        return list;
    }

    public static PackConfigurableDevice convertConfigurableDeviceToDelegate(ConfigurableDevice configurableDevice) {
        if (configurableDevice == null) {
            return null;
        }

        return new PackConfigurableDevice(configurableDevice);
    }

    /**
     * Handles five bind steps here and passes every other constant to convertBindStatusPart, which
     * handles four more and reports anything left as BIND_DEVICE_FAILURE. Example:
     * START_BIND_SLAVE_DEVICE matches no case here, reaches the default, and comes back as
     * UpBindProgress.START_BIND_SLAVE_DEVICE.
     */
    public static UpBindProgress convertBindStatus(BindProgress bindProgress) {
        if(bindProgress == null){
            return null;
        }
        UpBindProgress status;
        switch (bindProgress) {
            case CONNECT_DEVICE:
                status = UpBindProgress.CONNECT_DEVICE;
                break;
            case SEND_CONFIG_INFO:
                status = UpBindProgress.SEND_CONFIG_INFO;
                break;
            case VERIFICATION:
                status = UpBindProgress.VERIFICATION;
                break;
            case BIND_DEVICE:
                status = UpBindProgress.BIND_DEVICE;
                break;
            case START_NETWORKING_MODE:
                status = UpBindProgress.START_NETWORKING_MODE;
                break;
            default:
                // bindProgress is already known to be non-null at this point, so the null check
                // inside convertBindStatusPart only takes effect when that method is called
                // directly.
                status = convertBindStatusPart(bindProgress);
        }
        return status;
    }

    /**
     * Public second half of the bind step mapping; any constant it does not list, including the
     * five handled by convertBindStatus, is reported as BIND_DEVICE_FAILURE when this method is
     * called directly. Example: passing CONNECT_DEVICE here returns BIND_DEVICE_FAILURE, not
     * CONNECT_DEVICE.
     */
    public static UpBindProgress convertBindStatusPart(BindProgress bindProgress) {
        if(bindProgress == null){
            return null;
        }
        UpBindProgress status;
        switch (bindProgress) {
            case START_NETWORKING:
                status = UpBindProgress.START_NETWORKING;
                break;

            case START_BIND_SLAVE_DEVICE:
                status = UpBindProgress.START_BIND_SLAVE_DEVICE;
                break;
            case BIND_DEVICE_SUCCESS:
                status = UpBindProgress.BIND_DEVICE_SUCCESS;
                break;
            case BIND_PROGRESS_CONNECT_FAILURE:
                status = UpBindProgress.BIND_PROGRESS_CONNECT_FAILURE;
                break;
            default:
                status = UpBindProgress.BIND_DEVICE_FAILURE;
        }
        return status;
    }

    /**
     * Wraps router settings in a new PackConfigRouterInfo, returned through the UpConfigRouterInfo
     * type; null in gives null out.
     */
    public static UpConfigRouterInfo convertConfigRouterInfo(ConfigRouterInfo configRouterInfo) {
        if (configRouterInfo == null) {
            return null;
        }
        return new PackConfigRouterInfo(configRouterInfo);
    }

    /**
     * Wraps each attribute in a new PackUsdkDeviceAttribute, keeping order and size; a null list
     * gives null and an empty list gives an empty list.
     */
    public static List<UsdkDeviceAttributeDelegate> convertDeviceAttributeToDelegate(List<uSDKDeviceAttribute> deviceAttributeList) {
        if (deviceAttributeList == null) {
            return null;
        }
        List<UsdkDeviceAttributeDelegate> attributes = new ArrayList<UsdkDeviceAttributeDelegate>();
        for (uSDKDeviceAttribute attribute : deviceAttributeList) {
            attributes.add(new PackUsdkDeviceAttribute(attribute));
        }
        return attributes;
    }

    /**
     * Four connection stages keep their names; every other status the SDK reports is given as
     * STATUS_OFFLINE.
     */
    public static UpuSDKDeviceStatusConst convertDeviceStatus(uSDKDeviceStatusConst uSDKStatus) {
        if (uSDKStatus == null) {
            return null;
        }
        UpuSDKDeviceStatusConst deviceStatusConst;
        switch (uSDKStatus) {
            case STATUS_UNCONNECT:
                deviceStatusConst = UpuSDKDeviceStatusConst.STATUS_UNCONNECT;
                break;
            case STATUS_CONNECTING:
                deviceStatusConst = UpuSDKDeviceStatusConst.STATUS_CONNECTING;
                break;
            case STATUS_CONNECTED:
                deviceStatusConst = UpuSDKDeviceStatusConst.STATUS_CONNECTED;
                break;
            case STATUS_READY:
                deviceStatusConst = UpuSDKDeviceStatusConst.STATUS_READY;
                break;
            default:
                deviceStatusConst = UpuSDKDeviceStatusConst.STATUS_OFFLINE;
                break;
        }

        return deviceStatusConst;
    }

    /**
     * Reads the same SDK status as convertDeviceStatus but produces a UpDeviceConnection; the two
     * mappings line up case by case, with STATUS_UNCONNECT becoming DISCONNECTED and every
     * unlisted status becoming OFFLINE.
     */
    public static UpDeviceConnection convertDeviceStatusToConnection(uSDKDeviceStatusConst uSDKStatus) {
        if (uSDKStatus == null) {
            return null;
        }
        UpDeviceConnection connection;
        switch (uSDKStatus) {
            case STATUS_UNCONNECT:
                connection = UpDeviceConnection.DISCONNECTED;
                break;
            case STATUS_CONNECTING:
                connection = UpDeviceConnection.CONNECTING;
                break;
            case STATUS_CONNECTED:
                connection = UpDeviceConnection.CONNECTED;
                break;
            case STATUS_READY:
                connection = UpDeviceConnection.READY;
                break;
            default:
                connection = UpDeviceConnection.OFFLINE;
                break;
        }
        return connection;
    }

    /**
     * @param uSDKDeviceOnlineState 原始onLine status
     */
    public static UpuSDKDeviceOnlineState convertOnlineStatus(uSDKDeviceOnlineState uSDKDeviceOnlineState) {
        // Only the offline constant maps to offline; every other input value is treated as online.
        // There is no null guard, so null throws NullPointerException at the switch.
        UpuSDKDeviceOnlineState onlineState;
        switch (uSDKDeviceOnlineState) {
            case uSDKDeviceOnlineStateOffline:
                onlineState = UpuSDKDeviceOnlineState.uSDKDeviceOnlineStateOffline;
                break;
            default:
                onlineState = UpuSDKDeviceOnlineState.uSDKDeviceOnlineStateOnline;
                break;
        }
        return onlineState;
    }

    /**
     * @param state 原始onLine status
     */
    public static UpDeviceRealOnlineV2 convertOnlineStatusV2(uSDKDeviceOnlineStateV2 state) {
        // The two online states map by name and everything else becomes OFFLINE; there is no null
        // guard, so null throws at the switch.
        UpDeviceRealOnlineV2 deviceOnline;
        switch (state) {
            case OnlineNotReady:
                deviceOnline = UpDeviceRealOnlineV2.ONLINE_NOT_READY;
                break;
            case OnlineReady:
                deviceOnline = UpDeviceRealOnlineV2.ONLINE_READY;
                break;
            default:
                deviceOnline = UpDeviceRealOnlineV2.OFFLINE;
                break;
        }
        return deviceOnline;
    }

    public static UpDeviceSleepState convertSleepState(DeviceSleepState sleepState) {
        UpDeviceSleepState upDeviceSleepState;
        // Three sleep-related states are carried over and any other value is reported as
        // UNSLEEPING; a null argument throws at the switch.
        switch (sleepState) {
            case DeviceSleepStateLowPowerMode:
                upDeviceSleepState = UpDeviceSleepState.LOW_POWER;
                break;
            case DeviceSleepStateSleeping:
                upDeviceSleepState = UpDeviceSleepState.SLEEPING;
                break;
            case DeviceSleepStateWakingUp:
                upDeviceSleepState = UpDeviceSleepState.WAKING_UP;
                break;
            default:
                upDeviceSleepState = UpDeviceSleepState.UNSLEEPING;
        }
        return upDeviceSleepState;
    }

    public static DeviceNetworkLevel convertNetworkQuality(uSDKDeviceNetQualityLevel uSDKQuality) {
        DeviceNetworkLevel networkLevel;
        // Four quality levels map one to one and anything else becomes
        // DeviceNetQualityLevelUnKnown; a null argument throws at the switch.
        switch (uSDKQuality) {
            case uSDKDeviceNetQualityLevelExcellent:
                networkLevel = DeviceNetworkLevel.DeviceNetQualityLevelExcellent;
                break;
            case uSDKDeviceNetQualityLevelGood:
                networkLevel = DeviceNetworkLevel.DeviceNetQualityLevelGood;
                break;
            case uSDKDeviceNetQualityLevelQualified:
                networkLevel = DeviceNetworkLevel.DeviceNetQualityLevelQualified;
                break;
            case uSDKDeviceNetQualityLevelPoor:
                networkLevel = DeviceNetworkLevel.DeviceNetQualityLevelPoor;
                break;
            default:
                networkLevel = DeviceNetworkLevel.DeviceNetQualityLevelUnKnown;
                break;
        }
        return networkLevel;
    }

    public static UpuSDKErrorConst convertErrorStatus(uSDKErrorConst errorStatus) {
        if (errorStatus == null) {
            return null;
        }

        UpuSDKErrorConst upuSDKError;
        // Three SDK constants pick their namesakes and all others become ERR_USDK_OTHER_REASON;
        // the chosen object is the shared static constant, not a new one.
        switch (errorStatus) {
            case ERR_USDK_TIMEOUT:
                upuSDKError = UpuSDKErrorConst.ERR_USDK_TIMEOUT;
                break;
            case RET_USDK_OK:
                upuSDKError = UpuSDKErrorConst.RET_USDK_OK;
                break;
            case ERR_USDK_INVALID_PARAM:
                upuSDKError = UpuSDKErrorConst.ERR_USDK_INVALID_PARAM;
                break;
            default:
                upuSDKError = UpuSDKErrorConst.ERR_USDK_OTHER_REASON;
        }

        // The setters are called on that shared constant, so whatever they store is attached to it
        // for every holder until the next conversion writes again. Example: converting two
        // different unlisted SDK errors in turn returns ERR_USDK_OTHER_REASON both times, and
        // after the second call it carries the second error's ids and text.
        upuSDKError.setErrorId(errorStatus.getErrorId());
        upuSDKError.setSecondErrorId(errorStatus.getSecondErrorId());
        upuSDKError.setErrorInfo(errorStatus.getValue());

        return upuSDKError;
    }

    public static UpuSDKErrorConst convertUSDKErrorStatus(uSDKError sdkError) {
        if (sdkError == null) return null;

        UpuSDKErrorConst upuSDKErrorConst;
        // The numeric SDK code selects the constant: -10001 gives ERR_USDK_INVALID_PARAM, -10003
        // gives ERR_USDK_TIMEOUT, 0 gives RET_USDK_OK, and any other code gives
        // ERR_USDK_OTHER_REASON. Example: code 5 yields ERR_USDK_OTHER_REASON with errorId 5 and
        // the error's description as its info.
        final int code = sdkError.getCode();
        switch (code) {
            case -10001:
                upuSDKErrorConst = UpuSDKErrorConst.ERR_USDK_INVALID_PARAM;
                break;
            case -10003:
                upuSDKErrorConst = UpuSDKErrorConst.ERR_USDK_TIMEOUT;
                break;
            case 0:
                upuSDKErrorConst = UpuSDKErrorConst.RET_USDK_OK;
                break;
            default:
                upuSDKErrorConst = UpuSDKErrorConst.ERR_USDK_OTHER_REASON;
        }
        // The error id and info are written here, and the second error id is cleared so that it
        // does not keep a value from an earlier convertErrorStatus call.
        upuSDKErrorConst.setErrorId(sdkError.getCode());
        upuSDKErrorConst.setSecondErrorId(0);
        upuSDKErrorConst.setErrorInfo(sdkError.getDescription());
        return upuSDKErrorConst;
    }

    /**
     * @param type 接口中的Type
     */
    public static QCConnectDeviceTimeoutType convertQcConnectState(QCConnectTimeoutType type) {
        QCConnectDeviceTimeoutType connectDeviceTimeoutType;
        // Authorize shares the default branch, so every value other than Connect becomes
        // AUTHORIZE; convertQCConnectTimeoutType below maps the same input type but sends unlisted
        // values to UNKNOWN. A null argument throws at the switch.
        switch (type) {
            case Connect:
                connectDeviceTimeoutType = QCConnectDeviceTimeoutType.CONNECT;
                break;
            case Authorize:
            default:
                connectDeviceTimeoutType = QCConnectDeviceTimeoutType.AUTHORIZE;
        }
        return connectDeviceTimeoutType;
    }

    /**
     * Returns a new HashMap, so adding or removing keys in either map afterwards does not change
     * the other; iteration order of the source does not matter because entries are keyed.
     */
    public static HashMap<String, UsdkDeviceAttributeDelegate> convertAttrMapToDelegateMap(HashMap<String, uSDKDeviceAttribute> attrMap) {
        if (attrMap == null) {
            return null;
        }

        HashMap<String, UsdkDeviceAttributeDelegate> delegateMap = new HashMap<>();
        for (Map.Entry<String, uSDKDeviceAttribute> entry : attrMap.entrySet()) {
            String dataPoint = entry.getKey();
            uSDKDeviceAttribute attr = entry.getValue();
            // A null value keeps its key with a null value rather than being dropped or wrapped,
            // so the result has exactly the input's key set; every non-null value gets its own new
            // PackUsdkDeviceAttribute.
            if (attr == null) {
                delegateMap.put(dataPoint, null);
            } else {
                PackUsdkDeviceAttribute delegate = new PackUsdkDeviceAttribute(attr);
                delegateMap.put(dataPoint, delegate);
            }
        }
        return delegateMap;
    }

    public static UpDeviceConnectStatus convertConnectionStatus(uSDKDeviceConnectStatus connectStatus) {
        if (connectStatus == null) {
            return null;
        }
        UpDeviceConnectStatus status;
        // Constants are compared by identity in an if-chain; the explicit OFFLINE branch and the
        // final else give the same result, so any status not matched by the first three tests ends
        // as OFFLINE.
        if (connectStatus == uSDKDeviceConnectStatus.CLOUD_CONNECTED) {
            status = UpDeviceConnectStatus.CLOUD_CONNECTED;
        } else if (connectStatus == uSDKDeviceConnectStatus.LOCAL_CONNECTED) {
            status = UpDeviceConnectStatus.LOCAL_CONNECTED;
        } else if (connectStatus == uSDKDeviceConnectStatus.LOCAL_BLE_CONNECTED) {
            status = UpDeviceConnectStatus.LOCAL_BLE_CONNECTED;
        } else if (connectStatus == uSDKDeviceConnectStatus.OFFLINE) {
            status = UpDeviceConnectStatus.OFFLINE;
        } else {
            status = UpDeviceConnectStatus.OFFLINE;
        }
        return status;
    }

    public static UpuSDKCloudConnectionState convertCloudConnection(uSDKCloudConnectionState cloudConnectionState) {
        if (cloudConnectionState == null) {
            return null;
        }
        UpuSDKCloudConnectionState connectionState;
        // Three cloud connection states keep their names; every other state becomes
        // CLOUD_CONNECTION_STATE_UNCONNECTED. Null input returns null before the switch.
        switch (cloudConnectionState) {
            case CLOUD_CONNECTION_STATE_CONNECTING:
                connectionState = UpuSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTING;
                break;
            case CLOUD_CONNECTION_STATE_CONNECTED:
                connectionState = UpuSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTED;
                break;
            case CLOUD_CONNECTION_STATE_CONNECT_FAILED:
                connectionState = UpuSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECT_FAILED;
                break;
            default:
                connectionState = UpuSDKCloudConnectionState.CLOUD_CONNECTION_STATE_UNCONNECTED;
                break;
        }
        return connectionState;
    }

    /**
     * Unlike the other enum converters, this switch has no default: the result starts as null and
     * stays null for any constant not listed, while a null argument throws at the switch.
     */
    public static UpuSDKState convertState(uSDKState uSDKState) {
        UpuSDKState state = null;
        switch (uSDKState) {
            case STATE_UNSTART:
                state = UpuSDKState.STATE_UNSTART;
                break;
            case STATE_STARTING:
                state = UpuSDKState.STATE_STARTING;
                break;
            case STATE_STARTED:
                state = UpuSDKState.STATE_STARTED;
                break;
        }
        return state;
    }

    /**
     * Returns a plain int for the area: 1, 2 or 3 for the three listed areas, and the starting
     * value 0 for any other option. A null argument throws at the switch.
     */
    public static int getValueByAreaOption(UPDeviceuSDKAreaOptions areaOption) {
        int usdkAreaOption = 0;
        switch (areaOption) {
            case AREA_NORTH_AMERICA:
                usdkAreaOption = 1;
                break;
            case AREA_EUROPE:
                usdkAreaOption = 2;
                break;
            case AREA_SOUTHEAST_ASIA:
                usdkAreaOption = 3;
                break;
        }
        return usdkAreaOption;
    }

    /**
     * Each listed feature option returns its matching SDK_FEATURE_ constant from uSDKManager; an
     * unlisted option keeps the starting value 0. A null argument throws at the switch.
     */
    public static int getValueByFeatureOption(UPDeviceuSDKFeatureOptions featureOption) {
        int usdkFeatureOption = 0;
        switch (featureOption) {
            case FEATURE_NONE:
                usdkFeatureOption = uSDKManager.SDK_FEATURE_NONE;
                break;
            case FEATURE_DEFAULT:
                usdkFeatureOption = uSDKManager.SDK_FEATURE_DEFAULT;
                break;
            case FEATURE_TRACE:
                usdkFeatureOption = uSDKManager.SDK_FEATURE_TRACE;
                break;
            case FEATURE_TRACE_DNS:
                usdkFeatureOption = uSDKManager.SDK_FEATURE_TRACE_DNS;
                break;
            case FEATURE_TRACE_NET_SITUATION:
                usdkFeatureOption = uSDKManager.SDK_FEATURE_TRACE_NET_SITUATION;
                break;
            case FEATURE_SAFE_DNS:
                usdkFeatureOption = uSDKManager.SDK_FEATURE_SAFE_DNS;
                break;
        }
        return usdkFeatureOption;
    }

    /**
     * The null starting value is always replaced, because every branch, default included, assigns
     * a constant; unlisted timeout types become UNKNOWN rather than AUTHORIZE.
     */
    public static DeviceQCConnectTimeoutType convertQCConnectTimeoutType(QCConnectTimeoutType qcConnectTimeoutType) {
        DeviceQCConnectTimeoutType qcConnectTimeoutTypeResult = null;
        switch (qcConnectTimeoutType) {
            case Authorize:
                qcConnectTimeoutTypeResult = DeviceQCConnectTimeoutType.AUTHORIZE;
                break;
            case Connect:
                qcConnectTimeoutTypeResult = DeviceQCConnectTimeoutType.CONNECT;
                break;
            default:
                qcConnectTimeoutTypeResult = DeviceQCConnectTimeoutType.UNKNOWN;
                break;
        }
        return qcConnectTimeoutTypeResult;
    }

    /**
     * 离线原因
     * @param usdkCause usdk 原因
     * @return 离线原因
     */
    public static UpDeviceOfflineCause convertToUpDeviceOffline(DeviceActiveOfflineCause usdkCause) {
        // A missing cause is treated as NONE rather than null, so callers always get a constant
        // back; only three named causes map to specific values and everything else is NONE as
        // well.
        if (null == usdkCause) {
            return UpDeviceOfflineCause.NONE;
        }
        UpDeviceOfflineCause offlineCause;
        switch (usdkCause) {
            case CloseWIFI:
                offlineCause = UpDeviceOfflineCause.WIFI_CLOSED;
                break;
            case LowPowerMode:
                offlineCause = UpDeviceOfflineCause.LOW_POWER;
                break;
            case Normal:
                offlineCause = UpDeviceOfflineCause.NORMAL;
                break;
            default:
                offlineCause = UpDeviceOfflineCause.NONE;
                break;
        }
        return offlineCause;
    }

    /**
     * convert to scan state
     * @param state uSDK原生 scan state
     * @return up scan state
     */
    public static UpDeviceScanState convertToUpDeviceScanState(ScanState state) {
        // A null state reads as Pause, the same as the default branch, so this method returns one
        // of the three scan constants for every input.
        if (null == state) {
            return UpDeviceScanState.Pause;
        }
        UpDeviceScanState scanState;
        switch (state) {
            case Pause:
                scanState = UpDeviceScanState.Pause;
                break;
            case Started:
                scanState = UpDeviceScanState.Started;
                break;
            case Stopped:
                scanState = UpDeviceScanState.Stopped;
                break;
            default:
                scanState = UpDeviceScanState.Pause;
                break;
        }
        return scanState;
    }
    /**
     * convert to error info
     * @param e uSDKError
     * @return USDKErrorInfo
     */
    public static USDKErrorInfo convertUSDKErrorToErrorInfo(uSDKError e) {
        // Uses the same code-to-constant table as convertUSDKErrorStatus, but passes the constant,
        // the raw code and the description to a new USDKErrorInfo instead of calling setters on
        // the shared constant. Example: code -10001 gives an info built from
        // ERR_USDK_INVALID_PARAM, -10001 and the error's description.
        if (null == e) {
            return null;
        }
        UpuSDKErrorConst usdKErrorConst;
        final int code = e.getCode();
        switch (code) {
            case -10001:
                usdKErrorConst = UpuSDKErrorConst.ERR_USDK_INVALID_PARAM;
                break;
            case -10003:
                usdKErrorConst = UpuSDKErrorConst.ERR_USDK_TIMEOUT;
                break;
            case 0:
                usdKErrorConst = UpuSDKErrorConst.RET_USDK_OK;
                break;
            default:
                usdKErrorConst = UpuSDKErrorConst.ERR_USDK_OTHER_REASON;
        }

        return new USDKErrorInfo(usdKErrorConst, e.getCode(), e.getDescription());
    }

    /**
     * convert to UpDeviceOnlyConfigState
     * @param config uSDK原生 OnlyConfigState
     * @return UpDeviceOnlyConfigState
     */
    public static UpDeviceOnlyConfigState convertUSDKOnlyConfigToUpOnlyConfig(OnlyConfigState config) {
        // Null and any value other than configurable or nearConfigurable both give
        // UN_CONFIGURABLE, so every input, null included, yields one of the three constants.
        if (null == config) {
            return UpDeviceOnlyConfigState.UN_CONFIGURABLE;
        }
        UpDeviceOnlyConfigState state;
        switch (config) {
            case configurable:
                state = UpDeviceOnlyConfigState.CONFIGURABLE;
                break;
            case nearConfigurable:
                state = UpDeviceOnlyConfigState.NEAR_CONFIGURABLE;
                break;
            default:
                state = UpDeviceOnlyConfigState.UN_CONFIGURABLE;
                break;
        }
        return state;
    }
}
