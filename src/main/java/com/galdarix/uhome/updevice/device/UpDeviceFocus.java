/*
 * Pair of focus operations, start and cancel, each emitting an UpDeviceResult<Boolean> through an
 * RxJava Observable.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;

import io.reactivex.Observable;

public interface UpDeviceFocus {
    /**
     * @return 拉取关注
     */
    Observable<UpDeviceResult<Boolean>> inFocus();

    /**
     * @return 取消关注
     */
    Observable<UpDeviceResult<Boolean>> outFocus();
}
