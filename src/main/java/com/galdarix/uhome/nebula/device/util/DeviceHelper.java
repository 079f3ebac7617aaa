/*
 * Gathers static helpers and name constants for device calls and keeps no state.
 * getDeviceWithoutProtocol finds top-level devices through an UpDeviceCenter filter, and
 * getSubDevById scans one device's sub-device list. getSubDevWithoutProtocol and
 * getDeviceOrSubDevWithoutProtocol combine those two. The remaining helpers turn values into
 * strings: error codes into six-digit codes, and connection, sleep, offline and config states into
 * names or codes with defaults for null. They also read a family id from a device's extras and
 * turn a JSON array into attribute-name lists keyed by device id.
 */
package com.galdarix.uhome.nebula.device.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;
import com.galdarix.uhome.nebula.device.NebulaDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceFilter;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.logic.engine.LogicEngineApi;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceHelper {
    public static final int DEFAULT_OPERATION_TIMEOUT = 15;
    public static final String GET_DEVICE_LIST = "getDeviceList";
    public static final String SUBSCRIBE_NEW_DEVICE_CHANGE = "subscribeNewDeviceChange";
    public static final String SUBSCRIBE_NEW_DEVICE_LIST_CHANGE = "subscribeNewDeviceListChange";
    public static final String SUBSCRIBE_NEW_SUB_DEV_CHANGE = "subscribeNewSubDevChange";
    public static final String UNSUBSCRIBE_NEW_DEVICE_CHANGE = "unsubscribeNewDeviceChange";
    public static final String UNSUBSCRIBE_NEW_DEVICE_LIST_CHANGE = "unsubscribeNewDeviceListChange";
    public static final String UNSUBSCRIBE_NEW_SUB_DEV_CHANGE = "unsubscribeNewSubDevChange";
    public static final String EXECUTE_OPERATION = "executeOperation";
    public static final String GET_DEVICE_NETWORK_QUALITY = "getDeviceNetworkQuality";
    public static final String GET_DEVICE_NETWORK_TYPE = "getNetType";
    public static final String SUBSCRIBE_RESOURCE = "subscribeResource";
    public static final String UNSUBSCRIBE_RESOURCE = "unsubscribeResource";
    public static final String SUBSCRIBE_RESOURCE_WITH_DECODE = "subscribeResourceWithDecode";
    public static final String GET_DEVICE_INFO_BYID = "getDeviceInfoById";
    public static final String UPDATE_DEVICE_LIST = "updateDeviceList";
    public static final String FETCH_BLE_HISTORY_DATA = "fetchBleHistoryData";
    public static final String CANCEL_FETCH_BLE_HISTORY_DATA = "cancelFetchBleHistoryData";
    public static final String GET_DEVICE_BIND_INFO = "getDeviceBindInfo";

    public static final String BATCH_ATTACH_WITCH_SIMPLIFY_DATA="batchAttachWitchSimplifyData";
    public static final String BATCH_DETACH_WITCH_DEVICE_IDS="batchDetachWitchDeviceIds";
    public static final String BATCH_SUBSCRIBE_NEW_DEVICE_CHANGE="batchSubscribeNewDeviceChange";
    public static final String BATCH_UNSUBSCRIBE_NEW_DEVICE_CHANGE="batchUnsubscribeNewDeviceChange";

    public static final String GET_SUB_DEV_LIST = "getSubDevList";
    public static final String GET_NEW_DEVICE_LIST = "getNewDeviceList";
    public static final String GET_NEW_SUB_DEV_LIST = "getNewSubDevList";

    public static final String GET_SUB_DEV_LIST_BY_SUB_DEV_ID = "getSubDevListBySubDevId";
    public static final String GET_SUB_DEV_INFO_BYID = "getSubDevInfoById";
    public static final String GET_ALARM_LIST = "getAlarmList";
    public static final String GET_LOCAL_STATE = "getLocalState";
    public static final String GET_CONNECTION = "getConnection";


    public static final String CHECK_BOARD_FOTA_INFO="checkBoardFotaInfo";
    public static final String START_BOARD_FOTA_WITH_FOTA_INFO="startBoardFotaWithFotaInfo";
    public static final String FETCH_BOARD_FOTA_STATUS="fetchBoardFotaStatus";

    public static final String START_WASH_FOTA_WITH_FOTA_INFO="startFOTAWithDeviceFOTA";


    // device groups
    public static final String CREATE_DEVICES_GROUP = "createDeviceGroup";
    public static final String DELETE_DEVICES_GROUP = "deleteDeviceGroup";
    public static final String ADD_DEVICES_FROM_GROUP = "addDevicesToGroup";
    public static final String REMOVE_DEVICES_FROM_GROUP = "removeDevicesFromGroup";
    public static final String GET_GROUP_MEMBER_LIST = "getGroupMemberList";
    public static final String FETCH_GROUP_ABLE_DEVICE_LIST = "fetchGroupableDeviceList";
    public static final String IS_GROUP="isGroup";

    public static final String ISBOUND="isBound";

    public static final String  IN_FOCUS = "inFocus";
    public static final String  OUT_FOCUS = "outFocus";

    /**
     * Tries a top-level match first, then walks every top-level device's sub-devices in list order
     * and returns the first match. It gives null when neither search finds one, including when the
     * center returns a null list.
     */
    public static UpDevice getDeviceOrSubDevWithoutProtocol(UpDeviceCenter updeviceCenter, final String deviceId) {
        UpDevice device = getDeviceWithoutProtocol(updeviceCenter,deviceId);
        if (device == null) {
            List<UpDevice> upDeviceList = updeviceCenter.getDeviceList();
            if (upDeviceList != null) {
                for (UpDevice deviceTmp : upDeviceList) {
                    device = DeviceHelper.getSubDevById(deviceTmp, deviceId);
                    if (device != null) {
                        return device;
                    }
                }
            }
        }
        return device;
    }

    public static UpDevice getDeviceWithoutProtocol(UpDeviceCenter updeviceCenter, final String deviceId) {
        // The filter keeps only non-null devices whose id equals deviceId as judged by
        // UpDeviceHelper.equals.
        List<UpDevice> devces = updeviceCenter.getDeviceList(new UpDeviceFilter() {
            @Override
            public boolean accept(UpDevice device) {
                if (device == null || !UpDeviceHelper.equals(deviceId, device.deviceId())) {
                    return false;
                }
                return true;
            }
        });
        // The first non-null device in the filtered list wins; a null or empty list gives null.
        if (devces != null) {
            for (UpDevice device : devces) {
                if(device != null){
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * With a non-blank parent id the search stays within that parent's sub-devices and gives null
     * if the parent is not found. With a blank parent id it falls back to the global search, which
     * can also return a top-level device whose id equals subDevId.
     */
    public static UpDevice getSubDevWithoutProtocol(UpDeviceCenter updeviceCenter, String deviceId, String subDevId) {
        if (UpDeviceHelper.isNotBlank(deviceId)) {
            UpDevice device = getDeviceWithoutProtocol(updeviceCenter, deviceId);
            return getSubDevById(device, subDevId);
        } else {
            return getDeviceOrSubDevWithoutProtocol(updeviceCenter, subDevId);
        }
    }

    private static UpDevice getSubDevById(UpDevice device, String subDevId) {
        // A null parent or a blank sub id returns null at once; null entries in the sub-device
        // list are skipped.
        if (device != null && !UpDeviceHelper.isBlank(subDevId)) {
            List<UpDevice> upSubDeviceList = device.getSubDevList();
            if (upSubDeviceList != null) {
                for (UpDevice subDeviceTmp : upSubDeviceList) {
                    if (subDeviceTmp != null) {
                        if (UpDeviceHelper.equals(subDevId, subDeviceTmp.deviceId())) {
                            return subDeviceTmp;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Any ErrorCode not listed keeps the "900000" default; for example TIMEOUT becomes "900002"
     * and SUCCESS "000000".
     */
    public static String parseError(UpDeviceResult.ErrorCode code) {
        String result = "900000";
        switch (code) {
            case INVALID:
                result = "900001";
                break;
            case TIMEOUT:
                result = "900002";
                break;
            case SUCCESS:
                result = "000000";
                break;
        }
        return result;
    }

    public static LogicEngine getEngineById(UpDeviceCenter uSDKManager, String deviceId) {
        UpDevice upDevice = getDeviceWithoutProtocol(uSDKManager, deviceId);

        // Only devices implementing LogicEngineApi expose an engine; an unknown id also ends as
        // null, since instanceof is false for null.
        if(upDevice instanceof LogicEngineApi){
            LogicEngineApi logicEngineApi = (LogicEngineApi) upDevice;
            return logicEngineApi.getLogicEngine();
        }else {
            return null;
        }
    }

    /**
     * Each call converts the whole device through a new NebulaDeviceJsonAdapter and then reads one
     * extras entry.
     */
    public static String getDeviceFamilyId(UpDevice upDevice) {
        final String FAMILY_ID = "DI-Relation.familyId";
        NebulaDeviceInfo deviceInfo = new NebulaDeviceJsonAdapter().deviceToJsonInfo(upDevice);
        if (deviceInfo != null && deviceInfo.deviceExtras != null && deviceInfo.deviceExtras.getExtras() != null) {
            Object obj = deviceInfo.deviceExtras.getExtras().get(FAMILY_ID);
            // A value under the key that is not a String, such as a number, yields null rather
            // than its text form.
            return obj instanceof String ? (String) obj : null;
        }
        return null;
    }
    /**
     * Each array element becomes one map entry: its "deviceId" string is the key, and its
     * "attributeNames" array, turned into a list by NebulaHelper, is the value. A null array
     * returns null and null elements are skipped. A later element with the same deviceId replaces
     * an earlier one.
     */
    public static ConcurrentHashMap<String,List<String>> convertToSimplifyAttrDataList(JSONArray jsonArray){
        if(jsonArray==null){
            return null;
        }
        ConcurrentHashMap<String,List<String>> concurrentHashMap=new ConcurrentHashMap<>();
        for(int i=0;i<jsonArray.size();i++){
            JSONObject report=jsonArray.getJSONObject(i);
            if(report==null){
                continue;
            }
            // ConcurrentHashMap throws NullPointerException on a null key or value, so every
            // non-null element needs a "deviceId" and the converted list must not be null.
            concurrentHashMap.put(report.getString("deviceId"),
                    NebulaHelper.convertToList(NebulaHelper.optJsonArray(report,"attributeNames")));
        }
        return concurrentHashMap;
    }

    /**
     * As interface fields these quick-bind names are implicitly public static final.
     */
    public interface QuickBindFunction {
        String CONNECT_DEVICE = "connectDevice";
        String DISCONNECT_DEVICE = "disconnectDevice";
        String GET_CONFIG_ROUTER_INFO = "getConfigRouterInfo";
        String BIND_DEVICE_WITHOUT_WIFI = "bindDeviceWithoutWifi";
        String QC_CONNECT = "qcConnectDevice";
        String QC_DIS_CONNECT = "qcDisconnectDevice";
        String UPDATE_ROUTER_INFO = "updateRouterInfo";
    }

    /**
     * NOTIFY_QCCONNECT_DEVICE equals the fixed name in NotifyDeviceQcConnectDeviceTimeout, so the
     * two must change together.
     */
    public interface QuickBindNotifyFunction {
        String NOTIFY_ROUTER_INFO_PROGRESS = "onUpdateRouterInfo";
        String NOTIFY_BIND_PROGRESS = "onBindDeviceWithoutWifi";
        String NOTIFY_QCCONNECT_DEVICE = "onQcConnectDevice";
    }

    /**
     * KEY_BIND_DEVICEID and KEY_RETURN_BIND_DEVICEID hold the same "deviceId" string, and
     * KEY_RETURN_ROUTER_INFO_PROGRESS is the key NotifyUpdateRouterSsidProgress writes.
     */
    public interface QuickBindNotifyAttrKey {
        String KEY_BIND_ROUTERINFO = "routerInfo";
        String KEY_BIND_DEVICEID = "deviceId";
        String KEY_RETURN_ROUTER_INFO_PROGRESS = "updateProgress";
        String KEY_RETURN_BIND_PROGRESS = "bindProgress";
        String KEY_RETURN_BIND_DEVICEID = "deviceId";
    }

    public interface WakeUpFunction {
        String WAKE_UP = "wakeUp";
        String GET_SLEEP_STATE = "getSleepState";
    }

    /**
     * A null state reports the UNSLEEPING code instead of failing.
     */
    public static String getSleepStateByString(UpDeviceSleepState upDeviceSleepState){
        if (upDeviceSleepState == null) {
            return UpDeviceSleepState.UNSLEEPING.getCode();
        } else {
            return upDeviceSleepState.getCode();
        }
    }
    /**
     * Unlike its neighbours this returns null for null input; READY becomes "ONLINE" and every
     * other connection value becomes "OFFLINE".
     */
    public static String getuSdkLocalStateByString(UpDeviceConnection status){
        if (status == null) {
            return null;
        }else {
            return status.equals(UpDeviceConnection.READY)? "ONLINE":"OFFLINE";
        }
    }

    /**
     * A null cause falls back to the NONE code.
     */
    public static String getOfflineCauseCode(UpDeviceOfflineCause offlineCause) {
        if (offlineCause == null) {
            return UpDeviceOfflineCause.NONE.getCode();
        } else {
            return offlineCause.getCode();
        }
    }


    /**
     * Returns the state's name rather than a code; null falls back to UN_CONFIGURABLE.
     */
    public static String getOnlyConfigStateName(UpDeviceOnlyConfigState onlyConfigState) {
        if (onlyConfigState == null) {
            return UpDeviceOnlyConfigState.UN_CONFIGURABLE.getName();
        } else {
            return onlyConfigState.getName();
        }
    }
}
