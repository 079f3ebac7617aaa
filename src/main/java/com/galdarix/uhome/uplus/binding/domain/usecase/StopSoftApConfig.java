/*
 * Stops SoftAP network configuration through the uSDKDeviceManager singleton.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import io.reactivex.Observable;

/**
 * uSDK停止SoftAp配网<br/>
 */

public class StopSoftApConfig extends RxUseCase<Void, Void> {


    @Override
    protected Observable<Void> buildUseCaseObservable(final Void requestValues) {
        Log.logger().info("BindingDevice.SoftAP, stopSoftApConfig");
        // The stop call runs when the Observable is built, not when it is subscribed; the returned
        // empty Observable only signals completion.
        uSDKDeviceManager.getSingleInstance().stopSoftApConfig();
        return Observable.empty();
    }
}
