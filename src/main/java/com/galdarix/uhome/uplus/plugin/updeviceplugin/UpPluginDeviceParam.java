/*
 * Groups the string constants the device plugin uses as request keys, event names, listener ids
 * and function names, sorted into nested interfaces. Interface fields are implicitly public static
 * final, so each is a compile-time constant shared by every caller. FlutterParam holds the request
 * keys the actions read, such as deviceId, familyId, command and groupName.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin;

public interface UpPluginDeviceParam {

    interface FlutterParam {
        String DEVICE_ID = "deviceId";
        String FAMILY_ID = "familyId";
        String COMMAND = "command";
        String COMMANDS = "commands";
        String GROUP_NAME = "groupName";
        String IMMEDIATE = "immediate";
        String EVENT_NAME = "eventName";
        /**
         * Both spellings exist as separate keys; ExecuteCommonDeviceOperationAction reads
         * SUB_DEV_ID ("subDevId"), not SUB_DEVICE_ID.
         */
        String SUB_DEVICE_ID = "subDeviceId";
        String SUB_DEV_ID = "subDevId";

        String TO_FLUTTER_MESSAGE_NAME = "messageName";
        String TO_FLUTTER_MSG_DATA_BATCH_DEVICE_INFO = "batchDeviceInfo";
        String FLUTTER_MSG_BATCH_DEVICE_CHANGE = "BatchDeviceChange";
    }

    interface NebulaParam {
        /**
         * Same value as FlutterParam.DEVICE_ID, so either constant reads the same JSON key.
         */
        String DEVICE_ID = "deviceId";
        String RES_NAME = "resName";
    }

    interface NebulaOnChangeParam {
        String PUBLISH_NEW_DEVICE_CHANGE = "publishNewDeviceChange";
        String ON_UPLUS_REPORT_DEVICE_RECEIVE = "onUplusReportDeviceReceive";
        String PUBLIC_BLE_REAL_TIME_DATA_CHANGE = "publishBleRealTimeDataChange";
        String PUBLIC_BLE_HISTORY_DATA_CHANGE = "publishBleHistoryDataChange";
        String PUBLIC_BOARD_FOTA_STATUS = "publishBoardFotaStatus";
        String PUBLIC_NEW_DEV_ALARM = "publishNewDeviceAlarm";
        String PUBLIC_NEW_SUB_DEV_ALARM = "publishNewSubDevAlarm";
        String PUBLIC_NEW_SUB_DEV_CHANGE = "publishNewSubDevChange";
        String PUBLISH_NEW_SUB_DEV_LIST_CHANGE = "publishNewSubDevListChange";
    }

    /**
     * The values mix leading upper and lower case, and must be used exactly as written wherever
     * they are compared.
     */
    interface SubscribeListenerId {
        String SUBSCRIBE_RESOURCE = "SubscribeResource";
        String SUBSCRIBE_DEVICE_CHANGE = "subscribeDeviceChange";
        String SUBSCRIBE_NEW_DEVICE_LIST_CHANGE = "SubscribeNewDeviceListChange";
        String SUBSCRIBE_DECODE_RESOURCE = "SubscribeDecodeResource";
    }

    interface QuickBindFunction {

        String UPDATE_ROUTER_INFO = "updateRouterInfoForDevice";

        String CONNECT_DEVICE = "connectDeviceForDevice";

        String DISCONNECT_DEVICE = "disconnectDeviceForDevice";

        String BIND_DEVICE_WITHOUT_WIFI = "bindDeviceWithoutWifiForDevice";

        String QC_CONNECT_DEVICE = "qcConnectDeviceForDevice";
        String QC_DISCONNECT_DEVICE = "qcDisconnectDeviceForDevice";
    }

    interface QuickBindNotifyAttrKey {

        String KEY_BIND_ROUTERINFO = "routerInfo";

        /**
         * Shares the value "deviceId" with FlutterParam.DEVICE_ID, so a payload using both
         * meanings would collide on one key.
         */
        String KEY_RETURN_BIND_DEVICEID = "deviceId";

        String KEY_RETURN_BIND_PROGRESS = "bindProgress";

        String KEY_RETURN_ROUTER_INFO_UPLUSID = "uplusId";

        String KEY_RETURN_ROUTER_INFO_PROGRESS = "updateProgress";
    }

    interface WakeUpFunction {

        String WAKE_UP = "wakeUpForDevice";
    }

}
