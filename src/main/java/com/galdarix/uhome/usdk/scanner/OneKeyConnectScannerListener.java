package com.galdarix.uhome.usdk.scanner;

import java.util.List;

/**
 * 一键上网功能回调
 */
public interface OneKeyConnectScannerListener {

    /**
     * 发现新的可配置设备
     */
    void findNewDevices(List<ConfigurableDevice> list);

    /**
     * 可配置设备信息被更新
     */
    void updateDevices(List<ConfigurableDevice> list);

    /**
     * 可配置设备被移除
     */
    void removeDevices(List<ConfigurableDevice> list);

}
