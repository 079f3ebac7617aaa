package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.base.api.AbsControlDevice;

/**
 * 数据上报和发送
 */
public interface ControlInfoListener {

    /**
     * 设备控制数据上报
     * @param control 控制对象
     */
    void onControlInfo(AbsControlDevice control);
}
