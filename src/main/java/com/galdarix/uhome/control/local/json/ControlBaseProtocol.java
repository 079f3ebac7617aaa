/*
 * Registers the message classes used by the local BLE, mesh group, OTA, one-key-connect and device
 * debug features with ProtocolProcessor and SubModuleNotifyHandler. register() is the one public
 * entry and runs two steps. First, registerBLE binds each response and notification name from
 * ProtocolConst to its class and pairs each request class with its response class. Then
 * registerUcomGeneralHandle adds one notification handler class. The class keeps no state of its
 * own; everything it does is written into those two registries.
 */
package com.galdarix.uhome.control.local.json;

import com.galdarix.uhome.control.base.handler.SubModuleNotifyHandler;
import com.galdarix.uhome.control.local.handler.BleRealTimeDataHandler;
import com.galdarix.uhome.control.local.json.notify.BleHistoryNotify;
import com.galdarix.uhome.control.local.json.notify.BleOtaModuleProgressNotify;
import com.galdarix.uhome.control.local.json.notify.BleOtaProgressNotify;
import com.galdarix.uhome.control.local.json.notify.BleRealTimeNotify;
import com.galdarix.uhome.control.local.json.notify.ConfigFileReadyNotify;
import com.galdarix.uhome.control.local.json.notify.DeviceReportOtaStatusAndDataNotify;
import com.galdarix.uhome.control.local.json.notify.ModuleOTAProgressNotify;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectDeviceAddNotify;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectDeviceDeleteNotify;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectProgressNotify;
import com.galdarix.uhome.control.local.json.req.AddDeviceToGroupReq;
import com.galdarix.uhome.control.local.json.req.CancelGetBleHistoryReq;
import com.galdarix.uhome.control.local.json.req.ConfigDeviceByOneKeyConnectReq;
import com.galdarix.uhome.control.local.json.req.CreateGroupReq;
import com.galdarix.uhome.control.local.json.req.DelGroupReq;
import com.galdarix.uhome.control.local.json.req.DeviceBleMeshCmdReq;
import com.galdarix.uhome.control.local.json.req.EnableDeviceLogReq;
import com.galdarix.uhome.control.local.json.req.EndDeviceBleOtaReq;
import com.galdarix.uhome.control.local.json.req.GetBleHistoryReq;
import com.galdarix.uhome.control.local.json.req.GetBleOtaInfoReq;
import com.galdarix.uhome.control.local.json.req.GetDeviceDebugInfoReq;
import com.galdarix.uhome.control.local.json.req.GetDeviceVersionInfoReq;
import com.galdarix.uhome.control.local.json.req.GetFotaStatusAndVersionReq;
import com.galdarix.uhome.control.local.json.req.OnlineMeshDeviceListReq;
import com.galdarix.uhome.control.local.json.req.RemoveDeviceFromGroupReq;
import com.galdarix.uhome.control.local.json.req.StartDeviceBleOtaReq;
import com.galdarix.uhome.control.local.json.req.StartDeviceBleOtaV2Req;
import com.galdarix.uhome.control.local.json.req.StartOTAReq;
import com.galdarix.uhome.control.local.json.req.SubscribeConfigrableDeviceListReq;
import com.galdarix.uhome.control.local.json.req.UnsubscribeConfigrableDeviceListReq;
import com.galdarix.uhome.control.local.json.req.UserTokenUpdateReq;
import com.galdarix.uhome.control.local.json.resp.AddDeviceToGroupResp;
import com.galdarix.uhome.control.local.json.resp.CancelGetBleHistoryResp;
import com.galdarix.uhome.control.local.json.resp.ConfigDeviceByOneKeyConnectResp;
import com.galdarix.uhome.control.local.json.resp.CreateGroupResp;
import com.galdarix.uhome.control.local.json.resp.DelGroupResp;
import com.galdarix.uhome.control.local.json.resp.DeviceBleMeshCmdResp;
import com.galdarix.uhome.control.local.json.resp.EnableDeviceLogResp;
import com.galdarix.uhome.control.local.json.resp.EndDeviceBleOtaResp;
import com.galdarix.uhome.control.local.json.resp.GetBleHistoryResp;
import com.galdarix.uhome.control.local.json.resp.GetBleOtaInfoResp;
import com.galdarix.uhome.control.local.json.resp.GetDeviceDebugInfoResp;
import com.galdarix.uhome.control.local.json.resp.GetDeviceVersionInfoResp;
import com.galdarix.uhome.control.local.json.resp.GetFotaStatusAndVersionResp;
import com.galdarix.uhome.control.local.json.resp.OnlineMeshDeviceListResp;
import com.galdarix.uhome.control.local.json.resp.RemoveDeviceFromGroupResp;
import com.galdarix.uhome.control.local.json.resp.StartDeviceBleOtaResp;
import com.galdarix.uhome.control.local.json.resp.StartDeviceBleOtaV2Resp;
import com.galdarix.uhome.control.local.json.resp.StartOTAResp;
import com.galdarix.uhome.control.local.json.resp.SubscribeConfigrableDeviceListResp;
import com.galdarix.uhome.control.local.json.resp.UnsubscribeConfigrableDeviceListResp;
import com.galdarix.uhome.control.local.json.resp.UserTokenUpdateResp;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class ControlBaseProtocol {

    /**
     * Nothing here guards against a second call, which repeats every registration below; the
     * effect of a repeat is up to ProtocolProcessor and SubModuleNotifyHandler.
     */
    public static void register() {
        registerBLE();
        registerUcomGeneralHandle();
    }

    /**
     * Every response class registered by name here is also paired with its request class by a
     * checker call, 21 of each. The ten notification classes get only a name registration, and no
     * request name from ProtocolConst is registered.
     */
    private static void registerBLE() {
        // The first block binds fourteen response names to their classes. Constant and class names
        // do not always line up, e.g. RESP_MODULE_START_OTA goes with StartOTAResp and
        // RESP_DEVICE_BLE_GET_OTA_INFO with GetBleOtaInfoResp, so search by constant when changing
        // a pair.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_GET_BLE_HISTORY, GetBleHistoryResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_CANCEL_BLE_HISTORY, CancelGetBleHistoryResp.class);

        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_MODULE_START_OTA, StartOTAResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_BLE_GET_OTA_INFO, GetBleOtaInfoResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_START_DEVICE_BLE_OTA, StartDeviceBleOtaResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_END_DEVICE_BLE_OTA, EndDeviceBleOtaResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_CREATE_GROUP, CreateGroupResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_ADD_DEVICE_TO_GROUP, AddDeviceToGroupResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_REMOVE_DEVICE_FROM_GROUP, RemoveDeviceFromGroupResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEL_GROUP, DelGroupResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_GET_VERSION, GetDeviceVersionInfoResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_ONLINE_MESH_DEVICE_LIST, OnlineMeshDeviceListResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_GET_FOTA_STATUS_AND_VERSION, GetFotaStatusAndVersionResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_START_DEVICE_BLE_OTA_V2, StartDeviceBleOtaV2Resp.class);

        // The second block pairs each request class with the response class it expects. Its order
        // differs from the block above, with the FOTA status pair right after StartOTA, but the
        // same fourteen response classes appear. A new request/response type follows the same two
        // calls.
        ProtocolProcessor.registerProtocolChecker(GetBleHistoryReq.class, GetBleHistoryResp.class);
        ProtocolProcessor.registerProtocolChecker(CancelGetBleHistoryReq.class, CancelGetBleHistoryResp.class);

        ProtocolProcessor.registerProtocolChecker(StartOTAReq.class, StartOTAResp.class);
        ProtocolProcessor.registerProtocolChecker(GetFotaStatusAndVersionReq.class, GetFotaStatusAndVersionResp.class);
        ProtocolProcessor.registerProtocolChecker(GetBleOtaInfoReq.class, GetBleOtaInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(StartDeviceBleOtaReq.class, StartDeviceBleOtaResp.class);
        ProtocolProcessor.registerProtocolChecker(StartDeviceBleOtaV2Req.class, StartDeviceBleOtaV2Resp.class);
        ProtocolProcessor.registerProtocolChecker(EndDeviceBleOtaReq.class, EndDeviceBleOtaResp.class);
        ProtocolProcessor.registerProtocolChecker(CreateGroupReq.class, CreateGroupResp.class);
        ProtocolProcessor.registerProtocolChecker(AddDeviceToGroupReq.class, AddDeviceToGroupResp.class);
        ProtocolProcessor.registerProtocolChecker(RemoveDeviceFromGroupReq.class, RemoveDeviceFromGroupResp.class);
        ProtocolProcessor.registerProtocolChecker(DelGroupReq.class, DelGroupResp.class);
        ProtocolProcessor.registerProtocolChecker(GetDeviceVersionInfoReq.class, GetDeviceVersionInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(OnlineMeshDeviceListReq.class, OnlineMeshDeviceListResp.class);

        // Notifications are registered by name only, since they have no request to pair with; this
        // group covers the BLE history and real-time streams and the OTA progress reports.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_BLE_HISTORY, BleHistoryNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_BLE_REAL_TIME, BleRealTimeNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_MODULE_OTA_PROGRESS, ModuleOTAProgressNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_BLE_OTA_PROGRESS, BleOtaProgressNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_BLE_OTA_MODULE_PROGRESS, BleOtaModuleProgressNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_CONFIG_FILE_READY, ConfigFileReadyNotify.class);
        // One-key-connect add and delete notifications; the progress notification for the same
        // flow is registered further down.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_ONE_KEY_CONNECT_DEVICE_ADD, OneKeyConnectDeviceAddNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_ONE_KEY_CONNECT_DEVICE_DELETE, OneKeyConnectDeviceDeleteNotify.class);
        // From here each request/response type is written as a name registration followed straight
        // away by its checker, rather than in two separate blocks, e.g. subscribe,
        // config-by-one-key-connect and unsubscribe.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_SUBSCRIBE_CONFIGRABLE_DEVICE_LIST, SubscribeConfigrableDeviceListResp.class);
        ProtocolProcessor.registerProtocolChecker(SubscribeConfigrableDeviceListReq.class, SubscribeConfigrableDeviceListResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_CONFIG_DEVICE_BY_ONE_KEY_CONNECT, ConfigDeviceByOneKeyConnectResp.class);
        ProtocolProcessor.registerProtocolChecker(ConfigDeviceByOneKeyConnectReq.class, ConfigDeviceByOneKeyConnectResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_UNSUBSCRIBE_CONFIGRABLE_DEVICE_LIST, UnsubscribeConfigrableDeviceListResp.class);
        ProtocolProcessor.registerProtocolChecker(UnsubscribeConfigrableDeviceListReq.class, UnsubscribeConfigrableDeviceListResp.class);
        // Progress notification for the one-key-connect flow, registered by name only like the
        // other notifications.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_ONE_KEY_CONNECT_PROGRESS, OneKeyConnectProgressNotify.class);

        // The class name matches the constant, not the string, which also carries get_ota_data.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_REPORT_OTA_STATUS_AND_DATA, DeviceReportOtaStatusAndDataNotify.class);

        // Mesh command pair, registered in the same name-then-checker way.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_BLE_MESH_CMD, DeviceBleMeshCmdResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceBleMeshCmdReq.class, DeviceBleMeshCmdResp.class);

        // User token update pair.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_USER_TOKEN_UPDATE, UserTokenUpdateResp.class);
        ProtocolProcessor.registerProtocolChecker(UserTokenUpdateReq.class, UserTokenUpdateResp.class);

        // Device log enable and debug-info pairs; their wire strings start with device_tt_, which
        // their constant and class names omit.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_ENABLE_DEVICE_LOG, EnableDeviceLogResp.class);
        ProtocolProcessor.registerProtocolChecker(EnableDeviceLogReq.class, EnableDeviceLogResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_GET_DEV_DBG_INFO, GetDeviceDebugInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(GetDeviceDebugInfoReq.class, GetDeviceDebugInfoResp.class);
    }

    /**
     * Writes to SubModuleNotifyHandler, not ProtocolProcessor, and passes the handler class rather
     * than an instance. The real-time data stream thus has both this handler and the
     * BleRealTimeNotify class registered above.
     */
    private static void registerUcomGeneralHandle() {
        SubModuleNotifyHandler.registerHandler(BleRealTimeDataHandler.class);
    }
}
