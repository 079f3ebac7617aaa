/*
 * Read-only view of a device found by a configuration scan, answering each query by delegating to
 * the wrapped ScanDevice. Nothing is cached, so every call reflects the ScanDevice's current
 * values.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.search.api.ScanDevice;

public class ConfigurableDevice {

    /**
     * 扫码配网持有接口
     */
    private ScanDevice scanDevice;

    /**
     * 构造扫码配网接口
     *
     * @param scanDevice  扫码配网接口
     */
    protected ConfigurableDevice(ScanDevice scanDevice) {
        this.scanDevice = scanDevice;
    }

    public String getManufacturer() {
        return scanDevice.getManufacturer();
    }

    public String getDevIdSuffix() {
        return scanDevice.getDevIdSuffix();
    }

    /**
     * The tag is the scanned device's SSID.
     */
    public String getTag() {
        return scanDevice.getSsid();
    }

    public String getVersion() {
        return scanDevice.getVersion();
    }

    /**
     * Safe here means only that ScanDevice reports a version of at least 3.
     */
    public boolean isSafe() {
        return scanDevice.isVersionAtLeast3();
    }

    public String getConfigType() {
        return scanDevice.getConfigType();
    }

    public uSDKDeviceTypeConst getDeviceType() {
        // Converted by the scan type's enum name, so the result is whatever
        // uSDKDeviceTypeConst.getInstance returns for that name.
        return uSDKDeviceTypeConst.getInstance(scanDevice.getDeviceType().name());
    }

    public int getMiddleType() {
        return scanDevice.getMiddleType();
    }

    public String getDevId() {
        return scanDevice.getDevId();
    }

    public boolean isSupportNoPwdConfig() {
        return scanDevice.isSupportNoPwdConfig();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
