package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.model.classic.BluetoothClassicDevice;

import java.util.List;

/**
 * 蓝牙搜索的监听器
 */
public interface ClassicDiscoveryListener {

    /**
     * 搜索开始
     */
    void onDiscoveryStart();

    /**
     * 发现设备
     * @param device 设备
     */
    void onDeviceFound(List<BluetoothClassicDevice> device);

    /**
     * 结束搜索
     */
    void onDiscoveryFinish();

    /**
     * 设备配对状态改变
     * @param device 改配对关系后的设备
     */
    void onBondStateChanged(BluetoothClassicDevice device);

}
