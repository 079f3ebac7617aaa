/*
 * Asks the Binding singleton to stop binding slave devices and logs the outcome in its callback.
 * The empty observable is returned at once, so subscribers complete without waiting for the
 * callback, and a failure is only logged.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.Binding;

import io.reactivex.Observable;

public class StopBindBySlaveDevices extends RxUseCase<Void, Void> {
    @Override
    protected Observable<Void> buildUseCaseObservable(Void requestValues) {
        Binding.getSingleInstance().stopBindSlaveDevices(new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.logger().debug("BindingDevice StopBindBySlaveDevices onSuccess");
            }

            @Override
            public void onFailure(uSDKError error) {
                // The error may be null; in that case nothing is logged.
                if (error != null) {
                    Log.logger().debug("BindingDevice StopBindBySlaveDevices error={},{}", error.getCode(), error.getDescription());
                }
            }
        });
        return Observable.empty();
    }
}
