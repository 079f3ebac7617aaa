/*
 * Fetches the "only config" state of one device and wraps it in a SUCCESS result. The value is
 * read synchronously inside subscribe, so nothing happens until a subscriber arrives, and each
 * subscription repeats the lookup. A missing or blank "usdk-device-id" becomes an error signal
 * rather than an exception at call time.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class GetDeviceOnlyConfigState extends WifiDeviceAction {

    public static final String NAME = "getDeviceOnlyConfigState";

    public GetDeviceOnlyConfigState(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // With a null map the id is null and is rejected by the blank check, the same as
                // an absent or empty entry.
                final String deviceId = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                if (UpDeviceHelper.isBlank(deviceId)) {
                    // RxJava routes exceptions thrown from subscribe to onError, so the subscriber
                    // sees MissingParamsException and never gets onNext.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }

                // The state is passed into the result without a null check; whatever the delegate
                // returns is wrapped as SUCCESS.
                UpDeviceOnlyConfigState onlyConfigState = getDevice(deviceId).getDeviceOnlyConfigState();
                UpDeviceResult<UpDeviceOnlyConfigState> result = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, onlyConfigState);
                // This log prints the raw state, not the wrapped result as the sibling actions do.
                WifiDeviceToolkitLog.logger()
                        .info("GetDeviceOnlyConfigState.execute end, deviceId = {}, state = {}",
                                deviceId, onlyConfigState);
                // Unchecked cast; with erasure it cannot fail here, so the payload type is only
                // enforced where a caller reads it.
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
            }
        });
    }
}
