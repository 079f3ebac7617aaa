/*
 * Base for actions that hold the SDK manager and device manager delegates. Both are given once at
 * construction and reached by subclasses through protected getters, and a helper reads a bounded
 * timeout from the action parameters.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceAction;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import java.util.Map;

public abstract class WifiToolkitAction extends UpDeviceAction {

    public static final String KEY_TIMEOUT = "usdk-timeout";

    private final UsdkManagerDelegate manager;

    private final UsdkDeviceManagerDelegate deviceManager;

    public WifiToolkitAction(String updeviceName, UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {

        super(updeviceName);

        this.manager = manager;
        this.deviceManager = deviceManager;
    }

    /**
     * 获取底层管理器操作代理
     *
     * @return WIFI SDK管理器操作代理
     */
    protected UsdkManagerDelegate getManager() {
        return manager;
    }

    /**
     * 获取设备管理器操作代理
     *
     * @return WIFI SDK设备管理器操作代理
     */
    protected UsdkDeviceManagerDelegate getDeviceManager() {
        return deviceManager;
    }

    /**
     * 从参数中获取设置的超时时间
     *
     * @param actionParam 动作参数
     * @return 超时时间
     */
    protected int getTimeout(Map<String, ?> actionParam) {

        Integer timeout = getParam(actionParam, KEY_TIMEOUT, Integer.class);

        // A missing timeout gives 15, and any other value is clamped to the range 5 to 60: 3
        // becomes 5, 90 becomes 60 and 20 stays 20.
        return timeout == null ? 15 : Math.min(60, Math.max(timeout, 5));
    }
}
