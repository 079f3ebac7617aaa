/*
 * Turns BLE scan results fed into postFound into mesh discoveries, filtered by two flags that the
 * scan and stop methods set. Those methods only flip their flag and report RET_USDK_OK at once;
 * they start no radio scan themselves. A PROV result, while provScanning is set, is split from the
 * provisioning service data into a 16-byte device UUID and the remaining OOB bytes and sent to
 * every registered IScannerCallback. A PROXY result, while proxyScanning is set, is sorted by the
 * length of the proxy service data: 9 bytes give a network id for the scanner callbacks, 17 bytes
 * a hash and random for the single identity callback, and any other length is only logged.
 */
package com.galdarix.uhome.mesh.bridge;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.mesh.api.ScanType;
import com.galdarix.uhome.mesh.api.model.ScanResultWrapper;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.realsil.sdk.mesh.gattlayer.MeshProfile;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mesh scanning on the results the BLE scanner posts (MeshScannerManager.postFound): while a
 * provisioning scan runs, an advertisement of the provisioning service gives an unprovisioned device
 * (16-byte device UUID, then the OOB info); while a proxy scan runs, proxy service data of 9 bytes
 * (type and network id) gives a proxy device and of 17 bytes (type, hash, random) a node identity,
 * which goes to the identity callback.
 */
public final class RtkScannerWrapper implements IScanner {

    /**
     * A 9-byte proxy payload is one type byte plus an 8-byte network id.
     */
    private static final int PROXY_NETWORK_ID_LENGTH = 9;
    /**
     * 17 bytes are one type byte, an 8-byte hash and an 8-byte random.
     */
    private static final int PROXY_IDENTITY_LENGTH = 17;
    private static final int DEVICE_UUID_LENGTH = 16;

    /**
     * Copy-on-write lets postFound iterate while callbacks are added or removed on other threads,
     * without locking.
     */
    private final List<IScannerCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Only one identity callback is held; registering replaces the previous one.
     */
    private volatile IdentityCallback identityCallback;
    private volatile boolean provScanning;
    private volatile boolean proxyScanning;

    private static class InstanceHolder {
        private static final RtkScannerWrapper INSTANCE = new RtkScannerWrapper();
    }

    private RtkScannerWrapper() {
    }

    public static RtkScannerWrapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void registerIdentityCallback(IdentityCallback callback) {
        this.identityCallback = callback;
    }

    public void removeIdentityCallback() {
        this.identityCallback = null;
    }

    @Override
    public void registerCallback(IScannerCallback callback) {
        // Registering the same callback twice keeps a single entry, so it is not told twice of
        // each device.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unRegisterCallback(IScannerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void scanProxy(ISimpleCallback cb) {
        proxyScanning = true;
        CallbackCaller.simpleCallback(cb, ErrorConst.RET_USDK_OK);
    }

    @Override
    public void stopScanProxy(ISimpleCallback cb) {
        proxyScanning = false;
        CallbackCaller.simpleCallback(cb, ErrorConst.RET_USDK_OK);
    }

    @Override
    public void scanProv(ISimpleCallback cb) {
        provScanning = true;
        CallbackCaller.simpleCallback(cb, ErrorConst.RET_USDK_OK);
    }

    @Override
    public void stopScanProv(ISimpleCallback cb) {
        provScanning = false;
        CallbackCaller.simpleCallback(cb, ErrorConst.RET_USDK_OK);
    }

    @Override
    public void postFound(ScanResultWrapper scanResult) {
        // A null wrapper, scan result, record or device ends in a silent return.
        ScanResult result = scanResult == null ? null : scanResult.getScanResult();
        ScanRecord record = result == null ? null : result.getScanRecord();
        if (record == null || result.getDevice() == null) {
            return;
        }
        String address = result.getDevice().getAddress();
        String name = record.getDeviceName();
        // The result's scan type must match a running scan; a PROXY result while only provScanning
        // is set falls through both branches and is dropped.
        if (scanResult.getScanType() == ScanType.PROV && provScanning) {
            byte[] data = record.getServiceData(new ParcelUuid(MeshProfile.SERVICE_MESH_PROV_UUID));
            // Data shorter than 16 bytes cannot hold a UUID and is skipped; exactly 16 bytes gives
            // an empty oobInfo array.
            if (data == null || data.length < DEVICE_UUID_LENGTH) {
                return;
            }
            byte[] uuid = Arrays.copyOfRange(data, 0, DEVICE_UUID_LENGTH);
            byte[] oobInfo = Arrays.copyOfRange(data, DEVICE_UUID_LENGTH, data.length);
            for (IScannerCallback callback : callbacks) {
                callback.onUnProvDeviceFound(address, name, uuid, oobInfo);
            }
        } else if (scanResult.getScanType() == ScanType.PROXY && proxyScanning) {
            byte[] data = record.getServiceData(new ParcelUuid(MeshProfile.SERVICE_MESH_PROXY_UUID));
            if (data == null) {
                return;
            }
            if (data.length == PROXY_NETWORK_ID_LENGTH) {
                // Byte 0, the type, is dropped, so the network id is bytes 1 to 8.
                byte[] networkId = Arrays.copyOfRange(data, 1, PROXY_NETWORK_ID_LENGTH);
                for (IScannerCallback callback : callbacks) {
                    // The third argument is a fixed 0 here, not read from the advertisement.
                    callback.onProxyDeviceFound(address, name, 0, networkId);
                }
            } else if (data.length == PROXY_IDENTITY_LENGTH) {
                // Read once into a local so removeIdentityCallback on another thread cannot null
                // it between the check and the call.
                IdentityCallback callback = identityCallback;
                if (callback != null) {
                    // Bytes 1 to 8 go as the first array and bytes 9 to 16 as the second, per the
                    // 17-byte layout.
                    callback.onIdentityDeviceFound(address, Arrays.copyOfRange(data, 1, 9), Arrays.copyOfRange(data, 9, 17));
                }
            } else {
                uSDKLogger.d("mesh proxy service data of %d bytes from %s ignored", data.length, address);
            }
        }
    }
}
