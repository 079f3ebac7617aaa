/*
 * Receives bind progress updates, each paired with the id of the device concerned.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.outinterface;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpBindProgress;

public interface BindDeviceWithoutWifiProgressListener {
    void progressNotify(UpBindProgress progress, String deviceId);
}
