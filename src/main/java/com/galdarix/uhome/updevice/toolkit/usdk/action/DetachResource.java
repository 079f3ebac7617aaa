/*
 * Unsubscribes one named resource on one device and reports the result of that request on a
 * stream. Both usdk-device-id and usdk-resource-name are required. The device's
 * unsubscribeResource callback supplies an error code, which is parsed into the emitted result
 * before the stream completes.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 取消订阅一个资源。这个方法是一个异步方法。这个方法仅仅适用于设备事件上报策略为订阅-通知的设备。
 */
public class DetachResource extends WifiDeviceAction {
    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "detachResource";

    /**
     * 资源名称
     */
    public static final String KEY_RESOURCE_NAME = "usdk-resource-name";

    /**
     * 构造器
     *
     * @param uSDKDeviceManager  U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public DetachResource(UsdkManagerDelegate uSDKDeviceManager,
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
            String deviceId = null;
            String resourceName = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                resourceName = getParam(params, KEY_RESOURCE_NAME, String.class);
            }

            WifiDeviceToolkitLog.logger().info("DetachResource.execute start, deviceId = {}", deviceId);

            // A blank value in either field fails the whole call, and the exception lists both
            // keys whichever one is missing; Observable.create delivers it as onError.
            if (UpDeviceHelper.isBlank(deviceId) || UpDeviceHelper.isBlank(resourceName)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_RESOURCE_NAME);
            }


            // The callback may run after this method returns, and the result and completion are
            // emitted only from inside it.
            getDevice(deviceId).unsubscribeResource(resourceName, errorCode -> {
                // Whatever parseError builds is emitted as an item rather than an error, so
                // subscribers must check the result's error code.
                UpDeviceResult result = WifiDeviceHelper.parseError(errorCode);

                WifiDeviceToolkitLog.logger().info("DetachResource.execute/uSDKDevice.unsubscribeResource, result = {}", result.toString());
                emitter.onNext(result);
                emitter.onComplete();
            });

            // Logged right after the request is handed off, not after the callback has fired.
            WifiDeviceToolkitLog.logger().info("DetachResource.execute end, deviceId = {}", deviceId);
        });
    }

}
