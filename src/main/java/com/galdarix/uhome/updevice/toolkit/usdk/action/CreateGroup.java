/*
 * Asks one device, named by the usdk-device-id parameter, to create a group, and turns the
 * asynchronous callback into a stream. execute validates the id, builds a callback and calls
 * createGroup on the device returned by getDevice; the stream ends only when that callback fires.
 * Success carries a DeviceBaseInfo built from the returned device, while a failure reply ends the
 * stream with an UpDeviceException built from the parsed error.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 创建设备分组。
 */
public class CreateGroup extends WifiDeviceAction {
    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "createGroup";

    /**
     * 构造器
     *
     * @param uSDKDeviceManager  U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public CreateGroup(UsdkManagerDelegate uSDKDeviceManager,
                       final UsdkDeviceManagerDelegate deviceManagerDelegate) {
        super(NAME, uSDKDeviceManager, deviceManagerDelegate);
    }

    /**
     * 创建Observable对象
     *
     * @param params 参数表
     * @return Observable对象
     */
    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> params) {
        // Exceptions thrown directly in this lambda, such as the missing-parameter one or any
        // thrown by getDevice, are delivered to the subscriber through onError by
        // Observable.create.
        return Observable.create(emitter -> {
            String deviceId = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
            }

            WifiDeviceToolkitLog.logger().info("CreateGroup.execute start, deviceId = {}", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            // deviceId is assigned twice above, so it is not effectively final and cannot be
            // captured by the anonymous callback; this final copy is captured instead.
            final String finalDeviceId = deviceId;
            final ICallbackDelegate<UsdkDeviceDelegate> iCallbackDelegate=new ICallbackDelegate<UsdkDeviceDelegate>() {
                @Override
                public void onSuccess(UsdkDeviceDelegate usdkDeviceDelegate) {

                    // A null device ends the stream through emitter.onError.
                    if (usdkDeviceDelegate == null) {
                        emitter.onError(new NullPointerException(String.format("CreateGroup.execute end, devices is null, %s", finalDeviceId)));
                        return;
                    }

                    // WifiDeviceHelper converts the returned device into the DeviceBaseInfo
                    // payload of the success result.
                    DeviceBaseInfo deviceBaseInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDeviceDelegate);

                    UpDeviceResult<DeviceBaseInfo> devResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceBaseInfo);


                    WifiDeviceToolkitLog.logger().info("CreateGroup.execute end, {} devResult:{}", finalDeviceId, devResult);

                    // The result is typed with DeviceBaseInfo and cast to the caller's ExtraData
                    // without a check, so callers must expect a DeviceBaseInfo payload.
                    emitter.onNext((UpDeviceResult<ExtraData>) devResult);
                    emitter.onComplete();


                }

                @Override
                public void onFailure(UsdkErrorDelegate usdkErrorDelegate) {
                    WifiDeviceToolkitLog.logger().error("CreateGroup.execute failure, error = {}", usdkErrorDelegate.toString());
                    // Failure is reported as an error signal rather than as a FAILURE result item,
                    // so subscribers handle it in onError.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(usdkErrorDelegate)));

                }
            };


            // Neither a result nor completion is emitted here; the stream stays open until one of
            // the callback methods runs.
            getDevice(deviceId).createGroup(90,iCallbackDelegate);


        });
    }


}
