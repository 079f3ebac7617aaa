/*
 * Sends a device bind request through the shared HTTP service and reports the outcome to a
 * listener. The listener receives the bind response on success, or an ApiException on error. The
 * model keeps no state, so each call is independent.
 */
package com.galdarix.uhome.uplus.upsecurity.model;

import com.galdarix.uhome.uplus.common.base.BaseModel;
import com.galdarix.uhome.uplus.common.bean.DeviceBindRequest;
import com.galdarix.uhome.uplus.common.bean.DeviceBindResponse;
import com.galdarix.uhome.uplus.common.exception.ApiException;
import com.galdarix.uhome.uplus.common.net.CommonSubscriber;
import com.galdarix.uhome.uplus.common.net.CommonTransformer;

public class DeviceBindingModel extends BaseModel {

    public void sendDeviceBindRequest(DeviceBindRequest request,final DeviceBindingListener listener){
        // The request is sent as built by the caller. CommonTransformer is applied before
        // subscribing, so the response reaches CommonSubscriber in the common form this code's
        // network layer uses.
        httpService.sendDeviceBindRequest(request)
                .compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<DeviceBindResponse>() {
                    @Override
                    public void onNext(DeviceBindResponse bindResponse) {
                        // The listener must be non-null. A null listener throws
                        // NullPointerException when the result arrives, not when this method is
                        // called.
                        listener.successInfo(bindResponse);
                    }

                    @Override
                    protected void onError(ApiException error) {
                        // The subscriber's shared error handling runs first; the listener then
                        // receives the same ApiException.
                        super.onError(error);
                        listener.failInfo(error);
                    }
                });
    }

    public interface DeviceBindingListener{
        void successInfo(DeviceBindResponse bindResponse);
        void failInfo(ApiException error);
    }
}
