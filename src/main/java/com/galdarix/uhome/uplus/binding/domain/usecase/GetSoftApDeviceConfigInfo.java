/*
 * Asks the device toolkit for soft access point config info, attaches the caller's Wi-Fi name and
 * password to the result, and retries failed requests. Each attempt traces the request, waits for
 * the toolkit callback, then logs and traces the response. It then emits the data or a
 * RETRY_GETINFO error. The retry handler pairs each error with a counter and resubscribes after a
 * two-second timer, so the create block and its traces run again on every attempt.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.google.gson.Gson;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class GetSoftApDeviceConfigInfo extends RxUseCase<GetSoftApDeviceConfigInfo.RequestValues,
        SoftAccessPointConfigInfo> {

    /**
     * Supplies the device toolkit for every attempt; set once in the constructor.
     */
    private UpDeviceCenter deviceCenter;
    public GetSoftApDeviceConfigInfo(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<SoftAccessPointConfigInfo> buildUseCaseObservable(RequestValues requestValues) {
        Log.logger().info("BindingDevice.SoftAP GetConfigInfo parameter={}",
                requestValues.wifiName);
        // Resubscription by retryWhen reruns this whole block, so each retry makes a fresh toolkit
        // call.
        return Observable.<SoftAccessPointConfigInfo>create(e -> {
                    TraceUtils.requestGetSoftApDeviceConfigInfoTrace(new Gson().toJson(requestValues));
                    deviceCenter.getDeviceToolkit().getSoftApConfigInfo(r -> { UpDeviceResult<SoftAccessPointConfigInfo> result = (UpDeviceResult<SoftAccessPointConfigInfo>) r;
                        Log.logger().info("BindingDevice.SoftAP GetConfigInfo result={}", result);
                        TraceUtils.responseGetSoftApDeviceConfigInfoTrace(new Gson().toJson(requestValues),
                                result.getExtraCode());
                        if (result.isSuccess()) {
                            e.onNext(result.getExtraData());
                            e.onComplete();
                        } else {
                            // Tagging the failure RETRY_GETINFO is what lets the retry handler
                            // below treat it as retryable.
                            ConfigDeviceException ve = new ConfigDeviceException(UpDeviceError.FAILURE);
                            ve.setConfigError(ConfigDeviceException.ConfigError.RETRY_GETINFO);
                            e.onError(ve);
                        }
                    });
                }).filter(accessPointConfigInfo -> {
                    // Attach the requested Wi-Fi credentials to the fetched config info
                    accessPointConfigInfo.setWifiName(requestValues.wifiName);
                    accessPointConfigInfo.setPassword(requestValues.password);
                    // Always true, so nothing is dropped; the lambda only changes the item in
                    // place.
                    return true;
                })
                .retryWhen(error -> error.zipWith(Observable.range(1, 3),
                        (throwable, retryCount) -> {
                    if (throwable instanceof ConfigDeviceException) {
                        ConfigDeviceException ve = (ConfigDeviceException) throwable;
                        // Example: the first and second failures pair with counts 1 and 2 and are
                        // retried, while the third pairs with 3 and fails this check, so at most
                        // three calls are made.
                        if (ve.getConfigError() ==
                                ConfigDeviceException.ConfigError.RETRY_GETINFO
                                && retryCount < 3) {
                            return retryCount;
                        }
                    }
                    // Any other error, or a third failure, becomes a new FAILURE exception with no
                    // config error set.
                    throw new ConfigDeviceException(UpDeviceError.FAILURE);
                }).flatMap(count -> Observable.timer(2L,
                        TimeUnit.SECONDS)));
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private String wifiName;
        /**
         * Transient, so Gson leaves the password out of the trace JSON.
         */
        private transient String password;

        public RequestValues(String wifiName, String password) {
            this.wifiName = wifiName;
            this.password = password;
        }
    }
}
