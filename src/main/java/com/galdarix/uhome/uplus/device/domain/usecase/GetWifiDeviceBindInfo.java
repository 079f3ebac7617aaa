/*
 * Asks the device toolkit for one device's bind info using an access token, then emits the result
 * as a single string and completes. A failed result becomes a plain Exception whose message is the
 * result's toString.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

public class GetWifiDeviceBindInfo extends RxUseCase<GetWifiDeviceBindInfo.RequestValues, String> {

    private final UpDeviceCenter deviceCenter;

    public GetWifiDeviceBindInfo(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(RequestValues requestValues) {
        // The request is sent only on subscription, once per subscriber, and the result arrives
        // from the toolkit's callback.
        return Observable.create(emitter -> {
            deviceCenter.getDeviceToolkit().getDeviceBindInfo(requestValues.deviceId, requestValues.accessToken, updeviceResult -> {
                UpDeviceResult<String> result = (UpDeviceResult<String>) updeviceResult;
                if (result.isSuccess()) {
                    emitter.onNext(result.getExtraData());
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception(result.toString()));
                }
            });
        });
    }

    /**
     * Holds the device id and access token. The outer class reads both fields directly, since
     * nested classes share private access.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private final String deviceId;

        private final String accessToken;

        public RequestValues(String deviceId, String accessToken) {
            this.deviceId = deviceId;
            this.accessToken = accessToken;
        }
    }
    
}
