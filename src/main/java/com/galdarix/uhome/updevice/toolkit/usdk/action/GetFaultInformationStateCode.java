/*
 * Reads a device's fault information state code and emits it as a SUCCESS result holding an
 * Integer. The work runs lazily in subscribe, once per subscriber. The "usdk-device-id" entry of
 * the parameter map selects the device, and a blank or absent id fails the stream before the
 * device is touched.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class GetFaultInformationStateCode extends WifiDeviceAction {

    public static final String NAME = "getFaultInformationStateCode";

    public GetFaultInformationStateCode(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // Null map gives a null id, which the next check rejects the same way as an empty
                // one.
                final String deviceId = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                if (UpDeviceHelper.isBlank(deviceId)) {
                    // Thrown inside subscribe, so RxJava turns it into onError for the subscriber.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }

                // Held as Integer, so no unboxing happens here; a null from the delegate would
                // pass through and be wrapped as SUCCESS.
                Integer stateCode = getDevice(deviceId).getFaultInformationStateCode();
                UpDeviceResult<Integer> result = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, stateCode);
                WifiDeviceToolkitLog.logger()
                        .info("GetFaultInformationStateCode.execute end, deviceId = {}, result = {}",
                                deviceId, result.toString());
                // Unchecked cast erased at runtime; a caller expecting anything but Integer fails
                // only when reading the data.
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
            }
        });
    }
}
