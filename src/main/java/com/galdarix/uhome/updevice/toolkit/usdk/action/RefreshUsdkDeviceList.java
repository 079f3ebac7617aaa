/*
 * Asks the device manager to refresh its device list and reports the outcome as a single-result
 * Observable. The params map is ignored, and no device id is needed. Both callback branches emit
 * one result and then complete. A failed refresh therefore reaches subscribers as an
 * UpFailureResult value in onNext rather than through onError, so callers must inspect the result
 * to learn the outcome.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class RefreshUsdkDeviceList extends WifiDeviceAction {

    public static final String NAME = "refreshUsdkDeviceList";

    public RefreshUsdkDeviceList(UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, manager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(
            Map<String, ?> params) {
        return Observable.create(emitter -> {
            WifiDeviceToolkitLog.logger().info("开始执行刷新usdk设备动作");
            getDeviceManager().refreshDeviceList(new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void data) {
                    WifiDeviceToolkitLog.logger().info("刷新usdk设备列表成功");
                    UpStringResult.UpSuccessResult result = new UpStringResult.UpSuccessResult("刷新usdk设备列表成功");
                    // The double cast through the raw type lets the string result pass as the
                    // caller's generic ExtraData type. The cast is unchecked, since generics are
                    // erased at runtime.
                    emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) result);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().info("刷新usdk设备列表失败，uSDKError={}", error.toString());
                    // The message joins the description and the failure reason with a comma; for
                    // example, "busy" and "offline" give "busy,offline".
                    UpStringResult.UpFailureResult result = new UpStringResult.UpFailureResult(error.getDescription() + "," + error.getFailureReason());
                    emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) result);
                    emitter.onComplete();
                }
            });
        });
    }
}
