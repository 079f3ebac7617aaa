/*
 * Runs SoftAP Wi-Fi provisioning as an RxJava use case, where each subscription calls the device
 * toolkit's configDeviceBySoftAP and turns its two callbacks into ResponseValue emissions. The
 * invoke callback emits an intermediate SUCCESS, which the filter stage relabels according to the
 * time left on the request's CountDownUnit. onConfigured either emits COMPLITE with the device
 * looked up by id and completes, or fails with a RETRY_CONFIG error. retryWhen resubscribes only
 * for RETRY_CONFIG errors, and any other error ends the stream as a ConfigDeviceException with
 * FAILURE.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.adapter.usdk.SoftApConfigCallback;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.domain.util.CountDownUnit;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ConfigDeviceBySoftAP extends RxUseCase<ConfigDeviceBySoftAP.RequestValues, ConfigDeviceBySoftAP.ResponseValue> {


    public enum Config {
        SUCCESS,
        AUTO_CONNECT_ROUTER,
        CONNECT_ROUTER,
        COMPLITE
    }

    /**
     * Supplies the toolkit that performs the SoftAP call and the registry used to look up the
     * configured device by id.
     */
    private UpDeviceCenter deviceCenter;

    public ConfigDeviceBySoftAP(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues request) {

        // Runs again on every resubscription made by retryWhen, so each retry repeats the request
        // trace and makes a fresh configDeviceBySoftAP call.
        return Observable.<ResponseValue>create(emitter -> {

            TraceUtils.requestConfigDeviceBySoftApTrace(request.toString());

            deviceCenter.getDeviceToolkit().configDeviceBySoftAP(request.configInfo, request.security, 60, new SoftApConfigCallback() {
                @Override
                public void onConfigured(UpDeviceResult<WifiDeviceBaseInfo> result) {

                    // A result that arrives after disposal is only logged, and nothing is emitted
                    // from this callback.
                    if (emitter.isDisposed()) {
                        Log.logger().info("BindingDevice.SoftAP DISPOSED");
                    } else {
                        Log.logger().info("BindingDevice.SoftAP Config RESULT:{}", result);
                        TraceUtils.responseConfigDeviceBySoftApTrace(request.toString(), result.getExtraCode());

                        if (result.isSuccess()) {
                            WifiDeviceBaseInfo info = result.getExtraData();
                            UpLegacyDevice device = deviceCenter.getDeviceById(info.deviceId());
                            emitter.onNext(new ResponseValue(Config.COMPLITE, device));
                            emitter.onComplete();
                        } else {
                            // Every toolkit failure is marked RETRY_CONFIG, the only kind of error
                            // the retryWhen stage below retries.
                            final ConfigDeviceException exce = new ConfigDeviceException(result.getError());
                            exce.setConfigError(ConfigDeviceException.ConfigError.RETRY_CONFIG);
                            emitter.onError(exce);
                        }
                    }
                }

                @Override
                public void invoke(com.galdarix.uhome.updevice.common.UpDeviceResult<String> result) {
                    Log.logger().info("BindingDevice.SoftAP Config success");
                    // An intermediate step with no device: the stream stays open for onConfigured,
                    // and the filter stage rewrites this config value.
                    emitter.onNext(new ResponseValue(Config.SUCCESS, null));
                }
            });
        }).filter(response -> {

            // The filter always returns true and drops nothing; it only relabels SUCCESS by
            // remaining time. For example, 45000 left gives AUTO_CONNECT_ROUTER, 20000 gives
            // CONNECT_ROUTER, and 8000 throws.
            if (response.getConfig() == Config.SUCCESS) {

                // The exception thrown here reaches retryWhen as an error, but its type is
                // FAILURE, not RETRY_CONFIG, so it is not retried.
                if (request.timeUnit.getRemainingTime() < 10000) {//少于10秒
                    ConfigDeviceException exce = new ConfigDeviceException(UpDeviceError.FAILURE);
                    exce.setConfigError(ConfigDeviceException.ConfigError.FAILURE);
                    throw exce;
                }

                if (request.timeUnit.getRemainingTime() < 30000) {

                    response.setConfig(Config.CONNECT_ROUTER);

                } else {

                    response.setConfig(Config.AUTO_CONNECT_ROUTER);
                }
            }

            return true;

        }).retryWhen(throwableObservable -> {
            // only RETRY_CONFIG errors are retried, at most 2 more attempts, 2 seconds apart
            return throwableObservable.zipWith(Observable.range(1, 3), (throwable, integer) -> {

                // Each error is paired with the next number of range(1, 3). An exception thrown
                // here ends the retry handler and becomes the stream's error, replacing the
                // original error with a plain FAILURE.
                if (!(throwable instanceof ConfigDeviceException)) {

                    throw new ConfigDeviceException(UpDeviceError.FAILURE);

                } else {

                    ConfigDeviceException exception = (ConfigDeviceException) throwable;
                    ConfigDeviceException.ConfigError error = exception.getConfigError();
                    if (error != ConfigDeviceException.ConfigError.RETRY_CONFIG || integer >= 3) {

                        throw new ConfigDeviceException(UpDeviceError.FAILURE);

                    }
                }

                // The returned number only triggers the 2-second timer, and retryWhen resubscribes
                // when that timer emits.
                return integer;

            }).flatMap(integer -> Observable.timer(2, TimeUnit.SECONDS));
        });
    }


    public static class ResponseValue implements RxUseCase.ResponseValue {

        /**
         * Not final, because the filter stage rewrites the config of SUCCESS responses in place.
         */
        private Config config;
        /**
         * Null for the intermediate SUCCESS step; it is set only for COMPLITE.
         */
        private final UpLegacyDevice device;

        ResponseValue(Config config, UpLegacyDevice device) {
            this.config = config;
            this.device = device;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public UpLegacyDevice getDevice() {
            return device;
        }

        @Override
        public String toString() {
            return "ResponseValue{" +
                "config=" + config +
                ", device=" + device +
                '}';
        }
    }


    public static class RequestValues implements RxUseCase.RequestValues {

        private SoftAccessPointConfigInfo configInfo;
        private boolean security;
        /**
         * Read by the filter stage to choose the next step, so it must be set before the toolkit
         * reports intermediate success.
         */
        private CountDownUnit timeUnit;

        public void setConfigInfo(SoftAccessPointConfigInfo configInfo) {
            this.configInfo = configInfo;
        }

        public void setSecurity(boolean security) {
            this.security = security;
        }

        public void setTimeUnit(CountDownUnit timeUnit) {
            this.timeUnit = timeUnit;
        }

        @Override
        public String toString() {
            // Used by both trace calls; it holds only the Wi-Fi name and never the password, so
            // configInfo must be set before subscribing.
            return "{" +
                "ssid=\'" + configInfo.getWifiName() + "\'" +
                ",password=\'***\'" +
                "}";
        }
    }


}
