package com.galdarix.uhome.uplus.device.devices.bluetooth;

/**
 * 手表命令控制空调事件监听
 */

public interface BongWristbandListener {
    /**
     * @param type
     *            命令类型
     */
    void onCommandDistribute(BongWristbandActionType type, boolean powerState);
}
