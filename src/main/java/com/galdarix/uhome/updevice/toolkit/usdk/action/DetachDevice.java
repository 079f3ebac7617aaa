/*
 * Releases a device by first clearing its listener and then disconnecting it, reporting the
 * disconnect code as a result. A lookup that throws NotExistsException counts as already released
 * and yields a SUCCESS result instead of an error. A blank id and any other exception leave the
 * lambda and reach the subscriber as onError.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 实现设备释放的方法，这个方法是一个异步方法。
 */
public class DetachDevice extends WifiDeviceAction {
    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "detachDevice";

    /**
     * 构造器
     *
     * @param uSDKDeviceManager  U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public DetachDevice(UsdkManagerDelegate uSDKDeviceManager,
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
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
            }

            WifiDeviceToolkitLog.logger().info("DetachDevice.execute start, deviceId = {}", deviceId);

            // A blank id is rejected before any lookup, and the thrown exception is delivered
            // through onError.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            // Only NotExistsException is caught here; any other exception from getDevice,
            // setDeviceListener or disconnect propagates to onError.
            try {
                UsdkDeviceDelegate uSDKDevice = getDevice(deviceId);

                //断开连接前清除设备监听器
                uSDKDevice.setDeviceListener(null);

                // This log runs before the disconnect callback, so it marks the request being
                // sent, not its outcome.
                WifiDeviceToolkitLog.logger().info("DetachDevice.execute end, deviceId = {}", deviceId);
                uSDKDevice.disconnect(errorCode -> {
                    // Whatever result parseError builds from the code is emitted as an item, not
                    // as an error, and the stream then completes.
                    UpDeviceResult result = WifiDeviceHelper.parseError(errorCode);

                    WifiDeviceToolkitLog.logger().info("DetachDevice.execute/uSDKDevice.disconnect, result = {}", result.toString());
                    emitter.onNext(result);
                    emitter.onComplete();
                });
            } catch (WifiDeviceException.NotExistsException e) {
                WifiDeviceToolkitLog.logger().error(e.getMessage(), e);
                // A missing device is reported as success, so releasing an unknown id does not
                // fail the caller; only the message tells the two cases apart.
                emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "device is null, 设备释放成功"));
                emitter.onComplete();
            }
        });
    }

}
