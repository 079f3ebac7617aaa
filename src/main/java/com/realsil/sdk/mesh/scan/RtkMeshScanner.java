/*
 * Forwards every scan, stop and destroy call to one MeshScannerExecutor. By default this is an
 * RtkMeshScannerExecutor built from the constructor arguments, and setScannerExecutor can swap it.
 * scanProxyDevice and scanProvDevice fix the mode, and scanDevice(callback) uses the executor's
 * stored mode. Each constructor also builds a default filter, which setScanFilter can replace.
 */
package com.realsil.sdk.mesh.scan;

import android.content.Context;

public class RtkMeshScanner {
    public Context context;
    public MeshScanFilter scanFilter;
    public MeshScannerExecutor scannerExecutor;

    /**
     * autoDiscovery and scanPeriod pass unchanged to the executor.
     */
    public RtkMeshScanner(final Context context, boolean autoDiscovery, long scanPeriod) {
        this.context = context;
        this.scanFilter = new MeshScanFilter.Builder()
                .build();
        scannerExecutor = new RtkMeshScannerExecutor(context, autoDiscovery, scanPeriod);
    }

    /**
     * This executor gets a 60 * 1000 scan period, auto discovery on and the given delay.
     */
    public RtkMeshScanner(final Context context, long autoScanDelay) {
        this.context = context;
        this.scanFilter = new MeshScanFilter.Builder()
                .build();
        scannerExecutor = new RtkMeshScannerExecutor(context, autoScanDelay);
    }

    public void onDestroy() {
        scannerExecutor.onDestroy();
    }

    /**
     * Set the mesh scan filter
     *
     * @param filter The mesh scan filter
     */
    public void setScanFilter(MeshScanFilter filter) {
        scanFilter = filter;
    }

    /**
     * Set the mesh scanner executor
     *
     * @param scannerExecutor The scanner executor
     */
    public void setScannerExecutor(MeshScannerExecutor scannerExecutor) {
        // From here on, scan, stop and destroy calls reach only this executor.
        this.scannerExecutor = scannerExecutor;
    }

    /**
     * Starts in the executor's stored mode, which is SCAN_PROXY until another mode is chosen.
     */
    public boolean scanDevice(MeshScanCallback callback) {
        return scannerExecutor.scanDevice(callback);
    }

    public boolean scanDevice(int scanType, MeshScanCallback callback) {
        return scannerExecutor.scanDevice(scanType, callback);
    }

    public boolean scanProxyDevice(MeshScanCallback callback) {
        return scanDevice(MeshScanFilter.SCAN_PROXY, callback);
    }

    public boolean scanProvDevice(MeshScanCallback callback) {
        return scanDevice(MeshScanFilter.SCAN_PROV, callback);
    }

    public boolean stopScan() {
        return scannerExecutor.stopScan();
    }


}
