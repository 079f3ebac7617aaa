/*
 * Logs the user out of the cloud side by clearing the user info on the device manager. It reports
 * the synchronous reply as one success or failure result.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 登出，这个方法是一个异步方法。
 */
public class DisconnectRemoteDevices extends WifiDeviceAction {
    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "disconnectRemoteDevices";

    /**
     * 构造器
     *
     * @param uSDKDeviceManager  U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public DisconnectRemoteDevices(UsdkManagerDelegate uSDKDeviceManager,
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
        return Observable.create(emitter -> {
            WifiDeviceToolkitLog.logger().info("######执行断开远程连接######");

            // Passing null as the user info is the logout request; the call answers synchronously
            // with an error delegate or null.
            UsdkErrorDelegate uSDKErrorDelegate = getDeviceManager().setUserInfo(null);

            // A null reply or a code of 0 counts as success, the same rule ConnectRemoteDevices
            // uses when logging in.
            if (uSDKErrorDelegate == null || uSDKErrorDelegate.getCode() == 0) {
                WifiDeviceToolkitLog.logger().info("断开远程连接成功");
                emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) new UpStringResult.UpSuccessResult("断开远程连接成功"));
                emitter.onComplete();
            } else {
                WifiDeviceToolkitLog.logger().info("断开远程连接失败，uSDKError={}", uSDKErrorDelegate.toString());

                // The failure text joins description and failure reason with a comma. It is
                // emitted as an item, not an error, so subscribers must check the result type.
                emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) new UpStringResult.UpFailureResult(uSDKErrorDelegate.getDescription() + "," + uSDKErrorDelegate.getFailureReason()));
                emitter.onComplete();
            }
            // Both branches have already completed the emitter by this point; RxJava's create
            // emitter ignores onComplete once it has terminated.
            emitter.onComplete();
        });
    }

}
