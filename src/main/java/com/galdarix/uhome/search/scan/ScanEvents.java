/*
 * Groups the string event names used across scanning: a direct-found event, plus configure,
 * device-state, control, LAN-bridge and per-channel scan result events. ScanRoute stores one
 * ScanResultEvents value per constant and maps incoming events back to a route by exact string
 * match.
 */
package com.galdarix.uhome.search.scan;

public interface ScanEvents {
    String NEW_DIRECT_FOUND = "NewDirectFound";

    interface ConfigureEvents {
        String CONFIGURE_ADD = "Configure_Add";
        String CONFIGURE_UPDATE = "Configure_Update";
        String CONFIGURE_DELETE = "Configure_Delete";
    }

    interface DeviceStateEvents {
        String DEVICE_CONTROL_STATE = "deviceControlState";
    }

    interface ControlEvents {
        String CONTROL_UPDATE = "Control_Update";
        String CONTROL_DELETE = "Control_Delete";
        String CONTROL_IN_CONFIGURE = "Control_IN_CONFIGURE";
        String BOUND_DELETE = "BOUND_DELETE";
    }

    interface LanBridgeEvents {
        String SCAN_LAN_BRIDGE = "Scan_LAN_Bridge";
    }

    interface ScanResultEvents {
        String SCAN_WIFI_RES = "Scan_WiFi_Res";
        String SCAN_BLE_RES = "Scan_BLE_Res";
        String SCAN_ADV_RES = "Scan_ADV_Res";
        String SCAN_MESH_RES = "Scan_Mesh_Res";
        String SCAN_LAN_RES = "Scan_LAN_Res";
        String SCAN_LOCAL_RES = "Scan_Local_Res";
        /**
         * No ScanRoute constant carries this event, so fromResultEvent maps it to Unknown.
         */
        String SCAN_LOCAL_REMOVE_RES = "Scan_Local_Remove_Res";
        String SCAN_ZIGBEE_RES = "Scan_Zigbee_Res";
    }
}
