/*
 * Asks the safeguard server for a device list by token and product number and emits the id of the
 * first device in the success list. An empty list is thrown as an error, so it is retried like any
 * other failure. The retryWhen handler reads startTime, which buildUseCaseObservable sets: after
 * each error it waits 5 seconds and subscribes again, until 90 seconds have passed since the
 * build, then it fails with the last error's message.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.SafeguardServerDataSource;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.SafeguardServerRepository;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class GetSafeguardDevice extends RxUseCase<GetSafeguardDevice.RequestValue, String> {

    private final SafeguardServerDataSource dataSource;
    /**
     * Set once per build, not per retry, because resubscribing after an error does not run
     * buildUseCaseObservable again; this fixes the 90 second window to the first attempt.
     */
    private long startTime = 0;

    public GetSafeguardDevice() {
        this.dataSource = new SafeguardServerRepository();
    }

    @Override
    protected Observable<String> buildUseCaseObservable(RequestValue requestValues) {
        startTime = System.currentTimeMillis();
        Log.logger().debug("BindingDevice GetSafeguardDevice parameter={},{}", requestValues.token, requestValues.productNo);
        return dataSource.getDeviceList(requestValues.token, requestValues.productNo).map(deviceListResponse -> deviceListResponse.getData().getSuccessDevices()).map(successDevices -> {
            // Throwing here turns an empty list into a retry, so the server is polled until a
            // device shows up or time runs out.
            if (successDevices.isEmpty()) {
                throw new Exception("GetSafeguardDevice DeviceList is empty!!");
            }
            // Only the first device is used; any others in the list are ignored.
            String deviceId = successDevices.get(0).getId();
            Log.logger().debug("BindingDevice GetSafeguardDevice result={}", deviceId);
            return deviceId;
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        // Example: an error at 87 s is below 90 s, so the chain waits 5 s and
                        // tries again at about 92 s; the next error is past the limit and fails. A
                        // run can therefore last a little over 90 s.
                        if (System.currentTimeMillis() >= startTime + 90 * 1000) {//90s
                            Log.logger().debug("BindingDevice GetSafeguardDevice error is timeout");
                            // Only the message is kept; the original exception type and stack
                            // trace are dropped.
                            throw new Exception(throwable.getMessage());
                        }
                        return Observable.timer(5, TimeUnit.SECONDS);
                    }
                });
            }
        });
    }

    /**
     * Has setters only; the outer class reads the fields directly.
     */
    public static  class RequestValue implements RxUseCase.RequestValues {
        private String token;
        private String productNo;

        public void setToken(String token) {
            this.token = token;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }
    }
}
