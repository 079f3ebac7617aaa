/*
 * Reads a device's network quality level synchronously and emits it as a SUCCESS result. Unlike
 * the plain getters beside it, a null level is treated as an error. The id is validated first,
 * then the level is logged, and only a non-null value is emitted. Everything runs inside
 * subscribe, once per subscriber.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class GetNetWorkQualityLevel extends WifiDeviceAction {

    public final static String NAME = "GetNetWorkQualityLevel";

    public GetNetWorkQualityLevel(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(final ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // A null map gives a null id, which the next check turns into
                // MissingParamsException.
                final String deviceId = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                if (UpDeviceHelper.isBlank(deviceId)) {
                    // Thrown from subscribe, so RxJava passes it to the subscriber as onError.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }
                UsdkDeviceDelegate usdkDeviceDelegate = GetNetWorkQualityLevel.this.getDevice(deviceId);
                DeviceNetworkLevel quality = usdkDeviceDelegate.getNetQualityLevel();
                // Logged before the null check, so a null level is still recorded with its device
                // id.
                WifiDeviceToolkitLog.logger().info(
                        "GetNetWorkQualityLevel.execute end, {} qualityV2:{}", deviceId, quality);
                if (quality == null) {
                    // Thrown rather than emitted, so RxJava delivers this NullPointerException
                    // through onError and no result is sent.
                    throw new NullPointerException(String.format(
                            "GetNetWorkQualityLevel.execute end, quality is null, %s", deviceId));
                }
                // Casting to the type variable is unchecked and does nothing at runtime; callers
                // must read the data as DeviceNetworkLevel.
                emitter.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, (ExtraData) quality));
                emitter.onComplete();
            }
        });
    }
}
