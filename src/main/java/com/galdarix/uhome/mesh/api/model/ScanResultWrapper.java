/*
 * Pairs an Android BLE ScanResult with its ScanType, so IScanner.postFound receives both together
 * in one argument.
 */
package com.galdarix.uhome.mesh.api.model;

import android.bluetooth.le.ScanResult;

import com.galdarix.uhome.mesh.api.ScanType;

public class ScanResultWrapper {

    private final ScanResult scanResult;
    private final ScanType scanType;

    public ScanResultWrapper(ScanResult scanResult, ScanType scanType) {
        this.scanResult = scanResult;
        this.scanType = scanType;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }
}
