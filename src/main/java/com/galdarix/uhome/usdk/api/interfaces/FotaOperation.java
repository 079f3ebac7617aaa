/*
 * Firmware upgrade operation that starts an upgrade and queries its status through callbacks, and
 * inherits status checking and reset.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.cloud.api.DeviceFOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.usdk.base.api.ICallback;

public interface FotaOperation extends FotaStatusListener{
    /**
     * The status codes are not sequential, so compare against these constants rather than by
     * range.
     */
    int STATUS_NONE = 0;

    int STATUS_FAILED = 102;

    int STATUS_PREPARING = 121;

    int STATUS_UPGRADING = 122;

    int STATUS_VERIFYING = 124;

    int STATUS_DONE = 105;

    int PERCENT_MAX = 100;

    void upgradeDevice(DeviceFOTAInfo deviceFOTAInfo, ICallback<Void> callback);

    void queryFotaStatus(ICallback<FOTAStatusInfo> callback);
}
