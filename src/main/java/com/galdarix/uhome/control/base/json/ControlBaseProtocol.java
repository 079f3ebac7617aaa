/*
 * Builds the message tables for the control-base JSON protocol in one static call. register()
 * first pairs each NOTIFY_ and RESP_ name string from ProtocolConst with a class, using
 * ProtocolProcessor.registerProtocol. It then pairs each request class with its response class
 * through registerProtocolChecker. Last, it adds CloudUcomHandler to SubModuleNotifyHandler. The
 * class keeps no state of its own; everything it registers is handed to those two classes, so none
 * of these entries exist there until register() has run.
 */
package com.galdarix.uhome.control.base.json;

import static com.galdarix.uhome.control.base.json.ProtocolConst.*;

import com.galdarix.uhome.control.base.handler.CloudUcomHandler;
import com.galdarix.uhome.control.base.handler.SubModuleNotifyHandler;
import com.galdarix.uhome.control.base.json.notify.DeviceAlarmNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceAttrNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceAuthenticationNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceBaseInfoNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceBleAdvEppNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceEventNotify;
import com.galdarix.uhome.control.base.json.notify.DeviceStateNotify;
import com.galdarix.uhome.control.base.json.notify.UcomGenTTNotify;
import com.galdarix.uhome.control.base.json.notify.UcomTraceCbNotify;
import com.galdarix.uhome.control.base.json.notify.UpdateRouterSsidPasswordNotify;
import com.galdarix.uhome.control.base.json.req.BeginUpdateRouterSsidPasswordReq;
import com.galdarix.uhome.control.base.json.req.BleMeshSelfNodeInfoReq;
import com.galdarix.uhome.control.base.json.req.CloudBindDeviceReq;
import com.galdarix.uhome.control.base.json.req.CloudGetDeviceBindResultReq;
import com.galdarix.uhome.control.base.json.req.CloudGetDeviceInfoReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrReadReq;
import com.galdarix.uhome.control.base.json.req.DeviceAttrWriteReq;
import com.galdarix.uhome.control.base.json.req.DeviceAuthenticationReq;
import com.galdarix.uhome.control.base.json.req.DeviceBindInfoReq;
import com.galdarix.uhome.control.base.json.req.DeviceConnectReq;
import com.galdarix.uhome.control.base.json.req.DeviceDisconnectReq;
import com.galdarix.uhome.control.base.json.req.DeviceGetUmeshSwitchReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.json.req.DeviceSetGatewayReq;
import com.galdarix.uhome.control.base.json.req.DeviceSetUmeshSwitchReq;
import com.galdarix.uhome.control.base.json.req.DeviceStateReq;
import com.galdarix.uhome.control.base.json.req.DeviceUnbindNotifyReq;
import com.galdarix.uhome.control.base.json.req.EndUpdateRouterSsidPasswordReq;
import com.galdarix.uhome.control.base.json.req.GetCacheAlarmReq;
import com.galdarix.uhome.control.base.json.req.GetCachePropertyReq;
import com.galdarix.uhome.control.base.json.req.GetModuleInfoReq;
import com.galdarix.uhome.control.base.json.req.NetworkQualityReq;
import com.galdarix.uhome.control.base.json.req.UpdateIvIndexReq;
import com.galdarix.uhome.control.base.json.resp.BeginUpdateRouterSsidPasswordResp;
import com.galdarix.uhome.control.base.json.resp.BleMeshSelfNodeInfoResp;
import com.galdarix.uhome.control.base.json.resp.CloudBindDeviceResp;
import com.galdarix.uhome.control.base.json.resp.CloudGetDeviceBindResultResp;
import com.galdarix.uhome.control.base.json.resp.CloudGetDeviceInfoResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrReadResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAttrWriteResp;
import com.galdarix.uhome.control.base.json.resp.DeviceAuthenticationResp;
import com.galdarix.uhome.control.base.json.resp.DeviceBindInfoResp;
import com.galdarix.uhome.control.base.json.resp.DeviceConnectResp;
import com.galdarix.uhome.control.base.json.resp.DeviceDisconnectResp;
import com.galdarix.uhome.control.base.json.resp.DeviceGetUmeshSwitchResp;
import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;
import com.galdarix.uhome.control.base.json.resp.DeviceSetGatewayResp;
import com.galdarix.uhome.control.base.json.resp.DeviceSetUmeshSwitchResp;
import com.galdarix.uhome.control.base.json.resp.DeviceStateResp;
import com.galdarix.uhome.control.base.json.resp.DeviceUnbindNotifyResp;
import com.galdarix.uhome.control.base.json.resp.EndUpdateRouterSsidPasswordResp;
import com.galdarix.uhome.control.base.json.resp.GetCacheAlarmResp;
import com.galdarix.uhome.control.base.json.resp.GetCachePropertyResp;
import com.galdarix.uhome.control.base.json.resp.GetModuleInfoResp;
import com.galdarix.uhome.control.base.json.resp.NetworkQualityResp;
import com.galdarix.uhome.control.base.json.resp.UpdateIvIndexResp;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class ControlBaseProtocol {

    /**
     * Makes 56 ProtocolProcessor calls and then one handler registration, in a fixed order. The
     * order is 10 notification names, 23 response names, 23 request-to-response pairs, then the
     * handler. Each response class bound by name in the second group appears again as the response
     * side of exactly one pair in the third group. None of the notification classes is paired with
     * a request.
     */
    public static void register() {
        // Notification names: each line binds one NOTIFY_ string to a class from the notify
        // package. The string value, such as device_alarm_notify, comes from ProtocolConst.
        ProtocolProcessor.registerProtocol(NOTIFY_DEVICE_ALARM, DeviceAlarmNotify.class);
        ProtocolProcessor.registerProtocol(NOTIFY_DEVICE_ATTR, DeviceAttrNotify.class);
        ProtocolProcessor.registerProtocol(NOTIFY_DEVICE_EVENT, DeviceEventNotify.class);
        ProtocolProcessor.registerProtocol(NOTIFY_DEVICE_STATE, DeviceStateNotify.class);
        ProtocolProcessor.registerProtocol(NOTIFY_UPDATE_ROUTER_SSID_PASSWORD, UpdateRouterSsidPasswordNotify.class);
        ProtocolProcessor.registerProtocol(NOTIFY_DEVICE_BLE_ADV_EPP, DeviceBleAdvEppNotify.class);
        ProtocolProcessor.registerProtocol(NOTIFY_UCOM_TRACE_CB, UcomTraceCbNotify.class);
        ProtocolProcessor.registerProtocol(NOTIFY_UCOM_GEN_TT, UcomGenTTNotify.class);
        // Pairs NOTIFY_AUTHENTICATION_SUCCESS, whose value is
        // device_authentication_success_notify, with DeviceAuthenticationNotify. Here the constant
        // name and the class name do not share a stem the way the neighbouring lines do, so the
        // link exists only through this line.
        ProtocolProcessor.registerProtocol(NOTIFY_AUTHENTICATION_SUCCESS, DeviceAuthenticationNotify.class);
        ProtocolProcessor.registerProtocol(NOTIFY_DEVICE_BASE_INFO, DeviceBaseInfoNotify.class);

        // Response names: each RESP_ constant binds to the resp-package class of the same stem.
        // For example, RESP_DEVICE_MODULE_INFO, whose value is get_device_module_info_resp, goes
        // to GetModuleInfoResp.
        ProtocolProcessor.registerProtocol(RESP_DEVICE_MODULE_INFO, GetModuleInfoResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_CONNECT, DeviceConnectResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_DISCONNECT, DeviceDisconnectResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_OPER, DeviceOperResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_ATTR_READ, DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_ATTR_WRITE, DeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_SET_GATEWAY, DeviceSetGatewayResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_BIND_INFO, DeviceBindInfoResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_GET_NETWORK_QUALITY, NetworkQualityResp.class);
        // The constant says GET_CACHE_PROPERTY but its value is
        // device_get_all_property_cache_resp; the same holds for the alarm line below.
        ProtocolProcessor.registerProtocol(RESP_DEVICE_GET_CACHE_PROPERTY, GetCachePropertyResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_GET_CACHE_ALARM, GetCacheAlarmResp.class);
        ProtocolProcessor.registerProtocol(RESP_CLOUD_BIND_DEVICE, CloudBindDeviceResp.class);
        ProtocolProcessor.registerProtocol(RESP_CLOUD_GET_DEVICE_BIND_RESULT, CloudGetDeviceBindResultResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_GET_STATE, DeviceStateResp.class);
        ProtocolProcessor.registerProtocol(RESP_BLE_MESH_SELF_NODE_INFO, BleMeshSelfNodeInfoResp.class);
        ProtocolProcessor.registerProtocol(RESP_UPDATE_IV_INDEX, UpdateIvIndexResp.class);
        ProtocolProcessor.registerProtocol(RESP_BEGIN_UPDATE_ROUTER_SSID_PASSWORD, BeginUpdateRouterSsidPasswordResp.class);
        ProtocolProcessor.registerProtocol(RESP_END_UPDATE_ROUTER_SSID_PASSWORD, EndUpdateRouterSsidPasswordResp.class);
        ProtocolProcessor.registerProtocol(RESP_CLOUD_GET_DEVICE_INFO, CloudGetDeviceInfoResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_AUTHENTICATION, DeviceAuthenticationResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_UNBIND_NOTIFY, DeviceUnbindNotifyResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_GET_UMESH_SWITCH, DeviceGetUmeshSwitchResp.class);
        ProtocolProcessor.registerProtocol(RESP_DEVICE_SET_UMESH_SWITCH, DeviceSetUmeshSwitchResp.class);

        // Request-to-response pairs: each line names a request class beside the response class
        // already bound to a name above. To follow the existing pattern, a new request type needs
        // three things: a RESP_ constant in ProtocolConst, a registerProtocol line in the block
        // above and a checker line in this block.
        ProtocolProcessor.registerProtocolChecker(DeviceConnectReq.class, DeviceConnectResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceDisconnectReq.class, DeviceDisconnectResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceOperReq.class, DeviceOperResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceAttrReadReq.class, DeviceAttrReadResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceAttrWriteReq.class, DeviceAttrWriteResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceSetGatewayReq.class, DeviceSetGatewayResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceBindInfoReq.class, DeviceBindInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(NetworkQualityReq.class, NetworkQualityResp.class);
        // The two cache pairs are listed alarm first, which is the reverse of their order in the
        // name block above.
        ProtocolProcessor.registerProtocolChecker(GetCacheAlarmReq.class, GetCacheAlarmResp.class);
        ProtocolProcessor.registerProtocolChecker(GetCachePropertyReq.class, GetCachePropertyResp.class);
        ProtocolProcessor.registerProtocolChecker(CloudBindDeviceReq.class, CloudBindDeviceResp.class);
        ProtocolProcessor.registerProtocolChecker(CloudGetDeviceBindResultReq.class, CloudGetDeviceBindResultResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceStateReq.class, DeviceStateResp.class);
        ProtocolProcessor.registerProtocolChecker(BleMeshSelfNodeInfoReq.class, BleMeshSelfNodeInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(UpdateIvIndexReq.class, UpdateIvIndexResp.class);
        // The module-info pair is listed here, even though its response name was the first one
        // registered in the block above.
        ProtocolProcessor.registerProtocolChecker(GetModuleInfoReq.class, GetModuleInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(BeginUpdateRouterSsidPasswordReq.class, BeginUpdateRouterSsidPasswordResp.class);
        ProtocolProcessor.registerProtocolChecker(EndUpdateRouterSsidPasswordReq.class, EndUpdateRouterSsidPasswordResp.class);
        ProtocolProcessor.registerProtocolChecker(CloudGetDeviceInfoReq.class, CloudGetDeviceInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceAuthenticationReq.class, DeviceAuthenticationResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceUnbindNotifyReq.class, DeviceUnbindNotifyResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceGetUmeshSwitchReq.class, DeviceGetUmeshSwitchResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceSetUmeshSwitchReq.class, DeviceSetUmeshSwitchResp.class);

        // Runs after both ProtocolProcessor groups, so the handler is added only once all name
        // bindings and request-response pairs are in place.
        registerUcomGeneralHandle();
    }

    /**
     * Reached only from register(). It passes the CloudUcomHandler class object, not an instance,
     * so creating the handler is left to SubModuleNotifyHandler.registerHandler.
     */
    private static void registerUcomGeneralHandle() {
        SubModuleNotifyHandler.registerHandler(CloudUcomHandler.class);
    }
}
