/*
 * Attaches or detaches a device resource by path, or attaches a decoded resource, each returning
 * an Observable string result.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;

import io.reactivex.Observable;

public interface UpDeviceResource {

    Observable<UpDeviceResult<String>> attachResource(final String path);

    Observable<UpDeviceResult<String>> detachResource(final String path);

    Observable<UpDeviceResult<String>> attachDecodeResource(final String path);


}
