/*
 * Package-private hook whose handleReload returns an Observable of a string-carrying
 * UpDeviceResult.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceResult;

import io.reactivex.Observable;

interface UpEngineReloadHandler {

    Observable<UpDeviceResult<String>> handleReload();

}
