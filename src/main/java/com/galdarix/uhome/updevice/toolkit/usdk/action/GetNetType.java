/*
 * Reads the network type of one device and emits it as a single SUCCESS result. The device id is
 * taken from "usdk-device-id" when the Observable is subscribed, not when execute is called. A
 * missing or blank id ends the stream with MissingParamsException. Start and end are both logged
 * with the id so one request can be followed through the log.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class GetNetType extends WifiDeviceAction {

    /**
     * Name given to the WifiDeviceAction constructor; unlike several sibling actions it starts
     * with a capital letter.
     */
    public final static String NAME = "GetNetType";

    public GetNetType(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // A null parameter map short-circuits to a null id, which the blank check rejects.
                final String deviceId = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                // Logged before validation, so even a rejected request leaves a start entry.
                WifiDeviceToolkitLog.logger().info("GetNetType.execute start, {}", deviceId);

                if (UpDeviceHelper.isBlank(deviceId)) {
                    // Raised inside subscribe, so RxJava hands it to the subscriber via onError.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }

                UsdkDeviceDelegate usdkDeviceDelegate = GetNetType.this.getDevice(deviceId);
                // The value is the delegate's UpDeviceNetType and may be null. It is wrapped as SUCCESS either
                // way.
                UpDeviceNetType netType = usdkDeviceDelegate.getNetType();
                UpDeviceResult<UpDeviceNetType> netTypeResult = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, netType);
                WifiDeviceToolkitLog.logger().info(
                        "GetNetType.execute end, {} netTypeResult:{}", deviceId, netTypeResult);
                // Unchecked cast: callers must read the payload as UpDeviceNetType.
                emitter.onNext((UpDeviceResult<ExtraData>) netTypeResult);
                // Completion follows the single value, so the stream always ends after one item on
                // this path.
                emitter.onComplete();
            }
        });
    }
}
