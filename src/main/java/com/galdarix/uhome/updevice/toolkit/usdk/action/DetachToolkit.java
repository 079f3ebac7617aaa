/*
 * Stops the SDK through the manager returned by getManager, then emits the parsed stop code as one
 * result and completes. It takes no parameters, and params is ignored.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 停止uSDK的方法，这个方法是一个异步方法。
 */
public class DetachToolkit extends WifiToolkitAction {
    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "detachToolkit";

    /**
     * 构造器
     *
     * @param uSDKDeviceManager U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public DetachToolkit(UsdkManagerDelegate uSDKDeviceManager,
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
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {
        // stopSDK is called only on subscription, so each subscription issues its own stop
        // request; the stream stays open until the callback delivers the code.
        return Observable.create(emitter -> getManager().stopSDK(errorCode -> {
            // The code is turned into a result by parseError and emitted through onNext rather
            // than as an error, whatever its value.
            final UpDeviceResult result = WifiDeviceHelper.parseError(errorCode);

            WifiDeviceToolkitLog.logger().info("DetachToolkit.execute/uSDKManager.stopSDK, result = {}", result.toString());
            emitter.onNext(result);
            emitter.onComplete();
        }));
    }

}
