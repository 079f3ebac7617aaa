/*
 * Callback that a search cache uses to report a virtual device appearing or disappearing behind
 * its parent device.
 */
package com.galdarix.uhome.control.local.search;

import com.galdarix.uhome.control.base.api.AbsControlDevice;

public interface DeviceSearchListener2 {
    void onDeviceAdded(VirtualSearchDevInfo searchDevInfo, AbsControlDevice device);

    void onDeviceRemoved(VirtualSearchDevInfo searchDevInfo, AbsControlDevice device);
}
