package com.galdarix.uhome.usdk.bind.batch;

// 绑定任务类型，通过配网方式区分
public enum BindType {

    /**
     * 蓝牙任务
     */
    BLE,

    /**
     * zigbee绑定任务
     */
    Zigbee,
}
