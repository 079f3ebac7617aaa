/*
 * Removes the group of the device named by usdk-device-id and reports the outcome on a stream.
 * execute checks the id, then calls deleteGroup with a callback. Success emits a SUCCESS result
 * carrying a fixed message and completes, while failure ends the stream with an UpDeviceException
 * from the parsed error. Nothing is emitted until the device calls back.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class DeleteGroup extends WifiDeviceAction {

    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "DeleteGroup";


    /**
     * 构造器
     *
     * @param uSDKDeviceManager     U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public DeleteGroup(UsdkManagerDelegate uSDKDeviceManager, UsdkDeviceManagerDelegate deviceManagerDelegate) {
        super(NAME, uSDKDeviceManager, deviceManagerDelegate);
    }

    /**
     * 创建Observable对象
     *
     * @param params 参数表
     * @return Observable对象
     */
    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {
        // Runs on subscription; a blank id, or an exception from getDevice, reaches the subscriber
        // as onError because Observable.create routes thrown exceptions there.
        return Observable.create(observableEmitter -> {
            String deviceId = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
            }

            WifiDeviceToolkitLog.logger().info("DeleteGroup.execute start, deviceId = {}", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            // deviceId is assigned twice above, so this final copy is what the anonymous callback
            // captures for logging.
            final String finalDeviceId = deviceId;

            final ICallbackDelegate<Void> iCallbackDelegate = new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The success payload is a fixed String message, so on this path ExtraData
                    // holds a String; the cast below is unchecked.
                    UpDeviceResult<String> devResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "删除组成功：DeleteGroup.execute ");
                    WifiDeviceToolkitLog.logger().info("DeleteGroup.execute end, {} devResult:{}", finalDeviceId, devResult);
                    //noinspection unchecked
                    observableEmitter.onNext((UpDeviceResult<ExtraData>) devResult);
                    observableEmitter.onComplete();

                }

                @Override
                public void onFailure(UsdkErrorDelegate usdkErrorDelegate) {
                    WifiDeviceToolkitLog.logger().error("DeleteGroup.execute failure, error = {}", usdkErrorDelegate.toString());
                    // Errors become an onError signal rather than a FAILURE result item.
                    observableEmitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(usdkErrorDelegate)));

                }
            };
            // The stream remains open after this call returns; it ends only from inside the
            // callback.
            getDevice(deviceId).deleteGroup(iCallbackDelegate);


        });
    }


}
