/*
 * Receives add, update or delete notices carrying a parameter string, device info and configured
 * flag.
 */
package com.galdarix.uhome.search.scan;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public interface DeviceChangeListener {
    enum ChangeType {
        ADD, UPDATE, DELETE
    }

    void onDeviceChanged(ChangeType type, String param, UHomeDeviceInfo uhomeDeviceInfo, boolean isConfigured);
}
