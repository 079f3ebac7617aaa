/*
 * Keeps one entry per gateway device and turns state events into added and removed virtual devices
 * for the search listener. A single instance, created through the holder class, registers with
 * ControlBaseNotifier when it is built. "mesh_gateway" events name an element behind a gateway;
 * they record its status and attach or detach a VirtualSearchDevInfo. "local" events about a
 * gateway itself either query its online mesh devices when connected, or detach everything when it
 * goes offline or unconnected. Events for gateways never added through addGatewayDevice are
 * ignored.
 */
package com.galdarix.uhome.control.local.search;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.handler.ControlBaseNotifier;
import com.galdarix.uhome.control.base.handler.ControlEventAdapter;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayDeviceManager extends SearchCacheBase {
    /**
     * Keyed by gateway device id; entries are added only by addGatewayDevice and dropped by
     * removeGatewayDevice.
     */
    Map<String, GatewayEntry> gatewayEntries = new HashMap<>();

    private GatewayDeviceManager() {
        deviceListeners = new ConcurrentHashMap<>();
        registerNotifier();
    }

    public static GatewayDeviceManager getInstance() {
        return GatewayDeviceManager.GatewayHolder.instance;
    }

    void registerNotifier() {
        ControlBaseNotifier.getInstance().addNotifier(new ControlEventAdapter() {
            @Override
            public void onDeviceStateChanged(String deviceType, String deviceId, int eleAddr, DeviceStatus deviceStatus, int reason) {
                // Null or empty types are dropped before the switch, since switching on a null
                // String throws.
                if (TextUtils.isEmpty(deviceType)) return;
                switch (deviceType) {
                    case "mesh_gateway":
                        handleGatewayStateChange(deviceId, eleAddr, deviceStatus, reason);
                    break;
                    case "local":
                        handleLocalStateChange(deviceId, deviceStatus, reason);
                    break;
                    default:
                        break;
                }
            }
        });
    }

    private void handleLocalStateChange(String deviceId, DeviceStatus deviceStatus, int reason) {
        GatewayEntry gatewayEntry = gatewayEntries.get(deviceId);
        if (gatewayEntry == null) {
            return;
        }
        uSDKLogger.d("handleLocalDeviceStateChange devId<%s> status<%s>", deviceId, deviceStatus);
        gatewayEntry.onStatusChanged(deviceStatus);
    }

    private void handleGatewayStateChange(String deviceId, int eleAddr, DeviceStatus deviceStatus, int reason) {
        GatewayEntry gatewayEntry = gatewayEntries.get(deviceId);
        if (gatewayEntry == null) {
            uSDKLogger.i("notifyDevStateChange %s gateway to %d, but gateway device not find", deviceId, eleAddr);
            return;
        }

        uSDKLogger.d("<%s> gateway to <%d> status <%s>", deviceId, eleAddr, deviceStatus);

        VirtualSearchDevInfo searchDevInfo = new VirtualSearchDevInfo();
        searchDevInfo.setElementAddr(eleAddr);
        searchDevInfo.setGatewayDeviceId(deviceId);
        // The status is stored before the listener is called, so a listener that calls
        // getDeviceStatus during the callback sees the new value.
        gatewayEntry.updateStatus(eleAddr, deviceStatus);

        // Only STATUS_OFFLINE detaches; every other status, STATUS_UNCONNECT included, attaches.
        // For example, element 3 reporting online under gateway "gw1" produces an added device
        // with elementAddr 3 and gatewayDeviceId "gw1".
        if (deviceStatus == DeviceStatus.STATUS_OFFLINE) {
            gatewayEntry.detachDevice(searchDevInfo);
        } else {
            gatewayEntry.attachDevice(searchDevInfo);
        }
    }

    /**
     * A gateway or element with no recorded status counts as STATUS_OFFLINE, so this never returns
     * null.
     */
    public DeviceStatus getDeviceStatus(String gatewayDeviceId, int eleAddr) {
        GatewayEntry gatewayEntry = gatewayEntries.get(gatewayDeviceId);
        if (gatewayEntry == null) {
            return DeviceStatus.STATUS_OFFLINE;
        }
        DeviceStatus status = gatewayEntry.statuses.get(eleAddr);
        return status ==  null ? DeviceStatus.STATUS_OFFLINE : status;
    }

    public void removeGatewayDevice(String gatewayDeviceId) {
        if (gatewayDeviceId == null) {
            uSDKLogger.w("rmGatewayDevice with null deviceId");
            return;
        }
        // The entry is taken out of the map first and then detaches every device still in it, so
        // the listener hears one removal for each.
        GatewayEntry gatewayEntry = gatewayEntries.remove(gatewayDeviceId);
        if (gatewayEntry != null) {
            gatewayEntry.detachAll();
        }
    }

    public void addGatewayDevice(LocalDevice gatewayDevice) {
        if (gatewayDevice == null) {
            uSDKLogger.w("addGatewayDevice with null");
            return;
        }
        // A second add with the same id keeps the first entry, with its LocalDevice, statuses and
        // devices.
        GatewayEntry gatewayEntry = gatewayEntries.get(gatewayDevice.getDevId());
        if (gatewayEntry == null) {
            gatewayEntry = new GatewayEntry(gatewayDevice);
            gatewayEntries.put(gatewayDevice.getDevId(), gatewayEntry);
        }
    }

    /**
     * Holds the state for one gateway: element statuses, the virtual devices reported as added,
     * and the gateway's LocalDevice, which is passed to the listener with every change.
     */
    private class GatewayEntry {
        private Map<Integer, DeviceStatus> statuses;
        private List<VirtualSearchDevInfo> devices;
        private LocalDevice device;

        private GatewayEntry(LocalDevice device) {
            this.device = device;
            this.devices = new CopyOnWriteArrayList<>();
            this.statuses = new ConcurrentHashMap<>();
        }

        private void updateStatus(int eleAddr, DeviceStatus status) {
            this.statuses.put(eleAddr, status);
        }

        private void onStatusChanged(DeviceStatus status) {
            switch (status) {
                case STATUS_CONNECTED:
                    // A reconnected gateway is asked again for its online mesh devices; no
                    // callback is passed, so the result is not handled here.
                    device.queryOnlineMeshDevices((ICallback) null);
                break;
                case STATUS_OFFLINE:
                case STATUS_UNCONNECT:
                    detachAll();
                break;
                default:break;
            }
        }

        private void attachDevice(VirtualSearchDevInfo searchDevInfo) {
            devices.add(searchDevInfo);
            // listener comes from SearchCacheBase.setListener and must be set before any state
            // event arrives, since it is called without a null check.
            listener.onDeviceAdded(searchDevInfo, device);
        }

        private void detachDevice(VirtualSearchDevInfo searchDevInfo) {
            devices.remove(searchDevInfo);
            listener.onDeviceRemoved(searchDevInfo, device);
        }

        private void detachAll() {
            // devices is a CopyOnWriteArrayList, so the loop walks a snapshot and the removals
            // made inside detachDevice do not disturb it.
            for (VirtualSearchDevInfo searchDevInfo : devices) {
                detachDevice(searchDevInfo);
            }
        }
    }

    private static class GatewayHolder {
        private static final GatewayDeviceManager instance = new GatewayDeviceManager();
    }
}
