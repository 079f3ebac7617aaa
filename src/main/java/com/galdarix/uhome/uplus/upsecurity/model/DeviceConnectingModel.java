/*
 * Sends a lock pass-through request to the server through the shared HTTP service. The response or
 * the ApiException is delivered to a DeviceConnectingListener. Like the other models here it holds
 * no state, and each call subscribes once and reports once.
 */
package com.galdarix.uhome.uplus.upsecurity.model;

import com.galdarix.uhome.uplus.common.base.BaseModel;
import com.galdarix.uhome.uplus.common.bean.LockPassThroughRequest;
import com.galdarix.uhome.uplus.common.bean.LockPassThroughResponse;
import com.galdarix.uhome.uplus.common.exception.ApiException;
import com.galdarix.uhome.uplus.common.net.CommonSubscriber;
import com.galdarix.uhome.uplus.common.net.CommonTransformer;

public class DeviceConnectingModel extends BaseModel {

    public void sendLockRequest(LockPassThroughRequest request,final DeviceConnectingListener listener){
        // Composed with CommonTransformer before subscribing, the same pipeline the other models
        // use.
        httpService.sendLockRequest(request)
                .compose(new CommonTransformer<>())
                .subscribe(new CommonSubscriber<LockPassThroughResponse>() {
                    @Override
                    public void onNext(LockPassThroughResponse passThroughResponse) {
                        // The whole response object is handed on; this method does not read any of
                        // its fields.
                        listener.successInfo(passThroughResponse);
                    }

                    @Override
                    protected void onError(ApiException error) {
                        // Common error handling runs before the listener is told, so both take
                        // effect for every error.
                        super.onError(error);
                        listener.failInfo(error);
                    }
                });
    }

    public interface DeviceConnectingListener{
        void successInfo(LockPassThroughResponse passThroughResponse);
        void failInfo(ApiException error);
    }

}
