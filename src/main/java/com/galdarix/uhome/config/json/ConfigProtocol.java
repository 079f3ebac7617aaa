/*
 * Fills ProtocolProcessor's static registry for configuration messages, one feature group per
 * method. Each group maps incoming message names to the response or notification classes they
 * parse into, and pairs each request class with its response class. Only the groups a caller
 * invokes get registered, and nothing in this class calls them. Every mapping key is a RESP_ or
 * NOTIFY_ constant from ProtocolConst, and request classes appear only as checker keys.
 */
package com.galdarix.uhome.config.json;

import com.galdarix.uhome.config.json.notify.BleConfigProcessNotify;
import com.galdarix.uhome.config.json.notify.ConfigProcessNotify;
import com.galdarix.uhome.config.json.notify.ConfigStateNotify;
import com.galdarix.uhome.config.json.notify.ModuleConfigStateNotify;
import com.galdarix.uhome.config.json.notify.NewDirectLinkBindProgressNotify;
import com.galdarix.uhome.config.json.req.BleCfgSetSimpleParamReq;
import com.galdarix.uhome.config.json.req.BleConfigReq;
import com.galdarix.uhome.config.json.req.BleMeshDeviceInfoReq;
import com.galdarix.uhome.config.json.req.ConfigBLEDeviceReq;
import com.galdarix.uhome.config.json.req.ConfigDeviceByBleReq;
import com.galdarix.uhome.config.json.req.ConfigGetSmartlinkErrNoReq;
import com.galdarix.uhome.config.json.req.ConnectRouterReq;
import com.galdarix.uhome.config.json.req.DeviceBLEGattConnectReq;
import com.galdarix.uhome.config.json.req.DeviceBLEGattDisconnectReq;
import com.galdarix.uhome.config.json.req.DeviceBleSecurityAuthReq;
import com.galdarix.uhome.config.json.req.DeviceGetWifiInfoReq;
import com.galdarix.uhome.config.json.req.DisconnectRouterReq;
import com.galdarix.uhome.config.json.req.GetDeviceRegisterInfoReq;
import com.galdarix.uhome.config.json.req.GetRouterInfoReq;
import com.galdarix.uhome.config.json.req.NewDirectLinkBindReq;
import com.galdarix.uhome.config.json.req.NoPasswordRxAckReq;
import com.galdarix.uhome.config.json.req.SoftapConfigReq;
import com.galdarix.uhome.config.json.req.SoftapGetConfigInfoReq;
import com.galdarix.uhome.config.json.req.StopConfigDeviceByBleReq;
import com.galdarix.uhome.config.json.resp.BleCfgSetSimpleParamResp;
import com.galdarix.uhome.config.json.resp.BleConfigResp;
import com.galdarix.uhome.config.json.resp.BleMeshDeviceInfoResp;
import com.galdarix.uhome.config.json.resp.ConfigBLEDeviceResp;
import com.galdarix.uhome.config.json.resp.ConfigDeviceByBleResp;
import com.galdarix.uhome.config.json.resp.ConfigGetSmartlinkErrNoResp;
import com.galdarix.uhome.config.json.resp.ConnectRouterResp;
import com.galdarix.uhome.config.json.resp.DeviceBleGattConnectResp;
import com.galdarix.uhome.config.json.resp.DeviceBleGattDisconnectResp;
import com.galdarix.uhome.config.json.resp.DeviceBleSecurityAuthResp;
import com.galdarix.uhome.config.json.resp.DeviceGetWifiInfoResp;
import com.galdarix.uhome.config.json.resp.DisconnectRouterResp;
import com.galdarix.uhome.config.json.resp.GetDeviceRegisterInfoResp;
import com.galdarix.uhome.config.json.resp.GetRouterInfoResp;
import com.galdarix.uhome.config.json.resp.NewDirectLinkBindResp;
import com.galdarix.uhome.config.json.resp.NoPasswordRxAckResp;
import com.galdarix.uhome.config.json.resp.SoftapConfigResp;
import com.galdarix.uhome.config.json.resp.SoftapGetConfigInfoResp;
import com.galdarix.uhome.config.json.resp.StopConfigDeviceByBleResp;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

/**
 * Holds no fields and keeps no record of which groups have run, so calling a group twice repeats
 * its registrations with identical arguments.
 */
public class ConfigProtocol {

    /**
     * Smartlink group: one response mapping and the checker for its request.
     */
    public static void registerSmartlink() {
        // The class mapped to a name here is the same class its request checker names below; when
        // either one changes, keep the two in step.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_SMARTLINK_ERRINFO_GET, ConfigGetSmartlinkErrNoResp.class);

        ProtocolProcessor.registerProtocolChecker(ConfigGetSmartlinkErrNoReq.class, ConfigGetSmartlinkErrNoResp.class);
    }

    /**
     * SoftAP group with two request/response pairs, one for fetching configuration info and one
     * for the configuration itself; both mappings come before both checkers.
     */
    public static void registerSoftAP() {
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_SOFTAP_APLIST_GET, SoftapGetConfigInfoResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_SOFTAP_CONFIG, SoftapConfigResp.class);

        // Each request is paired with a response class mapped just above. For example,
        // SoftapConfigReq pairs with SoftapConfigResp, which is the class registered for
        // RESP_SOFTAP_CONFIG.
        ProtocolProcessor.registerProtocolChecker(SoftapGetConfigInfoReq.class, SoftapGetConfigInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(SoftapConfigReq.class, SoftapConfigResp.class);
    }

    /**
     * No-password group: a single acknowledgement response and the checker for its request.
     */
    public static void registerNoPassword() {
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_NO_PASS_RX_ACK, NoPasswordRxAckResp.class);

        ProtocolProcessor.registerProtocolChecker(NoPasswordRxAckReq.class, NoPasswordRxAckResp.class);
    }

    // ------------------------------------BLEConfig----------------------------------------------
    public static void registerBle() {
        // Notifications get a name-to-class mapping but no checker, because no request class is
        // paired with them; every NOTIFY_ entry in this file follows that pattern.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_BLE_CONFIG_PROGRESS, BleConfigProcessNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_BLE_CONFIG, BleConfigResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_CFG_SET_SIMPLE_PARAM, BleCfgSetSimpleParamResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_BLE_SECURITY_AUTH, DeviceBleSecurityAuthResp.class);

        // Three checkers cover the three response mappings above, and BleConfigProcessNotify is
        // left without one.
        ProtocolProcessor.registerProtocolChecker(BleConfigReq.class, BleConfigResp.class);
        // This checker names BleCfgSetSimpleParamResp, the class the mapping above parses
        // RESP_CFG_SET_SIMPLE_PARAM into.
        ProtocolProcessor.registerProtocolChecker(BleCfgSetSimpleParamReq.class, BleCfgSetSimpleParamResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceBleSecurityAuthReq.class, DeviceBleSecurityAuthResp.class);

        // A second set in the same method registers three notifications and then the start and
        // stop responses for configuring by BLE. Calling registerBle therefore enables both the
        // ble_config_* and the config_device_by_ble_* message families together.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_CONFIG_STATE_PROGRESS, ConfigProcessNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_UCOM_CONFIG_STATE, ConfigStateNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_MODULE_CONFIG_STATE, ModuleConfigStateNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_CONFIG_DEVICE_BY_BLE, ConfigDeviceByBleResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_STOP_BLE_CONFIG, StopConfigDeviceByBleResp.class);

        // Start and stop each pair with their own response class; the three notifications above
        // stay unpaired.
        ProtocolProcessor.registerProtocolChecker(ConfigDeviceByBleReq.class, ConfigDeviceByBleResp.class);
        ProtocolProcessor.registerProtocolChecker(StopConfigDeviceByBleReq.class, StopConfigDeviceByBleResp.class);
    }

    // ---------------------BleMesh------------------------------------------
    public static void registerBleMesh() {
        // Mesh device info: a single request/response pair.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_BLE_MESH_DEVICE_INFO, BleMeshDeviceInfoResp.class);

        ProtocolProcessor.registerProtocolChecker(BleMeshDeviceInfoReq.class, BleMeshDeviceInfoResp.class);

    }

    // ---------------------NewDirectLink------------------------------------------
    public static void registerNewDirectLink() {
        // Bind flow: a progress notification plus a response, with a checker only for the
        // response.
        ProtocolProcessor.registerProtocol(ProtocolConst.NOTIFY_NEW_DIRECT_LINK_BIND_PROGRESS, NewDirectLinkBindProgressNotify.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_NEW_DIRECT_LINK_BIND, NewDirectLinkBindResp.class);

        ProtocolProcessor.registerProtocolChecker(NewDirectLinkBindReq.class, NewDirectLinkBindResp.class);

    }

    // ---------------------PasswordAutoFilling------------------------------------------
    public static void registerPasswordAutoFilling() {
        // Password auto-filling: a single request/response pair for reading the device's Wi-Fi
        // info.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_GET_WIFI_INFO, DeviceGetWifiInfoResp.class);

        ProtocolProcessor.registerProtocolChecker(DeviceGetWifiInfoReq.class, DeviceGetWifiInfoResp.class);
    }

    // ---------------------RouterProtocol------------------------------------------
    public static void registerRouterProtocol() {
        // Unlike the other groups, this one puts each mapping directly before its checker,
        // covering the connect, disconnect and router-info pairs.
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_CONNECT_ROUTER, ConnectRouterResp.class);
        ProtocolProcessor.registerProtocolChecker(ConnectRouterReq.class, ConnectRouterResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DISCONNECT_ROUTER, DisconnectRouterResp.class);
        ProtocolProcessor.registerProtocolChecker(DisconnectRouterReq.class, DisconnectRouterResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_GET_ROUTER_INFO, GetRouterInfoResp.class);
        ProtocolProcessor.registerProtocolChecker(GetRouterInfoReq.class, GetRouterInfoResp.class);
    }

    /**
     * GATT connect and disconnect, device configuration and register-info: four mappings followed
     * by four checkers.
     */
    public static void registerBLEV6() {
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_BLE_GATT_CONNECT, DeviceBleGattConnectResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_DEVICE_BLE_GATT_DISCONNECT, DeviceBleGattDisconnectResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_CONFIG_BLE_DEVICE, ConfigBLEDeviceResp.class);
        ProtocolProcessor.registerProtocol(ProtocolConst.RESP_GET_DEVICE_REGISTER_INFO, GetDeviceRegisterInfoResp.class);

        // The GATT request classes spell "BLE" in capitals while their responses spell "Ble", so
        // DeviceBLEGattConnectReq pairs with DeviceBleGattConnectResp; both spellings must be
        // typed exactly.
        ProtocolProcessor.registerProtocolChecker(DeviceBLEGattConnectReq.class, DeviceBleGattConnectResp.class);
        ProtocolProcessor.registerProtocolChecker(DeviceBLEGattDisconnectReq.class, DeviceBleGattDisconnectResp.class);
        ProtocolProcessor.registerProtocolChecker(ConfigBLEDeviceReq.class, ConfigBLEDeviceResp.class);
        ProtocolProcessor.registerProtocolChecker(GetDeviceRegisterInfoReq.class, GetDeviceRegisterInfoResp.class);
    }
}
