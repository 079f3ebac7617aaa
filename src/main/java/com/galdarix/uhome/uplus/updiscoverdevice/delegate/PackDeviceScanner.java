/*
 * Implements DeviceScannerDelegate by passing each call to the uSDK DeviceScanner singleton, so
 * scan settings, listeners and the list of configurable devices all live in that one shared
 * scanner. The singleton is looked up again on every call rather than kept in a field.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.delegate;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.scanner.DeviceScanner;
import com.galdarix.uhome.usdk.scanner.IDeviceScannerListener;

import java.util.List;

/**
 * DeviceScanner委托实现类
 */
public class PackDeviceScanner implements DeviceScannerDelegate {
    @Override
    public void enableSoftapScan(boolean enable) {
        DeviceScanner.getSingleInstance().enableSoftapScan(enable);
    }

    @Override
    public void startScanConfigurableDevice(IuSDKCallback callback) {
        DeviceScanner.getSingleInstance().startScanConfigurableDevice(callback);
    }

    @Override
    public void addListener(IDeviceScannerListener listener) {
        // Registers the listener through addDeviceScannerListener; this class keeps no list of its
        // own.
        DeviceScanner.getSingleInstance().addDeviceScannerListener(listener);
    }

    @Override
    public List<ConfigurableDevice> getConfigurableDevices() {
        return DeviceScanner.getSingleInstance().getConfigurableDevices();
    }
}
