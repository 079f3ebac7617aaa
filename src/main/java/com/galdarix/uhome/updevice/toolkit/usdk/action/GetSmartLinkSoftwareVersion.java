/*
 * Reads the smart-link software version string of one device and emits it as one SUCCESS result.
 * The id comes from "usdk-device-id" when a subscriber subscribes. A blank or missing id fails the
 * stream with MissingParamsException. Each subscription repeats the read, and the start and the
 * value are both logged.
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

public class GetSmartLinkSoftwareVersion extends WifiDeviceAction {

    public static final String NAME = "getSmartLinkSoftwareVersion";

    public GetSmartLinkSoftwareVersion(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // A null map produces a null id without calling getParam, leaving the blank check
                // to reject it.
                final String deviceId = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                // Logged before validation, so requests that fail the check still appear in the
                // log.
                WifiDeviceToolkitLog.logger().info("GetSmartLinkSoftwareVersion.execute start, deviceId = {}", deviceId);

                if (UpDeviceHelper.isBlank(deviceId)) {
                    // Thrown inside subscribe, so the subscriber receives it as onError.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }

                // The string is passed on unchecked; a null or empty version is still wrapped as
                // SUCCESS.
                String smartLinkSoftwareVersion = getDevice(deviceId).getSmartLinkSoftwareVersion();
                UpDeviceResult<String> versionResult = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, smartLinkSoftwareVersion);
                WifiDeviceToolkitLog.logger().info(
                        "模块软件版本号. uSDKDevice.getSmartLinkSoftwareVersion() = {}, versionResult = {}",
                        smartLinkSoftwareVersion, versionResult);
                // Erased cast that cannot fail here; callers must read the payload as String.
                emitter.onNext((UpDeviceResult<ExtraData>) versionResult);
                emitter.onComplete();
            }
        });
    }
}
