/*
 * Reads router information from the device manager rather than from a single device, so it takes
 * no device id and never reads params. The SDK call uses a fixed timeout of 30. Success emits the
 * UpConfigRouterInfo in a SUCCESS result. Failure emits an UpFailureResult whose text joins the
 * error's description and failure reason. Both paths end with onComplete, so subscribers receive
 * failures as values and never through onError.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpConfigRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetConfigRouterInfo extends WifiDeviceAction {

    public static final String NAME = "getConfigRouterInfo";

    public GetConfigRouterInfo(UsdkManagerDelegate mgrDelegate, UsdkDeviceManagerDelegate devMgrDelegate) {
        super(NAME, mgrDelegate, devMgrDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {

        return Observable.create(emitter -> {

            WifiDeviceToolkitLog.logger().info("GetConfigRouterInfo.execute start");

            // getDeviceManager() is used instead of getDevice, so no device lookup happens here.
            getDeviceManager().getConfigRouterInfo(30, new ICallbackDelegate<UpConfigRouterInfo>() {
                @Override
                public void onSuccess(UpConfigRouterInfo routerInfo) {
                    WifiDeviceToolkitLog.logger().info("GetConfigRouterInfo.execute success");
                    // The router info is passed through as it is, including null if the SDK
                    // supplies it.
                    UpDeviceResult<UpConfigRouterInfo> result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, routerInfo);
                    emitter.onNext((UpDeviceResult<ExtraData>) result);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().info("GetConfigRouterInfo.execute error={}", error.toString());
                    // The message is the description and the reason joined by a comma. For
                    // example, a description of "timeout" and a reason of "no reply" give
                    // "timeout,no reply".
                    UpStringResult.UpFailureResult result = new UpStringResult.UpFailureResult(
                            error.getDescription() + "," + error.getFailureReason());
                    // The cast through the raw UpDeviceResult type lets this failure result be
                    // emitted as UpDeviceResult<ExtraData>; it is not checked at runtime.
                    emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) result);
                    emitter.onComplete();
                }
            });
        });
    }

}
