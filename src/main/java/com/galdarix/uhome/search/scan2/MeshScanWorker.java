/*
 * Mesh scan worker that looks for unprovisioned mesh devices through MeshScannerManager. Starting
 * registers meshCallback and begins a provisioning scan; stopping unregisters it and ends the
 * scan. Both return OK whatever status the scanner later logs. Each found device is parsed from
 * its UUID bytes into a MeshDeviceUUIDInfo and published on Scan_Mesh_Res. When the BLE backend is
 * present but not enabled, a backend search is started instead and the device is dropped. The
 * environment checks match the BLE worker's: Bluetooth, location service and fine-location
 * permission, each reported to the controller.
 */
package com.galdarix.uhome.search.scan2;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.mesh.api.MeshScannerManager;
import com.galdarix.uhome.mesh.api.callback.MeshScannerCallback;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.service.SearchManager2;
import com.galdarix.uhome.search.service.entity.MeshDeviceUUIDInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;

public class MeshScanWorker extends AbstractScanWorker {
    private final BleSearchBackend scanCallback;
    private final MeshScannerManager meshScanner;
    private final MeshScannerCallback meshCallback = new MeshScannerCallback() {
        @Override
        public void onUnProvDeviceFound(String mac, String devName, byte[] deviceUuidBytes) {
            MeshDeviceUUIDInfo uuidInfo = parseDevice(mac, devName, deviceUuidBytes);
            uSDKLogger.d("MeshV2 Found %s %s", devName, mac, new Object[0]);
            // Devices whose UUID fails to parse are skipped; the log line above still records
            // them.
            if (uuidInfo == null) {
                return;
            }
            // A null backend does not block publishing; only a present but disabled backend does.
            // The device is not kept, so it is published only if the scanner reports it again
            // after the backend is enabled.
            if (scanCallback != null && !scanCallback.isEnabled()) {
                scanCallback.startSearch(null, 15);
                uSDKLogger.d("MeshV2 Found %s with Mesh No Ready %s", devName, mac, new Object[0]);
                return;
            }
            sendMessage("Scan_Mesh_Res", uuidInfo);
        }

        @Override
        public void onProxyDeviceFound(String s, String s1, int i) {
        }
    };

    public MeshScanWorker(SearchErrorCodes controller, BleSearchBackend scanCallback) {
        super(controller);
        this.scanCallback = scanCallback;
        this.meshScanner = MeshScannerManager.getInstance();
    }

    @Override
    protected boolean checkEnvironment() {
        boolean reply = false;
        // None of the checks returns early, so every failing condition is reported and any one of
        // them yields true.
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("MeshV2 search: adapter is off!");
            controller.funDisable(10);
            reply = true;
        }
        Context context = SDKRuntime.getInstance().getContext();
        if (!AndroidDeviceUtil.isLocationEnable(context)) {
            uSDKLogger.w("MeshV2 search: location service disabled!");
            controller.funDisable(30);
            reply = true;
        }
        if (!AndroidDeviceUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            uSDKLogger.w("MeshV2 search: location permission is denied!");
            controller.permissionInvalid(11);
            reply = true;
        }
        return reply;
    }

    @Override
    protected uSDKError checkParams() {
        return null;
    }

    @Override
    protected uSDKError doStart() {
        // The callback is registered before scanProv so that devices found as soon as the scan
        // begins are delivered.
        meshScanner.registerCallback(meshCallback);
        meshScanner.scanProv(status -> uSDKLogger.d("MeshV2 onStart %s", status));
        return uSDKError.RET_USDK_OK;
    }

    @Override
    protected uSDKError doStop() {
        meshScanner.unRegisterCallback(meshCallback);
        meshScanner.stopScanProv(status -> uSDKLogger.d("MeshV2 onStop %s", status));
        return uSDKError.RET_USDK_OK;
    }

    @Override
    protected String getName() {
        return "MeshV2";
    }

    private MeshDeviceUUIDInfo parseDevice(String mac, String devName, byte[] uuidBytes) {
        // SearchManager2 turns the raw UUID bytes into a JSON string; an empty or null result
        // makes this method return null.
        String json = SearchManager2.getInstance().parseDeviceUuid(uuidBytes);
        if (TextUtils.isEmpty(json)) {
            uSDKLogger.w("MeshV2 parse uuid error json is empty!");
            return null;
        }
        MeshDeviceUUIDInfo uuidInfo = JSON.parseObject(json, MeshDeviceUUIDInfo.class);
        if (uuidInfo == null) {
            uSDKLogger.w("MeshV2 parse MeshDeviceUUIDInfo is null!");
            return null;
        }
        uuidInfo.decodeProperties();
        // The raw UUID bytes are stored as Base64 without line breaks (NO_WRAP), together with the
        // advertised MAC and device name.
        uuidInfo.setDevUuid(Base64.encodeToString(uuidBytes, Base64.NO_WRAP));
        uuidInfo.setAddress(mac);
        uuidInfo.setName(devName);
        return uuidInfo;
    }
}
