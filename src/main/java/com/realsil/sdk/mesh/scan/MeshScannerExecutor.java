/*
 * Records the mode and callback given to scanDevice, then sorts each device a subclass passes to
 * processNewDevice. Proxy mode parses mesh proxy service data into a network id or an identity
 * hash and random. Prov mode takes the device UUID from provisioning service data, and any other
 * mode forwards the raw device. Here scanDevice and stopScan only change that state and return
 * false; subclasses start the radio scan. stopScan nulls the callback, and every delivery checks
 * it, so later results are dropped.
 */
package com.realsil.sdk.mesh.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.mesh.CoreMeshAdapter;
import com.realsil.sdk.mesh.gattlayer.MeshProfile;

import java.util.Arrays;
import java.util.Locale;

public abstract class MeshScannerExecutor {
    public Context context;
    /**
     * Stays SCAN_PROXY until scanDevice stores another mode.
     */
    public int scanType = MeshScanFilter.SCAN_PROXY;
    public MeshScanCallback callback;

    public void notifyScanState(boolean on) {
        if (callback != null) {
            callback.onScanStateChanged(on);
        }
    }

    public void onDestroy() {
        ZLogger.w("onDestroy()");
    }

    /**
     * Branches on the scanType last stored by scanDevice. SCAN_BROADCAST_FIRST, and any other
     * value besides SCAN_PROXY and SCAN_PROV, reports the device without parsing.
     */
    public void processNewDevice(ExtendedBluetoothDevice bluetoothDevice) {
        BluetoothDevice device = bluetoothDevice.device;
        ZLogger.v(String.format(Locale.US, "onNewDevice scanType=%d, address=%s/%s", scanType, device.getName(), device.getAddress()));
        if (scanType == MeshScanFilter.SCAN_PROXY) {
            processProxyDevice(bluetoothDevice);
        } else if (scanType == MeshScanFilter.SCAN_PROV) {
            // only scan unprovisioned devices
            processProvDevice(bluetoothDevice);
        } else {
            // check broadcast first
            notifyBroadcastDeviceFound(bluetoothDevice);
        }
    }

    public final void notifyBroadcastDeviceFound(ExtendedBluetoothDevice bluetoothDevice) {
        if (callback != null) {
            callback.onBroadcastDeviceFound(bluetoothDevice);
        }
    }

    public final void processProxyDevice(ExtendedBluetoothDevice bluetoothDevice) {
        // find proxy devices using BLE Advertising
        // scan network by network id
        SpecScanRecord scanRecord = bluetoothDevice.specScanRecord;
        // Devices that advertise no service UUIDs are dropped before any service data is read.
        if (scanRecord.getServiceUuids() == null) {
            ZLogger.v("ignore proxy device: no service uuids found");
            return;
        }

        byte[] serviceData = scanRecord.getServiceData(new
                ParcelUuid(MeshProfile.SERVICE_MESH_PROXY_UUID));
        if (serviceData == null) {
            return;
        }
        // A proxy payload needs at least a type byte plus 8 bytes. Lengths other than 9 or 17
        // match neither branch below and are ignored without a callback.
        if (serviceData.length < 9) {
            return;
        }

        if (CoreMeshAdapter.getInstance().getNetId() != null) {
            ZLogger.v(String.format("proxy device mScanFilter.MeshPreferences.getNetIdForHome()=%s",
                    DataConverter.bytes2Hex(CoreMeshAdapter.getInstance().getNetId())));
        }
        // 9 bytes: byte 0 is the network type and bytes 1 to 8 are the network id.
        if (serviceData.length == 9) {
            // proxy
            final byte networkType = serviceData[0];
            // network id
            final byte[] networkId = Arrays.copyOfRange(serviceData, 1, 9);

            // When the adapter holds a net id, only proxies advertising exactly that 8-byte id are
            // reported. When it holds none, every 9-byte proxy is reported.
            if (CoreMeshAdapter.getInstance().getNetId() != null && !Arrays.equals(CoreMeshAdapter.getInstance().getNetId(), networkId)) {
                ZLogger.d(String.format("ignore proxy device: networkType=0x%02X, networkId=%s", networkType,
                        DataConverter.bytes2Hex(networkId)));
                return;
            }
            ZLogger.v(String.format("find proxy device: networkType=0x%02X, networkId=%s", networkType, DataConverter.bytes2Hex(networkId)));
            if (callback != null) {
                callback.onProxyDeviceFound(bluetoothDevice, networkId);
            }
        } else if (serviceData.length == 17) {
            // 17 bytes: type at 0, hash at 1 to 8, random at 9 to 16. No net id check applies to
            // this identity form.
            final byte networkType = serviceData[0];
            // mHash
            final byte[] hash = Arrays.copyOfRange(serviceData, 1, 9);
            // mRandom
            final byte[] random = Arrays.copyOfRange(serviceData, 9, 17);
            ZLogger.v(String.format("find identity device: networkType=0x%02X, mHash=%s, mRandom=%s", networkType,
                    DataConverter.bytes2Hex(hash), DataConverter.bytes2Hex(random)));
            if (callback != null) {
                callback.onIdentityDeviceFound(bluetoothDevice, hash, random);
            }
        }
    }

    public final void processProvDevice(ExtendedBluetoothDevice bluetoothDevice) {
        SpecScanRecord scanRecord = bluetoothDevice.specScanRecord;
        if (scanRecord.getServiceUuids() == null) {
            ZLogger.v("ignore prov device: no service uuids found");
            return;
        }

        byte[] serviceData = scanRecord.getServiceData(new
                ParcelUuid(MeshProfile.SERVICE_MESH_PROV_UUID));
        if (serviceData == null) {
            return;
        }

        // unprov
        final byte[] deviceUuid = Arrays.copyOfRange(serviceData, 0, 16);
        ZLogger.d("onProvDeviceFound : \n\tserviceData: " +
                DataConverter.bytes2Hex(serviceData) +
                "\n\tdeviceUuid: " + DataConverter.bytes2Hex(deviceUuid));
        // deviceUuid is always 16 bytes long, because Arrays.copyOfRange pads with zeros when the
        // service data is shorter.
        if (callback != null) {
            callback.onProvDeviceFound(bluetoothDevice, deviceUuid);
        }
    }


    /**
     * Reuses the stored scanType, so a mode set by an earlier scanDevice(int, ...) call carries
     * over.
     */
    public boolean scanDevice(MeshScanCallback callback) {
        return scanDevice(this.scanType, callback);
    }

    /**
     * Subclasses call this first so the mode and callback are in place before their scan reports
     * any device.
     */
    public boolean scanDevice(int scanType, MeshScanCallback callback) {
        ZLogger.d(String.format(Locale.US, "scanDevice scanType =%d ", scanType));
        this.scanType = scanType;
        this.callback = callback;
        return false;
    }

    /**
     * Clearing the callback here stops any device or state reports that arrive after stopping from
     * reaching the caller.
     */
    public boolean stopScan() {
        ZLogger.v("stopScan");
        callback = null;
        return false;
    }
}
