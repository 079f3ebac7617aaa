/*
 * Runs the base class's device handling on top of an LeScannerPresenter. scanDevice stores mode
 * and callback through the base class, builds a service UUID filter for that mode, hands the
 * shared params to the presenter and starts it. stopScan turns auto discovery off and stops. The
 * presenter reports devices and state through scannerCallback, which forwards each device to
 * processNewDevice and turns the state into a boolean.
 */
package com.realsil.sdk.mesh.scan;

import android.content.Context;
import android.os.ParcelUuid;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.LeScannerPresenter;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.compat.CompatScanFilter;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.mesh.gattlayer.MeshProfile;

import java.util.ArrayList;
import java.util.List;

public class RtkMeshScannerExecutor extends MeshScannerExecutor {

    public LeScannerPresenter scannerPresenter;
    public ScannerParams scannerParams;

    public RtkMeshScannerExecutor(final Context context, boolean autoDiscovery, long scanPeriod) {
        this.context = context;
        this.scannerParams = new ScannerParams(17);
        this.scannerParams.setScanPeriod(scanPeriod);
        this.scannerParams.setAutoDiscovery(autoDiscovery);
        this.scannerPresenter = new LeScannerPresenter(this.context, this.scannerParams, scannerCallback);
    }

    public RtkMeshScannerExecutor(final Context context, long autoScanDelay) {
        this.context = context;
        this.scannerParams = new ScannerParams(17);
        this.scannerParams.setScanPeriod(60 * 1000);
        this.scannerParams.setAutoDiscovery(true);
        this.scannerParams.setAutoScanDelay(autoScanDelay);
        this.scannerPresenter = new LeScannerPresenter(this.context, this.scannerParams, scannerCallback);
    }

    /**
     * Field initializers run before constructor bodies, so this is non-null when the constructors
     * pass it to the presenter.
     */
    public final ScannerCallback scannerCallback = new ScannerCallback() {


        @Override
        public void onNewDevice(ExtendedBluetoothDevice bluetoothDevice) {
            super.onNewDevice(bluetoothDevice);
            // Parsing follows the mode stored by the most recent scanDevice call.
            processNewDevice(bluetoothDevice);
        }

        @Override
        public void onScanStateChanged(int state) {
            super.onScanStateChanged(state);
            // Every state other than 2 reaches the callback as false.
            ZLogger.v("onScanStateChanged state = " + state);
            // state 2: scanning
            notifyScanState(state == 2);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scannerPresenter != null) {
            scannerPresenter.onDestroy();
        }
    }

    @Override
    public boolean scanDevice(int scanType, MeshScanCallback callback) {
        // The base call runs first, so mode and callback are stored before the presenter can
        // report a device.
        super.scanDevice(scanType, callback);
        // Broadcast mode, and any unknown mode, leaves this list empty, so no service UUID filter
        // applies and every advertiser reaches processNewDevice.
        List<CompatScanFilter> compatScanFilters = new ArrayList<>();
        if (scanType == MeshScanFilter.SCAN_PROV) {
            ZLogger.d("ENTER TO SCAN_PROV");
            CompatScanFilter filter = new CompatScanFilter.Builder().setServiceUuid(new ParcelUuid(MeshProfile.SERVICE_MESH_PROV_UUID)).build();
            compatScanFilters.add(filter);
        } else if (scanType == MeshScanFilter.SCAN_PROXY) {
            ZLogger.d("ENTER TO SCAN_PROXY");
            CompatScanFilter filter = new CompatScanFilter.Builder().setServiceUuid(new ParcelUuid(MeshProfile.SERVICE_MESH_PROXY_UUID)).build();
            compatScanFilters.add(filter);
        } else if (scanType == MeshScanFilter.SCAN_BROADCAST_FIRST) {
            ZLogger.v("ENTER TO SCAN_BROADCAST_FIRST");
        }
        // The same params object is reused, so these filters replace those from any earlier scan.
        scannerParams.setScanFilters(compatScanFilters);
        scannerPresenter.setScannerParams(scannerParams);
        return scannerPresenter.scanDevice(true);
    }

    @Override
    public boolean stopScan() {
        // The base call clears the callback first, so results arriving while stopping are not
        // delivered.
        super.stopScan();
        ZLogger.v("ENTER TO STOP SCAN");
        // This flag changes the shared params, and no method shown here turns it back on for later
        // scans.
        scannerParams.setAutoDiscovery(false);
        scannerPresenter.setScannerParams(scannerParams);
        return scannerPresenter.scanDevice(false);
    }

}
