/*
 * Connects the phone to a named Wi-Fi network or device access point and reports the outcome as an
 * Observable<Boolean>. Each subscription builds a new AccessPointConnector from the request, wires
 * its three callbacks to the emitter and starts the connection. A success emits true and
 * completes. Both failure callbacks raise a UnitException whose device error is INVALID. The
 * retryWhen stage resubscribes, and so reconnects, for each INVALID error until request.count
 * attempts are used, then rethrows the error with FAILURE. The static
 * AccessPointConnector.destroy() runs on success, on the final error and on disposal.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.content.Context;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.domain.util.AccessPointConnector;
import com.galdarix.uhome.uplus.binding.domain.util.NetworkReceiver;

import io.reactivex.Observable;

public class ConnectWifi extends RxUseCase<ConnectWifi.RequestValues, Boolean> {

    /**
     * Only the context is needed up front; the rest is filled through setters. count defaults to
     * Integer.MAX_VALUE, so retries are in effect unbounded unless it is set.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private Context ctx;

        private String wifiName;

        private String password;

        private AccessPointConnector.MatchType matchType;

        private AccessPointConnector.Security security;

        /**
         * Passed to the connector's setTimeout for every attempt, not for the whole retry
         * sequence.
         */
        private int onecTime;

        private int count = Integer.MAX_VALUE;

        /**
         * Picks the error tag on failure: true gives WIFI_UNUNITED for both failure kinds, false
         * gives AP_UNUNITED or AP_NOTHING.
         */
        private boolean isRouter;

        public RequestValues(Context ctx) {
            this.ctx = ctx;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setOnecTime(int onecTime) {
            this.onecTime = onecTime;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMatchType(AccessPointConnector.MatchType matchType){
            this.matchType=matchType;
        }

        public void setSecurity(AccessPointConnector.Security security){
            this.security=security;
        }

        public void setRouter(boolean router) {
            isRouter = router;
        }
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(final RequestValues request) {
        Log.logger().info("BindingDevice.SoftAP ConnectWifi paramater:{},{},{}",
                request.matchType, request.security, request.wifiName);
        return Observable.<Boolean>create(emitter -> {
            // Created inside the create lambda, so each retry gets a new connector with the same
            // settings.
            AccessPointConnector connector = new AccessPointConnector(request.ctx, request.wifiName,
                    request.password);
            connector.setMatchType(request.matchType);
            connector.setSecurity(request.security);
            connector.setTimeout(request.onecTime);
            connector.setCallback(new AccessPointConnector.Callback() {

                @Override
                public void onSuccess() {

                    // Callbacks that arrive after disposal are dropped, so nothing is sent to a
                    // disposed downstream.
                    if (!emitter.isDisposed()) {
                        Log.logger().info("BindingDevice.SoftAP ConnectWifi={}",
                                NetworkReceiver.getSsid(request.ctx));
                        AccessPointConnector.destroy();
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                }

                @Override
                public void onFailure() {

                    if (!emitter.isDisposed()) {
                        Log.logger()
                                .info("BindingDevice.SoftAP ConnectWifi={} is failure", request.wifiName);
                        UnitException.Error unitErrorTag = UnitException.Error.WIFI_UNUNITED;
                        if (!request.isRouter) {
                            unitErrorTag = UnitException.Error.AP_UNUNITED;
                        }
                        UnitException e = new UnitException(unitErrorTag);
                        // INVALID marks the error as retryable for the retryWhen stage below.
                        e.setDeviceError(UpDeviceError.INVALID);
                        emitter.onError(e);
                    }

                }

                @Override
                public void onNoAccessPoint() {

                    if (!emitter.isDisposed()) {
                        Log.logger()
                                .info("BindingDevice.SoftAP ConnectWifi={} is no access point", request.wifiName);
                        UnitException.Error unitErrorTag = UnitException.Error.WIFI_UNUNITED;
                        if (!request.isRouter) {
                            unitErrorTag = UnitException.Error.AP_NOTHING;
                        }
                        UnitException e = new UnitException(unitErrorTag);
                        e.setDeviceError(UpDeviceError.INVALID);
                        emitter.onError(e);
                    }

                }
            });
            // The connector is torn down only on success, on the final failure or on disposal,
            // never between retries.
            connector.connect();
        }).retryWhen(throwables -> throwables.zipWith(Observable.range(1, request.count),
                (throwable, count) -> {
                    if (throwable instanceof UnitException) {
                        UnitException exception = (UnitException) throwable;
                        UpDeviceError error = exception.getDeviceError();
                        // Example with count 3: the first two INVALID errors are zipped with 1 and
                        // 2 and each triggers a reconnect. The third is zipped with 3 and ends the
                        // stream. An error whose device error is not INVALID ends it at once.
                        if (error != UpDeviceError.INVALID || count >= request.count) {
                            AccessPointConnector.destroy();
                            // FAILURE lets subscribers tell the final error from the retryable
                            // INVALID ones.
                            exception.setDeviceError(UpDeviceError.FAILURE);
                            throw exception;
                        }
                    }
                    // Emitting the count resubscribes upstream, which runs connect() again on a
                    // new connector; errors that are not UnitException take this path too.
                    return count;
                })).doOnDispose(AccessPointConnector::destroy);
    }
}
