/*
 * Requests a device's bind info string from the device toolkit using its id and access token,
 * tracing each request and response. A failed callback becomes an INVALID error tagged
 * RETRY_BINDKEY. The retry handler matches that tag and resubscribes after two seconds, which
 * reruns the create block and its traces.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Fetches the bind info of a Wi-Fi device, retrying while the device is not ready.
 */
public class GetWifiDeviceBindInfo extends RxUseCase<GetWifiDeviceBindInfo.RequestValues, String> {
    /**
     * Provides the device toolkit for each attempt.
     */
    private final UpDeviceCenter deviceCenter;

    public GetWifiDeviceBindInfo(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(RequestValues requestValues) {
        return Observable.<String>create(e -> {
                    // Runs on every attempt, since each retry resubscribes to this block.
                    TraceUtils.requestGetBindInfoTrace(requestValues.deviceId, new Gson().toJson(requestValues));
                    deviceCenter.getDeviceToolkit().getDeviceBindInfo(requestValues.deviceId, requestValues.accessToken, r -> { UpDeviceResult<String> result = (UpDeviceResult<String>) r;
                        TraceUtils.responseGetBindInfoTrace(requestValues.deviceId, new Gson().toJson(requestValues), result.getExtraCode(),
                                result.getExtraInfo(), result.getExtraInfo());
                        if (result.isSuccess()) {
                            e.onNext(result.getExtraData());
                            e.onComplete();
                        } else {
                            // INVALID plus RETRY_BINDKEY marks a failure the retry handler below
                            // will retry.
                            ConfigDeviceException ve = new ConfigDeviceException(UpDeviceError.INVALID);
                            ve.setConfigError(ConfigDeviceException.ConfigError.RETRY_BINDKEY);
                            e.onError(ve);
                        }
                    });
                })
                .retryWhen(error -> error.zipWith(Observable.range(1, 30),
                        (throwable, retryCount) -> {
                    if (throwable instanceof ConfigDeviceException) {
                        ConfigDeviceException ve = (ConfigDeviceException) throwable;
                        // retryCount comes from range(1, 30), so it is at most 30 and this bound
                        // always holds; the range size alone limits retries to 30, about a minute
                        // of two-second waits.
                        if (ve.getConfigError() ==
                                ConfigDeviceException.ConfigError.RETRY_BINDKEY
                                && retryCount < 31) { //循环遍历次数
                            return retryCount;
                        }
                    }
                    // Errors of any other kind end the stream as a new FAILURE exception, without
                    // passing on the original throwable.
                    throw new ConfigDeviceException(UpDeviceError.FAILURE);
                }).flatMap(count -> Observable.timer(2L,
                        TimeUnit.SECONDS)));
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private final String deviceId;
        /**
         * Transient, so Gson skips the token when requestValues is serialized for tracing.
         */
        private final transient String accessToken;

        public RequestValues(String deviceId, String accessToken) {
            this.deviceId = deviceId;
            this.accessToken = accessToken;
        }
    }
}
