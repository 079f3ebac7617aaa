/*
 * Links the cloud-control message names in ProtocolConst to their Java classes in the shared
 * ProtocolProcessor, and turns a numeric method code into a transport label. A caller runs
 * register(), which works in four steps: it pairs each notify name and each response name with its
 * class, then pairs each request class with the response class that answers it, then registers a
 * sub-handler on MqttGenMsgDown143NotifyHandler. This class has no fields; every mapping it makes
 * is passed to ProtocolProcessor or the handler, and parserMethodProtocol is a pure lookup with no
 * shared state.
 */
package com.galdarix.uhome.control.cloud.json;

import com.galdarix.uhome.control.cloud.handler.MqttGenMsgDown143NotifyHandler;
import com.galdarix.uhome.control.cloud.json.notify.ActiveOfflineCauseNotify;
import com.galdarix.uhome.control.cloud.json.notify.BoardFOTAStatusNotify;
import com.galdarix.uhome.control.cloud.json.notify.BusinessMsgNotify;
import com.galdarix.uhome.control.cloud.json.notify.CloudBusinessNotify;
import com.galdarix.uhome.control.cloud.json.notify.CloudStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.CloudTraceCbNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceCloudAddNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceCloudOnlineStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceDelNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceRegisterNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceUnRegisterNotify;
import com.galdarix.uhome.control.cloud.json.notify.DeviceUnbindNotify;
import com.galdarix.uhome.control.cloud.json.notify.DevicesCloudAddNotify;
import com.galdarix.uhome.control.cloud.json.notify.InvalidTokenNotify;
import com.galdarix.uhome.control.cloud.json.notify.ResourceConnectStateNotify;
import com.galdarix.uhome.control.cloud.json.notify.ResourceDataNotify;
import com.galdarix.uhome.control.cloud.json.notify.ResourceEventNotify;
import com.galdarix.uhome.control.cloud.json.req.BoardFOTAReq;
import com.galdarix.uhome.control.cloud.json.req.CloudGetTimeZoneReq;
import com.galdarix.uhome.control.cloud.json.req.CloudSetTimeZoneReq;
import com.galdarix.uhome.control.cloud.json.req.DeviceStartFotaReq;
import com.galdarix.uhome.control.cloud.json.req.EnterUmeshPairReq;
import com.galdarix.uhome.control.cloud.json.req.FetchFotaStatusReq;
import com.galdarix.uhome.control.cloud.json.req.GatewayStartPairingReq;
import com.galdarix.uhome.control.cloud.json.req.InitMqttPingReq;
import com.galdarix.uhome.control.cloud.json.req.NewMqttPingReq;
import com.galdarix.uhome.control.cloud.json.req.OpenBindTimeWindowReq;
import com.galdarix.uhome.control.cloud.json.req.RemoveUmeshPairReq;
import com.galdarix.uhome.control.cloud.json.req.SaveDeviceVersionReq;
import com.galdarix.uhome.control.cloud.json.req.UpDeviceVersionInfoReq;
import com.galdarix.uhome.control.cloud.json.req.UpDeviceVersionInfoV2Req;
import com.galdarix.uhome.control.cloud.json.req.UserConfirmFotaReq;
import com.galdarix.uhome.control.cloud.json.req.VideoTransferDownMsgReq;
import com.galdarix.uhome.control.cloud.json.resp.BoardFOTAResp;
import com.galdarix.uhome.control.cloud.json.resp.CloudGetTimeZoneResp;
import com.galdarix.uhome.control.cloud.json.resp.CloudSetTimeZoneResp;
import com.galdarix.uhome.control.cloud.json.resp.DeviceStartFotaResp;
import com.galdarix.uhome.control.cloud.json.resp.EnterUmeshPairResp;
import com.galdarix.uhome.control.cloud.json.resp.FetchFotaStatusResp;
import com.galdarix.uhome.control.cloud.json.resp.GatewayStartPairingResp;
import com.galdarix.uhome.control.cloud.json.resp.InitMqttPingResp;
import com.galdarix.uhome.control.cloud.json.resp.NewMqttPingResp;
import com.galdarix.uhome.control.cloud.json.resp.OpenBindTimeWindowResp;
import com.galdarix.uhome.control.cloud.json.resp.RemoveUmeshPairResp;
import com.galdarix.uhome.control.cloud.json.resp.SaveDeviceVersionResp;
import com.galdarix.uhome.control.cloud.json.resp.UpDeviceVersionInfoResp;
import com.galdarix.uhome.control.cloud.json.resp.UpDeviceVersionInfoV2Resp;
import com.galdarix.uhome.control.cloud.json.resp.UserConfirmFotaResp;
import com.galdarix.uhome.control.cloud.json.resp.VideoTransferDownMsgResp;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

/**
 * Holds only static methods and no instance state, so there is no reason to construct it.
 */
public class ControlCloudProtocol {

    /**
     * Runs nineteen name-to-notify mappings, sixteen name-to-response mappings, sixteen
     * request-to-response checker pairs and finally the general handler, in that order. Each
     * response class in the second group appears again in exactly one checker pair below, so a new
     * request/response type follows the pattern only when it is added to both groups with the same
     * response class. Nothing here stops a second call; what repeated registration does is decided
     * inside ProtocolProcessor.
     */
    public static void register() {
        // Each notify class is registered under the string value of its constant, for example
        // "cloud_business_notify" for CloudBusinessNotify, so editing a constant's value changes
        // the key the class is stored under.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_CLOUD_BUSINESS, CloudBusinessNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_CLOUD_STATE, CloudStateNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_BIND, DeviceBindNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_UNBIND, DeviceUnbindNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_INVALID_TOKEN, InvalidTokenNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_CLOUD_DEVICE_ADD, DeviceCloudAddNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_REGISTER, DeviceRegisterNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_UNREGISTER, DeviceUnRegisterNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_CLOUD_DEVICES_ADD, DevicesCloudAddNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_DEL, DeviceDelNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_TRACE_CB, CloudTraceCbNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_FOTA_STATUS, BoardFOTAStatusNotify.class);
        // The constant is named NOTIFY_SLAVE_DEVICE_BIND, but its value is "business_msg_notify",
        // which matches the BusinessMsgNotify class registered here.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_SLAVE_DEVICE_BIND, BusinessMsgNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_CLOUD_ONLINE_STATE, DeviceCloudOnlineStateNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_RESOURCE_CONNECT_STATE, ResourceConnectStateNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_RESOURCE_DATA, ResourceDataNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_RESOURCE_EVENT, ResourceEventNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_BIND_STATE, DeviceBindStateNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_DEVICE_ACTIVE_OFFLINE_CAUSE, ActiveOfflineCauseNotify.class);

        // Response classes are keyed by their *_resp strings; the *_req strings in ProtocolConst
        // are not registered by name in this method, and request classes only appear later as
        // classes in checker pairs.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_BOARD_FOTA, BoardFOTAResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_FETCH_FOTA_STATUS, FetchFotaStatusResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_START_FOTA, DeviceStartFotaResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_USER_CONFIRM_FOTA, UserConfirmFotaResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_CLOUD_OPEN_USER_BIND_TIME_WINDOW, OpenBindTimeWindowResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_GATEWAY_START_PAIRING, GatewayStartPairingResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_UPDATE_DEVICE_VERSION, UpDeviceVersionInfoResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_SAVE_DEVICE_VERSION, SaveDeviceVersionResp.class);
        // The init and new ping responses use separate keys and classes, so both are registered
        // side by side.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_INIT_MQTT_PING, InitMqttPingResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_NEW_MQTT_PING, NewMqttPingResp.class);
        // The v2 version-update response has its own key and class, registered alongside the v1
        // response above rather than replacing it.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_UPDATE_DEVICE_V2_VERSION, UpDeviceVersionInfoV2Resp.class);

        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_VIDEO_TRANSFER_DOWN_MSG, VideoTransferDownMsgResp.class);

        // The get and set time zone responses are registered as two separate keys, each with its
        // own class.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_GET_DEVICE_TIME_ZONE, CloudGetTimeZoneResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_SET_DEVICE_TIME_ZONE, CloudSetTimeZoneResp.class);

        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_ENTER_UMESH_PAIR, EnterUmeshPairResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_REMOVE_UMESH_PAIR, RemoveUmeshPairResp.class);

        // Checker pairs link a request class to the response class expected back. They take
        // classes only, so no ProtocolConst string is involved in this step.
        ProtocolProcessor.registerProtocolChecker(BoardFOTAReq.class, BoardFOTAResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceStartFotaReq.class, DeviceStartFotaResp.class);
        ProtocolProcessor.registerProtocolChecker(FetchFotaStatusReq.class, FetchFotaStatusResp.class);
        ProtocolProcessor.registerProtocolChecker(UserConfirmFotaReq.class, UserConfirmFotaResp.class);
        ProtocolProcessor.registerProtocolChecker(OpenBindTimeWindowReq.class, OpenBindTimeWindowResp.class);
        ProtocolProcessor.registerProtocolChecker(InitMqttPingReq.class, InitMqttPingResp.class);
        ProtocolProcessor.registerProtocolChecker(NewMqttPingReq.class, NewMqttPingResp.class);
        ProtocolProcessor.registerProtocolChecker(UpDeviceVersionInfoV2Req.class, UpDeviceVersionInfoV2Resp.class);
        ProtocolProcessor.registerProtocolChecker(GatewayStartPairingReq.class, GatewayStartPairingResp.class);
        ProtocolProcessor.registerProtocolChecker(UpDeviceVersionInfoReq.class, UpDeviceVersionInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(SaveDeviceVersionReq.class, SaveDeviceVersionResp.class);
        ProtocolProcessor.registerProtocolChecker(VideoTransferDownMsgReq.class, VideoTransferDownMsgResp.class);

        ProtocolProcessor.registerProtocolChecker(CloudGetTimeZoneReq.class, CloudGetTimeZoneResp.class);
        ProtocolProcessor.registerProtocolChecker(CloudSetTimeZoneReq.class, CloudSetTimeZoneResp.class);

        ProtocolProcessor.registerProtocolChecker(EnterUmeshPairReq.class, EnterUmeshPairResp.class);
        ProtocolProcessor.registerProtocolChecker(RemoveUmeshPairReq.class, RemoveUmeshPairResp.class);

        // Runs last, after every name mapping and checker pair is in place; because it is private,
        // callers can reach it only through register().
        registerGeneralHandle();
    }

    private static void registerGeneralHandle() {
        // The handler class is passed to its own static registerSubHandler.
        MqttGenMsgDown143NotifyHandler.registerSubHandler(MqttGenMsgDown143NotifyHandler.class);
    }

    /**
     * Returns "mqtt" for 1 and "http" for 2. Every other int, including 0 and negative values,
     * returns "unknown", so the result is never null. For example, parserMethodProtocol(2) returns
     * "http" and parserMethodProtocol(3) returns "unknown".
     */
    public static String parserMethodProtocol(int protocol) {
        switch (protocol) {
            case 1:
                return "mqtt";
            case 2:
                return "http";
            // Catches any code other than 1 or 2.
            default:
                return "unknown";
        }
    }

}
