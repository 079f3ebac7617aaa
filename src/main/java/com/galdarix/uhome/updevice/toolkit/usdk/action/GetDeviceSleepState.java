/*
 * Gets one device's sleep state and emits it as one SUCCESS result followed by completion. The id
 * is taken from "usdk-device-id" in the parameter map when a subscriber subscribes. A missing id
 * ends the stream with MissingParamsException. Each subscription re-reads the map and queries the
 * device again.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class GetDeviceSleepState extends WifiDeviceAction {

    public static final String NAME = "getDeviceSleepState";

    public GetDeviceSleepState(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // A null map yields a null id rather than a getParam call; the blank check then
                // handles it.
                final String deviceId = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                if (UpDeviceHelper.isBlank(deviceId)) {
                    // Raised inside subscribe, so it reaches the subscriber as onError with no
                    // value emitted.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }

                // Used as returned, so a null sleep state would still be wrapped as SUCCESS.
                UpDeviceSleepState sleepState = getDevice(deviceId).getSleepState();
                UpDeviceResult<UpDeviceSleepState> result = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, sleepState);
                WifiDeviceToolkitLog.logger()
                        .info("GetDeviceSleepState.execute end, deviceId = {}, result = {}",
                                deviceId, result.toString());
                // Erased generic cast that always succeeds; callers must read the data as
                // UpDeviceSleepState.
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                // Exactly one item is emitted before completion, so subscribers can treat this
                // like a single-value call.
                emitter.onComplete();
            }
        });
    }
}
