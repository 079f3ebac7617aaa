/*
 * FOTA upgrade hooks that fetch upgrade info, start the upgrade, take local BLE device info and
 * handle a timeout, on top of status checking.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.local.api.LocalBleDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * FOTA升级回调
 */
public interface FotaUpdateCallback extends FotaStatusListener{

    void getFotaInfo(ICallback<FOTAInfo> callback);

    void startUpgrade(ICallback<Void> callback);

    void onLocalInfo(LocalBleDevice bleDevice);

    void timeout();

    /**
     * Retry is refused unless an implementation overrides this.
     */
    default boolean canRetry() { return false; }

}
