// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: how
// LeScannerPresenter scans. The scan mechanism (17 for the mesh code) is kept but not interpreted.
package com.realsil.sdk.core.bluetooth.scanner;

import com.realsil.sdk.core.bluetooth.scanner.compat.CompatScanFilter;

import java.util.List;

public class ScannerParams {

    private final int scanMechanism;
    private long scanPeriod = 10 * 1000;
    private boolean autoDiscovery;
    private long autoScanDelay;
    private List<CompatScanFilter> scanFilters;

    public ScannerParams(int scanMechanism) {
        this.scanMechanism = scanMechanism;
    }

    public void setScanPeriod(long scanPeriod) {
        this.scanPeriod = scanPeriod;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public void setAutoDiscovery(boolean autoDiscovery) {
        this.autoDiscovery = autoDiscovery;
    }

    public void setAutoScanDelay(long autoScanDelay) {
        this.autoScanDelay = autoScanDelay;
    }

    public void setScanFilters(List<CompatScanFilter> scanFilters) {
        this.scanFilters = scanFilters;
    }

    public List<CompatScanFilter> getScanFilters() {
        return scanFilters;
    }
}
