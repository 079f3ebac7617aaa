/*
 * Asks a device for its V2 network quality through an asynchronous callback and emits a
 * DeviceNetWorkQualityInfo copy as one SUCCESS result. subscribe validates "usdk-device-id",
 * starts the request, and returns at once. The stream stays open until the callback answers.
 * onSuccess either emits and completes or signals an error for a null answer. onFailure converts
 * the uSDK error with WifiDeviceHelper.parseUsdkError into an UpDeviceException. castQualityInfo
 * builds the copied object, so subscribers never hold the delegate itself.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkNetworkQualityInfoV2Delegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class GetNetWorkQuality extends WifiDeviceAction {

    /**
     * Name given to the WifiDeviceAction constructor for this action.
     */
    public final static String NAME = "GetNetWorkQuality";

    public GetNetWorkQuality(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(final ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // A null map yields a null id, which the blank check below rejects like an empty
                // one.
                final String deviceId = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                WifiDeviceToolkitLog.logger().info("GetNetWorkQuality.execute start, {}", deviceId);

                if (UpDeviceHelper.isBlank(deviceId)) {
                    // Thrown synchronously inside subscribe, before any callback is registered, so
                    // it reaches the subscriber through onError.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }

                UsdkDeviceDelegate usdkDeviceDelegate = GetNetWorkQuality.this.getDevice(deviceId);
                // The request is asynchronous, so emitter calls happen later on whatever thread
                // runs the callback; the emitter is final so the anonymous callback can capture
                // it.
                usdkDeviceDelegate.getNetworkQualityV2(new ICallbackDelegate<UsdkNetworkQualityInfoV2Delegate>() {
                    @Override
                    public void onSuccess(UsdkNetworkQualityInfoV2Delegate quality) {
                        WifiDeviceToolkitLog.logger().info(
                                "GetNetWorkQuality.execute end, {} qualityV2:{}",
                                deviceId, quality);

                        // A null answer becomes an onError carrying the device id, not a SUCCESS
                        // result with null data.
                        if (quality == null) {
                            emitter.onError(new NullPointerException(
                                    String.format("GetNetWorkQuality.execute end, quality is null, %s", deviceId)));
                            // Returns so onNext and onComplete are never called after onError on
                            // this emitter.
                            return;
                        }

                        // The delegate is copied into a plain entity before emission, so the
                        // result does not depend on the delegate afterwards.
                        UpDeviceResult<DeviceNetWorkQualityInfo> qualityResult
                                = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, castQualityInfo(quality));
                        WifiDeviceToolkitLog.logger()
                                .info("GetNetWorkQuality.execute end, {} qualityResult:{}", deviceId, qualityResult);
                        // Erased generic cast; callers must read the payload as
                        // DeviceNetWorkQualityInfo.
                        emitter.onNext((UpDeviceResult<ExtraData>) qualityResult);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate uSDKError) {
                        WifiDeviceToolkitLog.logger()
                                .error("GetNetWorkQuality.execute failure, error = {}", uSDKError.toString());
                        // The failure ends the stream with an UpDeviceException built from the
                        // parsed error; no value is emitted.
                        emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(uSDKError)));
                    }
                });
            }
        });
    }

    /**
     * Copies thirteen fields one to one from the delegate into a new DeviceNetWorkQualityInfo,
     * with isOnLine mapped to setOnline. There is no null check here, so the caller must pass a
     * non-null delegate, as onSuccess does after its own check.
     */
    private DeviceNetWorkQualityInfo castQualityInfo(UsdkNetworkQualityInfoV2Delegate delegate) {
        DeviceNetWorkQualityInfo info = new DeviceNetWorkQualityInfo();
        info.setDeviceConnectStatus(delegate.getDeviceConnectStatus());
        info.setMachineId(delegate.getMachineId());
        info.setOnline(delegate.isOnLine());
        info.setStatusLastChangeTime(delegate.getStatusLastChangeTime());
        info.setNetType(delegate.getNetType());
        info.setSsid(delegate.getSsid());
        info.setRssi(delegate.getRssi());
        info.setPrssi(delegate.getPrssi());
        info.setSignalLevel(delegate.getSignalLevel());
        info.setIlostRatio(delegate.getIlostRatio());
        info.setIts(delegate.getIts());
        info.setLanIP(delegate.getLanIP());
        info.setModuleVersion(delegate.getModuleVersion());
        return info;
    }
}
