/*
 * Receives UpUpdateProgress values reported while a router SSID update runs.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.outinterface;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateProgress;

public interface UpdateRouterSsIdProgressListener {
    void updateSsIdProgress(UpUpdateProgress progress);
}
