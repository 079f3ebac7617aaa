package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.ConfigurableDevice;

/**
 * Configurable devices found or lost by the scan, and permissions the scan lacks.
 */
public interface IDeviceScanListener {

    void onDeviceScanned(ConfigurableDevice configurableDevice);

    void onDeviceRemoved(ConfigurableDevice configurableDevice);

    void onPermissionDenied(String[] permissions, String[] missingPermissions);
}
