/*
 * Contract for running a named action with parameters, delivering a typed result through an
 * Observable.
 */
package com.galdarix.uhome.updevice.common;

import io.reactivex.Observable;

import java.util.Map;

public interface UpDeviceExecutable {

    <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final String action, final Map<String, ?> params);

}
