/*
 * Base for actions that work on a single device through the delegates held by WifiToolkitAction.
 * It adds shared parameter keys, a timeout constant and the success code 0. getDevice turns a
 * device ID into a device delegate by asking the device manager, so subclasses either get a
 * non-null device or handle NotExistsException.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

/**
 * 设备相关的操作
 */
public abstract class WifiDeviceAction extends WifiToolkitAction {

    public static final String KEY_DEVICE_ID = "usdk-device-id";

    public static final String KEY_DEVICE_ID_LIST = "usdk-device-id-list";

    public static final String KEY_APP_VERSION = "app-version";

    public static final int TIME_OUT = 30;
    // uSDK 操作成功的错误码
    public static final int USDK_ERROR_OK = 0;

    /**
     * Package-private, so only action classes in this package can extend it; the arguments pass
     * unchanged to WifiToolkitAction.
     */
    WifiDeviceAction(String updeviceName, UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        super(updeviceName, manager, deviceManager);
    }

    /**
     * 通过ID获取设备
     *
     * @param deviceId 设备ID
     * @return 设备详情
     * @throws WifiDeviceException.NotExistsException 设备不存在
     */
    UsdkDeviceDelegate getDevice(String deviceId) throws WifiDeviceException.NotExistsException {

        UsdkDeviceDelegate device = getDeviceManager().getDevice(deviceId);

        // A null lookup becomes an error log plus NotExistsException, so callers never receive a
        // null device.
        if (device == null) {
            WifiDeviceToolkitLog.logger().error("deviceId = {}, getDevice() == null, 抛异常 (设备不存在) ", deviceId);
            throw new WifiDeviceException.NotExistsException(deviceId);
        }

        return device;
    }
}
